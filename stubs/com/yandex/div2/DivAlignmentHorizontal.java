// Stand-in for Yandex DivKit's DivAlignmentHorizontal: horizontal alignment of a DivKit element.
package com.yandex.div2;

public enum DivAlignmentHorizontal {
    LEFT, CENTER, RIGHT, START, END
}
