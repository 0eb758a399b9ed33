/*
 * Drives the live-view bottom controls for one device channel: a grid of function tiles, a
 * slide-up panel shown with either the PTZ pad and its zoom and focus buttons or the flip and
 * mirror switches, a preset keypad dialog and a tour fragment. init sets presenter, control and
 * uartManager, which setupViews reads through refreshPtzVisibility. buildFunctionList gathers
 * tiles from presenter and device ability data and passes them to setFunctionList, whose listener
 * routes clicks into handleFunctionClick or the cloud-opening helpers. Flip and mirror state lives
 * in the shared uartCmd, written both by the switch clicks and by the helper's result listener.
 */
package com.sydevia.activity.wbs.view;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import retrofit2.Response;

import app.adapter.MonitorBannerAdapter;
import app.dialog.ActionCallback;
import app.loading.LoadingDialog;
import app.player.BooleanCallback;
import app.player.OperationCallback;
import app.region.PhoneCountryCache;
import app.event.AppEvent;
import app.event.EventTracker;

import preset.PresetPresenter;

import camera.control.CameraController;

import cloud.DeviceCapabilityManager;

import event.EventBus;

import com.connect.cofeonline.smart.R;
import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseFragment;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.ptzview.PtzView;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.activity.alarm.view.AlarmPicShowActivity;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.monitor.view.MonitorFragment;
import com.sydevia.activity.playback.SytaToActivity;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.MonitorBannerItemBean;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.devset.iot.view.IOTSceneSetActivity;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.dialog.ChangeItemDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.HomePopManager;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.AppAdvertTracker;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.LinkJumpUtils;

import com.sydevia.utils.Logger;

import api.CampaignApi;
import api.ServiceFactory;

import contract.CameraFeatureListener;
import contract.CameraPageView;
import panorama.PanoramaCallback;

import app.device3.AbilityManager;

import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.PreferenceHelper;

import push.PtzControlHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener for the PTZ pad, view clicks, button checks, pager paging and the
 * event bus. The pager callbacks, onEvent and onDetectTrackChanged have empty bodies here.
 */
