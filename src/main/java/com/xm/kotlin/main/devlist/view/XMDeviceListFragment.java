package com.xm.kotlin.main.devlist.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

/** The account's devices, one row each with name and serial number, refreshed when shown. */
public class XMDeviceListFragment extends Fragment {
    public ListView listView;
    public ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDeviceList();
        if (devices != null) {
            for (SDBDeviceInfo info : devices) {
                rows.add(info.getDevName() + "\n" + info.getSN());
            }
        }
        adapter.clear();
        adapter.addAll(rows);
    }
}
