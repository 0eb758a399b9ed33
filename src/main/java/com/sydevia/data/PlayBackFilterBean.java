/*
 * Describes one playback filter choice: title, label, an optional left icon and a selected flag.
 * The constructor sizes the icon to its minimum width and height.
 */
package com.sydevia.data;

import android.graphics.drawable.Drawable;

public class PlayBackFilterBean {
    private String title;
    private String label;
    private Drawable playBackTypeLeftDrawable;
    private boolean isSelect;

    public PlayBackFilterBean(String title, String label, Drawable playBackTypeLeftDrawable, boolean isSelect) {
        this.title = title;
        this.label = label;
        this.playBackTypeLeftDrawable = playBackTypeLeftDrawable;
        this.isSelect = isSelect;
        // Drawable bounds start empty, so without this step the icon would have zero size; a null
        // drawable is skipped.
        if (playBackTypeLeftDrawable != null) {
            playBackTypeLeftDrawable.setBounds(0, 0, playBackTypeLeftDrawable.getMinimumWidth(),
                    playBackTypeLeftDrawable.getMinimumHeight());
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getPlayBackTypeLeftDrawable() {
        return playBackTypeLeftDrawable;
    }

    /**
     * Unlike the constructor, this stores the drawable without setting its bounds.
     */
    public void setPlayBackTypeLeftDrawable(Drawable playBackTypeLeftDrawable) {
        this.playBackTypeLeftDrawable = playBackTypeLeftDrawable;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
