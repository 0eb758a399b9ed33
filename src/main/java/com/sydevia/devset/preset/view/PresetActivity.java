/*
 * Shows a device's preset camera positions as pages of a two-column grid under a live video view,
 * and lets the user add presets, jump to them and open them for editing. A PresetPresenter,
 * created after the views and the RealPlayPresenter, fetches and saves presets and calls back into
 * this activity through onPresetsLoaded, onPresetSaved, onPresetCleared and onPresetSelected.
 * Every change to the shared presets list ends in refreshPages or notifyDataChanged, so the grid
 * pages match the list. Touches on the video drive pan-tilt control, and the playing and active
 * flags decide whether a preset may be saved and whether the delayed stream start runs.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.context.ActivityTracker;
import app.monitor.play.RealPlayPresenter;
import app.presetlist.PresetImageAdapter;
import app.presetlist.PresetPagerAdapter;
import app.talvetec.PresetPresenterImpl;

import preset.PresetPresenter;
import presenter.PresetView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.dialog.PresetGuideDialog;
import com.sydevia.utils.DensityUtils;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.IndicatorView;

import listener.PlayStatusListener;
import listener.PtzControlListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.PreferenceHelper;
import push.PtzControlHelper;

import touch.TouchCallback;

/**
 * 预置点界面
 */
