/*
 * Four static methods that take a SmartLinkUtils.SyncCallback and ignore it, usable as method
 * references wherever a handler should do nothing.
 */
package com.sydevia.utils;

public final class EmptyCallbackHandlers {

    public static void ignoreFirst(SmartLinkUtils.SyncCallback bindResult) {}

    public static void ignoreSecond(SmartLinkUtils.SyncCallback bindResult) {}

    public static void ignoreThird(SmartLinkUtils.SyncCallback bindResult) {}

    public static void ignoreFourth(SmartLinkUtils.SyncCallback bindResult) {}
}
