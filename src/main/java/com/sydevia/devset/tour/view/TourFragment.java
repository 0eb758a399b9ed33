/*
 * Runs a slide-up panel for one camera channel's tracking settings: tour preset rows, a saved
 * watch-point thumbnail, a detect-track switch, a follow toggle, and sensitivity and watch-time
 * pickers. onCreate builds a DetectTrackPresenter as the PlaybackController from the stored serial
 * and channel, so setDeviceInfo and setAbilityManager should come first. That presenter reports
 * back through the listener callbacks below (onDetectTrack, onPtzTour, onToggle, onStatusChanged
 * and others), and user actions go to it as seekTo, setVolume, setSpeed and play or pause calls.
 * The EventBus supplies the follow state shown on trackItem. The panel closes through the cancel
 * button, which hides the fragment, or through a downward drag, which slides it away and then
 * fires the stop and boolean callbacks.
 */
package com.sydevia.devset.tour.view;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import event.EventBus;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.monitor.view.MonitorBottomFragment;
import com.sydevia.activity.wbs.view.WbsMonitorBottomFragment;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.ToastUtils;

import app.privevio.DetectTrackPresenter;
import app.device3.AbilityManager;
import app.loading.LoadingDialog;
import app.player.BooleanCallback;
import app.player.PreviewView;
import app.select.SelectListAdapter;
import app.storage.FileStorage;

import java.io.File;

import playback.DeviceEventListener;
import playback.PlaybackController;

import app.util.AppUtils;
import app.util.PreferenceHelper;

public class TourFragment extends BaseFragment implements DeviceEventListener, View.OnClickListener, View.OnLongClickListener, EventBus.EventSubscriber {
    /**
     * Stored so visibility set before the view exists can be applied by initState; refreshTourView
     * also shows the list when the tour has points.
     */
    private boolean tourVisible;
    private boolean watchPointVisible;
    private float touchDownY;
    /**
     * Pixels the finger has moved down since ACTION_DOWN, negative when moving up; cleared by
     * resetViewTranslation and read by the drag and hide code.
     */
    private float dragOffset = 0f;
    private LinearLayout tourLayout;
    private LinearLayout watchPointLayout;
    private ScrollView scrollLayout;
    private ListSelectItem detectTrackSwitch;
    private BtnColorBK watchPointButton;
    private PlaybackController playbackController;
    private ListSelectItem sensitivityItem;
    private ListSelectItem watchTimeItem;
    private String devSn;
    private int channel;
    private StopCallback stopCallback;
    private BooleanCallback booleanCallback;
    private LinearLayout viewLayout;
    private boolean tourStarted = false;
    private PreviewView previewView;
    /**
     * Picks the toast in onToggle: true after the watch-point button, false after the detect-track
     * switch asked for a watch point from the live view.
     */
    private boolean watchPointFresh = true;
    private ListSelectItem trackItem;

    /**
     * The controller gets the manager now only if onCreate has already run; otherwise the stored
     * field is passed to setStreamType in onCreate.
     */
    public void setAbilityManager(AbilityManager abilityManager) {
        if (playbackController != null) {
            playbackController.setStreamType(abilityManager);
        }
        this.abilityManager = abilityManager;
    }

    private MonitorBottomFragment monitorFragment;
    private WbsMonitorBottomFragment wbsMonitorFragment;

    public static TourFragment newInstance() {
        return new TourFragment();
    }

    private AbilityManager abilityManager;

    /**
     * Stored values are used by onCreate when building the presenter; if the controller already
     * exists, startRecord is called again with the new serial and channel.
     */
    public void setDeviceInfo(String sn, int channel) {
        devSn = sn;
        this.channel = channel;
        if (playbackController != null) {
            playbackController.startRecord(devSn, channel);
        }
    }

    /**
     * Starts empty; onPtzTour replaces it with non-null device data, and initTour and onClose
     * reset it to an empty bean.
     */
    private PTZTourBean tourBean = new PTZTourBean();
    private LinearLayout touchLayout;
    private RelativeLayout panelLayout;
    private View contentView;
    /**
     * Order matters: findViews must bind the fields that setupListeners, initState and
     * refreshTourView use, and initState expects the controller created in onCreate.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_tour, container, false);
        findViews();
        setupListeners();
        initState();
        refreshTourView();
        setStatusBarEnabled(false);
        return contentView;
    }

    /** Starts from an empty tour, not yet running, until the device reports its own. */
    public void initTour() {
        tourBean = new PTZTourBean();
        tourStarted = false;
        refreshTourView();
    }

