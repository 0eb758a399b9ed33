/*
 * Holds a single showEntrance flag that starts false; the field is public but also has a getter
 * and a setter.
 */
package com.sydevia.data;

public class ShowCustomerServiceBean {
    //是否展示
    public boolean showEntrance;

    public ShowCustomerServiceBean() {

    }

    public boolean isShowEntrance() {
        return showEntrance;
    }

    public void setShowEntrance(boolean showEntrance) {
        this.showEntrance = showEntrance;
    }
}
