package gallery;

import com.lib.sdk.bean.alarm.AlarmInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

/**
 * One entry of the picture/video galleries: a local file or an alarm message, with its time
 * (year, month, day, hour, minute, second). itemType 0 is a media entry, 1 a day header.
 * A file's time is the time it was last written.
 */
public class AlarmItem {
    private String filePath;
    private int itemType;
    private int[] dateParts = new int[6];
    private String fileKey;
    private AlarmInfo alarmInfo;

    public AlarmItem() {
    }

    public AlarmItem(String filePath) {
        this.filePath = filePath;
        if (filePath != null) {
            File file = new File(filePath);
            Calendar calendar = Calendar.getInstance();
            if (file.exists()) {
                calendar.setTimeInMillis(file.lastModified());
            }
            setDateParts(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                    calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)});
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPath() {
        return filePath;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int[] getDateParts() {
        return dateParts;
    }

    public void setDateParts(int[] parts) {
        dateParts = Arrays.copyOf(parts == null ? new int[6] : parts, 6);
    }

    public void setTimeParts(int[] parts) {
        setDateParts(parts);
    }

    /** The day as yyyyMMdd, e.g. 20240131. */
    public int getDayKey() {
        return dateParts[0] * 10000 + dateParts[1] * 100 + dateParts[2];
    }

    /** The time of day as HHmmss, e.g. 235959. */
    public int getTimestamp() {
        return dateParts[3] * 10000 + dateParts[4] * 100 + dateParts[5];
    }

    /** The key of the file's uploaded copy (the MD5 of its path), null until it is known. */
    public String getRemotePath() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    /** The data behind the entry: its alarm message (null for a local file). */
    public Object getData() {
        return alarmInfo;
    }

    public void setAlarmInfo(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    @Override
    public String toString() {
        return "AlarmItem{" + (itemType == 1 ? "header " : "") + getDayKey() + " " + getTimestamp()
                + (filePath != null ? " " + filePath : "") + "}";
    }
}
