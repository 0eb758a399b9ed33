package com.xm.ui.widget.listselectitem.extra.data;

/** One choice of a selection list: the text shown (key) and the value it stands for. */
public class ItemData<T> {
    private final String key;
    private final T value;

    public ItemData(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
