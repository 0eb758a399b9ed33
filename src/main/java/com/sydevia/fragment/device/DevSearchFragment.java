/*
 * Runs a device search screen that filters another fragment's device list as the user types and
 * keeps a short history of searched keywords. Each text change in the search box calls
 * searchDevices, which rebuilds the shared searchResults list from deviceFragment and switches
 * between the history panel, the result list and an empty-result message. The history is a list of
 * at most ten strings, most recent first, saved as JSON under the "dev_search_history" preference
 * key. An entry is added only when a result row is tapped, using the keyword of the most recent
 * non-empty search. setDeviceFragment must be called before typing produces results, and the
 * listeners and callbacks are optional.
 */
package com.sydevia.fragment.device;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.MyApplication;
import com.xm.ui.widget.XCRoundRectImageView;
import com.sydevia.utils.DebugLog;

import app.adapter.ImageLoadTask;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import common.BytesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Both RecyclerView adapters wrap this fragment's own lists directly, so every change to
 * searchHistory or searchResults must be followed by notifyDataSetChanged on the matching adapter.
 */
public class DevSearchFragment extends BaseFragment {
    public View contentView;
    /**
     * Backs historyAdapter and is mutated in place, never replaced, so the adapter keeps seeing
     * the same list.
     */
    public List<String> searchHistory = new ArrayList<>();
    public RecyclerView historyRecyclerView;
    public DevSearchAdapter deviceAdapter;
    public RecyclerView searchResultRecyclerView;
    /**
     * Created in setupResultList and passed to deviceAdapter; searchDevices clears and refills
     * this same instance.
     */
    public List<SDBDeviceInfo> searchResults;
    public com.chad.library.adapter.base.BaseQuickAdapter historyAdapter;
    public ImageView deleteHistoryView;
    public ImageView defaultBgView;
    public TextView defaultTextView;
    public TextView cancelView;
    public EditText searchEdit;
    public ImageView clearSearchView;
    /**
     * When null, the cancel button does nothing at all, not even clear the text.
     */
    public SearchCallback searchCallback;
    /**
     * Set only by non-empty searches, so it still holds the last typed text after the box is
     * cleared; row taps and the empty-result message read it.
     */
    public String keyword;
    /**
     * Source of the device list searched by searchDevices; while null, non-empty searches stop
     * early.
     */
    public DeviceFragment deviceFragment;

    /**
     * Called by the cancel button after the search text has been cleared.
     */
    public interface SearchCallback {
        void onSearchCleared();
    }

    public SearchStateListener searchStateListener;
    public DeviceClickListener deviceClickListener;
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view lookups must happen before the setup methods below run, because their listeners
        // and adapters use these fields.
        contentView = inflater.inflate(R.layout.dev_search_fragment_layout, container, false);
        historyRecyclerView = contentView.findViewById(R.id.rl_search_history);
        searchResultRecyclerView = contentView.findViewById(R.id.rl_dev_search);
        deleteHistoryView = contentView.findViewById(R.id.iv_delete_history);
        defaultBgView = contentView.findViewById(R.id.default_bg);
        defaultTextView = contentView.findViewById(R.id.tv_default);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        searchEdit = contentView.findViewById(R.id.edit_search_dev);
        clearSearchView = contentView.findViewById(R.id.iv_del_search);

