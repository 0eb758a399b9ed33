/*
 * Lists the current device's abilities in a RecyclerView. AbilityListPresenter holds the data, and
 * the adapter reads the count and each item from it by position. onCreate runs initViews first,
 * which shows the loading indicator and asks the presenter to load. initAdapter runs after that
 * and creates the adapter. A later setLoading call hides the indicator, and with true it also
 * refreshes the list, so the adapter must exist by then. Each row shows the child name as its
 * title, the enabled flag as right-side text, and the parent name as a tip.
 */
package com.xm.kotlin.device.devset.ability.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.activity.device.devset.ability.data.AbilityInfo;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.ability.AbilityListPresenter;
import app.host.ActivityHost;
import com.mobile.main.DataCenter;

import demo.xm.com.libxmfunsdk.R;

import mvp.BaseActivity;

public final class XMDevAbilityActivity extends BaseActivity<AbilityListPresenter> implements ActivityHost {
    public XTitleBar<?> titleBar;
    public RecyclerView recyclerView;
    public XMDevAbilityActivity.AbilityAdapter adapter;

    @Override
    public AbilityListPresenter createPresenter() {
        // The abilities shown are those of the current device.
        AbilityListPresenter presenter = new AbilityListPresenter(this);
        presenter.setDevId(DataCenter.getInstance().getCurrentDevId());
        return presenter;
    }

    @Override
    public void setLoading(boolean loading) {
        // The indicator is hidden whatever the flag is. Only true makes the adapter re-read the
        // count and the items from the presenter.
        hideLoading();
        if (loading) {
            RecyclerView.Adapter adapter = this.adapter;
            if (adapter == null) {
                throw new NullPointerException();
            }
            adapter.notifyDataSetChanged();
        }
    }

    public final void initAdapter() {
        adapter = new XMDevAbilityActivity.AbilityAdapter();
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            throw new NullPointerException();
        }
        recyclerView.setAdapter(adapter);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.dev_ability_title);
        if (titleBar == null) {
            throw new NullPointerException();
        }
        titleBar.setLeftClick(this::finish);
        recyclerView = findViewById(R.id.rv_dev_ability);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            throw new NullPointerException();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        showLoading();
        AbilityListPresenter presenter = getPresenter();
        if (presenter == null) {
            throw new NullPointerException();
        }
        // The adapter is only created after this call returns, in initAdapter. A setLoading(true)
        // that arrives during this call would find adapter null and throw.
        presenter.loadAbilities();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_ability);
        initViews();
        initAdapter();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public final class AbilityAdapter extends RecyclerView.Adapter<XMDevAbilityActivity.AbilityAdapter.AbilityViewHolder> {
        public XMDevAbilityActivity.AbilityAdapter.AbilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the layout params set on the row root in XML are not resolved
            // against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dev_ability, null);
            return new XMDevAbilityActivity.AbilityAdapter.AbilityViewHolder(view);
        }

        public void onBindViewHolder(XMDevAbilityActivity.AbilityAdapter.AbilityViewHolder holder, int position) {
            AbilityListPresenter presenter = getPresenter();
            if (presenter == null) {
                throw new NullPointerException();
            }
            // The position is passed straight to the presenter, so items follow the presenter's
            // own ordering.
            AbilityInfo data = presenter.getAbility(position);
            if (data == null) {
                throw new NullPointerException();
            }
            holder.getItem().setTitle(data.getChildName());
            // Concatenating with an empty string turns the boolean into the text "true" or
            // "false".
            holder.getItem().setRightText("" + data.isEnable());
            holder.getItem().setTip(data.getParentName());
        }

        public int getItemCount() {
            AbilityListPresenter presenter = getPresenter();
            if (presenter == null) {
                throw new NullPointerException();
            }
            // The count comes from the presenter on every call, so after notifyDataSetChanged the
            // list matches whatever the presenter holds at that moment.
            return presenter.getAbilityCount();
        }

        public AbilityAdapter() {
        }

        public final class AbilityViewHolder extends RecyclerView.ViewHolder {
            public ListSelectItem<?, ?> item;

            public final ListSelectItem<?, ?> getItem() {
                return this.item;
            }

            public AbilityViewHolder(View itemView) {
                super(itemView);
                View view = itemView.findViewById(R.id.list_dev_ability);
                // The cast requires the view with id list_dev_ability in the row layout to be a
                // ListSelectItem; otherwise creating the holder throws ClassCastException.
                this.item = (ListSelectItem)view;
            }
        }
    }
}
