/*
 * Shows the devices the current account has shared out, newest share first, with an empty-state
 * panel and a count line. createContentView inflates the layout, binds the views, then builds the
 * adapter and the presenter. The presenter reports back through onDataLoaded, which closes the
 * ActivityTracker session opened in requestData, sorts the list and hands it to the adapter.
 * Tapping a row opens SharedUsersActivity for that device, and onDestroy passes teardown on to the
 * presenter.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sharing.MyShareListPresenter;
import app.context.ActivityTracker;
import share.callback.MyShareDevListView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import share.ui.ShareDevAdapter;

public class MyShareDevListFragment extends BaseFragment implements MyShareDevListView {

    public TextView countText;
    public RelativeLayout emptyLayout;
    public RecyclerView recyclerView;
    public ShareDevAdapter adapter;
    public MyShareListPresenter presenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_share_dev_list, null);
        // findViews must run first, because initRecycler dereferences recyclerView and would throw
        // if it were still null.
        findViews();
        initRecycler();
        return rootView;
    }

    public final void initRecycler() {
        adapter = new ShareDevAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The adapter is set before the presenter exists, so list data arriving in onDataLoaded
        // finds an adapter to fill.
        presenter = new MyShareListPresenter(this);
        requestData();
    }

    public final void findViews() {
        emptyLayout = rootView.findViewById(R.id.rl_my_shared_dev_list_empty);
        recyclerView = rootView.findViewById(R.id.rv_my_share_dev_list);
        countText = rootView.findViewById(R.id.tv_share_num);
    }

    public void requestData() {
        // Opens the ActivityTracker session that onDataLoaded releases when the list arrives.
        ActivityTracker.resumeSession();
        if (presenter != null) {
            presenter.clearList();
        }
    }

    @Override
    public void onItemClick(int position, MyShareUserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            Intent intent = new Intent(getActivity(), SharedUsersActivity.class);
            intent.putExtra("devId", userInfoBean.getDevId());
            startActivity(intent);
        }
    }

    @Override
    public void onDataLoaded(List<MyShareUserInfoBean> users) {
        ActivityTracker.releaseSession();
        // Null and empty lists both show the empty panel, and a null list also gives a count of 0
        // below.
        if (users == null || users.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        if (users != null) {
            // The list passed in is reordered in place rather than copied, and the same object
            // goes to the adapter.
            Collections.sort(users, new ShareTimeComparator());
        }
        adapter.setUsers(users);
        int size = users == null ? 0 : users.size();
        try {
            // The translated template takes the size as its format argument. A template that
            // cannot format it throws, and the catch keeps the panel and adapter updates above in
            // place.
            countText.setText(String.format(FunSDK.TS("TR_Share_My_Share_Num"), size));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    // Sorts by share time, newest first
    public class ShareTimeComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            // The casts throw ClassCastException if the list holds anything other than
            // MyShareUserInfoBean.
            MyShareUserInfoBean shareUserInfoBean1 = (MyShareUserInfoBean) o1;
            MyShareUserInfoBean shareUserInfoBean2 = (MyShareUserInfoBean) o2;
            long lng1 = shareUserInfoBean1.getShareTime();
            long lng2 = shareUserInfoBean2.getShareTime();
            // The arguments are swapped so that larger times sort first: times 100, 300, 200 come
            // out as 300, 200, 100. Long.compare avoids the overflow that subtracting two longs
            // could hit.
            return Long.compare(lng2, lng1);
        }
    }
}
