package callback;

import android.content.Context;

import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.List;

import share.ShareManager;

/**
 * The screen of devices other users share with this account, as OtherShareDevPresenter and its
 * adapter drive it.
 */
public interface OtherShareDevCallback {
    Context getContext();

    /** The shares offered to this account; null when they can't be had. */
    void onOtherShareDevUserList(List<OtherShareDevUserBean> users);

    void onAcceptShareResult(boolean success, ShareManager.ShareError error);

    void onRejectShareResult(boolean success);

    void onAddDeviceFromShareResult(boolean success, ShareManager.ShareError error);

    void onSetShareNickNameResult(boolean success);

    /** A share of the list was picked (its position and entry). */
    void onOtherDevSelected(int position, OtherShareDevUserBean user);
}
