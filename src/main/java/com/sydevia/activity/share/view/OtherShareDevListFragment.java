/*
 * Lists devices that other accounts have shared to this user and lets the user answer or withdraw
 * those shares. Creation binds the views, builds the adapter, opens an ActivityTracker session and
 * asks the presenter to refresh. onOtherShareDevUserList closes that session, switches the empty
 * panel and the count, and fills the adapter. Tapping an entry opens a dialog chosen by its share
 * state, and the dialog handlers open a session before calling the presenter. The result callbacks
 * then either refresh the list, leaving the release to the list callback, or release the session
 * themselves, so the resume and release pairing runs across several methods.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sharing.OtherShareDevPresenter;
import app.context.ActivityTracker;
import callback.OtherShareDevCallback;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseFragment;
import com.sydevia.dialog.CommonDialogs;

import java.util.List;

import share.ShareManager;
import share.ui.OtherShareDevAdapter;

public class OtherShareDevListFragment extends BaseFragment implements OtherShareDevCallback {

    public TextView countText;
    public RelativeLayout emptyLayout;
    public RecyclerView recyclerView;
    public OtherShareDevAdapter adapter;
    public OtherShareDevPresenter presenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_other_share_dev_list, null);
        // Views must be bound before initPresenter, which uses recyclerView.
        findViews();
        initPresenter();
        return rootView;
    }

    public final void initPresenter() {
        // The adapter exists before the refresh starts, so the list callback has it ready to fill.
        adapter = new OtherShareDevAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The session opened here is closed in onOtherShareDevUserList once the first list arrives.
        ActivityTracker.resumeSession();
        presenter = new OtherShareDevPresenter(this);
        presenter.refreshDeviceList();
    }

    public final void findViews() {
        emptyLayout = rootView.findViewById(R.id.rl_other_shared_dev_list_empty);
        recyclerView = rootView.findViewById(R.id.rv_other_share_dev_list);
        countText = rootView.findViewById(R.id.tv_share_num);
    }

    @Override
    public void onOtherDevSelected(int position, OtherShareDevUserBean userInfoBean) {
        // Null entries are ignored.
        if (userInfoBean != null) {
            // State 0 gets a two-button dialog whose message includes the sharer's account. State
            // 1 gets a confirm dialog for cancelling the share, and any other state opens nothing.
            if (userInfoBean.getShareState() == 0) {
                CommonDialogs.showTwoButtonDialog(getContext(), String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), userInfoBean.getAccount()),
                        FunSDK.TS("TR_Reject"), FunSDK.TS("TR_Accpet"),
                        v -> onAcceptClick(userInfoBean, v),
                        v -> onRejectClick(userInfoBean, v));
            } else if (userInfoBean.getShareState() == 1) {
                CommonDialogs.showConfirmCancelDialog(getContext(), FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),
                        v -> onCancelShareClick(userInfoBean, v),null);
            }
        }
    }

    @Override
    public void onOtherShareDevUserList(List<OtherShareDevUserBean> devices) {
        ActivityTracker.releaseSession();
        // Null and empty lists both show the empty panel, and a null list counts as 0 below.
        if (devices == null || devices.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // No sorting is applied here, so entries appear in the order the presenter delivers them,
        // and a null list is passed on as is.
        adapter.setUsers(devices);
        int size = devices == null ? 0 : devices.size();
        try {
            // Errors from formatting the translated template are caught, so the panel and adapter
            // updates above still stand.
            countText.setText(String.format(FunSDK.TS("TR_Share_Num_Share_To_Me"), size));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onAcceptShareResult(boolean isAccept, ShareManager.ShareError error) {
        // On success the session stays open and the reload closes it in onOtherShareDevUserList. On failure
        // no reload follows, so it is closed here.
        if (isAccept) {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();
            presenter.refreshDeviceList();
        } else {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
            ActivityTracker.releaseSession();
        }
    }

    @Override
    public void onRejectShareResult(boolean isReject) {
        // Same pairing as onAcceptShareResult: success leaves the release to the reload, failure
        // releases here.
        if (isReject) {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();
            presenter.refreshDeviceList();
        } else {
            Toast.makeText(getActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
            ActivityTracker.releaseSession();
        }
    }

    public void onCancelResult(boolean isCancel, ShareManager.ShareError error) {

    }

    /**
     * This screen starts neither of these two requests; should one finish, the list is reloaded.
     */
    @Override
    public void onAddDeviceFromShareResult(boolean success, ShareManager.ShareError error) {
        // Only success opens a session and reloads. On failure nothing is opened, so no release is
        // owed.
        if (success) {
            ActivityTracker.resumeSession();
            presenter.refreshDeviceList();
        }
    }

    @Override
    public void onSetShareNickNameResult(boolean success) {
        // Follows the same rule as onAddDeviceFromShareResult: a session is opened for the reload
        // only on success.
        if (success) {
            ActivityTracker.resumeSession();
            presenter.refreshDeviceList();
        }
    }

    private void onCancelShareClick(OtherShareDevUserBean userInfoBean, View view) {
        // The session is opened before the unlink request goes out, so it is open while the
        // request is outstanding.
        ActivityTracker.resumeSession();
        presenter.unlinkDevice(userInfoBean);
    }

    private void onAcceptClick(OtherShareDevUserBean userInfoBean, View view) {
        ActivityTracker.resumeSession();
        presenter.unlinkDevice(userInfoBean);
    }

    private void onRejectClick(OtherShareDevUserBean userInfoBean, View view) {
        ActivityTracker.resumeSession();
        presenter.acceptShare(userInfoBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is only set once createContentView has run, so the null check covers
        // destruction before that.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
