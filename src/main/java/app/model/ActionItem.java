/*
 * One share-menu entry holding a label, a target and either a ShareError or an enabled flag. The
 * boolean constructor leaves action null, and the ShareError constructor leaves enabled false. The
 * fields are public and mutable, so the getters return whatever was last assigned.
 */
package app.model;

import share.ShareManager.ShareError;
import share.ShareManager.ShareAction;

public class ActionItem{
    public ShareError action;
    public ShareAction target;
    public String label;
    public boolean enabled = false;

    public ActionItem(boolean enabled,String label,ShareAction target){
        this.enabled = enabled;
        this.target = target;
        this.label = label;
    }

    public ActionItem(ShareError action, String label, ShareAction target){
        this.action = action;
        this.target = target;
        this.label = label;
    }


    public ShareError getAction(){
        return this.action;
    }

    public ShareAction getTarget(){
        return this.target;
    }

    public String getLabel(){
        return this.label;
    }

    public boolean isEnabled(){
        return this.enabled;
    }
}
