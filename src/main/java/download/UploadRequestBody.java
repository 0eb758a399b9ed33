/*
 * Streams a file to OkHttp from offset() onward; contentLength and writeTo both use offset(), so
 * the declared length matches the bytes written as long as the file and the record's offset stay
 * unchanged during the upload.
 */
package download;

import com.sydevia.data.LocalUploadRecord;
import com.sydevia.upload.UploadManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * The file part of a cloud-disk upload: the file from the record's offset (resumed uploads) to
 * its end. While it is written, the record's progress (percent of the whole file) is updated and
 * handed to UploadManager.
 */
public class UploadRequestBody extends RequestBody {
    private static final MediaType TYPE = MediaType.parse("application/octet-stream");
    private static final int CHUNK = 64 * 1024;

    private final File file;
    private final LocalUploadRecord record;

    public UploadRequestBody(File file, LocalUploadRecord record) {
        this.file = file;
        this.record = record;
    }

    private long offset() {
        Long offset = record == null ? null : record.getOffset();
        // A missing record or offset, or one below 0 or past the end of the file, restarts from
        // byte 0.
        return offset == null || offset < 0 || offset > file.length() ? 0 : offset;
    }

    @Override
    public MediaType contentType() {
        return TYPE;
    }

    @Override
    public long contentLength() {
        return file.length() - offset();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long done = offset();
        int lastProgress = -1;
        byte[] buffer = new byte[CHUNK];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(done);
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                done += read;
                // Counts the bytes sent earlier too: for a 1000-byte file resumed at offset 400,
                // 200 more bytes give 600 done and 60 percent.
                int progress = total == 0 ? 100 : (int) (done * 100 / total);
                // Only a changed percent is stored and reported, so UploadManager gets at most one
                // call per percent step rather than one per chunk.
                if (record != null && progress != lastProgress) {
                    lastProgress = progress;
                    record.setProgress(progress);
                    UploadManager.INSTANCE.updateProgress(record);
                }
            }
        }
    }
}
