/*
 * Contract for an item that can supply both a display string and a key string.
 */
package com.sydevia.data;

public interface PopItem {
    String getPopItemStr();

    String getPopKeyStr();
}
