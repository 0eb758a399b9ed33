package app.sharing.contract;

import android.content.Context;

import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;

import java.util.Collections;
import java.util.List;

import share.ShareManager;

/** The page that searches accounts and shares a device with them. */
public interface SearchShareView {
    Context getContext();

    /** Accounts found by the search (empty when none). */
    void onSearchResult(List<SearchUserInfoBean> users);

    /** The search found the user's own account, which can't be shared with: shown as no result. */
    default void onSearchSelfError() {
        onSearchResult(Collections.<SearchUserInfoBean>emptyList());
    }

    void onShareResult(boolean success, ShareManager.ShareError error);

    /** The accounts this device is shared with. */
    void onMyShareListLoaded(List<MyShareUserInfoBean> users);

    void onCancelShareResult(boolean success);
}
