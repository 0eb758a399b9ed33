// Stands in for the SDK's image switch tag (com.lib.sdk.entity.ImageCheckObject): set as an
// ImageView's tag, it keeps the view's value and shows the image of that value.
package com.lib.sdk.entity;

import android.widget.ImageView;

public class ImageCheckObject {
    /** The image of each value (index = value). */
    private final int[] imageIds;
    private int value;

    public ImageCheckObject(int... imageIds) {
        this.imageIds = imageIds != null ? imageIds : new int[0];
    }

    public int GetValue() {
        return value;
    }

    /** Keeps the value and shows its image when there is one. */
    public void SetValue(ImageView view, int value) {
        this.value = value;
        if (view != null && value >= 0 && value < imageIds.length) {
            view.setImageResource(imageIds[value]);
        }
    }
}
