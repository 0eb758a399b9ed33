// Stand-in for Yandex DivKit's DivAlignmentVertical: vertical alignment of a DivKit element.
package com.yandex.div2;

public enum DivAlignmentVertical {
    TOP, CENTER, BOTTOM, BASELINE
}
