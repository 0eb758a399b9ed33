/*
 * Extends a play item with a file searcher, a record length kind and a playback speed, built from
 * a searcher and a device serial.
 */
package sytato;

import media.PlayInfo;

public class PlaybackChannel<T extends FileSearcher> extends PlayInfo {
    //文件搜索
    public T config;

    public enum RecordLength {
        RECORD_LEN_NORMAL, // 正常长度录像
        RECORD_LEN_SHORT // 短录像
    }

    public RecordLength recordLength;

    public RecordLength getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(RecordLength recordLength) {
        this.recordLength = recordLength;
    }

    //速度
    public int speed;

    public PlaybackChannel(T config, String devSn) {
        this.config = config;
        this.devSn = devSn;
    }
}
