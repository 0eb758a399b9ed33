/*
 * Lets the user pick how long a device screen stays on before it turns off. After data loads, it
 * builds a list of fixed time options and asks the device for its Dev.ScreenWorkMode config. The
 * reply comes back through OnFunSDKResult with seq 0, which sets mCurTime and redraws the list so
 * the matching row is selected. Tapping a row sends a new config with seq 10 and records the
 * choice in mNewTime. Only a successful seq 10 reply copies mNewTime into mCurTime, so the
 * selection moves only after the device accepts the change.
 */
package com.sydevia.devset;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.BreathScreenActivityBinding;
import app.context.ActivityTracker;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.utils.ViewUtilsKt;

import common.BytesUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.chad.library.adapter.base.BaseQuickAdapter;

import kotlin.Pair;

/**
 * @类名称：BreathScreenActivity
 * @类描述：设备息屏时间设置
 **/
public final class BreathScreenActivity extends DeviceBaseActivity {

    public BreathScreenActivityBinding binding;
    public BaseQuickAdapter<Pair<String, Integer>, BaseViewHolder> adapter;
    /**
     * -1 matches no option value (0 to 300), so no row is selected until the device reports its
     * setting.
     */
    public int mCurTime = -1;
    /**
     * Holds the seconds sent in the latest set request until a successful reply makes them
     * current.
     */
    public int mNewTime = -1;

    /**
     * Shared by all instances and filled on the first call to Companion.getOptions.
     */
    public static final ArrayList<Pair<String, Integer>> OPTION_LIST = new ArrayList<>();
    public static final Companion Companion = new Companion();

    @Override
    public void onDataLoaded(Bundle bundle) {
        BreathScreenActivityBinding inflate = BreathScreenActivityBinding.inflate(getLayoutInflater());
        this.binding = inflate;
        setContentView(inflate.getRoot());

        initViews();
        // initViews runs first so the adapter normally exists when the reply asks it to redraw. If
        // it does not, the null checks in OnFunSDKResult skip the redraw.
        requestWorkMode();
    }

