/*
 * One static method that takes a SmartLinkUtils.BindingCallback and ignores it.
 */
package com.sydevia.utils;

public final class EmptyEventHandlers {

    /**
     * 空方法
     */
    public static void handleEventNoop(final SmartLinkUtils.BindingCallback eventListener) {
    }
}
