/*
 * A dialog that lists string options, highlights the selected one and reports it on confirm.
 * Options come from the constructor, or else from two translated defaults in initOptions. Tapping
 * a row only stores its text in selectedValue and redraws the list. tv_sure passes selectedValue
 * to OnSelectListener and closes, while tv_cancel closes without reporting. Highlighting compares
 * strings, not positions.
 */
package com.sydevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseDialogFragment;

import java.util.ArrayList;

/**
 * 单选按钮组件
 */
public class SingleSelectionDlg extends BaseDialogFragment implements View.OnClickListener {

    /**
     * 选项列表
     */
    private ArrayList<String> options;
    /**
     * 选中项名字
     */
    private String selectedValue;

    private SelectionAdapter adapter;

    private OnSelectListener listener;

    private ListView optionListView;

    /**
     * Public no-argument constructor the fragment system uses when it recreates the dialog;
     * onCreate then dismisses such instances.
     */
    public SingleSelectionDlg() {
    }

    public SingleSelectionDlg(ArrayList<String> options) {
        this.options = options;
    }

    /**
     * Runs from onCreateView each time the view is built; the adapter holds the same list object
     * as options.
     */
    private void initOptions() {
        if (options == null) {
            options = new ArrayList<>();
            options.add(FunSDK.TS("every_day"));
            options.add(FunSDK.TS("Only"));
        }
        adapter = new SelectionAdapter(getContext(), options);
        optionListView.setAdapter(adapter);
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the row text rather than its index. Equal strings in the list therefore
                // all highlight together.
                selectedValue = (String) adapter.getItem(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置选中的项名称
     * @param selectedValue 项名称，要和{@link SingleSelectionDlg#options}中的相等才能高亮
     */
    public void setSelectedValue(String selectedValue) {
        // Before the view exists, the value is only stored; it takes effect when rows are first
        // drawn.
        this.selectedValue = selectedValue;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置回调函数
     * @param l 回调函数
     */
    public void setOnSelectListener(OnSelectListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        int ftId = v.getId();
        if (ftId == R.id.tv_cancel) {
            dismiss();
        } else if (ftId == R.id.tv_sure) {
            if (listener != null) {
                // selectedValue stays null if no row was tapped and setSelectedValue was never
                // called, and the listener then gets null.
                listener.onSelected(selectedValue);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SimpleDialog);
        // Made again by the system (rotation, process restore): the options and listener are gone.
        if (savedInstanceState != null) {
            dismiss();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_single_selection, container, false);
        optionListView = rootView.findViewById(R.id.option_lv);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        initOptions();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    class SelectionAdapter extends BaseAdapter {

        private ArrayList<String> items;
        private LayoutInflater inflater;

        SelectionAdapter(Context context, ArrayList<String> data) {
            inflater = LayoutInflater.from(context);
            items = data;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView shows no rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items == null ? null : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_single_selection, viewGroup, false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Views are looked up again on each bind, so the holder always matches the row being
            // drawn.
            holder.icon = convertView.findViewById(R.id.iv_left);
            holder.label = convertView.findViewById(R.id.tv_right);
            String item = (String) getItem(i);
            holder.label.setText(item);
            // The matching row gets the theme colour and checked icon. Every other row is reset to
            // the unchecked look, so recycled views never keep an old highlight.
            if (StringUtils.contrast(item, selectedValue)) {
                holder.label.setTextColor(getResources().getColor(R.color.theme_color));
                holder.icon.setImageResource(R.drawable.selector_check_box);
            } else {
                holder.label.setTextColor(getResources().getColor(R.color.login_page_color));
                holder.icon.setImageResource(R.drawable.selector_uncheck_box);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }

    public interface OnSelectListener {
        void onSelected(String selectedValue);
    }

}
