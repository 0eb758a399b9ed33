/*
 * Upload states, each pairing an integer key, 0 to 3 in declaration order, with a display
 * description; both fields have setters, so a change alters the shared enum constant.
 */
package app.playback.gap;

public enum UploadState {
    STATE_UPLOAD(0, "上传"),
    STATE_ERROR(1, "上传失败(非帮卖)"),
    STATE_STOP(2, "上传暂停"),
    STATE_FINISH(3,"上传完成");

    UploadState(int i,String desc) {
        key = i;
        this.desc = desc;
    }
    private int key;
    private String desc;

    public final String getDesc() {
        return desc;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final int getKey() {
        return key;
    }

    public final void setKey(int key) {
        this.key = key;
    }
}