        View topView = contentView.findViewById(R.id.viewStateTop);
        //因为沉浸式动态的，需要动态设置大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, the top spacer view is set to the status bar height so the content
            // starts below it.
            int statusBarHeight = AppUtils.getStatusBarHeight(MyApplication.getInstance());
            // 动态设置高度
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) topView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            topView.setLayoutParams(layoutParams);
        }
        
        // Listeners are attached before the history is loaded, and the history panel is shown only
        // if setupHistoryList found saved entries.
        setupClickListeners();
        setupHistoryList();
        setupResultList();

        updateHistoryVisibility(true);
        updateEmptyView(false);

        return contentView;
    }

    public final void setupClickListeners() {
        deleteHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Builds the dialog's action label in a red foreground colour that spans the whole
            // text.
            SpannableString tip = new SpannableString(FunSDK.TS("clear_alarm_mess"));
            int color = Color.parseColor("#FFE84C46");

            ForegroundColorSpan redSpan = new ForegroundColorSpan(color);

            tip.setSpan(redSpan, 0, tip.length(), 0);

            SpannableString positiveButton = new SpannableString(FunSDK.TS("cancel"));
            
        // The click listener passed to the dialog is the only path that runs clearHistory; passing
        // null for the last listener leaves the other button with no extra action.
        com.sydevia.dialog.CommonDialogs.showSpannableTitledDialog(getContext(), FunSDK.TS("tips"), FunSDK.TS("TR_Clear_Search_History"), tip, positiveButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    clearHistory();
                    }
                }, null);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first fires the TextWatcher, which runs an empty search and
                // brings the history back, before the callback is told.
                if(searchCallback != null) {
                    searchEdit.setText("");
                    searchCallback.onSearchCleared();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Searches on every edit, including deletions; an empty string takes the branch in
                // searchDevices that shows history.
                String searchText = s.toString();
                searchDevices(searchText);
                clearSearchView.setVisibility(TextUtils.isEmpty(searchText) ? View.GONE : View.VISIBLE);
            }
        });

        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through afterTextChanged, which runs the empty search
                // and hides this icon again.
                searchEdit.setText("");
            }
        });
    }

    public final void setupHistoryList() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        //设置标签效果，可根据需求修改
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        historyRecyclerView.setLayoutManager(layoutManager);

        // Each tag shows one history string, and the FlexboxLayoutManager set above wraps the tags
        // in rows.
        historyAdapter = new com.chad.library.adapter.base.BaseQuickAdapter<String, BaseViewHolder>(R.layout.search_history_item, searchHistory) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, String item) {
                TextView historyText = holder.getView(R.id.tv_history);
                historyText.setText(item);
                historyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setText fires the TextWatcher, so the search runs right away; the cursor
                        // is then moved to the end of the inserted keyword.
                        searchEdit.setText(item);
                        DebugLog.logError("devSearchFragment", "onSearchHistoryItemClick");
                        searchEdit.setSelection(searchEdit.getText().length());
                        // Hides the history panel, which the non-empty search has normally already
                        // hidden.
                        updateHistoryVisibility(false);
                    }
                });
            }
        };
        DebugLog.logErrorMessage("dbg","adapterItemCount:" + historyAdapter.getItemCount());
        historyRecyclerView.setAdapter(historyAdapter);
        loadSearchHistory();
    }

    public final void setupResultList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        searchResultRecyclerView.setLayoutManager(layoutManager);

        searchResults = new ArrayList<SDBDeviceInfo>();
        // The layout argument has no effect here because the constructor always passes
        // dev_search_item to the base adapter.
        deviceAdapter = new DevSearchAdapter(R.layout.dev_search_item, searchResults);
        searchResultRecyclerView.setAdapter(deviceAdapter);

        ViewGroup.LayoutParams params = searchResultRecyclerView.getLayoutParams();
        int deviceHeight = AppUtils.getScreenHeight(activity);
        int temp = AppUtils.dp2px(activity,50);
        // Fixes the list height to the full screen height minus 50dp, so the list keeps this size
        // whatever its content.
        params.height = deviceHeight - temp; // 父容器头高：50
        searchResultRecyclerView.setLayoutParams(params);
        searchResultRecyclerView.requestLayout();
    }

    public final void clearHistory() {
        searchHistory.clear();  // 清空列表
        // Clears the in-memory list the adapter shows, then stores an empty string instead of a
        // JSON array under the same key.
        historyAdapter.notifyDataSetChanged(); // 更新 UI

        // 清空 SharedPreferences
        PreferenceHelper.getInstance(getContext()).putString("dev_search_history", "");

        // With the list now empty, passing false hides the header, delete icon and tags.
        updateHistoryVisibility(false);
    }

    public final void loadSearchHistory() {
        try {
            // The stored value is a JSON array of strings written by addSearchHistory, or an empty
            // string after clearHistory.
            String historyStr = PreferenceHelper.getInstance(getContext()).getString("dev_search_history", "");
            if (!StringUtils.isStringNULL(historyStr)) {
                searchHistory.clear();
                // Replaces the in-memory entries with the stored ones; when the stored string
                // counts as empty, the current in-memory list is left unchanged.
                searchHistory.addAll(new Gson().fromJson(historyStr, new TypeToken<List<String>>() {}.getType()));
                historyAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            searchHistory.clear();
            historyAdapter.notifyDataSetChanged();
        }
    }

    public void addSearchHistory(String keyword) {
            // Each call persists the whole list as JSON after changing it, so the stored copy and
            // the adapter stay in step.
            for (int i = 0; i < searchHistory.size(); i++) {
                //如果检查到已经在历史记录中了就把它挪到list的第一位
                if(StringUtils.contrast(searchHistory.get(i), keyword)) {
                    searchHistory.remove(i);
                    searchHistory.add(0, keyword);
                    historyAdapter.notifyDataSetChanged();
                    String historyJson = new Gson().toJson(searchHistory);
                    PreferenceHelper.getInstance(getContext()).putString("dev_search_history", historyJson);
                    return;
                }
            }

            // New keywords are prepended. When ten entries already exist, the oldest at the end is
            // dropped first, so the list never grows past ten; for example, adding "cam" to a full
            // list keeps the size at 10 with "cam" first.
            if (searchHistory.size() < 10) {
                searchHistory.add(0, keyword);
            } else {
                searchHistory.remove(searchHistory.size() - 1);
                searchHistory.add(0, keyword);
            }

            historyAdapter.notifyDataSetChanged();
            String historyJson = new Gson().toJson(searchHistory);
            PreferenceHelper.getInstance(getContext()).putString("dev_search_history", historyJson);
    }

    public final void updateEmptyView(boolean show) {
        defaultBgView.setVisibility(show ? View.VISIBLE : View.GONE);
        defaultTextView.setVisibility(show ? View.VISIBLE : View.GONE);

        if(show) {
            // Inserts the last searched keyword into the translated failure text.
            String formatMsg = String.format(FunSDK.TS("TR_Search_Dev_Failure"), keyword);
            defaultTextView.setText(formatMsg);
        }
    }

    public interface SearchStateListener {
    }

    public void setDeviceFragment(DeviceFragment deviceFragment) {
        this.deviceFragment = deviceFragment;
    }

    public void setSearchCallback(SearchCallback callback) {
        this.searchCallback = callback;
    }

    public void setSearchStateListener(SearchStateListener listener) {
        this.searchStateListener = listener;
    }
    public void setDeviceClickListener(DeviceClickListener listener) {
        this.deviceClickListener = listener;
    }

    public final void updateHistoryVisibility(boolean keepVisible) {
        // The header, delete icon and tag list are shown together, and only when the caller asks
        // for them and at least one entry exists.
        boolean hasHistory = searchHistory != null && searchHistory.size() > 0;
        contentView.findViewById(R.id.tv_search_history).setVisibility(keepVisible && hasHistory ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.iv_delete_history).setVisibility(keepVisible && hasHistory ? View.VISIBLE : View.GONE); // 只有有历史记录且需要保持可见时才显示删除图标
        historyRecyclerView.setVisibility(keepVisible && hasHistory ? View.VISIBLE : View.GONE);
    }

    public void searchDevices(String key){
        // Results are cleared on every call, so an empty key also empties the result list.
        if (searchResults == null) {
            searchResults = new ArrayList<SDBDeviceInfo>();
        }

        searchResults.clear();

        // An empty key shows the history panel and hides both the results and the empty message.
        if (TextUtils.isEmpty(key)) {
            updateHistoryVisibility(true);
            updateEmptyView(false);
            searchResultRecyclerView.setVisibility(View.GONE);
        }
        else{
            // keyword is saved before searching because updateEmptyView and result-row taps read
            // this field, not the key parameter.
            keyword = key;
            updateEmptyView(false);


            DeviceFragment fragment = deviceFragment;
            // Returns before the adapter refresh and before any visibility change below.
            if (fragment == null) return;
            List<SDBDeviceInfo> devList = fragment.getDeviceList();


            // The first pass matches names: an own device matches when its name contains the key
            // with both sides lowercased.
            for (int i = 0; i < devList.size(); i++) {
                SDBDeviceInfo info1 = devList.get(i);

                if (!info1.isSharedDev() && devList.get(i).getDevName().toLowerCase().contains(key.toLowerCase())) {
                    searchResults.add(devList.get(i));
                }

                // A shared device is matched on its display name, chosen in order: the sharer's
                // nickname when it is a String, else the raw name bytes decoded as UTF-8, else a
                // name derived from the serial number.
                if(info1.isSharedDev()) {
                    OtherShareDevUserBean otherShareDevUserBean = info1.getOtherShareDevUserBean();
                    String name_m;
                    if(otherShareDevUserBean.getNickname() instanceof String) {
                        name_m = (String) otherShareDevUserBean.getNickname();
                    }
                    else {
                        byte[] name_byte = info1.st_1_Devname;
                        if(name_byte != null) {
                            name_m = BytesUtils.toText(BytesUtils.convertCharset(name_byte, "UTF-8"));
                        }
                        else {
                            name_m = AppUtils.getDevNameBySn(info1.getSN());
                        }
                    }
                    // This shared-name check compares without lowercasing, so it is
                    // case-sensitive, unlike the check for own devices.
                    if(name_m.contains(keyword)) {
                        searchResults.add(devList.get(i));
                    }

                }
            }

            // The second pass adds serial-number matches not already added, so name matches come
            // first. For key "ab", a device named "Lab cam" is added in the first pass, and a
            // device named "Door" with serial "AB12" is added here.
            for (int i = 0; i < devList.size(); i++) {
                if (devList.get(i).getSN().toLowerCase().contains(key.toLowerCase()) && !searchResults.contains(devList.get(i))) {
                    searchResults.add(devList.get(i));
                }
            }

            // The adapter needs the raw key to find and colour the matched part of each row.
            deviceAdapter.setKeyword(key);

            // With results, only the list is shown; with none, the empty message naming the
            // keyword replaces it, and history stays hidden either way.
            if(searchResults.size() > 0) {
                updateHistoryVisibility(false);
                searchResultRecyclerView.setVisibility(View.VISIBLE);
            }
            else{
                updateEmptyView(true);
                updateHistoryVisibility(false);
                searchResultRecyclerView.setVisibility(View.GONE);
            }

        }
        // Runs for both branches, so clearing the text also empties the visible list.
        deviceAdapter.notifyDataSetChanged();
        DebugLog.logError("devSearchFragment", "setSearchText");
        searchResultRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the list is collapsed and the text cleared; the clear runs an empty search,
        // so the fragment reopens on the history view.
        if(hidden) {
            searchResultRecyclerView.setVisibility(View.GONE);
            searchEdit.setText("");
        } else {
            // When shown again, the panel visibility is set from the in-memory list before the
            // saved history is reloaded, then the box gets focus and the keyboard is requested.
            updateHistoryVisibility(true);
            loadSearchHistory();

            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Inner class, so rows can read the fragment's keyword and deviceClickListener and call
     * addSearchHistory.
     */
    public class DevSearchAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder> {
        public List<SDBDeviceInfo> devices;
        public String keyword;

        public DevSearchAdapter(int layoutResId, List<SDBDeviceInfo> devices) {
            // The list passed in is the fragment's searchResults, held both by the base adapter
            // and the devices field.
            super(R.layout.dev_search_item, devices);
            this.devices = devices;
        }

        @Override
        public void convert(@NonNull BaseViewHolder holder, SDBDeviceInfo item) {

            XCRoundRectImageView devIcon = holder.getView(R.id.iv_dev);
            TextView nameView = holder.getView(R.id.tv_devName);
            TextView sn = holder.getView(R.id.tv_devSn);
            View offlineView = holder.getView(R.id.clOffline);
            // The offline overlay is shown exactly when the device's isOnline flag is false.
            offlineView.setVisibility(item.isOnline ? View.GONE : View.VISIBLE);
            sn.setText(item.getSN());
            ConstraintLayout rootLayout = holder.getView(R.id.layoutRoot);
            View splitLine = holder.getView(R.id.split_line);

            // Tapping a row records the fragment's last keyword in history before passing the
            // device to the click listener, if one is set.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSearchHistory(DevSearchFragment.this.keyword);
                    if(deviceClickListener != null) {
                        deviceClickListener.onDeviceClick(item);
                    }
                }
            });

            // Picks the displayed name the same way searchDevices does: a shared device may use
            // the sharer's nickname; otherwise the name bytes are decoded as UTF-8, falling back
            // to a name derived from the serial number.
            String name_m;
            if(item.isSharedDev()) {
                OtherShareDevUserBean otherShareDevUserBean = item.getOtherShareDevUserBean();
                if(otherShareDevUserBean.getNickname() instanceof String) {
                    name_m = (String) otherShareDevUserBean.getNickname();
                }
                else {
                    byte[] name_byte = item.st_1_Devname;
                    if(name_byte != null) {
                        name_m = BytesUtils.toText(BytesUtils.convertCharset(name_byte, "UTF-8"));
                    }
                    else {
                        name_m = AppUtils.getDevNameBySn(item.getSN());
                    }
                }
            }
            else {
                byte[] name_byte = item.st_1_Devname;
                if(name_byte != null) {
                    name_m = BytesUtils.toText(BytesUtils.convertCharset(name_byte, "UTF-8"));
                }
                else {
                    name_m = AppUtils.getDevNameBySn(item.getSN());
                }
            }

            nameView.setText(name_m);

            // 获取 sn 中 keyword 的索引
            int startIndex = item.getSN().toLowerCase().indexOf(keyword.toLowerCase());
            // The serial is searched with both sides lowercased. For serial "AB12" and keyword
            // "ab", the index is 0 and the span covers 0 to 2; both ends are capped at the serial
            // length.
            if (startIndex != -1 && !StringUtils.isStringNULL(keyword.toLowerCase())) {
                SpannableString spannableString = new SpannableString(item.getSN());
                // 设置 keyword 部分的颜色
                spannableString.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.ff12b5b0)),
                        Math.min(startIndex, item.getSN().length()),  // 确保起始索引不超过字符串长度
                        Math.min(startIndex + keyword.length(), item.getSN().length()),  // 确保结束索引不超过字符串长度
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sn.setText(spannableString);
            }
            else {
                // Without a match, the serial keeps its plain text and is set to opaque dark grey.
                sn.setTextColor(0xff333333);
            }


            // 获取 name_m 中 keyword 的索引
            startIndex = name_m.indexOf(keyword.toLowerCase());
            // Here only the keyword is lowercased, so for name "lab cam" and keyword "Cam", the
            // match at index 4 colours characters 4 to 7, while a name "Lab Cam" gets no
            // highlight.
            if (startIndex != -1 && !StringUtils.isStringNULL(keyword.toLowerCase())) {
                SpannableString spannableString = new SpannableString(name_m);
                // 设置 keyword 部分的颜色
                spannableString.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.theme_color)),
                        Math.min(startIndex, name_m.length()),  // 确保起始索引不超过字符串长度
                        Math.min(startIndex + keyword.length(), name_m.length()),  // 确保结束索引不超过字符串长度
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(spannableString);
            }
            else {
                nameView.setTextColor(0xff333333);
            }

            // The center-crop scale type is set only for these three type values.
            int type = item.st_7_nType;
            // 这几类设备的图片居中裁剪
            if (type == 10 || type == 9 || type == 17) {
                devIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // The thumbnail is read from "<recordPath>/<SN>_0.jpg", and each bind starts a new
            // ImageLoadTask on a newly created cached thread pool.
            String path = MyApplication.recordPath + File.separator + item.getSN() + "_0.jpg";
            FunSDK.JPGHead_Read_Exif(path);
                new ImageLoadTask(getContext(), devIcon, path, item.isOnline).executeOnExecutor(Executors.newCachedThreadPool());

            devIcon.setVisibility(View.VISIBLE);
            // The divider is hidden on the last row only, by comparing this item's position with
            // the current item count.
            if(getItemPosition(item) == getItemCount() - 1) {
                splitLine.setVisibility(View.GONE);
            }
            else {
                splitLine.setVisibility(View.VISIBLE);
            }

            // The corner radius is converted from 10dp to pixels on every bind.
            int radiusPx = AppUtils.dp2px(getContext(), 10);
            devIcon.setImageRadius(radiusPx);
        }

        /**
         * Must be set before rows are bound, because convert calls toLowerCase on this keyword.
         */
        public void setKeyword(String key) {
            this.keyword = key;
        }
    }

    public interface DeviceClickListener {
        void onDeviceClick(SDBDeviceInfo device);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When resumed while visible, the box gets focus and the keyboard is requested, as
        // onHiddenChanged does when the fragment is shown.
        if(!isHidden()) {
            searchEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