public class WbsMonitorFragment extends BaseFragment implements CameraPageView,
        View.OnClickListener, ButtonCheck.OnButtonClickListener,
        OperationCallback, PtzView.PtzListener, ViewPager.OnPageChangeListener,
        EventBus.EventSubscriber {

    //region Constants
    private static final int PTZ_DIRECTION_UP = 0;
    /**
     * Direction codes received by onDirectionChanged. The remote path there swaps DOWN with UP and
     * LEFT with RIGHT when the matching reverse check returns true.
     */
    private static final int PTZ_DIRECTION_DOWN = 1;
    private static final int PTZ_DIRECTION_LEFT = 2;
    private static final int PTZ_DIRECTION_RIGHT = 3;

    /**
     * Tile ids passed to MonitorBannerAdapter.MonitorItem and matched in handleFunctionClick. They
     * must stay distinct from each other and from the literal tile ids 19, 20, 22 and 27 used in
     * the same switch and list. FUNCTION_VOLUME is added when tour is supported and opens the tour
     * page.
     */
    private static final int FUNCTION_WHITE_LIGHT = 1;
    private static final int FUNCTION_PRESET = 2;
    private static final int FUNCTION_VOLUME = 4;
    private static final int FUNCTION_VR = 8;
    private static final int FUNCTION_VIDEO_PLAYBACK = 18;
    private static final int FUNCTION_IOT = 17;
    /**
     * These three tiles act as a single-choice group. handleFunctionClick maps A, B and C to
     * window counts 1, 4 and 9, and buildFunctionList marks as selected the tile whose count
     * equals control.getWindowCount().
     */
    private static final int FUNCTION_PROMOTION_A = 12;
    private static final int FUNCTION_PROMOTION_B = 13;
    private static final int FUNCTION_PROMOTION_C = 14;

    /**
     * The grid has SPAN_FULL (3) columns. An item whose view type equals BANNER_STATE_INACTIVE
     * takes one column, so three such tiles share a row, and every other view type fills a whole
     * row.
     */
    private static final int SPAN_SINGLE = 1;
    private static final int SPAN_FULL = 3;

    private static final int BANNER_STATE_INACTIVE = 0;

    /**
     * Values used for the ListSelectItem switch state of the flip and mirror items. Toggling maps
     * 1 to 0 and any other value to 1.
     */
    private static final int SWITCH_OPEN = 1;
    private static final int SWITCH_CLOSE = 0;

    // 90 days, compared against an expiration time in seconds
    private static final long LEGACY_WINDOW_SECONDS = 7776000L;
    /**
     * Length of the window in which isPanelAnimating can report true after the time stored in
     * lastAnimTime.
     */
    private static final long ANIMATION_TIMEOUT_MS = 1000L;

    /**
     * Tag under which ChangeItemDialog is shown in the child fragment manager.
     */
    private static final String CHANGE_ITEM_DIALOG_TAG = "ChangeItemDialog";
    //endregion

    //region UI views
    public View ptzContainer;

    /**
     * Found inside ptzContainer by findPtzViews. Its direction events arrive at
     * onDirectionChanged, because bindListeners registers this fragment as its listener.
     */
    public PtzView ptzView;

    public ImageView focusOutButton;

    public ImageView focusInButton;

    public ImageView zoomInButton;

    public ImageView zoomOutButton;

    /**
     * functionRecycler holds the tile grid. functionLayout is the draggable panel whose visibility
     * and translation are driven by showFunctionPanel, showReverseLayout, hideFunctionPanel and
     * its own touch listener.
     */
    public RecyclerView functionRecycler;

    public LinearLayout functionLayout;

    /**
     * Switch items that mirror uartCmd's flip and mirror flags. Clicks toggle them, and the result
     * listener in init sets them from the device's answer.
     */
    public ListSelectItem flipItem;

    public ListSelectItem mirrorItem;

    public View ptzReverseLayout;
    //endregion

    //region Presenter & state
    public CameraController presenter;
    /**
     * Created only when presenter.isShowPresetKeypad() is true, and replaced by a new instance on
     * every showPresetPanel call. While it is null, the add-preset click opens no dialog.
     */
    public PresetPanel presetPanel;
    public PanoramaCallback control;

    /**
     * uartCmd is shared between the result listener and the flip and mirror clicks. It is set to
     * null when the flip/mirror tile is clicked, so the next command result builds it afresh.
     */
    public UartPTZControlCmd uartCmd;
    public PtzControlHelper uartManager;
    public PresetPresenter presetController;

    public MonitorBannerAdapter functionAdapter;
    /**
     * Handed to ChangeItemDialog. When the dialog invokes it, the tile list is rebuilt.
     */
    public ActionCallback closePresetAction = this::onClosePresetAction;

    /**
     * True between onResume and onPause.
     */
    public boolean viewResumed;
    public boolean showIot;
    public boolean showAiService;
    public boolean hasAiAlbum = false;
    /**
     * One-shot flags. Each fetch method clears its flag before any other check, so the request is
     * tried at most once per fragment instance, even when the method then returns early because
     * the user is not logged in or the app key is empty.
     */
    public boolean typeBannerPending = true;
    /**
     * Set when a fetched campaign banner is inserted, and cleared when the adapter reports the
     * banner closed.
     */
    public boolean bannerShown = false;
    public boolean experienceBannerPending = true;

    /**
     * Last campaign banner received. While it is non-null, buildFunctionList puts it first as a
     * type-20 tile.
     */
    public XMBannerInfoBean banner;
    public TourFragment tourFragment;
    public BooleanCallback panelListener;

    //region Gesture state
    public float touchStartY;
    /**
     * Downward drag distance in raw pixels since the last ACTION_DOWN on functionLayout.
     * hideFunctionPanel reads it, and resetPanelPosition sets it back to 0.
     */
    public float dragOffset = 0;
    //endregion

    //region Animation throttle
    public Pair<Boolean, Long> lastAnimTime = new Pair<>(false, System.currentTimeMillis());
    //endregion

    public static Object lock = new Object();
    //endregion

    //region Initialization
    public void init(PanoramaCallback controlParam, AbilityManager abilityParam) {
        control = controlParam;
        // The controller receives this fragment as its view and the ability manager. From then on
        // it answers the support queries (zoom, preset, uart, tour, white light) that the rest of
        // the class reads.
        presenter = new CameraController(this);
        presenter.setFunctionSupport(abilityParam);

        // The helper is a shared instance, and setListener installs this fragment's listener on
        // it. onDestroy sets the listener back to null.
        uartManager = PtzControlHelper.getInstance();
        uartManager.setListener(new PtzControlHelper.ControlResultListener() {
            @Override
            public void onCommandResult(String key, UartPTZControlCmd cmd, int ret) {
                // Results are keyed as deviceId + "_" + channel, so for device D on channel 2 only
                // key "D_2" is handled. Results for other keys, or results that arrive while
                // paused, are ignored and leave the loading dialog showing.
                if (StringUtils.contrast(key, presenter.getDeviceId() + "_" + presenter.getChannel()) && viewResumed) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                    // Negative codes end the handling here, after the dialog is dismissed and with
                    // the switches unchanged. Two codes are exempt: the not-supported error and
                    // -400009. Those fall through and, when no command came back, get default
                    // values.
                    if (ret < 0 && ret != EFUN_ERROR.EE_DEV_CONFIG_NOT_SUPPORT && ret != -400009) {
                        return;
                    }
                    if (null != cmd) {
                        uartCmd = cmd;
                        // When the returned command reports no modified config, flip is forced off
                        // and mirror takes the helper's default for this device and channel. The
                        // result is then cached.
                        if (!uartCmd.isModifyCfg()) {
                            uartCmd.setFlipOperation(false);
                            uartCmd.setMirrorOperation(
                                    uartManager.getDefaultMirror(presenter.getDeviceId(), presenter.getChannel()));
                            uartManager.saveCache(presenter.getDeviceId(), presenter.getChannel(), uartCmd);
                        }
                    } else {
                        // A null command becomes a fresh default command, with mirror taken from
                        // the helper's default, and it is cached so later reads find it.
                        uartCmd = new UartPTZControlCmd();
                        uartCmd.setMirrorOperation(
                                uartManager.getDefaultMirror(presenter.getDeviceId(), presenter.getChannel()));
                        uartManager.saveCache(presenter.getDeviceId(), presenter.getChannel(), uartCmd);
                    }
                    // Both switches are set from the final uartCmd, so the UI matches the cached
                    // state rather than what the user last tapped.
                    flipItem.setSwitchState(uartCmd.isFlipOperation() ? SWITCH_OPEN : SWITCH_CLOSE);
                    mirrorItem.setSwitchState(uartCmd.isMirrorOperation() ? SWITCH_OPEN : SWITCH_CLOSE);
                }
            }

            @Override
            public void onSaveResult(boolean ret) {
                // getContext() is null once the fragment is detached, and in that case no dialog
                // dismissal or toast happens. Otherwise the dialog closes on both outcomes and a
                // translated success or failure toast appears.
                if (null != getContext()) {
                    LoadingDialog.getInstance(getContext()).dismiss();
                    if (ret) {
                        Toast.makeText(getContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout is inflated without a parent into BaseFragment's rootView. The steps that
        // follow must keep this order: listeners and setup use the fields that findViews assigns.
        rootView = inflater.inflate(R.layout.fragment_monitor, null);
        findViews();
        bindListeners();
        setupViews();
        return rootView;
    }

    public void setupViews() {
        // The translated PTZ label is stored as the container's tag before its texts are
        // translated.
        ptzContainer.setTag(FunSDK.TS("TR_Monitor_Fun_Ptz"));
        DeviceBaseActivity.translateTexts((ViewGroup) ptzContainer);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getInstance().register(this);
        // This runs the first support refresh once the views exist. onChannelChanged and
        // refreshIfCreated repeat it later.
        refreshPtzVisibility();
    }

    public final void findViews() {
        functionRecycler = rootView.findViewById(R.id.recycle_function);
        ptzContainer = rootView.findViewById(R.id.fragment_monitor_ptz);
        ptzReverseLayout = rootView.findViewById(R.id.monitor_ptz_reverse_layout);
        functionLayout = rootView.findViewById(R.id.ll_function_view);
        // PTZ controls are looked up inside ptzContainer, while the flip and mirror items are
        // looked up from rootView.
        findPtzViews();
        findSwitchViews();
    }

    public final void findPtzViews() {
        ptzView = ptzContainer.findViewById(R.id.btn_ptz);
        zoomInButton = ptzContainer.findViewById(R.id.btn_zoom_in);
        zoomOutButton = ptzContainer.findViewById(R.id.btn_zoom_out);
        focusInButton = ptzContainer.findViewById(R.id.btn_focus_in);
        focusOutButton = ptzContainer.findViewById(R.id.btn_focus_out);
    }

    public final void findSwitchViews() {
        flipItem = rootView.findViewById(R.id.lsi_flip);
        mirrorItem = rootView.findViewById(R.id.lsi_mirror);
    }

    public final void bindListeners() {
        ptzView.setOnPtzViewListener(this);

        // Press sends lens code 8 with false, and release or cancel sends the same code with true,
        // so the action lasts as long as the finger is down. ACTION_MOVE sends nothing. Returning
        // false leaves the event to the view's own handling.
        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        control.lensControl(8, false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        control.lensControl(8, true);
                        break;
                }
                return false;
            }
        });

        // Same press and release pattern as zoom-out, using lens code 9.
        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        control.lensControl(9, false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        control.lensControl(9, true);
                        break;
                }
                return false;
            }
        });

        focusOutButton.setOnTouchListener((v, event) -> onFocusOutTouch(v, event));
        focusInButton.setOnTouchListener((v, event) -> onFocusInTouch(v, event));

        // The panel follows the finger downward only. With ACTION_DOWN at raw Y 500 and a move to
        // 620, translation becomes 120, and releasing then hides the panel. A move upward to 450
        // clamps translation to 0. Returning true makes the layout consume every event it
        // receives.
        functionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float moveY = event.getRawY();
                    dragOffset = moveY - touchStartY;
                    if (dragOffset > 0) {
                        functionLayout.setTranslationY(dragOffset);
                    } else {
                        functionLayout.setTranslationY(0);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (dragOffset > 0) {
                        hideFunctionPanel();
                    }
                }
                return true;
            }
        });

        // Lifting a finger on the bottom background hides the function panel and consumes the UP
        // event. Other actions are passed on.
        rootView.findViewById(R.id.ll_bottom_bg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideFunctionPanel();
                    return true;
                }
                return false;
            }
        });

        flipItem.setOnClickListener(view -> onFlipClick(view));
        mirrorItem.setOnClickListener(view -> onMirrorClick(view));
        rootView.findViewById(R.id.btn_add_preset).setOnClickListener(this);
        rootView.findViewById(R.id.ll_bottom_bg).setOnClickListener(this);

        // initTouchListeners has an empty body.
        initTouchListeners();
    }

    /**
     * Focus buttons use the same press and release pattern as the zoom buttons: code 10 here, code
     * 11 in onFocusInTouch.
     */
    private boolean onFocusOutTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                control.lensControl(10, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                control.lensControl(10, true);
                break;
        }
        return false;
    }

    private boolean onFocusInTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                control.lensControl(11, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                control.lensControl(11, true);
                break;
        }
        return false;
    }

    /**
     * The switch is flipped in the UI before the request is sent. For example, a switch at 1
     * becomes 0 and flip=false is sent. The current mirror state goes with it, so mirror keeps its
     * value. The loading dialog shown here is dismissed by the helper callbacks registered in
     * init.
     */
    private void onFlipClick(View view) {
        if (null == uartCmd) {
            uartCmd = new UartPTZControlCmd();
        }
        int flipState = flipItem.getSwitchState();
        flipItem.setSwitchState(flipState == SWITCH_OPEN ? SWITCH_CLOSE : SWITCH_OPEN);
        uartCmd.setFlipOperation(flipItem.getSwitchState() == SWITCH_OPEN);
        LoadingDialog.getInstance(getContext()).show();
        uartManager.setFlipMirror(presenter.getDeviceId(), presenter.getChannel(),
                flipItem.getSwitchState() == SWITCH_OPEN,
                mirrorItem.getSwitchState() == SWITCH_OPEN, true);
    }

    /**
     * Mirror counterpart of onFlipClick. It toggles the mirror switch, updates uartCmd, and sends
     * both switch states together.
     */
    private void onMirrorClick(View view) {
        if (null == uartCmd) {
            uartCmd = new UartPTZControlCmd();
        }
        int mirrorState = mirrorItem.getSwitchState();
        mirrorItem.setSwitchState(mirrorState == SWITCH_OPEN ? SWITCH_CLOSE : SWITCH_OPEN);
        uartCmd.setMirrorOperation(mirrorItem.getSwitchState() == SWITCH_OPEN);
        LoadingDialog.getInstance(getContext()).show();
        uartManager.setFlipMirror(presenter.getDeviceId(), presenter.getChannel(),
                flipItem.getSwitchState() == SWITCH_OPEN,
                mirrorItem.getSwitchState() == SWITCH_OPEN, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering from the bus and clearing the helper's listener stops bus events and
        // command results from reaching this fragment after destroy.
        EventBus.getInstance().unregister(this);
        if (null != uartManager) {
            uartManager.setListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewResumed gates the command results handled in init.
        viewResumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // The flag is cleared before super.onPause, so command results that arrive from this point
        // on are ignored by the init listener.
        viewResumed = false;
        super.onPause();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    //endregion

    //region Public API
    public int getChannel() {
        // Before init, the channel reads as 0 and getDeviceId reads as "".
        if (null == presenter) {
            return 0;
        }
        return presenter.getChannel();
    }

    public void setChannel(String devId, int channel) {
        // presenter must already exist, so this needs init first. The tour fragment is hidden only
        // while this fragment is added, because hideTourFragment goes through
        // getFragmentManager().
        presenter.initDevice(devId);
        presenter.loadChannel(channel);
        if (isAdded()) {
            hideTourFragment();
        }
    }

    public void setShowIot(boolean show) {
        // Both setters rebuild the tile list at once. buildFunctionList reads control and
        // presenter, so init must have run.
        showIot = show;
        buildFunctionList();
    }

    public void setShowAiService(boolean show) {
        showAiService = show;
        buildFunctionList();
    }

    public void setPanelListener(BooleanCallback listener) {
        panelListener = listener;
    }

    /**
     * Radio-style selection among the three window-count tiles. For example, passing 13 selects B
     * and deselects A and C. Any other value changes no selection but still refreshes the adapter.
     * Tiles absent from the adapter are skipped.
     */
    public void updateBannerSelection(int bannerIndex) {
        if (null != functionAdapter) {
            MonitorBannerAdapter.MonitorItem item12 = functionAdapter.findItemById(FUNCTION_PROMOTION_A);
            MonitorBannerAdapter.MonitorItem item13 = functionAdapter.findItemById(FUNCTION_PROMOTION_B);
            MonitorBannerAdapter.MonitorItem item14 = functionAdapter.findItemById(FUNCTION_PROMOTION_C);
            if (bannerIndex == FUNCTION_PROMOTION_A) {
                if (null != item12) item12.selected = true;
                if (null != item13) item13.selected = false;
                if (null != item14) item14.selected = false;
            } else if (bannerIndex == FUNCTION_PROMOTION_B) {
                if (null != item12) item12.selected = false;
                if (null != item13) item13.selected = true;
                if (null != item14) item14.selected = false;
            } else if (bannerIndex == FUNCTION_PROMOTION_C) {
                if (null != item12) item12.selected = false;
                if (null != item13) item13.selected = false;
                if (null != item14) item14.selected = true;
            }
            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is refreshed even when no tile has this id.
     */
    public void updateFunctionSelected(int functionType, boolean selected) {
        if (null != functionAdapter) {
            MonitorBannerAdapter.MonitorItem item = functionAdapter.findItemById(functionType);
            if (null != item) {
                item.selected = selected;
            }
            functionAdapter.notifyDataSetChanged();
        }
    }

    public String getDeviceId() {
        if (null == presenter) {
            return "";
        }
        return presenter.getDeviceId();
    }

    public CameraFeatureListener getDeviceInfo() {
        return presenter;
    }

    public boolean isBusy() {
        // Reports not busy before init has supplied control.
        if (control == null) return false;
        return control.isBusy();
    }

    public boolean isPtzVisible() {
        return ptzContainer != null && ptzContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isReverseVisible() {
        return ptzReverseLayout != null && ptzReverseLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isZoomSupported() {
        if (presenter != null) {
            return presenter.isSupportZoom();
        }
        return false;
    }

    /** Shows or hides the zoom row of the PTZ panel. */
    public void setZoomEnabled(boolean enabled) {
        // This changes only the zoom row. refreshPtzVisibility also sets the focus row from zoom
        // support.
        if (ptzContainer != null) {
            ptzContainer.findViewById(R.id.ll_zoom).setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isPresetSupported() {
        if (presenter != null) {
            return presenter.isSupportPreset();
        }
        return false;
    }

    /**
     * Returns true only when the stored flag is true and its timestamp is within
     * ANIMATION_TIMEOUT_MS of now. With the flag true and a timestamp 400 ms old, the result is
     * true; at 1200 ms old it is false. Math.abs also treats a timestamp in the future as near.
     */
    public boolean isPanelAnimating() {
        return lastAnimTime.first
                && Math.abs(lastAnimTime.second - System.currentTimeMillis()) < ANIMATION_TIMEOUT_MS;
    }

    public void refreshIfCreated() {
        // ptzContainer is non-null only after findViews, so this refreshes only once the view has
        // been created.
        if (ptzContainer != null) {
            refreshPtzVisibility();
        }
    }

    public void hideTourFragment() {
        // Acts only on a created, visible tour fragment. The hide uses the bottom slide
        // animations, and the panel listener is told that no panel is open.
        if (tourFragment != null && !tourFragment.isHidden()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            transaction.hide(tourFragment).commit();
            if (null != panelListener) {
                panelListener.onSelected(false);
            }
        }
    }

    public void closePanels() {
        // Does nothing before init has supplied control. Otherwise both the function panel and the
        // tour page are closed.
        if (null == control) {
            return;
        }
        hideFunctionPanel();
        hideTourFragment();
    }

    public final void setFunctionList(List<MonitorBannerAdapter.MonitorItem> items) {
        // Does nothing before the view exists. After the first call, only the adapter's items are
        // replaced, so the layout manager, span lookup and click listener are set up exactly once.
        if (functionRecycler == null) return;
        if (null != functionAdapter) {
            functionAdapter.setItems(items);
            return;
        }
        functionAdapter = new MonitorBannerAdapter(getContext(), items);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_FULL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (functionAdapter.getItemViewType(position) == BANNER_STATE_INACTIVE) {
                    return SPAN_SINGLE;
                }
                return SPAN_FULL;
            }
        });
        functionRecycler.setLayoutManager(layoutManager);
        functionAdapter.setListener(new MonitorBannerAdapter.MonitorItemListener() {
            @Override
            public void onItemClick(MonitorBannerItemBean bean, int type) {
                // Rapid repeat clicks are dropped by the shared limiter, which is keyed by this
                // listener instance.
                if (ClickLimiter.getInstance().isFastClick(this)) return;
                // Branches on the clicked item's service type, 1 to 6, and each branch logs a
                // click event. A zero type argument picks the device-service route and a nonzero
                // one picks the channel list or the introduce route. Service type 6 ignores type,
                // and unknown service types do nothing.
                switch (bean.getServiceType()) {
                    case 1:
                        new EventTracker(AppEvent.CLICK_MONITOR_BANNER)
                                .put("type", "" + bean.getServiceType()).send();
                        if (type != 0) {
                            openCloudServiceChannels();
                            break;
                        }
                        if (control != null)
                            control.openCloudService();
                        break;
                    case 2:
                        new EventTracker(AppEvent.CLICK_MONITOR_BANNER)
                                .put("type", "" + bean.getServiceType()).put("key", "" + bean.getKey()).send();
                        if (type == 0) {
                            openCloudGoods(bean.getKey(), "deviceService");
                        } else {
                            openCloudGoods(bean.getKey(), "introduce");
                        }
                        break;
                    case 3:
                        new EventTracker(AppEvent.CLICK_MONITOR_BANNER)
                                .put("type", "" + bean.getServiceType()).send();
                        BaseH5Activity.startH5(getActivity(), BaseH5Activity.bossApiUrl,
                                FunSDK.TS("TR_CLOUD_CLOUD_Disk"), "cloudStorage", H5CloudStoreFragment.class);
                        break;
                    case 4:
                        new EventTracker(AppEvent.CLICK_MONITOR_BANNER)
                                .put("type", "" + bean.getServiceType()).send();
                        if (type == 0) {
                            openCloudGoods("net.cellular", "deviceService");
                        } else {
                            openCloudGoods("net.cellular", "introduce");
                        }
                        break;
                    case 5:
                        new EventTracker(AppEvent.CLICK_MONITOR_BANNER)
                                .put("type", "" + bean.getServiceType()).send();
                        if (type == 0) {
                            openCloudGoods("pms.voes", "deviceService");
                        } else {
                            openCloudGoods("pms.voes", "introduce");
                        }
                        break;
                    case 6:
                        new EventTracker(AppEvent.CLICK_MONITOR_BANNER)
                                .put("type", "" + bean.getServiceType()).send();
                        openCloudGoods("xmc.css", "moreService");
                        break;
                }
            }

            @Override
            public void onCloudItemClick(int type, MonitorBannerAdapter.MonitorItem item) {
                handleFunctionClick(type, item);
            }

            @Override
            public void onBannerClose() {
                // Clearing the cached banner means the next buildFunctionList leaves out the
                // banner tile.
                banner = null;
                bannerShown = false;
            }
        });
        functionRecycler.setAdapter(functionAdapter);
    }
    //endregion

    //region Internal logic
    public final void refreshPtzVisibility() {
        // The whole refresh runs inside a single try. An exception at any step skips the remaining
        // steps, such as the zoom rows and the panel height, and is only printed.
        try {
            if (presenter.isSupportUart()) {
                // For uart devices, a config request is marked as not user-initiated. Its answer
                // reaches the listener set in init, which updates uartCmd and the flip and mirror
                // switches.
                uartManager.setUserRequest(false);
                uartManager.requestConfig(presenter.getDeviceId(), presenter.getChannel(), true, false);
                control.setUartSupport(true);
            } else {
                control.setUartSupport(false);
            }
            // showPresetPanel also rebuilds the tile list, so support changes show up in the grid.
            showPresetPanel();
            boolean supportZoom = presenter.isSupportZoom();
            // Zoom and focus rows both follow isSupportZoom: visible when it is true, gone when it
            // is false.
            ptzContainer.findViewById(R.id.ll_zoom)
                    .setVisibility(supportZoom ? View.VISIBLE : View.GONE);
            ptzContainer.findViewById(R.id.ll_focus)
                    .setVisibility(!supportZoom ? View.GONE : View.VISIBLE);
            // The measured height is 0 until the first layout pass. Until then the panel keeps its
            // own height, and afterwards it is sized to the root.
            if (rootView.getMeasuredHeight() > 0) {
                ViewGroup.LayoutParams params = functionLayout.getLayoutParams();
                params.height = rootView.getMeasuredHeight();
                functionLayout.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showPresetPanel() {
        // Returns without rebuilding tiles when the lifecycle is destroyed or the fragment has no
        // context.
        if (isLifecycleDestroyed() || null == getContext()) {
            return;
        }
        if (presenter.isShowPresetKeypad()) {
            // A fresh keypad view and panel replace any earlier one, so a dialog opened from the
            // old panel keeps its old view.
            presetPanel = new PresetPanel();
            presetPanel.bind(LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null));
        }
        buildFunctionList();
    }

    public void showFunctionPanel(boolean visible) {
        // Opening or closing the function panel always hides the tour page first, so the two are
        // never shown together by this path.
        hideTourFragment();
        if (visible) {
            // While isPanelAnimating is true, a request to show is ignored.
            if (isPanelAnimating()) {
                return;
            }
            if (functionLayout == null) {
                return;
            }
            functionLayout.setVisibility(View.VISIBLE);
            ptzContainer.setVisibility(View.VISIBLE);
            ptzReverseLayout.setVisibility(View.GONE);
            // The panel is brought back to translation 0, undoing an earlier drag offset or the
            // hide animation, which leaves it moved down by the root height.
            resetPanelPosition(functionLayout);
            if (null != panelListener) {
                panelListener.onSelected(true);
            }
        } else {
            hideFunctionPanel();
        }
    }

    public void resetPanelPosition(View view) {
        dragOffset = 0;
        // setListener(null) matters because a ViewPropertyAnimator keeps its listener across
        // animations. Without it, the hide listener would run at the end of this show animation
        // and hide the panel again.
        view.animate()
                .setDuration(300L)
                .translationY(0).setListener(null)
                .start();
    }

    public void hideFunctionPanel() {
        if (isPanelAnimating()) {
            return;
        }
        // Hides only a visible panel. It slides down to the root's height over 300 ms, and only
        // when the slide ends are the views set to GONE, so the movement stays visible.
        if (rootView != null && functionLayout.getVisibility() == View.VISIBLE) {
            functionLayout.animate()
                    .setDuration(300L)
                    .translationYBy(dragOffset)
                    .translationY(rootView.getHeight())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(@NonNull Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(@NonNull Animator animation) {
                            // At the end, the PTZ container, flip/mirror layout and panel are all
                            // gone. control is notified, and the panel listener is told that no
                            // panel is open.
                            ptzContainer.setVisibility(View.GONE);
                            ptzReverseLayout.setVisibility(View.GONE);
                            functionLayout.setVisibility(View.GONE);
                            control.onFunctionPanelHidden();
                            if (null != panelListener) {
                                panelListener.onSelected(false);
                            }
                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animation) {
                        }
                    });
        }
    }

    /**
     * Shows the panel with the flip and mirror layout in place of the PTZ controls. Unlike
     * showFunctionPanel, this skips the animation check and does not hide the tour page.
     */
    public void showReverseLayout(boolean visible) {
        if (visible) {
            functionLayout.setVisibility(View.VISIBLE);
            ptzContainer.setVisibility(View.GONE);
            ptzReverseLayout.setVisibility(View.VISIBLE);
            resetPanelPosition(functionLayout);
            if (null != panelListener) {
                panelListener.onSelected(true);
            }
        } else {
            hideFunctionPanel();
        }
    }

    public final void showChangeItemDialog() {
        // The dialog receives the grid's span count (3), the adapter's current items, the rebuild
        // callback and the root height. It opens only when a grid layout manager, items and a
        // context all exist.
        if (null != functionRecycler && functionRecycler.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) functionRecycler.getLayoutManager();
            if (layoutManager == null) return;
            int spanCount = layoutManager.getSpanCount();
            if (functionAdapter == null || functionAdapter.getItems() == null) return;
            if (getContext() == null) return;
            new ChangeItemDialog(
                    getContext(), spanCount, functionAdapter.getItems(), closePresetAction, rootView.getHeight())
                    .show(getChildFragmentManager(), CHANGE_ITEM_DIALOG_TAG);
        }
    }

    public final void buildFunctionList() {
        // Tile order is built in stages. The cached banner goes at index 0, then come the
        // window-count tiles and the support-gated tiles. Ability-based cloud tiles are inserted
        // near the front, and the saved order is applied last.
        List<MonitorBannerAdapter.MonitorItem> items = new ArrayList<>();
        if (banner != null) {
            items.add(0, new MonitorBannerAdapter.MonitorItem(banner, 20));
        } else {
            DebugLog.logErrorMessage("dev", "xmbannerInfobean  null");
        }

        // The tile whose count equals the current window count starts selected. For example, with
        // 4 windows, B is selected. Tile C is added only when showAiService is true.
        int currentMode = control.getWindowCount();
        items.add(new MonitorBannerAdapter.MonitorItem(FUNCTION_PROMOTION_A, currentMode == 1));
        items.add(new MonitorBannerAdapter.MonitorItem(FUNCTION_PROMOTION_B, currentMode == 4));
        if (showAiService) {
            items.add(new MonitorBannerAdapter.MonitorItem(FUNCTION_PROMOTION_C, currentMode == 9));
        }

        if (presenter.supportsWhiteLight()) {
            items.add(new MonitorBannerAdapter.MonitorItem(FUNCTION_WHITE_LIGHT));
        }
        // Uart support adds both the preset tile and the flip/mirror tile.
        if (presenter.isSupportUart()) {
            items.add(new MonitorBannerAdapter.MonitorItem(FUNCTION_PRESET));
        }
        if (presenter.isSupportTour()) {
            items.add(new MonitorBannerAdapter.MonitorItem(FUNCTION_VOLUME));
        }
        if (presenter.isSupportUart()) {
            items.add(new MonitorBannerAdapter.MonitorItem(FUNCTION_VR));
        }
        if (showIot) {
            items.add(new MonitorBannerAdapter.MonitorItem(FUNCTION_IOT));
        }
        if (DataCenter.getInstance().isSupportDeviceMedia(getDeviceId())) {
            items.add(new MonitorBannerAdapter.MonitorItem(FUNCTION_VIDEO_PLAYBACK));
        }
        // Tile 27 is always added, and handleFunctionClick opens the tile-order dialog for it.
        items.add(new MonitorBannerAdapter.MonitorItem(27));

        // Ability data is read for DataCenter's current device id, not through
        // presenter.getDeviceId().
        SysDevAbilityInfoBean deviceAbilityInfo = DeviceCapabilityManager.getInstance()
                .getDeviceAbility(getContext(), DataCenter.getInstance().getCurDevId());
        if (null != deviceAbilityInfo && null != deviceAbilityInfo.getConfigSupports()) {
            Map<String, Object> supports = deviceAbilityInfo.getConfigSupports();
            boolean isAdmin = DataCenter.getInstance().isDevAdmin(DataCenter.getInstance().getCurDevId());
            boolean canUseCss = DataCenter.getInstance().isCloudEnabled(DataCenter.getInstance().getCurDevId());
            // A missing support key counts as false.
            boolean mIsSupportCss = supports.containsKey("xmc.css.vid.support")
                    ? (boolean) supports.get("xmc.css.vid.support") : false;
            int videoSupportCode = DeviceCapabilityManager.getInstance()
                    .getVidStatusAt(supports, presenter.getChannel());
            // The AI album needs all three: video CSS support, admin rights on the device and
            // cloud enabled for it.
            hasAiAlbum = mIsSupportCss && isAdmin && canUseCss;
            List<MonitorBannerItemBean> aiServiceList = MonitorBannerItemBean.getLocalAiService(getContext());

            // Locally defined AI services are kept only when NVR-enabled and supported. Types 1
            // and 6 are always kept. Type 2 needs "<key>.support" true, type 3 needs cloud
            // enabled, and type 4 needs cellular support. Type 5 needs voes support and the ad
            // flag off. Other types are dropped.
            if (hasAiAlbum && aiServiceList != null && aiServiceList.size() > 0) {
                List<MonitorBannerItemBean> validItems = new ArrayList<>();
                for (MonitorBannerItemBean bannerItemBean : aiServiceList) {
                    if (!bannerItemBean.isEnableNVR()) {
                        continue;
                    }
                    // Each kept item is given the support map, the NVR flag and this channel
                    // before filtering, so the adapter can use them.
                    bannerItemBean.setIsSupport(supports);
                    bannerItemBean.setNVR(true);
                    bannerItemBean.setChn(presenter.getChannel());
                    switch (bannerItemBean.getServiceType()) {
                        case 1:
                        case 6:
                            validItems.add(bannerItemBean);
                            break;
                        case 2:
                            if (supports.containsKey(bannerItemBean.getKey() + ".support")
                                    && (boolean) supports.get(bannerItemBean.getKey() + ".support")) {
                                validItems.add(bannerItemBean);
                            }
                            break;
                        case 3:
                            if (CloudMemberData.isCloudEnabled()) {
                                validItems.add(bannerItemBean);
                            }
                            break;
                        case 4: {
                            if (supports.containsKey("net.cellular.support")
                                    && (boolean) supports.get("net.cellular.support")) {
                                validItems.add(bannerItemBean);
                            }
                        }
                        break;
                        case 5:
                            if (!AppConfig.getBoolean(activity, "SUPPORT_GOOGLE_AD")
                                    && supports.containsKey("pms.voes.support")
                                    && (boolean) supports.get("pms.voes.support")) {
                                validItems.add(bannerItemBean);
                            }
                            break;
                    }
                }

                // An existing banner tile at index 0 takes the filtered services. Otherwise a new
                // type-20 tile carrying the video support code is inserted first.
                if (items.size() > 0) {
                    if (items.get(0).type == 20) {
                        items.get(0).setBannerItems(validItems);
                    } else {
                        MonitorBannerAdapter.MonitorItem monitorItem = new MonitorBannerAdapter.MonitorItem(20, videoSupportCode);
                        monitorItem.setBannerItems(validItems);
                        items.add(0, monitorItem);
                    }
                }
                // The type banner request is made only from here, and only once, because
                // typeBannerPending is one-shot. Its success callback inserts the banner and then
                // rebuilds the whole list.
                fetchTypeBanner(items, 5, videoSupportCode, hasAiAlbum);
            }

            // Tile 19 goes right after a leading banner tile, at index 1, or first when there is
            // no banner.
            boolean showAiVideoService = shouldShowAiVideoService(videoSupportCode, hasAiAlbum, supports);
            if (showAiVideoService) {
                if (items.size() > 0 && items.get(0).type == 20) {
                    items.add(1, new MonitorBannerAdapter.MonitorItem(19, videoSupportCode));
                } else {
                    items.add(0, new MonitorBannerAdapter.MonitorItem(19, videoSupportCode));
                }
            }

            // A malformed expiration value throws during parsing. The exception is caught and
            // printed, and tile 22 is skipped.
            try {
                Object aiV3ExpirationTime = deviceAbilityInfo.getConfig("xmc.ais.timealbum.expirationtime");
                if (null != aiV3ExpirationTime) {
                    long expired = Long.parseLong(aiV3ExpirationTime.toString());
                    // Times are compared in seconds. With an expiration of 1,000,000 and now at
                    // 8,000,000, the sum 1,000,000 + 7,776,000 − 8,000,000 = 776,000 is positive,
                    // so the album is not expired and tile 22 can be added.
                    boolean isExpired = expired + LEGACY_WINDOW_SECONDS - System.currentTimeMillis() / 1000 <= 0;
                    if (deviceAbilityInfo.isConfigSupport("xmc.ais.timealbum.support")
                            && hasAiAlbum && !isExpired) {
                        // hasAiAlbum is required to reach here, so the index is 2 when tile 19 was
                        // added and 1 otherwise. For example, banner at 0 and tile 19 at 1 put
                        // tile 22 at 2. The list always holds at least tiles A, B and 27, so both
                        // indexes are in range.
                        items.add(hasAiAlbum || bannerShown
                                        ? (showAiVideoService ? 2 : 1)
                                        : (showAiVideoService ? 1 : 0),
                                new MonitorBannerAdapter.MonitorItem(22));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Saved tile order from MonitorFragment.sortItemsBySaved is applied last, so it can move
        // tiles away from the positions set above.
        setFunctionList(MonitorFragment.sortItemsBySaved(items, getContext()));
    }

    private void onClosePresetAction() {
        buildFunctionList();
    }
    //endregion

    //region Callbacks
    @Override
    public void onDirectionChanged(int direction, boolean stop) {
        // Locally controlled devices notify the event bus and pass the direction to control
        // unchanged. Otherwise the direction may be swapped before it goes to the presenter. For
        // example, LEFT (2) becomes RIGHT (3) when isPtzControlLeft returns true.
        if (presenter.isLocalControl()) {
            EventBus.getInstance().onPtzOperate();
            control.onPtzControl(direction, stop);
        } else {
            if (direction == PTZ_DIRECTION_DOWN) {
                if (isPtzControlUp(presenter.getDeviceId())) {
                    direction = PTZ_DIRECTION_UP;
                }
            } else if (direction == PTZ_DIRECTION_UP) {
                if (isPtzControlUp(presenter.getDeviceId())) {
                    direction = PTZ_DIRECTION_DOWN;
                }
            } else if (direction == PTZ_DIRECTION_LEFT) {
                if (isPtzControlLeft(presenter.getDeviceId())) {
                    direction = PTZ_DIRECTION_RIGHT;
                }
            } else if (direction == PTZ_DIRECTION_RIGHT) {
                if (isPtzControlLeft(presenter.getDeviceId())) {
                    direction = PTZ_DIRECTION_LEFT;
                }
            }
            presenter.controlPtz(direction, stop);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isEnable) {
        // Only the zoom-in button is handled here. Returning false is the answer for every button.
        if (button.getId() == R.id.btn_zoom_in) {
            control.zoomIn();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Logs the click and shows the keypad view of the current preset panel in a dialog 80% of
        // the screen width wide. For example, a 1080 px screen gives 864 px. The dialog is stored
        // on the panel so its cancel button can dismiss it.
        if (id == R.id.btn_add_preset) {
            new EventTracker(AppEvent.CLICK_MONITOR_PRESET).send();
            if (presetPanel != null) {
                presetPanel.presetDialog = CommonDialogs.showViewDialogSized(getContext(), presetPanel.bindView,
                        false, (int) (screenWidth * 0.8), -2, null);
            }
        } else if (id == R.id.ll_bottom_bg) {
            // A click on the bottom background closes both the function panel and the tour page.
            closePanels();
        }
    }
    //endregion

    //region Private helpers
    public void fetchExperienceBanner() {
        // A one-shot request for the experience campaign (type 11). It sends the app key, device
        // id, screen mode as channel, user id and language. On success, the first campaign is
        // shown in a home popup dialog. Failures and empty lists are ignored.
        if (!experienceBannerPending) {
            return;
        }
        experienceBannerPending = false;
        if (!DataCenter.getInstance().isLoggedIn(MyApplication.getInstance())) {
            return;
        }
        CampaignApi mHomePop = ServiceFactory.create(CampaignApi.class);
        String appKey = AppConfig.getString(MyApplication.getInstance(), "APP_KEY");
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("appkey", appKey);
        requestData.put("campaignType", 11);
        requestData.put("deviceId", presenter.getDeviceId());
        requestData.put("channel", DataCenter.getInstance().getScreenMode());
        requestData.put("userId", DataCenter.getFunSdkStr() + "");
        requestData.put("lang", AppUtils.getLanguage() + "");
        PhoneCountryCache.getInstance(MyApplication.getInstance());
        H5IPConfigBean h5IPConfigBean = PhoneCountryCache.buildH5IpConfig();
        String url = "https://promotion.example/appstore/api/v3/advert/campaign/get/experience/info";
        // When the H5 IP config supplies a non-empty popover base, the same API path is appended
        // to that base instead of the default host.
        if (null != h5IPConfigBean) {
            String bannerIp = h5IPConfigBean.getPopoverUrl();
            if (!StringUtils.isStringNULL(bannerIp)) {
                url = bannerIp + "/appstore/api/v3/advert/campaign/get/experience/info";
            }
        }
        mHomePop.getExperienceInfo(url, requestData)
                .enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(getLifecycle()) {
                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<List<XMBannerInfoBean>>> response) {
                        BaseResponse<List<XMBannerInfoBean>> body = response.body();
                        // body.getData() is read without a null check on body.
                        List<XMBannerInfoBean> list = body.getData();
                        if (null == list || list.size() <= 0) {
                            return;
                        }
                        new HomePopManager().showDialog(list.get(0),
                                (DeviceBaseActivity) getActivity(),
                                DataCenter.getFunSdkStr(), appKey, true);
                    }
                });
    }

    public final void fetchTypeBanner(List<MonitorBannerAdapter.MonitorItem> items,
                                      int adSource, int videoSupport, boolean isSupportCss) {
        // A one-shot request for the type and region campaign (type 5). Username and ISO code are
        // added only when they are non-empty.
        if (!typeBannerPending) {
            return;
        }
        typeBannerPending = false;
        if (!DataCenter.getInstance().isLoggedIn(MyApplication.getInstance())) {
            return;
        }
        CampaignApi mHomePop = ServiceFactory.create(CampaignApi.class);
        String appKey = AppConfig.getString(MyApplication.getInstance(), "APP_KEY");
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        Map<String, Object> requestData = new HashMap<>();
        requestData.put("appkey", appKey);
        requestData.put("campaignType", 5);
        requestData.put("versionName", com.blankj.utilcode.util.AppUtils.getAppVersionName());
        requestData.put("uuid", AppConfig.getString(MyApplication.getInstance(), "APP_UUID"));
        requestData.put("userId", DataCenter.getFunSdkStr() + "");
        requestData.put("lang", AppUtils.getLanguage() + "");
        String iotId = DataCenter.getInstance().getUserName();
        if (!TextUtils.isEmpty(iotId)) {
            requestData.put("username", iotId + "");
        }
        CountryItem city = CountryHelper.Companion.getSavedCountry(MyApplication.getInstance());
        if (null != city && !TextUtils.isEmpty(city.getIndex())) {
            requestData.put("isoCode", city.getIndex() + "");
        }
        String url = "https://promotion.example/appstore/api/v3/advert/campaign/get/typeAndRegion/info";
        PhoneCountryCache.getInstance(MyApplication.getInstance());
        H5IPConfigBean h5IPConfigBean = PhoneCountryCache.buildH5IpConfig();
        // The base URL is chosen the same way as in fetchExperienceBanner: a non-empty popover
        // base replaces the default host, and the path stays the same.
        if (null != h5IPConfigBean) {
            String bannerIp = h5IPConfigBean.getPopoverUrl();
            if (!StringUtils.isStringNULL(bannerIp)) {
                url = bannerIp + "/appstore/api/v3/advert/campaign/get/typeAndRegion/info";
            }
        }
        mHomePop.getTypeAndRegionInfo(url, requestData)
                .enqueue(new RequestCallBack<BaseResponse<List<XMBannerInfoBean>>>(getLifecycle()) {
                    @Override
                    public void onFailure(String msg) {
                        Logger.debug("tag1", Thread.currentThread().getName() + "--" + msg);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<List<XMBannerInfoBean>>> response) {
                        try {
                            BaseResponse<List<XMBannerInfoBean>> body = response.body();
                            List<XMBannerInfoBean> msgArr = body.getData();
                            if (msgArr == null || msgArr.size() == 0) {
                                return;
                            }
                            // The first campaign is dropped when it is a default campaign and the
                            // video support code is 1 or 2, and also when CSS is not supported.
                            // Otherwise it is inserted, cached, logged, reported, and the list is
                            // rebuilt with the cached banner leading.
                            if ((videoSupport == 2 || videoSupport == 1)
                                    && msgArr.get(0).isDefault()) {
                                return;
                            }
                            if (!isSupportCss) {
                                return;
                            }
                            items.add(0, new MonitorBannerAdapter.MonitorItem(msgArr.get(0), 20));
                            functionAdapter.notifyDataSetChanged();
                            banner = msgArr.get(0);
                            bannerShown = true;
                            new EventTracker(AppEvent.SHOW_MONITOR_BANNER)
                                    .put("banner_id", banner.getId())
                                    .send();
                            AppAdvertTracker.Companion.reportAppCallback(
                                    DataCenter.getFunSdkStr(), appKey, banner.getId());
                            buildFunctionList();
                            DebugLog.logErrorMessage("dev", " xmBannerInfoBean true");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uses DataCenter's current device. When the per-channel video-enable key exists, the channel
     * list opens with expiration, enable and max-channel extras. Otherwise the new or old cloud
     * web page opens, chosen by AppUtils.isNewCloudWeb(). Without ability data, nothing opens.
     */
    public final void openCloudServiceChannels() {
        SysDevAbilityInfoBean deviceAbility = DeviceCapabilityManager.getInstance()
                .getDeviceAbility(getContext(), DataCenter.getInstance().getCurDevId());
        if (deviceAbility != null) {
            Map<String, Object> supports = deviceAbility.getConfigSupports();
            if (supports.containsKey("xmc.css.vid.enable.channels")) {
                Intent intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                intent.putExtra("expiration_time",
                        supports.get("xmc.css.pic.expirationtime.channels") + "");
                intent.putExtra("video_enable",
                        supports.get("xmc.css.vid.enable.channels") + "");
                intent.putExtra("max_channel", (Integer) supports.get("xmc.css.maxchannel"));
                intent.putExtra("is_activity_destroy_sleep_dev", true);
                intent.putExtra("goodsType", "xmc.css");
                intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                startActivity(intent);
            } else {
                boolean isDTCSupport = supports.containsKey("xmc.css.vid.enable.channels");
                Intent intent;
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(getActivity(), CloudWebActivity.class);
                } else {
                    intent = new Intent(getActivity(), OldCloudWebActivity.class);
                }
                intent.putExtra("goodsType", "xmc.css");
                intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                intent.putExtra("devType", DataCenter.getInstance().getCurDevType());
                intent.putExtra("INTENT_PARAMS_FROM", "monitorCloud");
                if (isDTCSupport) {
                    intent.putExtra("isNvr", true);
                    intent.putExtra("chnId", DataCenter.getInstance().getScreenMode());
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Follows the same two routes as openCloudServiceChannels, but passes the given goods type and
     * routing plus the device name and PID. Callers pass routing values such as "deviceService",
     * "introduce" or "moreService", depending on the tile.
     */
    public final void openCloudGoods(String goodsType, String routing) {
        SysDevAbilityInfoBean deviceAbility = DeviceCapabilityManager.getInstance()
                .getDeviceAbility(getContext(), DataCenter.getInstance().getCurDevId());
        if (deviceAbility != null) {
            Map<String, Object> supports = deviceAbility.getConfigSupports();
            if (supports.containsKey("xmc.css.vid.enable.channels")) {
                Intent intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                intent.putExtra("expiration_time",
                        supports.get("xmc.css.pic.expirationtime.channels") + "");
                intent.putExtra("video_enable",
                        supports.get("xmc.css.vid.enable.channels") + "");
                intent.putExtra("max_channel", (Integer) supports.get("xmc.css.maxchannel"));
                intent.putExtra("is_activity_destroy_sleep_dev", true);
                intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                intent.putExtra("goodsType", goodsType);
                intent.putExtra("routing", routing);
                intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                intent.putExtra("devType", DataCenter.getInstance().getCurDevType());
                intent.putExtra("devName", DataCenter.getInstance().getCurDevice().getDevName());
                intent.putExtra("devPid", AppUtils.getDevPid(getContext(), DataCenter.getInstance().getCurDevId()));
                startActivity(intent);
            } else {
                boolean isDTCSupport = supports.containsKey("xmc.css.vid.enable.channels");
                Intent intent;
                if (AppUtils.isNewCloudWeb()) {
                    intent = new Intent(getActivity(), CloudWebActivity.class);
                } else {
                    intent = new Intent(getActivity(), OldCloudWebActivity.class);
                }
                intent.putExtra("goodsType", goodsType);
                intent.putExtra("routing", routing);
                intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                intent.putExtra("devType", DataCenter.getInstance().getCurDevType());
                intent.putExtra("devName", DataCenter.getInstance().getCurDevice().getDevName());
                intent.putExtra("devPid", AppUtils.getDevPid(getContext(), DataCenter.getInstance().getCurDevId()));
                intent.putExtra("INTENT_PARAMS_FROM", "monitorCloud");
                if (isDTCSupport) {
                    intent.putExtra("isNvr", true);
                    intent.putExtra("chnId", DataCenter.getInstance().getScreenMode());
                }
                startActivity(intent);
            }
        }
    }

    public final void handleFunctionClick(int option, MonitorBannerAdapter.MonitorItem item) {
        // Dispatches by tile id. Ids not listed here do nothing.
        switch (option) {
            case FUNCTION_WHITE_LIGHT:
                new EventTracker(AppEvent.CLICK_MONITOR_LIGHT).put("bottom", true).send();
                control.showLight(true);
                break;
            case FUNCTION_VOLUME:
                // The tour page opens in watch-point mode only while video is playing. Otherwise a
                // long toast asks the user to start playback.
                if (control.isPlaying()) {
                    showTourPage(false);
                } else {
                    Toast.makeText(getContext(),
                            FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case FUNCTION_PRESET:
                showFunctionPanel(true);
                break;
            case FUNCTION_VR:
                // Opens the flip and mirror layout, discards the cached uartCmd, and requests the
                // device config as a user request. The loading dialog stays up until the init
                // listener handles the result.
                showReverseLayout(true);
                if (null != uartManager) {
                    LoadingDialog.getInstance(getContext()).show();
                    uartCmd = null;
                    uartManager.setUserRequest(true);
                    uartManager.requestConfig(presenter.getDeviceId(), presenter.getChannel(), true, true);
                }
                break;
            case 27:
                showChangeItemDialog();
                break;
            case FUNCTION_VIDEO_PLAYBACK:
                // Returning here has the same effect as breaking out of the switch, since nothing
                // follows it.
                if (ClickLimiter.getInstance().isFastClick(this)) return;
                Intent intent = new Intent(getActivity(), DeviceMediaActivity.class);
                intent.putExtra("searchTime", Calendar.getInstance().getTimeInMillis());
                intent.putExtra("chnId", DataCenter.getInstance().getScreenMode());
                startActivity(intent);
                break;
            case FUNCTION_IOT:
                startActivity(new Intent(getContext(), IOTSceneSetActivity.class));
                break;
            case 19:
                if (ClickLimiter.getInstance().isFastClick(this)) return;
                // Cloud states 2 and 3 open the channel list. Any other state asks control to open
                // the cloud service, if control is set.
                if (item.cloudState == 2 || item.cloudState == 3) {
                    openCloudServiceChannels();
                    return;
                }
                PanoramaCallback controlCallback = control;
                if (controlCallback != null) {
                    controlCallback.openCloudService();
                }
                break;
            case FUNCTION_PROMOTION_A:
                MonitorBannerAdapter.MonitorItem monitorItems = functionAdapter.findItemById(FUNCTION_PROMOTION_A);
                // Acts only when the tile exists and is not already selected, so tapping the
                // current layout does not reset the window count.
                if (null != monitorItems && !monitorItems.selected) {
                    updateBannerSelection(FUNCTION_PROMOTION_A);
                    control.setWindowCount(1);
                }
                break;
            case FUNCTION_PROMOTION_B:
                MonitorBannerAdapter.MonitorItem typeItems = functionAdapter.findItemById(FUNCTION_PROMOTION_B);
                if (null != typeItems && !typeItems.selected) {
                    updateBannerSelection(FUNCTION_PROMOTION_B);
                    control.setWindowCount(4);
                }
                break;
            case FUNCTION_PROMOTION_C:
                MonitorBannerAdapter.MonitorItem typeAItems = functionAdapter.findItemById(FUNCTION_PROMOTION_C);
                if (null != typeAItems && !typeAItems.selected) {
                    updateBannerSelection(FUNCTION_PROMOTION_C);
                    control.setWindowCount(9);
                }
                break;
            case 20:
                if (ClickLimiter.getInstance().isFastClick(this)) return;
                // A banner without a target URL falls back to the cloud channel list. Otherwise
                // the link is followed and the click is logged with the banner id.
                if (null == item.bannerInfo || StringUtils.isStringNULL(item.bannerInfo.getTargetUrl())) {
                    openCloudServiceChannels();
                    return;
                }
                LinkJumpUtils.jumpToBanner(getActivity(), item.bannerInfo, "monitorBanner");
                new EventTracker(AppEvent.CLICK_MONITOR_BANNER)
                        .put("banner_id", item.bannerInfo.getId()).send();
                break;
            default:
                break;
        }
    }

    public final void showTourPage(boolean playEnable) {
        // The limiter key is the static lock, which every instance shares, so fast taps on any
        // instance's tour page are dropped.
        if (ClickLimiter.getInstance().isFastClick(lock)) return;
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        // The tour fragment is created once and reused. Device, channel and ability manager are
        // refreshed on every call. playEnable true selects tour mode with watch points hidden, and
        // false selects the reverse.
        if (tourFragment == null) {
            tourFragment = TourFragment.newInstance();
            tourFragment.setAbilityManager(presenter.getFunctionSupport());
            tourFragment.setBooleanCallback(panelListener);
            tourFragment.initTour();
        }
        if (playEnable) {
            tourFragment.setTourMode(true);
            tourFragment.setWatchPointVisible(false);
        } else {
            tourFragment.setTourMode(false);
            tourFragment.setWatchPointVisible(true);
        }
        tourFragment.setStatusBarEnabled(false);
        tourFragment.setDeviceInfo(presenter.getDeviceId(), presenter.getChannel());
        tourFragment.setAbilityManager(presenter.getFunctionSupport());

        // Toggles the tour page. The first call adds it to fragment_container under its class-name
        // tag. Later calls show it when hidden and hide it when visible. Each transition reports
        // the matching open state to the panel listener.
        if (fragmentManager.findFragmentByTag(TourFragment.class.getName()) == null) {
            transaction.add(R.id.fragment_container,
                    tourFragment, TourFragment.class.getName()).commit();
            if (null != panelListener) {
                panelListener.onSelected(true);
            }
        } else if (tourFragment.isHidden()) {
            transaction.show(tourFragment).commit();
            if (null != panelListener) {
                panelListener.onSelected(true);
            }
        } else {
            transaction.hide(tourFragment).commit();
            if (null != panelListener) {
                panelListener.onSelected(false);
            }
        }
    }

    /**
     * True only when AI support is given and the video support code is 1, 2 or 3. For example, (3,
     * true) gives true, (0, true) gives false, and (2, false) gives false.
     */
    public final boolean shouldShowAiVideoService(int videoSupport, boolean isAISSupport, Map<String, Object> supports) {
        if (!isAISSupport) {
            return false;
        }
        if (2 == videoSupport) {
            return true;
        }
        if (3 == videoSupport) {
            return true;
        }
        return 1 == videoSupport;
    }

    /**
     * Exclusive OR of the device's horizontal reverse flag and the per-device
     * "ptz_is_control_left" preference. Device reversed with the preference off gives true, so
     * left and right are swapped. When both are on they cancel out, and the result is false.
     */
    public final boolean isPtzControlLeft(String devId) {
        boolean isDtz = uartManager.isReverseHorizontal(devId, presenter.getChannel(), true);
        boolean isSpTtz = PreferenceHelper.getInstance(getContext()).getBoolean("ptz_is_control_left" + devId, false);
        if (isDtz && isSpTtz) {
            return false;
        }
        if (!isDtz && !isSpTtz) {
            return false;
        }
        return true;
    }

    /**
     * Vertical counterpart of isPtzControlLeft. It combines the device's vertical reverse flag
     * with the "ptz_is_control_up" preference, and returns true only when exactly one of them is
     * set.
     */
    public final boolean isPtzControlUp(String devSn) {
        boolean isDtz = uartManager.isReverseVertical(devSn, presenter.getChannel());
        boolean isSpTtz = PreferenceHelper.getInstance(getContext()).getBoolean("ptz_is_control_up" + devSn, false);
        if (isDtz && isSpTtz) {
            return false;
        }
        if (!isDtz && !isSpTtz) {
            return false;
        }
        return true;
    }
    //endregion

    //region View callbacks

    @Override
    public boolean isVrMode() {
        // The picture is in VR (fish-eye) mode while the live view shows it so.
        return getActivity() instanceof WbsMonitorActivity && ((WbsMonitorActivity) getActivity()).isFishEyeMode;
    }

    @Override
    public boolean isActive() {
        // Added and not detached or destroyed.
        return isAdded() && !isDetachedOrDestroyed();
    }

    @Override
    public void onAlarmSearchResult(String alarmTime, boolean isMessageOrAlarm, int channelId) {
        // The loading dialog is dismissed first. A null alarm time shows a not-found toast.
        // Otherwise the message list opens, or the alarm picture with its channel when
        // isMessageOrAlarm is false.
        LoadingDialog.getInstance(getContext()).dismiss();
        if (alarmTime != null) {
            if (isMessageOrAlarm) {
                Intent mIntent = new Intent(getContext(), MessageNotificationActivity.class);
                mIntent.putExtra("time", alarmTime);
                mIntent.putExtra("devId", presenter.getDeviceId());
                startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(getContext(), AlarmPicShowActivity.class);
                mIntent.putExtra("time", alarmTime);
                mIntent.putExtra("devId", presenter.getDeviceId());
                mIntent.putExtra("chnId", channelId);
                startActivity(mIntent);
            }
        } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(String url, boolean isNvr) {
        Intent intent;
        // Picks the new or old cloud web page. NVR devices also receive the presenter's channel.
        if (AppUtils.isNewCloudWeb()) {
            intent = new Intent(getActivity(), CloudWebActivity.class);
        } else {
            intent = new Intent(getActivity(), OldCloudWebActivity.class);
        }
        if (isNvr) {
            intent.putExtra("isNvr", true);
            intent.putExtra("chnId", presenter.getChannel());
        }
        startActivity(intent);
    }

    @Override
    public void onDeviceResult(String devId, int seed, boolean isNvr) {
        // Opens the playback page for today's date. Calendar.MONTH is zero-based, so January is
        // sent as 0.
        Calendar calendar = Calendar.getInstance();
        Intent intent = new Intent(getContext(), SytaToActivity.class);
        intent.putExtra("year", calendar.get(Calendar.YEAR));
        intent.putExtra("month", calendar.get(Calendar.MONTH));
        intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("devId", devId);
        intent.putExtra("chnId", presenter.getChannel());
        intent.putExtra("isNvr", isNvr);
        startActivity(intent);
    }

    @Override
    public void onPresetSaved(boolean isSuccessful) {
        // A long toast appears only on success. Failures give no feedback here.
        if (isSuccessful) {
            Toast.makeText(activity, FunSDK.TS("TR_Set_Watch_S"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {

    }

    @Override
    public void onDetectTrackChanged(DetectTrackBean bean) {
    }

    public void onChannelChanged(int channelId, boolean selected) {
        // Only the channel this fragment shows triggers a refresh; before the panel has its view,
        // setupViews refreshes it once the view is made.
        if (presenter != null && ptzContainer != null && channelId == presenter.getChannel()) {
            refreshPtzVisibility();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    public void onBannerSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void refreshBanner() {
    }

    public void resetState() {
    }

    public void initTouchListeners() {
    }
    //endregion

    //region PresetPanel inner class
    public class PresetPanel {
        /**
         * Digit keys 0 to 9. bind sets each button's tag to its array index, so tapping the button
         * at index 7 inserts "7".
         */
        public BtnColorBK[] keypadButtons = new BtnColorBK[10];

        public EditText presetInput;
        public ImageView backButton;
        public ImageView clearButton;
        public BtnColorBK cancelButton;
        public BtnColorBK ctrlPresetButton;
        public BtnColorBK addPresetButton;

        public View bindView;

        public Dialog presetDialog;

        /**
         * Inserts the tapped digit at the cursor position, not always at the end of the text.
         */
        public View.OnClickListener keypadClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = presetInput.getSelectionEnd();
                presetInput.getEditableText().insert(index, "" + v.getTag());
            }
        };

        /**
         * Must run before the dialog is shown, because every listener and bindView are set here.
         * The loop expects all ten keypad buttons to exist in the inflated view.
         */
        public void bind(View view) {
            bindView = view;
            DeviceBaseActivity.translateTexts((ViewGroup) bindView);
            keypadButtons[0] = bindView.findViewById(R.id.btn_keypad_0);
            keypadButtons[1] = bindView.findViewById(R.id.btn_keypad_1);
            keypadButtons[2] = bindView.findViewById(R.id.btn_keypad_2);
            keypadButtons[3] = bindView.findViewById(R.id.btn_keypad_3);
            keypadButtons[4] = bindView.findViewById(R.id.btn_keypad_4);
            keypadButtons[5] = bindView.findViewById(R.id.btn_keypad_5);
            keypadButtons[6] = bindView.findViewById(R.id.btn_keypad_6);
            keypadButtons[7] = bindView.findViewById(R.id.btn_keypad_7);
            keypadButtons[8] = bindView.findViewById(R.id.btn_keypad_8);
            keypadButtons[9] = bindView.findViewById(R.id.btn_keypad_9);
            for (int i = 0; i < keypadButtons.length; i++) {
                BtnColorBK p = keypadButtons[i];
                p.setOnClickListener(keypadClickListener);
                p.setTag(i);
            }
            addPresetButton = bindView.findViewById(R.id.btn_add_preset);
            ctrlPresetButton = bindView.findViewById(R.id.btn_ctrl_preset);
            backButton = bindView.findViewById(R.id.iv_back);
            clearButton = bindView.findViewById(R.id.iv_clear);
            cancelButton = bindView.findViewById(R.id.btn_cancel);

            presetInput = bindView.findViewById(R.id.et_preset_input);
            // TYPE_NULL keeps the soft keyboard away, so text arrives only through the keypad and
            // the back and clear buttons.
            presetInput.setInputType(InputType.TYPE_NULL);
            presetInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // After each change the whole text is parsed. A value of 0 or above 255
                    // removes the character before the cursor. For example, "25" followed by 6
                    // gives "256", and the 6 is removed. With the cursor at the start, a 9 gives
                    // "925", and the 9 is removed.
                    if (s != null && !StringUtils.isStringNULL(s.toString())) {
                        int inputValue = Integer.parseInt(s.toString());
                        int index = presetInput.getSelectionEnd();
                        if ((inputValue == 0 || inputValue > 255) && index > 0) {
                            presetInput.getEditableText().delete(index - 1, index);
                            Toast.makeText(getContext(),
                                    FunSDK.TS("TR_CollectionLocationRadiusTips"), Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the character before the cursor. It does nothing at the start of the
                    // text or when the field is empty.
                    int index = presetInput.getSelectionEnd();
                    Editable editable = presetInput.getEditableText();
                    if (editable.length() > 0 && index > 0) {
                        editable.delete(index - 1, index);
                    }
                }
            });

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing to empty leaves the watcher nothing to parse. A following Go or Set
                    // tap then shows the range tip.
                    presetInput.setText("");
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the dialog that onClick stored on this panel, if there is one.
                    if (presetDialog != null) {
                        presetDialog.dismiss();
                    }
                }
            });

            ctrlPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String presetIndex = presetInput.getText().toString();
                    // Empty input shows the range tip instead of sending; the watcher keeps typed
                    // digits to values from 1 to 255, though the back key can leave a 0.
                    if (!StringUtils.isStringNULL(presetIndex)) {
                        presenter.sendPreset("GotoPreset", Integer.parseInt(presetIndex));
                    } else {
                        Toast.makeText(getContext(),
                                FunSDK.TS("TR_CollectionLocationRadiusTips"), Toast.LENGTH_LONG).show();
                    }
                }
            });

            addPresetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String presetIndex = presetInput.getText().toString();
                    // Set re-checks the range 1 to 255 itself. For example, "05" parses to 5 and
                    // is sent, while "0" is rejected with the tip.
                    if (!StringUtils.isStringNULL(presetIndex) && Integer.parseInt(presetIndex) >= 1 && Integer.parseInt(presetIndex) <= 255) {
                        presenter.sendPreset("SetPreset", Integer.parseInt(presetIndex));
                    } else {
                        Toast.makeText(getContext(),
                                FunSDK.TS("TR_CollectionLocationRadiusTips"), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
    //endregion
}
