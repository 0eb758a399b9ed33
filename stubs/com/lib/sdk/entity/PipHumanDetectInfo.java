// Stands in for the SDK's picture-in-picture person box (com.lib.sdk.entity.PipHumanDetectInfo), read
// from a type-11 frame info: an 8-byte header, then a little-endian int count and count pairs of
// int x, y (the box corners).
package com.lib.sdk.entity;

import android.graphics.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PipHumanDetectInfo {
    public static final int HEADER_LENGTH = 8;

    public Point[] points;

    public void parseInfo(byte[] data) {
        points = null;
        if (data == null || data.length < HEADER_LENGTH + 4) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, HEADER_LENGTH, data.length - HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        int count = buffer.getInt();
        if (count < 0 || count > buffer.remaining() / 8) {
            return;
        }
        points = new Point[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Point(buffer.getInt(), buffer.getInt());
        }
    }
}
