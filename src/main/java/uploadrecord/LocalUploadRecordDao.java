/*
 * Declares storage for local upload records found by path: insert, delete and read by path, read
 * by a set of states, and change state or progress for one path or for all rows in a state.
 */
package uploadrecord;

import com.sydevia.data.LocalUploadRecord;

import java.util.List;

public interface LocalUploadRecordDao {
    void insert(LocalUploadRecord record);

    void deleteByPath(String path);

    // 按创建时间倒序（最新优先）显示
    List<LocalUploadRecord> getRecordsByState(int... states);

    void updateState(String path, int state);

    List<LocalUploadRecord> getRecordsByPath(String path);

    void markPendingFailed();

    void updateProgress(String path, int progress);

    void markPendingUploading();

    void resetUploadingRecords();
}
