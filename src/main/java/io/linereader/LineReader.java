/*
 * Reads LF-terminated US-ASCII lines from a byte stream through a fixed buffer, where pos and
 * limit mark the unread bytes. readLine first scans the buffered bytes; if no LF appears, it
 * copies them into a growing byte stream and calls fill to replace the buffer until an LF turns
 * up. Both readLine and close lock the wrapped stream, and a null buf marks the reader as closed.
 */
package io.linereader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public final Charset charset;
    public byte[] buf;
    public final InputStream inputStream;
    public int limit;
    public int pos;

    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            // Throwing null raises a NullPointerException, so a missing stream or charset fails at
            // construction.
            throw null;
        }
        if (capacity <= 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Only US-ASCII is accepted.
        if (!charset.equals(java.nio.charset.StandardCharsets.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.inputStream = in;
        this.charset = charset;
        this.buf = new byte[capacity];
    }

    /**
     * Replaces the whole buffer with one read, so any unread bytes must be saved first; at end of
     * stream it throws EOFException and leaves pos and limit unchanged.
     */
    public final void fill() throws IOException {
        int result = this.inputStream.read(this.buf, 0, this.buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.limit = result;
    }

    /**
     * Reads a line ending in LF; a CR right before the LF is dropped.
     */
    public String readLine() throws IOException {
        synchronized (this.inputStream) {
            if (this.buf == null) {
                throw new IOException("LineReader is closed");
            }
            if (this.pos >= this.limit) {
                fill();
            }
            int i = this.pos;
            while (true) {
                if (i == this.limit) {
                    break;
                }
                if (this.buf[i] == 10) {
                    int start = this.pos;
                    int end = i;
                    // Example: buffered bytes "ab\r\n" at pos 0 find the LF at index 3, drop the
                    // CR at index 2, return "ab" and move pos to 4.
                    if (i != start && this.buf[i - 1] == 13) {
                        end--;
                    }
                    String res = new String(this.buf, start, end - start, this.charset.name());
                    this.pos = i + 1;
                    return res;
                } else {
                    i++;
                }
            }
            // The line spans buffer refills, and its CR may sit at the end of an earlier chunk, so
            // toString strips a trailing CR from the whole collected line.
            ByteArrayOutputStream out = new ByteArrayOutputStream((this.limit - this.pos) + 80) {
                @Override // java.io.ByteArrayOutputStream
                public String toString() {
                    int length = this.count;
                    // drop a trailing CR
                    if (length > 0) {
                        byte[] data = this.buf;
                        if (data[length - 1] == 13) {
                            length--;
                        }
                    }
                    try {
                        return new String(this.buf, 0, length, LineReader.this.charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                out.write(this.buf, this.pos, this.limit - this.pos);
                // Marks the copied bytes as consumed before refilling, so if fill throws
                // EOFException the next call refills instead of returning them again; a last line
                // with no LF is never returned.
                this.limit = -1;
                fill();
                int next = this.pos;
                while (true) {
                    if (next == this.limit) {
                        break;
                    } else if (this.buf[next] == 10) {
                        int start = this.pos;
                        if (next != start) {
                            out.write(this.buf, start, next - start);
                        }
                        this.pos = next + 1;
                        return out.toString();
                    } else {
                        next++;
                    }
                }
            }
        }
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public void close() throws IOException {
        synchronized (this.inputStream) {
            // A second close finds buf null and does nothing.
            if (this.buf != null) {
                this.buf = null;
                this.inputStream.close();
            }
        }
    }
}
