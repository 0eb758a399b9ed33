/*
 * Value object for one menu entry that pairs a title, an int drawable id, an AppEvent and a query
 * type string. Its equality is based on those values, so entries can be compared or kept in
 * hash-based collections.
 */
package com.sydevia.data;

import java.util.Objects;

import app.event.AppEvent;

public class PopItemOneDayPlay {
    private String title;
    private int drawableId;
    private AppEvent eventNames;
    private String queryType;

    /**
     * The no-arg form leaves the strings and event null and the id 0 until the setters fill them.
     */
    public PopItemOneDayPlay() {
    }

    public PopItemOneDayPlay(String title, int drawableId, AppEvent eventNames, String queryType) {
        this.title = title;
        this.drawableId = drawableId;
        this.eventNames = eventNames;
        this.queryType = queryType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public AppEvent getEventNames() {
        return eventNames;
    }

    public void setEventNames(AppEvent eventNames) {
        this.eventNames = eventNames;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    /**
     * Two entries are equal only when all four fields match. The strings use null-safe
     * Objects.equals, but the event is compared with ==, so it must be the very same AppEvent
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PopItemOneDayPlay that = (PopItemOneDayPlay) o;
        return drawableId == that.drawableId &&
                Objects.equals(title, that.title) &&
                eventNames == that.eventNames &&
                Objects.equals(queryType, that.queryType);
    }

    /**
     * Hashes exactly the fields that equals compares, so equal entries always produce the same
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(title, drawableId, eventNames, queryType);
    }
}