    public void setStopCallback(StopCallback callback) {
        stopCallback = callback;
    }

    public void setPreviewView(PreviewView previewView) {
        this.previewView = previewView;
    }

    /**
     * trackItem is bound only in findViews, so calling this before the view is created throws a
     * NullPointerException.
     */
    public void setTrackImage(int isOpen) {
        trackItem.setRightImage(isOpen);
    }

    /**
     * View ids given to the preset rows; the array length caps how many rows refreshTourView
     * builds.
     */
    public static final int[] tourIds = {252, 253, 254};

    public void setTourVisible(boolean visible) {
        tourVisible = visible;
        if (tourLayout != null) {
            tourLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Control visibility is recomputed only once the views are bound; onReset runs either way and
     * does nothing while the watch point is hidden.
     */
    public void setWatchPointVisible(boolean visible) {
        watchPointVisible = visible;
        if (watchPointLayout != null) {
            updateControlVisibility();
        }
        onReset();
    }

    private boolean watchPointPending;

    public void markWatchPointPending() {
        watchPointPending = true;
    }


    private ConstraintLayout watchPointContainer;
    private ImageView watchPointImage;
    @Override
    public void onReset() {
        if (!watchPointVisible) {
            return;
        }
        if (watchPointContainer != null) {
            String path = FileStorage.getInstance(activity)
                .getAppPathRoot()
                + File.separator + devSn + "_WatchPoint.jpg";
            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    watchPointContainer.setVisibility(View.GONE);
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Portrait images are replaced by ImageUtils.decodeBottomHalf, and the width then
                // comes from that result's size rather than the full file's.
                if (width < height) {
                    Bitmap decodedTop = ImageUtils.decodeBottomHalf(path);
                    if (decodedTop == null) {
                        watchPointContainer.setVisibility(View.GONE);
                        return;
                    }
                    int decodeWidth = decodedTop.getWidth();
                    int decodeHeight = decodedTop.getHeight();
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) watchPointImage.getLayoutParams();
                    // Integer math multiplies before dividing. For example, at density 2, 135dp is
                    // 270px, and a 640x360 crop gives 270*640/360 = 480px.
                    layoutParams.width = AppUtils.dp2px(activity, 135f)* decodeWidth / decodeHeight;
                    watchPointImage.setImageBitmap(decodedTop);
                } else {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) watchPointImage.getLayoutParams();
                    // Landscape example: 1920x1080 at density 2 gives 270*1920/1080 = 480px wide.
                    layoutParams.width = AppUtils.dp2px(activity, 135f)* width / height;
                    watchPointImage.setImageBitmap(bitmap);
                }
                watchPointImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                watchPointContainer.setVisibility(View.VISIBLE);
            } else {
                watchPointContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns a dragged panel to its resting place over 200ms. clearAnimation drops the fill-after
     * TranslateAnimation left by dragging, and setListener(null) stops the hide listener from
     * hidePanelAnimated from running resetTourState again when this animation ends.
     */
    public void resetViewTranslation(View view) {
        dragOffset = 0f;
        view.clearAnimation();
        view.animate()
                .translationY(0)
                .setListener(null)
                .setDuration(200)
                .start();
    }

    @Override
    public void onMessage(Message msg, MsgContent msgContent, String s) {
        onConnected();
    }

    /**
     * Null until findViews has bound the switch; otherwise the switch's current value, used by the
     * cancel button.
     */
    public Integer getDetectTrackValue() {
        if (detectTrackSwitch == null) {
            return null;
        }
        return detectTrackSwitch.getRightValue();
    }

    @Override
    public void onConnected() {
        LoadingDialog.getInstance(activity).dismiss();
    }

    /**
     * Runs once the drag-hide animation ends. It notifies the stop callback, reports false to the
     * boolean callback, and collapses both pickers' extra lists inside viewLayout.
     */
    private void resetTourState() {
        if (stopCallback != null) {
            stopCallback.onStop();
        }
        if (booleanCallback != null) {
            booleanCallback.onSelected(false);
        }
        sensitivityItem.applyExtraState(true,viewLayout);
        watchTimeItem.applyExtraState(true,viewLayout);
    }

    private boolean tourPaused = false;

    @Override
    public boolean isActive() {
        return isAdded() && !isDetachedOrDestroyed();
    }

    /**
     * Shows the shared loading dialog with the message. Back-cancel is allowed only when connected
     * is true, as in the watch-point button's call.
     */
    @Override
    public void onStatusChanged(boolean connected, String message) {
        LoadingDialog.getInstance(activity).showWithMessage(message);
        LoadingDialog.getInstance(activity).setCancelable(connected);
    }

    /**
     * Slides the panel down by the root view's height over 200ms. The listener's only work is
     * resetTourState on end; the start, repeat and cancel hooks do nothing.
     */
    private void hidePanelAnimated() {
        panelLayout.animate()
                .translationYBy(dragOffset)
                .translationY(rootView.getHeight())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(@NonNull Animator animator) {
                        resetTourState();
                    }

                    @Override
                    public void onAnimationStart(@NonNull Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animator) {

                    }
                })
                .setDuration(200)
                .start();
    }

