package request;

/**
 * Event posted on the EventBus for the alarm push service: a device of the account was added or
 * removed, a share was accepted, or a device is to be unlinked from push before it is deleted (the
 * callback then reports whether the unlink succeeded).
 */
public class ShareRequest {

    public enum ShareRequestType {
        // 取消推送连接后回调
        UNLINK,
        // 接受分享后重新连接
        SHARE_ACCEPT,
        ADD_DEV,
        REMOVE_DEV
    }

    public interface Callback {
        void onResult(boolean succeed);
    }

    public String devId;
    public ShareRequestType type;
    public Callback callback;

    public ShareRequest(String devId, ShareRequestType type, Callback callback) {
        this.devId = devId;
        this.type = type;
        this.callback = callback;
    }

    public String getDevId() {
        return devId;
    }

    public ShareRequestType getType() {
        return type;
    }

    /** Reports the result to the poster, if it waits for one. */
    public void onResult(boolean succeed) {
        if (callback != null) {
            callback.onResult(succeed);
        }
    }
}
