package share.callback;

import android.content.Context;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.List;

/**
 * The "devices I share" list screen, as its presenter and list adapter report to it.
 */
public interface MyShareDevListView {
    Context getContext();

    /** A row of the list was tapped. */
    void onItemClick(int position, MyShareUserInfoBean userInfoBean);

    /** The list of my shares arrived, one entry per device (null when the request failed). */
    void onDataLoaded(List<MyShareUserInfoBean> users);
}
