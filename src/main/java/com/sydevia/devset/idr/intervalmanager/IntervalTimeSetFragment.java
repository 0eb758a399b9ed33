/*
 * Lets the user pick a wake-up interval from ten fixed presets in a list. The activity passes in
 * the current interval with setSelectedInterval before showing the fragment, and the adapter marks
 * the row whose minute value matches it. A tap stores the choice and passes it to the host
 * activity through MediaController when the activity implements that interface. It then pops this
 * fragment off the back stack.
 */
package com.sydevia.devset.idr.intervalmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;

import interval.MediaController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 时间间隔选择
 */
public class IntervalTimeSetFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    public View rootView;
    public List<HashMap<String, Object>> itemList;
    public IntervalAdapter adapter;
    /**
     * Selected interval in minutes; 0, or any value that is not a preset, leaves every row
     * unmarked.
     */
    public int selectedInterval;

    public static IntervalTimeSetFragment newInstance() {
        return new IntervalTimeSetFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initItems needs listView, so it runs only after the lookup above.
        rootView = inflater.inflate(R.layout.fragment_interval_time_set, container, false);
        listView = rootView.findViewById(R.id.interval_time_set_lv);
        XTitleBar titleBar = rootView.findViewById(R.id.interval_time_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back leaves without reporting a choice, so the activity's row and saved settings
                // stay as they were.
                IntervalTimeSetFragment.this.getFragmentManager().popBackStack();
            }
        });

        initItems();

        return rootView;
    }

    public final void initItems() {
        // Each itemValue is in minutes, from 1 to 2880. Each itemName is the number followed by
        // the unit label, the same form the activity shows and parses back.
        itemList = new ArrayList<>();

        HashMap<String, Object> map = new HashMap<>();
        map.put("itemName", "1" + FunSDK.TS("minute"));
        map.put("itemValue", 1);
        itemList.add(map);

        map = new HashMap<>();
        map.put("itemName", "10" + FunSDK.TS("minute"));
        map.put("itemValue", 10);
        itemList.add(map);

        map = new HashMap<>();
        map.put("itemName", "30" + FunSDK.TS("minute"));
        map.put("itemValue", 30);
        itemList.add(map);

        map = new HashMap<>();
        map.put("itemName", "1" + FunSDK.TS("hour"));
        map.put("itemValue", 60);
        itemList.add(map);

        map = new HashMap<>();
        map.put("itemName", "2" + FunSDK.TS("hour"));
        map.put("itemValue", 60 * 2);
        itemList.add(map);

        map = new HashMap<>();
        map.put("itemName", "4" + FunSDK.TS("hour"));
        map.put("itemValue", 4 * 60);
        itemList.add(map);

        map = new HashMap<>();
        map.put("itemName", "8" + FunSDK.TS("hour"));
        map.put("itemValue", 8 * 60);
        itemList.add(map);

        map = new HashMap<>();
        map.put("itemName", "12" + FunSDK.TS("hour"));
        map.put("itemValue", 12 * 60);
        itemList.add(map);

        map = new HashMap<>();
        map.put("itemName", "24" + FunSDK.TS("hour"));
        map.put("itemValue", 24 * 60);
        itemList.add(map);

        map = new HashMap<>();
        map.put("itemName", "48" + FunSDK.TS("hour"));
        map.put("itemValue", 48 * 60);
        itemList.add(map);

        // The adapter reads itemList directly, so the list is complete before the adapter is
        // attached.
        adapter = new IntervalAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped preset's minutes and repaints so the check mark moves before the
        // fragment reports the choice and closes.
        selectedInterval = (int) itemList.get(position).get("itemValue");
        adapter.notifyDataSetChanged();

        Activity activity = IntervalTimeSetFragment.this.getActivity();
        // The activity updates its row and saves; with any other host the choice stays only in
        // this fragment.
        if (activity instanceof MediaController) {
            ((MediaController) activity).onTimeIntervalSelected(selectedInterval);
        }

        getFragmentManager().popBackStack();
    }

    public class IntervalAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public IntervalAdapter() {
            // Built from the fragment's context, so the adapter must be created while the fragment
            // is attached, as initItems does.
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return itemList == null ? 0 : itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view and its cached child views when one is given, and
            // inflates only when none is.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_interval_time, parent, false);
                holder.titleText = convertView.findViewById(R.id.tv_left);
                holder.checkIcon = convertView.findViewById(R.id.iv_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置文字和图片
            int value = (int) itemList.get(position).get("itemValue");
            String name = (String) itemList.get(position).get("itemName");
            holder.titleText.setText(name);
            // Rows match by minute value, not by position, so the mark follows whatever
            // setSelectedInterval or a tap stored.
            if (value == selectedInterval) {
                holder.titleText.setTextColor(getResources().getColor(R.color.theme_color));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.titleText.setTextColor(getResources().getColor(sg.bigo.ads.R.color.black));
                holder.checkIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    public class ViewHolder {
        public TextView titleText;
        public ImageView checkIcon;
    }

    /**
     * Called by the activity before the fragment shows, with minutes parsed from the interval row;
     * takes effect the next time rows are drawn.
     */
    public void setSelectedInterval(int minuteTime) {
        this.selectedInterval = minuteTime;
    }
}
