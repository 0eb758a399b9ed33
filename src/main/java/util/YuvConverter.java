package util;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Turns a camera frame (YUV_420_888 Image) into packed bytes for the device: format 0 gives I420
 * (the Y plane, then U, then V), 1 gives NV21 (Y, then V and U interleaved). The frame is turned
 * clockwise by rotation degrees (0, 90, 180 or 270) first.
 */
public class YuvConverter {

    public static byte[] convert(Image image, int format, int rotation) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        byte[] y = readPlane(planes[0], width, height);
        byte[] u = readPlane(planes[1], width / 2, height / 2);
        byte[] v = readPlane(planes[2], width / 2, height / 2);
        if (rotation % 360 != 0) {
            y = rotate(y, width, height, rotation);
            u = rotate(u, width / 2, height / 2, rotation);
            v = rotate(v, width / 2, height / 2, rotation);
        }
        byte[] out = new byte[y.length + u.length + v.length];
        System.arraycopy(y, 0, out, 0, y.length);
        if (format == 1) {
            for (int i = 0, o = y.length; i < v.length; i++) {
                out[o++] = v[i];
                out[o++] = u[i];
            }
        } else {
            System.arraycopy(u, 0, out, y.length, u.length);
            System.arraycopy(v, 0, out, y.length + u.length, v.length);
        }
        return out;
    }

    /** Copies one plane row by row, dropping the padding and the pixel stride. */
    private static byte[] readPlane(Image.Plane plane, int width, int height) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] out = new byte[width * height];
        byte[] row = new byte[rowStride];
        for (int r = 0; r < height; r++) {
            int start = r * rowStride;
            int length = Math.min(rowStride, buffer.limit() - start);
            if (length <= 0) {
                break;
            }
            buffer.position(start);
            buffer.get(row, 0, length);
            for (int c = 0; c < width && c * pixelStride < length; c++) {
                out[r * width + c] = row[c * pixelStride];
            }
        }
        return out;
    }

    /** Turns a width x height plane clockwise. */
    private static byte[] rotate(byte[] src, int width, int height, int rotation) {
        int degrees = ((rotation % 360) + 360) % 360;
        byte[] dst = new byte[src.length];
        for (int r = 0; r < height; r++) {
            for (int c = 0; c < width; c++) {
                int index;
                if (degrees == 90) {
                    index = c * height + (height - 1 - r);
                } else if (degrees == 180) {
                    index = (height - 1 - r) * width + (width - 1 - c);
                } else if (degrees == 270) {
                    index = (width - 1 - c) * height + r;
                } else {
                    index = r * width + c;
                }
                dst[index] = src[r * width + c];
            }
        }
        return dst;
    }
}
