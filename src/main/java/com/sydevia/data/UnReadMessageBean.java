/*
 * Carries an unread reply count together with a problem id and a listener tag, all ints that
 * default to 0.
 */
package com.sydevia.data;

public class UnReadMessageBean {

    private int replyUnreadCount;

    private int problemId;

    private int listenerTag;

    public int getReplyUnreadCount() {
        return replyUnreadCount;
    }

    public void setReplyUnreadCount(int replyUnreadCount) {
        this.replyUnreadCount = replyUnreadCount;
    }

    public int getProblemId() {
        return problemId;
    }

    public void setProblemId(int problemId) {
        this.problemId = problemId;
    }

    public int getListenerTag() {
        return listenerTag;
    }

    public void setListenerTag(int listenerTag) {
        this.listenerTag = listenerTag;
    }

    /**
     * Prints all three fields in a fixed order, for example UnReadMessageBean{replyUnreadCount=2,
     * problemId=15, listenerTag=0}.
     */
    @Override
    public String toString() {
        return "UnReadMessageBean{" +
                "replyUnreadCount=" + replyUnreadCount +
                ", problemId=" + problemId +
                ", listenerTag=" + listenerTag +
                '}';
    }
}