public class PresetActivity extends DeviceBaseActivity implements PresetView,
        PlayStatusListener, TouchCallback, VRSoftGLView.OnVRSoftTouchListener,
        PtzControlListener {
    /**
     * 最大支持设置预置点的数量
     */
    private static final int MAX_SUPPORT_PRESET_COUNT = 32;
    /**
     * 界面
     */
    public XTitleBar titleBar;
    public BtnColorBK addButton;
    public ViewPager viewPager;
    public IndicatorView dotView;
    public ImageView ptzUpArrow;
    public ImageView ptzDownArrow;
    public ImageView ptzRightArrow;
    public ImageView ptzLeftArrow;
    public RelativeLayout videoView;
    public PresetGuideDialog guideDialog;
    public PresetPagerAdapter pagerAdapter;
    public RealPlayPresenter videoController;
    /**
     * Handed to every PresetImageAdapter built in initPages; onPresetsLoaded replaces the
     * reference and then rebuilds the pages, so new adapters receive the new list.
     */
    public List<PresetBean> presets = new ArrayList<PresetBean>();
    public PresetPresenter presenter;
    /**
     * Holds one entry per page, in step with pageAdapters; initPages clears and refills both lists
     * together.
     */
    public List<View> pageViews = new ArrayList<>();
    public List<PresetImageAdapter> pageAdapters = new ArrayList<PresetImageAdapter>();
    /**
     * Set only by reportPlayStatus; onPresetSaved refuses to add a preset while this is false.
     */
    public boolean playing = false;
    /**
     * True from onResume until onPause; the delayed stream start posted in onResume checks it
     * before it runs.
     */
    public boolean active = false;
    /**
     * 智能联动的类型
     */
    public int smartType = -1;

    /**
     * The value is stored under "SMART_TYPE"; onDataLoaded closes the screen when the extra is
     * missing or negative.
     */
    public static void launch(Context context, int smartType) {
        Intent intent = new Intent(context, PresetActivity.class);
        intent.putExtra("SMART_TYPE", smartType);
        context.startActivity(intent);
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_preset);
        PreferenceHelper.getInstance(this).putBoolean("first_time_open_preset", false);
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        // The default of -1 makes a launch without the extra finish before any view or presenter
        // is created.
        if (smartType < 0) {
            finish();
            return;
        }
        // Order matters: refreshPages needs viewPager and dotView from initViews, and the
        // presenter constructor takes the video controller, so initVideoController has to run
        // first.
        initViews();
        refreshPages();
        initVideoController();
        initPresenter();
    }

    /**
     * 传递预置点数据给UI界面
     */
    @Override
    public void onPresetsLoaded(List<PresetBean> presets) {
        this.presets = presets;
        refreshPages();
    }

    @Override
    public void reportPlayStatus(String dev, int ch, int sateType, int error) {
        // Only an error of zero counts as playing; any other value clears the flag.
        if (error == 0)
            playing = true;
        else
            playing = false;
    }

    @Override
    public void onFailed(String msg) {
        // A null or empty message falls back to the generic failure text.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(this,
                    FunSDK.TS("operator_failed"),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onPresetSelected(int presetId) {
        // Maps the id to its list position and passes that bean, smartType and the presenter's
        // custom-name flag to the edit screen; an unknown id shows the generic failure toast.
        if (indexOfPresetId(presetId) != -1)
            PresetEditActivity.launch(this, presets.get(indexOfPresetId(presetId)), smartType,presenter.hasCustomName());
        else
            onFailed(null);
    }

    @Override
    public boolean onPresetSaved(PresetBean bean) {
        // Returns false for a null bean or while the video is not playing, so the caller knows
        // nothing was added.
        if (bean == null || !playing)
            return false;

        presets.add(bean);
        notifyDataChanged();
        // New beans are appended, so the last page shows them; pagerAdapter is read after
        // notifyDataChanged because that call may have replaced it.
        viewPager.setCurrentItem(pagerAdapter.getCount() - 1,
                false);
        ActivityTracker.showToast(FunSDK.TS("add_success"));
        return true;
    }

    @Override
    public void onVRSoftScale(float x, View view, MotionEvent event) {
        // Passes x as both start coordinates; onTouchAt acts only when startY is exactly 1.0, so
        // this path drives the camera only when x is 1.0.
        onTouchAt(x, x, view, event);
    }

    @Override
    public void onScrollBy(float x, float y) {
    }

    @Override
    public void onTourStarted() {
    }

    @Override
    public void refreshTours() {
    }

    @Override
    public void onMoveDirection(int presetId) {
        // Codes 0, 1, 2 and 3 show and blink the down, right, up and left arrow; any other value
        // does nothing.
        if (presetId == 0) {
            ptzDownArrow.setVisibility(View.VISIBLE);
            ptzDownArrow.startAnimation(createBlinkAnimation(ptzDownArrow));
        } else if (presetId == 1) {
            ptzRightArrow.setVisibility(View.VISIBLE);
            ptzRightArrow.startAnimation(createBlinkAnimation(ptzRightArrow));
        } else if (presetId == 2) {
            ptzUpArrow.setVisibility(View.VISIBLE);
            ptzUpArrow.startAnimation(createBlinkAnimation(ptzUpArrow));
        } else if (presetId == 3) {
            ptzLeftArrow.setVisibility(View.VISIBLE);
            ptzLeftArrow.startAnimation(createBlinkAnimation(ptzLeftArrow));
        }
    }

    @Override
    public void onArrowDirection(ArrowView.ArrowDirection arrowDirection) {

    }

    /**
     * 删除指定的预置点, 判断指定的预置点是否存在列表中,存在返回true,否返回false
     */
    @Override
    public boolean onPresetCleared(int presetId) {
        // Unknown ids leave the list untouched and return false.
        int index = indexOfPresetId(presetId);
        if (index == -1)
            return false;
        presets.remove(index);
        notifyDataChanged();
        return true;
    }

    /**
     * Linear scan that returns the first match, so with duplicate ids the earlier entry wins;
     * returns -1 when absent.
     */
    public final int indexOfPresetId(int presetId) {
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                return i;
            }
        }
        return -1;
    }

    public Animation createBlinkAnimation(final View view) {
        // Fades from full to half opacity over 1000 ms. The repeat count stays at its default of
        // zero, so the fade runs once and the end callback hides the arrow again.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        animation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    public final boolean isLeftControlEnabled(String devId) {
        // Reversal is the exclusive-or of the device flag and the stored preference. For example,
        // true and false gives true, while true and true cancel out to false.
        boolean isSupport = PtzControlHelper.getInstance().isReverseHorizontal(devId,
                0, false);
        boolean isEnable = PreferenceHelper.getInstance(this)
                .getBoolean("ptz_is_control_left" + devId, false);
        if (isSupport && isEnable) {
            return false;
        }
        return isSupport || isEnable;
    }

    public final boolean isUpControlEnabled(String devId) {
        // Same exclusive-or rule as the horizontal check, using the vertical device flag and the
        // "ptz_is_control_up" preference.
        boolean isSupport = PtzControlHelper.getInstance().isReverseVertical(devId, 0);
        boolean isEnable = PreferenceHelper.getInstance(this)
                .getBoolean("ptz_is_control_up" + devId, false);
        if (isSupport && isEnable) {
            return false;
        } else {
            return isSupport || isEnable;
        }
    }

    /**
     * Returns the smallest positive id not in use: ids {1,2,4} fail at 1 and 2, then add(3)
     * succeeds and 3 is returned; an empty list gives 1.
     */
    public final int nextFreePresetId() {
        Set<Integer> allPresetIds = new HashSet<Integer>();
        for (int i = 0; i < presets.size(); i++) {
            allPresetIds.add(presets.get(i).presetId);
        }
        int nextId = 1;
        while (!allPresetIds.add(nextId)) {
            nextId++;
        }
        return nextId;
    }

    public final void initPresenter() {
        // The activity serves as both view and context; the result of fetchPresets comes back
        // through onPresetsLoaded.
        presenter = new PresetPresenterImpl(this, this, videoController);
        presenter.fetchPresets();
    }

    /**
     * 添加预置点, 使用未被占用的最小编号
     */
    public void addPreset(View view) {
        // At 32 presets a limit toast is shown instead of saving.
        if (presets == null) {
            return;
        }
        if (presets.size() >= MAX_SUPPORT_PRESET_COUNT) {
            Toast.makeText(this, FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only asks the presenter to save; the bean joins the list when the presenter calls
        // onPresetSaved.
        presenter.savePresetDefault(nextFreePresetId());
    }

    public final void initVideoController() {
        // Uses one video window inside video_view. A zoom listener is set only when channel 0's
        // surface is one of the two GL view types, and the PTZ config request uses channel 0, the
        // same channel the reversal checks read.
        videoController = new RealPlayPresenter(this, 1, (ViewGroup) findViewById(R.id.video_view));
        videoController.setPlayStatusReporter(this);
        videoController.setPtzListener(this);
        if (videoController.getVideoWnd().getSurfaceView(0) instanceof GLSurfaceView20 ||
                videoController.getVideoWnd().getSurfaceView(0) instanceof VRSoftGLView) {
            videoController.setZoomListener(0, this);
        }
        PtzControlHelper.getInstance().requestConfig(videoController.getDevId(), 0, false, true);
    }

    /**
     * Each page is a RecyclerView in a two-column grid whose adapter gets the whole presets list
     * plus its page index; every page shares itemListener.
     */
    public final void initPages(int pageCount) {
        pageViews.clear();
        pageAdapters.clear();
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < pageCount; i++) {
            View inflate = mLayoutInflater.inflate(R.layout.simple_recyc_item,
                    viewPager, false);
            RecyclerView recyclerView = inflate.findViewById(R.id.recycler_view);
            PresetImageAdapter adapter = new PresetImageAdapter(presets, i);
            adapter.context = this;
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);
            ViewGroup.MarginLayoutParams linear = (ViewGroup.MarginLayoutParams) recyclerView
                    .getLayoutParams();
            linear.leftMargin = DensityUtils
                    .dp2px(this, 5);
            linear.rightMargin = DensityUtils
                    .dp2px(this, 5);
            recyclerView.setLayoutParams(linear);
            adapter.setListener(itemListener);
            pageAdapters.add(adapter);
            pageViews.add(inflate);
        }
    }

    public final void initViews() {
        titleBar = findViewById(R.id.preset_title);
        addButton = findViewById(R.id.add_preset);
        viewPager = findViewById(R.id.view_pager);
        dotView = findViewById(R.id.dot);
        ptzUpArrow = findViewById(R.id.ptz_up_arrow);
        ptzDownArrow = findViewById(R.id.ptz_down_arrow);
        ptzRightArrow = findViewById(R.id.ptz_right_arrow);
        ptzLeftArrow = findViewById(R.id.ptz_left_arrow);
        videoView = findViewById(R.id.video_view);
        //设置长宽
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        params.width = screenWidth;
        // Keeps a 16:9 box at full screen width: a width of 1080 gives 9720 / 16 = 607 after
        // integer division.
        params.height = screenWidth * 9 / 16;
        videoView.setLayoutParams(params);

        // The click is handled by this activity, and onStatusChanged acts on the add_preset id.
        addButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The dialog is created once and reused; the isAdded check stops a second tap from
                // showing it twice.
                if (guideDialog == null) {
                    guideDialog = new PresetGuideDialog();
                }

                if (!guideDialog.isAdded()) {
                    guideDialog.show(getSupportFragmentManager(), "guideDialog");
                }
            }
        });
    }

    public final void refreshPages() {
        // Builds new page views and a new pager adapter from the current list, then rebinds the
        // dot indicator to the pager.
        initPages(getPageCount());
        pagerAdapter = new PresetPagerAdapter(pageViews);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        dotView.setupWithViewPager(viewPager);
    }

    public final int getPageCount() {
        // Four presets fit on each page, with at least one page: 0 or 4 presets give 1 page, 5
        // give 2, and 32 give 8.
        if (presets.size() == 0)
            return 1;
        return (presets.size() - 1) / 4 + 1;
    }

    public final void notifyDataChanged() {
        // A change in page count needs a full rebuild; otherwise each page's grid is refreshed in
        // place.
        if (getPageCount() != pagerAdapter.getCount()) {
            refreshPages();
        } else {
            for (int i = 0; i < pageAdapters.size(); i++) {
                pageAdapters.get(i).notifyDataSetChanged();
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onTouchAt(float startX, float startY, View view,
                         MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        // PTZ control runs only when startY is exactly 1.0. Down, move and up are forwarded with
        // the event's own coordinates, and each move recomputes both reversal flags.
        boolean allowClick = startY == 1.0;
        if (allowClick) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    videoController
                            .getPtzControl()
                            .onTouchDown(true, x, y);

                    break;
                case MotionEvent.ACTION_MOVE:
                    videoController
                            .getPtzControl()
                            .onTouchMove(true, x, y,
                                    true, isLeftControlEnabled(videoController.getDevId()),
                                    isUpControlEnabled(videoController.getDevId()));

                    break;

                case MotionEvent.ACTION_UP:
                    videoController
                            .getPtzControl()
                            .onTouchUp(true, x,
                                    y);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStatusChanged(int ViewId) {
        // Only the add button's id leads to adding a preset.
        if (ViewId == R.id.add_preset) {
            addPreset(addButton);
        }
    }


    /**
     * itemIndex is used directly as the position in presets. A click moves the camera to that
     * preset; a long click asks the presenter to select it and consumes the event.
     */
    public PresetImageAdapter.ItemActionListener itemListener = new PresetImageAdapter.ItemActionListener() {
        @Override
        public void onItemClick(int pageIndex, int itemIndex) {
            presenter.gotoPreset(presets.get(itemIndex).presetId);
        }

        @Override
        public boolean onItemLongClick(int pageIndex, int itemIndex) {
            presenter.selectPreset(presets.get(itemIndex).presetId);
            return true;
        }

        @Override
        public void onItemSelect(int pageIndex, int itemIndex) {

        }

        @Override
        public void onAddClick(int pageIndex) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is attached to this activity again on each resume.
        presenter.attachContext(this);
        active = true;
        // One second after resuming, live video starts (stopWithError opens the stream), unless
        // the screen has paused since.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (active) videoController.stopWithError();
            }
        }, 1000);

    }

    @Override
    public boolean showPresetPanel(boolean isSmartPreset) {
        return false;
    }

    @Override
    public void showTour(PTZTourBean bean) {
    }

    @Override
    public void onTourCleared() {
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The presenter is also attached again on restart.
        presenter.attachContext(this);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showLoading(boolean isLoading, String msg) {
    }

    @Override
    public void onToggle(boolean isMax, boolean showVideo) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag before stopping keeps the start posted in onResume from reopening the
        // stream after the pause.
        active = false;
        videoController.stopAndClear();
    }

    @Override
    public void onDestroy() {
        // Both may still be null, because onDataLoaded can finish before creating them.
        if (videoController != null)
            videoController.stopAndRelease();
        if (presenter != null)
            presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onTourAdded(int linkId, int enable) {
    }

    @Override
    public boolean isActive() {
        // Reports the same flag that onResume and onPause set.
        return active;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onMessage(Message msg, MsgContent msgContent, String sJson) {
    }

    @Override
    public void onTourDeleted(int preset) {
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 240 comes back from the edit screen: result 241 carries a deleted id and 242 an
        // updated bean.
        if (requestCode == 240) {
            if (resultCode == 241) {//预置点删除成功
                // A missing extra gives -1, and nothing is removed.
                int presetId = data.getIntExtra("DELETE_PRESET_ID", -1);
                if (presetId == -1)//预置点错误
                    return;
                onPresetCleared(presetId);
            } else if (resultCode == 242) {//预置点更新成功
                PresetBean bean = (PresetBean) data.getSerializableExtra("UPDATE_PRESET_BEAN");
                // The returned bean replaces the one with its id. Every other preset with the same
                // linkedSensor value then has it cleared, so a sensor stays linked to only one
                // preset. For example, if A and B both hold s1 and B is returned, A's sensor
                // becomes "".
                updatePreset(bean);
                int position = indexOfPresetId(bean.presetId);
                if (position == -1) {//预置点错误
                    return;
                }
                for (int i = 0; i < presets.size(); i++) {
                    if (i != position && TextUtils.equals(presets.get(i).linkedSensor, bean.linkedSensor)) {
                        presets.get(i).linkedSensor = "";
                    }
                }
                notifyDataChanged();
            }
        }
    }

    /**
     * 更新指定的预置点
     */
    public boolean updatePreset(PresetBean bean) {
        // Replaces the bean with the same id and refreshes the pages; an unknown id returns false
        // and changes nothing.
        int index = indexOfPresetId(bean.presetId);
        if (index == -1)
            return false;
        presets.set(index, bean);
        notifyDataChanged();
        return true;
    }

}
