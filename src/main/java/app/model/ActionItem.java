package app.model;

import share.ShareManager.ShareAction;
import share.ShareManager.ShareChannel;

/**
 * Each constructor sets either action or enabled. The other field keeps its default of null or
 * false.
 */
public class ActionItem{
    public ShareAction action;
    public ShareChannel target;
    public String label;
    public boolean enabled = false;

    public ActionItem(boolean enabled,String label,ShareChannel target){
        this.enabled = enabled;
        this.target = target;
        this.label = label;
    }

    /**
     * enabled stays false for items built with an action.
     */
    public ActionItem(ShareAction action, String label, ShareChannel target){
        this.action = action;
        this.target = target;
        this.label = label;
    }


    public ShareAction getAction(){
        return this.action;
    }

    public ShareChannel getTarget(){
        return this.target;
    }

    public String getLabel(){
        return this.label;
    }

    public boolean isEnabled(){
        return this.enabled;
    }
}
