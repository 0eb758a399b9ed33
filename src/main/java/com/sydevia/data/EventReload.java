/*
 * Immutable event holding one target class name, fixed at construction and read by getTarget.
 */
package com.sydevia.data;

/**
 * 描述：要求某个页面重新加载（EventBus事件），target 为该页面的类名
 */
public class EventReload {

    private final String target;

    public EventReload(String target) {
        this.target = target;
    }

    public String getTarget() {
        return target;
    }
}