    @Override
    public void onStatusChanged(int i) {

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // The waiting message is released for every result before any filtering, including results
        // for other configs.
        ActivityTracker.releaseSession();
        if (message == null || msgContent == null) {
            return 0;
        }
        if (!"Dev.ScreenWorkMode".equals(msgContent.str)) {
            return 0;
        }
        try {
            // seq 0：获取配置结果；seq 10：设置配置结果
            if (msgContent.seq == 0) {
                String json = BytesUtils.bytesToString(msgContent.pData);
                JSONObject jsonObject = new JSONObject(json);
                JSONObject workMode = jsonObject.getJSONObject("Dev.ScreenWorkMode");
                // Example: a reply of {"Dev.ScreenWorkMode":{"WorkTime":60}} sets mCurTime to 60,
                // which selects the one-minute row. A missing key throws, the exception is caught
                // below, and mCurTime keeps its previous value.
                mCurTime = workMode.getInt("WorkTime");
                BaseQuickAdapter<Pair<String, Integer>, BaseViewHolder> baseQuickAdapter = adapter;
                if (baseQuickAdapter != null) {
                    baseQuickAdapter.notifyDataSetChanged();
                }
            } else {
                if (msgContent.seq == 10) {
                    // A failed set (arg1 of zero or less) leaves mCurTime untouched, so the
                    // previously selected row stays marked.
                    if (message.arg1 > 0) {
                        mCurTime = mNewTime;
                        BaseQuickAdapter<Pair<String, Integer>, BaseViewHolder> baseQuickAdapter2 = adapter;
                        if (baseQuickAdapter2 != null) {
                            baseQuickAdapter2.notifyDataSetChanged();

                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public final void initViews() {
        final int textColor = Color.parseColor("#000000");
        XTitleBar xTitleBar = binding != null ? binding.xTitleBar : null;
        if (null != xTitleBar) {
            xTitleBar.setTitleText(FunSDK.TS("TR_ScreenCloseTime"));
        }
        if (null != xTitleBar) {
            xTitleBar.setTitleColor(textColor);
        }
        if (null != xTitleBar) {
            xTitleBar.setLeftClick(() -> {
                finish();
            });
        }

        RecyclerView recyclerView = binding != null ? binding.recyclerView : null;
        if (null != recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        adapter = new BaseQuickAdapter<Pair<String, Integer>, BaseViewHolder>(
                R.layout.item_breath_screen,
                Companion.getOptions()) {


            @Override
            public void convert(BaseViewHolder baseViewHolder, Pair<String, Integer> stringLongBoolLongPair) {
                baseViewHolder.setText(R.id.tvTime, stringLongBoolLongPair.getFirst());
                ImageView ivSelect = baseViewHolder.getView(R.id.ivSelect);
                View viewLine = baseViewHolder.getView(R.id.viewLine);
                // getSecond is unboxed to int for the comparison, so rows are matched by value.
                // With mCurTime at -1, no row matches.
                ivSelect.setSelected(stringLongBoolLongPair.getSecond() == mCurTime);
                // Hides the divider only on the last row. With seven options, that is position 6.
                ViewUtilsKt.setVisibleOrGone(viewLine, baseViewHolder.getLayoutPosition() != BreathScreenActivity.Companion.getOptions().size() - 1);
            }
        };
        if (null != recyclerView) {
            recyclerView.setAdapter(adapter);
        }
        BaseQuickAdapter<Pair<String, Integer>, BaseViewHolder> baseQuickAdapter = adapter;
        if (null != baseQuickAdapter) {
            baseQuickAdapter.setOnItemClickListener((quickAdapter, view, position) -> {
                // Example: tapping position 2 picks 120 seconds, and that value is written as
                // WorkTime.
                int sec = Companion.getOptions().get(position).getSecond();
                try {
                    JSONObject config = new JSONObject();
                    JSONObject workMode = new JSONObject();
                    workMode.put("WorkMode", "Timing");
                    workMode.put("WorkTime", sec);
                    config.put("Dev.ScreenWorkMode", workMode);
                    config.put("Name", "Dev.ScreenWorkMode");
                    config.put("Ret", 100);
                    config.put("SessionID", "0x0000002a");
                    // The last argument, 10, comes back as msgContent.seq, which is how
                    // OnFunSDKResult tells this set reply apart from the get reply.
                    FunSDK.DevSetConfigByJson(initFunSdkId(), getScreenDevId(), "Dev.ScreenWorkMode", config.toString(), -1, 8000, 10);
                    // Only recorded here. The list still shows the old selection until the seq 10
                    // reply reports success.
                    this.mNewTime = sec;
                    ActivityTracker.showMessage(FunSDK.TS("Waiting2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }


    }

    public final void requestWorkMode() {
        ActivityTracker.showMessage(FunSDK.TS("Waiting2"));
        // The final 0 is the seq that routes the reply to the branch that reads WorkTime.
        FunSDK.DevGetConfigByJson(initFunSdkId(), getScreenDevId(), "Dev.ScreenWorkMode", 1024, -1, 8000, 0);
    }

    public static final class Companion {
        public Companion() {

        }

        // 显示文字与息屏时间（秒），0 表示永不息屏
        public final ArrayList<Pair<String, Integer>> getOptions() {
            // The list is built only while it is empty, so the FunSDK.TS labels are resolved once.
            // Later calls return the same shared list.
            if (BreathScreenActivity.OPTION_LIST.isEmpty()) {
                BreathScreenActivity.OPTION_LIST.add(new Pair<>("30" + FunSDK.TS("sSec"), 30));
                BreathScreenActivity.OPTION_LIST.add(new Pair<>("1" + FunSDK.TS("sMin"), 60));
                BreathScreenActivity.OPTION_LIST.add(new Pair<>("2" + FunSDK.TS("sMin"), 120));
                BreathScreenActivity.OPTION_LIST.add(new Pair<>("3" + FunSDK.TS("sMin"), 180));
                BreathScreenActivity.OPTION_LIST.add(new Pair<>("4" + FunSDK.TS("sMin"), 240));
                BreathScreenActivity.OPTION_LIST.add(new Pair<>("5" + FunSDK.TS("sMin"), 300));
                BreathScreenActivity.OPTION_LIST.add(new Pair<>(FunSDK.TS("Never"), 0));
            }
            return BreathScreenActivity.OPTION_LIST;
        }
    }
}
