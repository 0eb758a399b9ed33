// Stands in for the SDK's web page title bar bean (com.lib.sdk.entity.H5TitleBean): the buttons a page asks for.
package com.lib.sdk.entity;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

public class H5TitleBean implements Serializable {
    private String title;
    private boolean cloudHomePage;
    private List<RightFunBtn> rightFunBtn;

    @JSONField(name = "title")
    public String getTitle() {
        return title;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JSONField(name = "cloudHomePage")
    public boolean isCloudHomePage() {
        return cloudHomePage;
    }

    @JSONField(name = "cloudHomePage")
    public void setCloudHomePage(boolean cloudHomePage) {
        this.cloudHomePage = cloudHomePage;
    }

    @JSONField(name = "rightFunBtn")
    public List<RightFunBtn> getRightFunBtn() {
        return rightFunBtn;
    }

    @JSONField(name = "rightFunBtn")
    public void setRightFunBtn(List<RightFunBtn> rightFunBtn) {
        this.rightFunBtn = rightFunBtn;
    }

    /** A button on the right, by its function name ("coinRule", "changeRecord", "Done"). */
    public static class RightFunBtn implements Serializable {
        private String funName;
        private String icon;

        @JSONField(name = "funName")
        public String getFunName() {
            return funName;
        }

        @JSONField(name = "funName")
        public void setFunName(String funName) {
            this.funName = funName;
        }

        @JSONField(name = "icon")
        public String getIcon() {
            return icon;
        }

        @JSONField(name = "icon")
        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