    /**
     * Kept so initState and updateControlVisibility can keep the button gone even when recording
     * would otherwise show it.
     */
    private boolean watchPointButtonHidden;

    @Override
    public void onEvent(EventBus.Event event) {
        trackItem.setRightImage(EventBus.getInstance().isFollowing() ? 1 : 0);
    }

    public void setWatchPointButtonHidden(boolean hidden) {
        watchPointButtonHidden = hidden;
        if (watchPointButton != null) {
            watchPointButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onClose() {
        tourBean = new PTZTourBean();
        refreshTourView();
    }

    /**
     * Runs on view creation and again each time the fragment is shown. The visibility set for
     * watchPointButton here is then overridden by updateControlVisibility, which also checks the
     * recording state.
     */
    private void initState() {
        playbackController.stopRecord();
        playbackController.stopPlayback();
        tourLayout.setVisibility(tourVisible ? View.VISIBLE : View.GONE);
        watchPointLayout.setVisibility(watchPointVisible ? View.VISIBLE : View.GONE);
        watchPointButton.setVisibility(watchPointButtonHidden ? View.GONE : View.VISIBLE);
        updateControlVisibility();
        // register is matched by unregister in onDestroy, but initState runs again from
        // onHiddenChanged.
        EventBus.getInstance().register(this);
        // The follow state is requested only when VR follow is supported; the answer arrives
        // through onEvent.
        if (isVrFollowSupported()) {
            EventBus.getInstance().requestState();
        }
    }

    private void updateControlVisibility() {
        // Sensitivity and the detect-track switch depend on isMuted; watch time and the
        // watch-point button depend on isRecording, and the button also on watchPointButtonHidden.
        // A null controller hides all four.
        sensitivityItem.setVisibility(playbackController != null && playbackController.isMuted() ? View.VISIBLE : View.GONE);
        detectTrackSwitch.setVisibility(playbackController != null && playbackController.isMuted() ? View.VISIBLE : View.GONE);
        watchTimeItem.setVisibility(playbackController != null && playbackController.isRecording() ? View.VISIBLE : View.GONE);
        watchPointButton.setVisibility(playbackController != null && playbackController.isRecording() && !watchPointButtonHidden ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDetectTrack(DetectTrackBean detectTrackBean) {
        if (detectTrackBean != null) {
            try {
                detectTrackSwitch.setRightImage(detectTrackBean.getEnable());
                watchTimeSpinner.setValue(detectTrackBean.getReturnTime());
                sensitivitySpinner.setValue(detectTrackBean.getSensitivity());
                sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
                watchTimeItem.setRightText(watchTimeSpinner.getSelectedName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ExtraSpinner<Integer> sensitivitySpinner;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Before hiding, a non-null switch value is passed to whichever monitor fragment is set.
        // The panel is then hidden with bottom slide animations and both picker lists are
        // collapsed.
        if (id == R.id.btn_cancel) {
            if (getDetectTrackValue() != null) {
                if (monitorFragment != null) {
                    monitorFragment.setLevel(getDetectTrackValue());
                }
                if (wbsMonitorFragment != null) {
                    wbsMonitorFragment.setMonitorWindowCount(getDetectTrackValue());
                }
            }
            FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
            fragmentManager.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);
            fragmentManager.hide(TourFragment.this)
            .commit();
            sensitivityItem.applyExtraState(true,viewLayout);
            watchTimeItem.applyExtraState(true,viewLayout);
        } else if (id == R.id.btn_watch_point) {//设置监看点
            onStatusChanged(true, FunSDK.TS("Waiting2"));
            if (tourListener != null) {
                tourListener.onWatchPointSet(true);
            }
            watchPointFresh = true;
            playbackController.resumePlayback();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter takes devSn as it is right now, and abilityManager is whatever
        // setAbilityManager stored, possibly null.
        playbackController = new DetectTrackPresenter(getActivity(), this, devSn);
        playbackController.startRecord(devSn, channel);
        playbackController.setStreamType(abilityManager);
    }

    @Override
    public void onDestroy() {
        LoadingDialog.getInstance(activity).dismiss();
        // This restarts the playback that initState stopped. unregister mirrors the register in
        // initState.
        playbackController.startPlayback();
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && playbackController != null) {
            resetViewTranslation(panelLayout);
            initState();
            // In muted or recording mode, both pickers are rebuilt with fresh listeners and the
            // controller is released and paused; otherwise only visibility is refreshed.
            if (playbackController.isMuted() || playbackController.isRecording()) {
                setupSensitivitySpinner();
                setupWatchTimeSpinner();
                playbackController.release();
                playbackController.pausePlayback();
            } else {
                updateControlVisibility();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same branch as onHiddenChanged, so the pickers are ready before onDetectTrack fills
        // them.
        if (playbackController.isRecording() || playbackController.isMuted()) {
            setupSensitivitySpinner();
            setupWatchTimeSpinner();
            playbackController.release();
            playbackController.pausePlayback();
        } else {
            updateControlVisibility();
        }
    }

    /**
     * Three localized levels map by position to values 0, 1 and 2. A selection sends the value
     * through setVolume, shows its name and collapses the list, and a click on the row passes
     * viewLayout to refreshExtra.
     */
    private void setupSensitivitySpinner() {
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        String[] levels = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        Integer[] values = new Integer[]{0, 1, 2};
        sensitivitySpinner.setData(levels, values);
        sensitivitySpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                playbackController.setVolume(value);
                sensitivityItem.setRightText(name);
                sensitivityItem.applyExtraState(true,viewLayout);
            }
        });
        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sensitivityItem.refreshExtra(viewLayout);
            }
        });
    }

    private ExtraSpinner<Integer> watchTimeSpinner;

    private void setupWatchTimeSpinner() {
        watchTimeSpinner = watchTimeItem.getExtraSpinner();
        // Each label is the number followed by the localized unit, so "5"+TS("s") labels 5
        // seconds.
        String[] seconds = new String[]{3 + FunSDK.TS("s"), 5 + FunSDK.TS("s"), 10 + FunSDK.TS("s"), 15 + FunSDK.TS("s"), 30 + FunSDK.TS("s")};
        String[] minutes = new String[]{1 + FunSDK.TS("minute"), 3 + FunSDK.TS("minute"), 5 + FunSDK.TS("minute"), 10 + FunSDK.TS("minute"), 15 + FunSDK.TS("minute"), 30 + FunSDK.TS("minute")};
        String[] times = new String[seconds.length + minutes.length];
        int index = 0;
        for (String second : seconds) {
            times[index++] = second;
        }
        for (String minute : minutes) {
            times[index++] = minute;
        }
        // Values are in seconds and must stay aligned with times by position: five second entries,
        // then six minute entries converted. For example, index 6 is the 3-minute label with value
        // 180.
        Integer[] values = new Integer[]{3, 5, 10, 15, 30, 1 * 60, 3 * 60, 5 * 60, 10 * 60, 15 * 60, 30 * 60};
        watchTimeSpinner.setData(times, values);
        watchTimeSpinner.setOnExtraSpinnerItemListener(new SelectListAdapter.ItemSelectListener<Integer>() {
            @Override
            public void onItemSelected(int position, String name, Integer value) {
                // The chosen second count goes to the controller through setSpeed.
                playbackController.setSpeed(value);
                watchTimeItem.setRightText(name);
                watchTimeItem.applyExtraState(true,viewLayout);
            }
        });
        watchTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchTimeItem.refreshExtra(viewLayout);
            }
        });
    }

    private void setupListeners() {
        watchPointButton.setOnClickListener(this);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        detectTrackSwitch.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                // The check reads the switch's value after the tap: 1 means it is being turned on.
                if (detectTrackSwitch.getRightValue() == 1) {
                    // While playing without human-detection support, the switch is put back to 0
                    // and the user must confirm. Cancel passes no listener, so the switch stays
                    // off.
                    if (playbackController.isPlaying() && !isHumanDetectionSupported()) {
                        detectTrackSwitch.setRightImage(0);
                        CommonDialogs.showTwoButtonDialog(getContext(), FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"), FunSDK.TS("cancel"), FunSDK.TS("ok"), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On confirm, the switch goes back to 1, its value is sent with
                                // seekTo, and playback is paused. If no watch-point image is
                                // saved, the listener is asked to use the live view as the watch
                                // point and playback resumes.
                                detectTrackSwitch.setRightImage(1);
                                playbackController.seekTo(detectTrackSwitch.getRightValue());
                                playbackController.pausePlayback();
                                if (!hasWatchPointImage() && tourListener != null) {
                                    tourListener.onWatchPointSet(false);
                                    watchPointFresh = false;
                                    playbackController.resumePlayback();
                                }
                            }
                        });
                    } else {
                        // Enables tracking directly and, as in the confirm path, requests a
                        // live-view watch point when none is saved.
                        playbackController.seekTo(1);
                        if (!hasWatchPointImage() && tourListener != null) {
                            tourListener.onWatchPointSet(false);
                            watchPointFresh = false;
                            playbackController.resumePlayback();
                        }
                    }
                } else {
                    // Turning the switch off sends 0.
                    playbackController.seekTo(0);
                }
            }
        });
        trackItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View view) {
                // At 0, the bus is asked for the follow state, which comes back through onEvent;
                // otherwise the preview view is told through onRecordStarted.
                if (trackItem.getRightValue() == 0) {
                    EventBus.getInstance().requestState();
                } else {
                    if (previewView != null) {
                        previewView.onRecordStarted();
                    }
                }
            }
        });
        // Dragging the panel down follows the finger and closes it on release
        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getY is relative to touchLayout. For example, down at 100 and move to 160 gives
                // dragOffset 60, and the panel is held 60px lower by a fill-after animation. A
                // move to 80 gives -20, so the panel stays put. Release closes the panel only
                // after a net downward drag.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchDownY = event.getY();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    float currentY = event.getY();
                    dragOffset = currentY - touchDownY;
                    TranslateAnimation translateAnimation = null;
                    if (dragOffset > 0) {
                        translateAnimation = new TranslateAnimation(0, 0, dragOffset, dragOffset);
                    } else {
                        translateAnimation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    translateAnimation.setFillAfter(true);
                    panelLayout.startAnimation(translateAnimation);
                } else if (action == MotionEvent.ACTION_UP) {
                    if (dragOffset > 0) {
                        hidePanelAnimated();
                    }
                }
                // Returning true keeps the whole gesture on touchLayout so MOVE and UP events
                // arrive here.
                return true;
            }
        });
    }

    private void findViews() {
        tourLayout = contentView.findViewById(R.id.ll_tour);
        viewLayout = contentView.findViewById(R.id.ll_view);
        watchPointLayout = contentView.findViewById(R.id.ll_watch_point);
        detectTrackSwitch = contentView.findViewById(R.id.lsi_detect_track_switch);
        watchPointButton = contentView.findViewById(R.id.btn_watch_point);
        sensitivityItem = contentView.findViewById(R.id.lis_sensitivity);
        watchTimeItem = contentView.findViewById(R.id.lis_watch_time);
        trackItem = contentView.findViewById(R.id.lis_detect_track);
        scrollLayout = contentView.findViewById(R.id.scroll_layout);
        // Depends on devSn through isVrFollowSupported, so the serial must be set before the view
        // is created.
        trackItem.setVisibility(isVrFollowSupported() ? View.VISIBLE : View.GONE);
        bottomBg = contentView.findViewById(R.id.ll_bottom_bg);
        touchLayout = contentView.findViewById(R.id.ll_rootView);
        panelLayout = contentView.findViewById(R.id.layoutRoot);
        watchPointContainer = contentView.findViewById(R.id.clWatchPoint);
        watchPointImage = contentView.findViewById(R.id.iv_watch_point);
    }

    private boolean hasWatchPointImage() {
        // Uses the same file path that onReset reads, so it reports whether a thumbnail can be
        // shown.
        String path = FileStorage.getInstance(activity).getAppPathRoot() + File.separator + devSn + "_WatchPoint.jpg";
        if (new File(path).exists()) {
            return true;
        }
        return false;
    }

    /**
     * True when the AbilityManager reports the MotionHumanDection ability and the user may modify
     * config, or when FunSDK reports that ability above zero whatever the permission.
     */
    public boolean isHumanDetectionSupported() {
        AbilityManager instance = AbilityManager.getInstance();
        boolean isAbilitySupported = false;
        if (instance != null) {
            boolean isSupported = instance.isSupported(devSn, channel, "AlarmFunction/MotionHumanDection");
            isAbilitySupported = isSupported && DataCenter.getInstance().hasModifyConfigPermission(devSn);
        }
        return isAbilitySupported || FunSDK.GetDevAbility(devSn, "AlarmFunction/MotionHumanDection") > 0;
    }

    /** One row per point of the tour (at most three, ids tourIds), shown while the tour has points. */
    protected void refreshTourView() {
        if (tourLayout == null) {
            return;
        }
        tourLayout.removeAllViews();
        // Labels are the localized "preset" plus the point's Id. With five points, only rows for
        // the first three are built.
        for (int i = 0; i < tourBean.Tour.size() && i < tourIds.length; i++) {
            TextView point = new TextView(getContext());
            point.setId(tourIds[i]);
            point.setText(FunSDK.TS("preset") + tourBean.Tour.get(i).Id);
            tourLayout.addView(point);
        }
        // tourVisible also keeps the list shown when it is empty.
        tourLayout.setVisibility(tourVisible || !tourBean.Tour.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private RelativeLayout bottomBg;

    @Override
    public void onToggle(boolean isWatchPointSet) {
        if (!isHidden()) {
            if (isWatchPointSet) {
                if (watchPointFresh) {
                    Toast.makeText(getContext(), FunSDK.TS("TR_Set_Watch_S"), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showToast(getContext(), FunSDK.TS("TR_Live_Location_Has_Been_Set_As_The_Watch_Location"), true);
                }
            }
        }
    }

    @Override
    public void onPtzTour(PTZTourBean info) {
        if (info != null) {
            tourBean = info;
        }
        refreshTourView();
    }

    /**
     * Needs both a per-device preference flag (key "is_support_vr_follow" plus the serial, default
     * false) and modify-config permission for the device.
     */
    public boolean isVrFollowSupported() {
        return PreferenceHelper.getInstance(getContext()).getBoolean("is_support_vr_follow" + devSn, false) && DataCenter.getInstance().hasModifyConfigPermission(devSn);
    }

    public void setTourListener(TourListener listener) {
        tourListener = listener;
    }

    private TourListener tourListener;

    public void setBooleanCallback(BooleanCallback booleanCallback) {
        this.booleanCallback = booleanCallback;
    }

    public void setTourMode(boolean isTour) {
    }

    /**
     * isStart is true when called from the watch-point button, and false when the detect-track
     * switch asks for the live view to become the watch point.
     */
    public interface TourListener {
        void onWatchPointSet(boolean isStart);
    }

    /**
     * Called from resetTourState after a drag has slid the panel away.
     */
    public interface StopCallback {
        void onStop();
    }
}
