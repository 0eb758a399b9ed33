/*
 * Shows the locally saved images and videos in a two-page pager, lets the user pick items to
 * delete, share or upload to cloud storage, and marks which items are already in the cloud.
 * Loading and filtering go through a MediaPresenter built in initAdapters, which calls back into
 * onMediaLoaded, onImageAdded and onVideoAdded; each of these fills the two ThumbnailAdapters and
 * refreshes the choosers and empty views. Uploaded state lives in the static uploadedPaths set of
 * path-derived MD5 keys, rebuilt from a server query and extended by EventBus upload events.
 * createContentView must run initViews before initAdapters, because initAdapters uses the buttons,
 * pager and rows that initViews looks up.
 */
package com.sydevia.fragment.mediafragment.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.event.AppEvent;
import app.event.EventTracker;

import api.CampaignApi;
import api.ServiceFactory;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionFragment;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.CloudMoreSettingActivity;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.CloudDiskUploadSuccessEvent;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.utils.CallbackHub;
import com.sydevia.utils.ChunkLogUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.Md5Utils;
import com.sydevia.utils.NotificationHelper;
import com.sydevia.utils.ShareUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.CenteredImageSpan;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.LocalMediaChooseView;

import app.util.AppUtils;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import gallery.AlarmItem;
import gallery.AlarmItemImpl;
import gallery.ThumbnailAdapter;
import gallery.AlarmPicList;

import mediamvp.MediaPresenter;
import mediamvp.MediaView;

import mediapresenter.MediaPresenterImpl;

import org.greenrobot.eventbus.ThreadMode;

import app.storage.FileStorage;

import download.DownloadCallback;

public class MediaFragment extends BasePermissionFragment implements MediaView, ButtonCheck.OnButtonClickListener , XTitleBar.RightClickListener {
    public XTitleBar mediaTitle;
    /**
     * True means the next press of the select button selects every item; each press flips it, and
     * entering edit mode resets it to true.
     */
    public boolean selectMode = true;
    public IndicatorView indicatorView;
    public ViewPager viewPager;
    public ThumbnailAdapter imageAdapter;
    public ThumbnailAdapter videoAdapter;
    public RecyclerView imageRecycler;
    public RecyclerView videoRecycler;
    public ImageView imageEmptyView;
    public ImageView videoEmptyView;
    public MediaPresenter presenter;
    public LocalMediaChooseView imageChoosed;
    public LocalMediaChooseView videoChoosed;
    public View view;
    /**
     * Read from the "INTENT_PARAMS_IS_ACTIVITY" argument; when set, the title shows a back icon
     * that finishes the host activity, and the fragment opens straight into edit mode.
     */
    public boolean isFromActivity;
    public RelativeLayout editBottomBar;
    public ConstraintLayout openCloudLayout;
    public TextView openCloudText;
    public ButtonCheck shareCloudButton,deleteButton,cancelButton,selectButton,shareButton;
    public CloudInfo cloudInfo;
    /**
     * Static, so once the user closes the cloud banner it stays hidden for every instance of this
     * fragment until the process ends; refreshCloudInfo reads it on each response.
     */
    public static boolean cloudEntryVisible = true;
    /**
     * Set only when a share of local files is started here; onStop reads it to decide whether to
     * ask the server about the share-cloud coin task, and clears it on every stop.
     */
    public boolean pendingShare = false;
    /**
     * Carries a finished coin-task result from checkShareCloudTask to showCoinTaskDialog; it is
     * set back to null after each dialog so the same result is not shown again.
     */
    public MutableLiveData<CoinTaskFinishBean> coinTaskLiveData = new MutableLiveData<>();
    public ImageView openCloudClose;

    public CallbackHub mediaWatcher;

    public ListSelectItem restoreItem;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field before initViews and initAdapters run, and is returned
        // unattached for the framework to add.
        view = inflater.inflate(R.layout.fragment_media_main, container, false);
        initViews(view);
        initAdapters();
        return view;
    }

    private void finishActivity() {
        getActivity().finish();
    }

    public final void initViews(View view) {
        mediaTitle = view.findViewById(R.id.media_title);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields false, so without arguments the back icon is made INVISIBLE,
            // keeping its space in the title, rather than GONE.
            isFromActivity = bundle.getBoolean("INTENT_PARAMS_IS_ACTIVITY");
        }
        if (isFromActivity) {
            mediaTitle.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.VISIBLE);
            mediaTitle.setLeftClick(this::finishActivity);
        } else {
            mediaTitle.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.INVISIBLE);
        }
        indicatorView = view.findViewById(R.id.indicator_view);
        viewPager = view.findViewById(R.id.media_view_pager);
        openCloudText = view.findViewById(R.id.tvOpenCloud);
        openCloudLayout = view.findViewById(R.id.clOpenCloud);
        openCloudClose = view.findViewById(R.id.ivOpenCloudClose);
        editBottomBar = view.findViewById(R.id.media_edit_bottom);
        shareCloudButton = view.findViewById(R.id.edit_shareCloud);

        // if not private login, hide the cloud button
        if (!DataCenter.getInstance().isPrivateLogin(getActivity())) {
            // refreshCloudInfo can make this button visible again whenever the cloud disk switch
            // is on, so this is only the starting state.
            shareCloudButton.setVisibility(View.GONE);
        }
        deleteButton = view.findViewById(R.id.edit_delete);
        cancelButton = view.findViewById(R.id.edit_cancle);
        selectButton = view.findViewById(R.id.edit_select);
        shareButton = view.findViewById(R.id.edit_share);
        restoreItem = view.findViewById(R.id.lsi_have_files_need_restore);
        // These five buttons and the title's right icon report to this fragment here; initAdapters
        // later registers the presenter on the same five buttons.
        deleteButton.setOnButtonClick(this);
        shareCloudButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        shareButton.setOnButtonClick(this);
        mediaTitle.setRightIvClick(this);
        // Observed with the fragment as lifecycle owner, so a value posted while the fragment is
        // not started is delivered once it becomes active again.
        coinTaskLiveData.observe(this, coinTaskFinishBean -> showCoinTaskDialog(coinTaskFinishBean));
        openCloudText.setOnClickListener(this::onOpenCloudClick);
        openCloudClose.setOnClickListener(this::hideOpenCloud);
        restoreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring only starts after the user confirms; the cancel action is null.
                CommonDialogs.showConfirmCancelDialog(getContext(), FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileStorage.getInstance(getContext()).restoreFiles(getContext(), new FileStorage.CompletionListener() {
                            @Override
                            public void onCompleted(boolean ok) {
                                // The row is hidden only on success, but media is reloaded either
                                // way so the grids reflect whatever the restore left on disk.
                                if (ok){
                                    restoreItem.setVisibility(View.GONE);
                                }
                                if (presenter != null) {
                                    presenter.loadMedia();
                                }
                            }
                        });
                    }
                }, null);
            }
        });

        // 需要全局捕获并响应 EventBus 中的事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check keeps a repeated initViews, such as after the view is
            // recreated, from registering twice, which EventBus rejects with an exception;
            // onDestroy undoes this.
            EventBus.getDefault().register(this);
        }
    }

    private void showCoinTaskDialog(CoinTaskFinishBean coinTaskFinishBean) {
        // Null arrives both when nothing was found and from the reset below, so this check keeps
        // the reset from opening an empty dialog.
        if (coinTaskFinishBean != null) {
            CoinTaskDialog coinTaskDialog = CoinTaskDialog.newInstance(coinTaskFinishBean);
            coinTaskDialog.show(getFragmentManager(), "CoinTaskDialog");
            // After showing, a CoinTaskCheckEvent goes out on EventBus, then the value is cleared
            // so that a new observer, which LiveData hands the last value, does not reopen the
            // same dialog.
            EventBus.getDefault().post(new CoinTaskCheckEvent());
            coinTaskLiveData.setValue(null);
        }
    }

    /**
     * Time in milliseconds of the last cloud info request actually sent; used only to skip calls
     * that come within one second of it.
     */
    public long lastCloudCheckTime = 0;

    public final void refreshCloudInfo() {
        // Example: a request sent at t=10000 ms makes a call at t=10800 return at once, while one
        // at t=11001 goes ahead. The stamp is only updated when a request is really sent, so calls
        // while the switch is off never start the one-second window.
        if (System.currentTimeMillis() - lastCloudCheckTime <= 1000) {
            return;
        }
        // With the cloud disk switch off, both the upload button and the banner are hidden and no
        // request is made.
        if (!CloudMemberData.isCloudDiskSwitchOn()) {
            if (shareCloudButton != null) {
                shareCloudButton.setVisibility(View.GONE);
            }
            if (openCloudLayout != null) {
                openCloudLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (shareCloudButton != null) {
            shareCloudButton.setVisibility(View.VISIBLE);
        }
        lastCloudCheckTime = System.currentTimeMillis();
        CampaignApi queryCloudInfoService = ServiceFactory.create(CampaignApi.class);
        HashMap<String, String> queryCloudInfoParams = new HashMap<>();
        queryCloudInfoParams.put("uid", DataCenter.getUserId());
        // The request carries only the user id; failures are ignored, leaving the banner and
        // cloudInfo as they were.
        queryCloudInfoService.getCloudInfo(queryCloudInfoParams).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                BaseResponse<CloudInfo> body = response.body();
                if (body != null && body.getData() != null) {
                    cloudInfo = body.getData();
                    // The banner hides when the plan is synced and not expired, or when the user
                    // has closed it. Example: syncIs true and expireIs false gives GONE; expireIs
                    // true with cloudEntryVisible still true gives VISIBLE; any result after the
                    // close icon was tapped gives GONE.
                    openCloudLayout.setVisibility(((cloudInfo.syncIs() && !cloudInfo.expireIs()) || !cloudEntryVisible) ? View.GONE : View.VISIBLE);
                    // The selected state follows expiry, and the text switches between the expired
                    // and the open message, each followed by " >".
                    openCloudLayout.setSelected(cloudInfo.expireIs());
                    openCloudText.setText((cloudInfo.expireIs() ? FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Expired") : FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Open")) + " >");

                    if (shareCloudButton != null) {
                        shareCloudButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private void onOpenCloudClick(View view) {
        // cloudInfo stays null until the first successful response, so taps before that do
        // nothing.
        if (cloudInfo == null) {
            return;
        }
        // An expired plan opens the in-app purchase page and records a click event; otherwise the
        // cloud settings screen opens.
        if (cloudInfo.expireIs()) {
            BaseH5Activity.startH5(getHostActivity(), BaseH5Activity.bossApiUrl, "", "buy", "xmc.cloud.disk", DataCenter.getUserId(), H5CloudStoreFragment.class);
            new EventTracker(AppEvent.CLICK_MEDIA_OPEN_CLOUD_DISK).send();
        } else {
            startActivity(new Intent(getActivity(), CloudMoreSettingActivity.class));
        }
    }

    private void hideOpenCloud(View view) {
        // Besides hiding the view, this clears the static flag so later responses in
        // refreshCloudInfo keep the banner hidden.
        openCloudLayout.setVisibility(View.GONE);
        cloudEntryVisible = false;
    }

    @Override
    public void onRightClick() {
        // Toggles edit mode on the page currently shown; the adapter's own selection mode decides
        // which way to switch.
        setEditMode(getCurrentAdapter(),!getCurrentAdapter().isSelectionMode());
    }

    /**
     * Static set of MD5 keys of local file paths that the server reports as already uploaded;
     * shared by all instances, replaced by checkUploadedFiles, extended by
     * receiverCloudDiskUploadSuccess and cleared on logout.
     */
    public static HashSet<String> uploadedPaths = new HashSet<>();

    public final void checkUploadedFiles(List<String> paths) {
        // Nothing is sent for an empty list or when cloud storage is not enabled, so in those
        // cases uploadedPaths keeps its previous contents.
        if (paths == null || paths.size() == 0) return;
        if (!CloudMemberData.isCloudEnabled()) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", DataCenter.getUserId());
        // The list holds the MD5 keys built in collectUploadedHashes, sent under file_uuid.
        params.put("file_uuid", paths);
        CampaignApi api = ServiceFactory.create(CampaignApi.class);
        api.queryUploadedFiles(params).enqueue(new RequestCallBack<BaseResponse<List<String>>>() {
            @Override
            public void onSuccess(Response<BaseResponse<List<String>>> response) {
                BaseResponse<List<String>> body = response.body();
                List<String> result = body.getData();
                // The set is replaced, not merged: keys missing from the answer lose their
                // uploaded state, and a null data list empties it.
                uploadedPaths.clear();
                if (result != null) {
                    uploadedPaths.addAll(result);
                }
                // Both adapters are redrawn after the set changes; the check skips this if either
                // adapter is missing.
                if (imageAdapter != null && videoAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                    videoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    public final void collectUploadedHashes(List<AlarmItem> imageItems, List<AlarmItem> videoItems) {
        // Builds one key per item whose path is non-empty and whose file still exists, storing it
        // on the item with setFileKey and in the request list. Example: three images, one with an
        // empty path and one whose file was deleted, plus two existing videos give three keys.
        List<String> hashes = new ArrayList<>();
        if (imageItems != null) {
            for (AlarmItem item : imageItems) {
                if (!TextUtils.isEmpty(item.getPath())) {
                    java.io.File file = new java.io.File(item.getPath());
                    if (file.exists()) {
                        // The key comes from Md5Utils.md5 of the path, the same derivation
                        // startUpload and receiverCloudDiskUploadSuccess use, so keys from all
                        // three places compare equal for the same path.
                        String key = Md5Utils.md5(item.getPath());
                        item.setFileKey(key);
                        hashes.add(key);
                    }
                }
            }
        }
        if (videoItems != null) {
            for (AlarmItem item : videoItems) {
                if (!TextUtils.isEmpty(item.getPath())) {
                    java.io.File file = new java.io.File(item.getPath());
                    if (file.exists()) {
                        String key = Md5Utils.md5(item.getPath());
                        item.setFileKey(key);
                        hashes.add(key);
                    }
                }
            }
        }
        // Images and videos go out in a single query, so one response replaces the uploaded state
        // for both pages.
        checkUploadedFiles(hashes);
    }

    @Override
    public void onMediaLoaded(List<AlarmItem> imageList, List<AlarmItem> videoList) {
        // A null list leaves that adapter's current items in place, while the choosers, empty
        // views and uploaded state are refreshed either way.
        if (imageList != null) {
            imageAdapter.setItems(imageList);
        }
        Log.e("tag1", "数据更新了");
        if (videoList != null) {
            videoAdapter.setItems(videoList);
        }
        // The chooser in videoChoosed sits on the first page and is refreshed with type 2, the one
        // in imageChoosed on the second page with type 1, matching the types used by the two
        // filter callbacks in initAdapters.
        videoChoosed.refresh(2);
        imageChoosed.refresh(1);
        refreshMediaList();
        // Runs last so setFileKey is applied to the items now held by the adapters.
        collectUploadedHashes(imageList, videoList);
    }

    @Override
    public void refreshMediaList() {
        // Emptiness is judged by each adapter's displayed items; for each page either the empty
        // image or the grid is visible, never both.
        if (imageAdapter == null || videoAdapter == null) return;
        imageAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();
        if (imageAdapter.getDisplayItems().size() == 0) {
            imageEmptyView.setVisibility(View.VISIBLE);
            imageRecycler.setVisibility(View.GONE);
        } else {
            imageEmptyView.setVisibility(View.GONE);
            imageRecycler.setVisibility(View.VISIBLE);
        }
        if (videoAdapter.getDisplayItems().size() == 0) {
            videoEmptyView.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
        } else {
            videoEmptyView.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onImageAdded(String channelId, String type, String ip) {
        // Scrolls to position 0 before adding; the presenter builds the item from channel id, type
        // and ip, and a null result adds nothing.
        if (imageRecycler != null) {
            imageRecycler.scrollToPosition(0);
        }
        if (imageAdapter != null) {
            // Type 2 is used for images here and 1 for videos in onVideoAdded, matching the
            // chooser types on each page.
            AlarmItemImpl item = presenter.createMediaItem(channelId, type, ip, 2);
            if (item != null) {
                imageAdapter.addItem(item);
            }
        }
        // Only the first page's chooser, held in videoChoosed, is refreshed with type 2, since
        // only the image page changed.
        videoChoosed.refresh(2);
        refreshMediaList();
    }

    @Override
    public void onVideoAdded(String channelId, String type, String ip) {
        if (videoRecycler != null) {
            videoRecycler.scrollToPosition(0);
        }
        if (videoAdapter != null) {
            AlarmItemImpl item = presenter.createMediaItem(channelId, type, ip, 1);
            if (item != null) {
                videoAdapter.addItem(item);
            }
        }
        // Likewise only the second page's chooser, held in imageChoosed, is refreshed with type 1.
        imageChoosed.refresh(1);
        refreshMediaList();
    }

    @Override
    public void setEditMode(AlarmPicList adapter, boolean is) {
        if (adapter != null) {
            adapter.setSelectionMode(is);
        }
        if (is) {
            // When the host is MainActivity, its bottom menu is hidden while the edit bar is
            // shown, and restored on leaving edit mode.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).hideBottomMenuOnSubPage();
            }
            editBottomBar.setVisibility(View.VISIBLE);
            Animation bottomMenuShow = AnimationUtils.loadAnimation(activity, R.anim.popshow_anim);
            editBottomBar.startAnimation(bottomMenuShow);
            // Resetting to true makes the first press of the select button in each edit session
            // select all.
            selectMode = true;
            // Right button value 1 marks edit mode and 0 normal mode, keeping the title in step
            // with the bottom bar.
            mediaTitle.setRightBtnValue(1);
        } else {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showBottomMenu();
            }
            editBottomBar.setVisibility(View.GONE);
            mediaTitle.setRightBtnValue(0);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck v, boolean check) {
        // Actions apply to the page on screen; getCurrentAdapter throws if the pager is on any
        // page other than 0 or 1.
        ThumbnailAdapter adapter = getCurrentAdapter();
        switch (v.getId()) {
            case R.id.edit_select:
                // Select toggles: with selectMode true every item is selected and the flag becomes
                // false, so the next press deselects all and sets it back to true.
                adapter.setAllSelected(selectMode);
                selectMode = !selectMode;
                break;
            case R.id.edit_delete:
                if (adapter.getSelectedItems().size() > 0) {
                    // Nothing is deleted until the user confirms in the two-button dialog; with no
                    // selection only a toast appears.
                    CommonDialogs.showTwoButtonDialog(getContext(), FunSDK.TS("Delete_Items_Tip"), FunSDK.TS("cancel"), FunSDK.TS("Delete"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Files are removed from storage first, then the same selection list
                            // is removed from the adapter, and edit mode is left before the
                            // choosers are refreshed.
                            for (int temp = 0; temp < adapter.getSelectedItems().size(); temp++) {
                                FileUtils.deleteFile(adapter.getSelectedItems().get(temp).getPath());
                            }
                            adapter.removeItems(adapter.getSelectedItems());
                            setEditMode(adapter, false);
                            videoChoosed.refresh(2);
                            imageChoosed.refresh(1);
                            // Only the current page's empty view is switched here, chosen by pager
                            // index, rather than through refreshMediaList.
                            if (adapter.getItemCount() <= 0) {
                                if (viewPager.getCurrentItem() == 0) {
                                    imageEmptyView.setVisibility(View.VISIBLE);
                                    imageRecycler.setVisibility(View.GONE);
                                } else if (viewPager.getCurrentItem() == 1) {
                                    videoEmptyView.setVisibility(View.VISIBLE);
                                    videoRecycler.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(activity, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_share:
                // Collects the paths of the selected items; an empty list only shows a toast and
                // stays in edit mode.
                List<String> shareList = new ArrayList<>();
                for (int temp = 0; temp < adapter.getSelectedItems().size(); temp++) {
                    shareList.add(adapter.getSelectedItems().get(temp).getPath());
                }
                if (shareList.size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                } else {
                    // The image page shares all selected images at once; the video page allows one
                    // video, and more than one shows a toast without sharing. Edit mode is left in
                    // every non-empty case, including the refused multi-video one.
                    if (viewPager.getCurrentItem() == 0) {
                        // Marks that a share was started so the following onStop checks the coin
                        // task.
                        pendingShare = true;
                        ShareUtils.getInstance(activity).shareImages(shareList);
                    } else if (viewPager.getCurrentItem() == 1) {
                        if (shareList.size() > 1) {
                            Toast.makeText(activity, FunSDK.TS("share_video_tip"), Toast.LENGTH_SHORT).show();
                        } else {
                            pendingShare = true;
                            ShareUtils.getInstance(activity).shareVideo(shareList.get(0));
                        }
                    }
                    setEditMode(adapter, false);
                }
                break;
            case R.id.edit_cancle:
                setEditMode(adapter, false);
                break;
            case R.id.edit_shareCloud:
                List<AlarmItem> uploadList = adapter.getSelectedItems();
                // An empty selection shows a toast and stops before any cloud check.
                if (uploadList.size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Without cloud storage enabled, the purchase page opens instead of uploading.
                if (!CloudMemberData.isCloudEnabled()) {
                    BaseH5Activity.startH5(getHostActivity(), BaseH5Activity.bossApiUrl, "", "buy", "xmc.cloud.disk", DataCenter.getUserId(), H5CloudStoreFragment.class);
                    break;
                }
                // On Wi-Fi the upload starts at once; otherwise a confirmation dialog asks first
                // and uploads only if the user continues.
                if (AppUtils.isWifiConnected(MyApplication.getInstance())) {
                    startUpload(uploadList);
                } else {
                    CommonDialogs.showCenteredTitledDialogWithFlag(getContext(), FunSDK.TS("TR_CLOUD_Cloud_Disk_Confirm_Upload"), FunSDK.TS("TR_CLOUD_Cloud_Disk_WiFi_Confirm"), FunSDK.TS("cancel"), FunSDK.TS("TR_CLOUD_Cloud_Disk_Continue_Upload"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startUpload(uploadList);
                        }
                    }, true);
                }
                break;
        }
        // The result is false for every button id.
        return false;
    }


    /**
     * Last media filter chosen by the user, applied again on resume.
     */
    public static class MediaChoice {
        public HashMap<String, String> pathMap;
        public long duration;
        /**
         * 2 for the chooser on the first page and 1 for the one on the second, as passed to
         * presenter.filterMedia.
         */
        public int type;

        public MediaChoice(long duration, HashMap<String, String> pathMap, int type) {
            this.duration = duration;
            this.pathMap = pathMap;
            this.type = type;
        }
    }

    /**
     * Most recent chooser selection; once set, onResume refilters with it instead of loading
     * everything.
     */
    public MediaChoice pendingChoice;

    public final void initAdapters() {
        // The presenter is created first because the buttons, adapters and callback hub below all
        // take it as listener; it is registered on the five edit buttons after initViews
        // registered this fragment on them.
        presenter = new MediaPresenterImpl(this);
        shareCloudButton.setOnButtonClick(presenter);
        deleteButton.setOnButtonClick(presenter);
        cancelButton.setOnButtonClick(presenter);
        selectButton.setOnButtonClick(presenter);
        shareButton.setOnButtonClick(presenter);
        List<View> list = new ArrayList<>();
        // Both pages come from the same layout inflated against the pager without attaching; each
        // holds a chooser, a grid and an empty image.
        View imagePage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        videoChoosed = imagePage.findViewById(R.id.pic_choose_view);
        videoChoosed.setOnMediaChoosedListener(new LocalMediaChooseView.MediaChooseListener() {

            @Override
            public void onMediaChoosed(long k, HashMap<String, String> v) {
                pendingChoice = new MediaChoice(k,v,2);
                presenter.filterMedia(v, k, 2);
            }
        });
        videoChoosed.refresh(2);
        imageRecycler = imagePage.findViewById(R.id.recycler_view);
        imageEmptyView = imagePage.findViewById(R.id.iv_empty);
        GridLayoutManager imageLayoutManager = new GridLayoutManager(getContext(), 3);
        imageRecycler.setLayoutManager(imageLayoutManager);
        // Item width is the screen width minus the grid's start padding taken on both sides, split
        // into three columns. Example: a width of 1080 with padding 12 gives (1080 - 24) / 3 =
        // 352; integer division drops any remainder.
        int imageItemWidth = (screenWidth - 2 * imageRecycler.getPaddingStart()) / 3;
        imageAdapter = new ThumbnailAdapter(getActivity(), new ArrayList<>(), imageItemWidth);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setListener(presenter);
        list.add(imagePage);
        View videoPage = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        imageChoosed = videoPage.findViewById(R.id.pic_choose_view);
        imageChoosed.setOnMediaChoosedListener(new LocalMediaChooseView.MediaChooseListener() {

            @Override
            public void onMediaChoosed(long k, HashMap<String, String> v) {
                pendingChoice = new MediaChoice(k,v,1);
                presenter.filterMedia(v, k, 1);
            }
        });
        imageChoosed.refresh(1);
        videoRecycler = videoPage.findViewById(R.id.recycler_view);
        videoEmptyView = videoPage.findViewById(R.id.iv_empty);
        GridLayoutManager videoLayoutManager = new GridLayoutManager(getContext(), 3);
        videoRecycler.setLayoutManager(videoLayoutManager);
        int videoItemWidth = (screenWidth - 2 * videoRecycler.getPaddingStart()) / 3;
        videoAdapter = new ThumbnailAdapter(getActivity(), new ArrayList<>(), videoItemWidth);
        videoRecycler.setAdapter(videoAdapter);
        videoAdapter.setListener(presenter);
        list.add(videoPage);
        // The page list order fixes page 0 as images and page 1 as videos, which
        // getCurrentAdapter, the share and delete branches and startUpload rely on.
        viewPager.setAdapter(new MediaPagerAdapter(list));
        indicatorView.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // page holds the index when the user began dragging and curPage the last selected
            // index; they differ once a drag settles on another page.
            int page = 0;
            int curPage;

            @Override
            public void onPageSelected(int position) {
                curPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example: dragging from page 0 records page 0, onPageSelected then sets curPage
                // to 1, and the next state change leaves edit mode on whichever adapter is in it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    page = viewPager.getCurrentItem();
                }
                // leave edit mode once the user has moved to another page
                if (page != curPage) {
                    if (imageAdapter.isSelectionMode()) {
                        setEditMode(imageAdapter, false);
                    }
                    if (videoAdapter.isSelectionMode()) {
                        setEditMode(videoAdapter, false);
                    }
                }
            }
        });

        // The shared CallbackHub instance gets the presenter as both listener and sender before
        // media loading starts.
        mediaWatcher = CallbackHub.getInstance();
        mediaWatcher.setListener(presenter);
        mediaWatcher.setSender(presenter);
        presenter.loadMedia();
        // The restore row is shown only when FileStorage reports that media paths still need
        // migrating.
        if (FileStorage.getInstance(getContext()).needsMediaPathMigration(getContext())) {
            restoreItem.setVisibility(View.VISIBLE);
        } else {
            restoreItem.setVisibility(View.GONE);
        }


        if (isFromActivity) {
            // A fragment opened from an activity starts by simulating a tap on the title's right
            // button.
            mediaTitle.getRightBtn().performClick();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent msgEvent) {
        // On logout the static uploaded set is emptied and both grids are redrawn.
        if (MessageEvent.LOGOUT_RESULT == msgEvent.getMessageId()) {
            uploadedPaths.clear();
            if (imageAdapter != null && videoAdapter != null) {
                imageAdapter.notifyDataSetChanged();
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverCloudDiskUploadSuccess(CloudDiskUploadSuccessEvent event) {
        String path = event.getPath();
        // Runs on the main thread as declared; the key is derived from the path as in
        // collectUploadedHashes, so it matches the key stored on the item by setFileKey without
        // another server query.
        if (!TextUtils.isEmpty(path)) {
            uploadedPaths.add(Md5Utils.md5(path));
            if (imageAdapter != null && videoAdapter != null) {
                imageAdapter.notifyDataSetChanged();
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initViews, so events keep arriving until the fragment
        // itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again after being hidden, uploaded state is re-queried from
        // the items the adapters already hold, without reloading media.
        if (!hidden) {
            if (imageAdapter != null && videoAdapter != null) {
                collectUploadedHashes(imageAdapter.getItems(), videoAdapter.getItems());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // A stored chooser selection is applied again with its path map, duration and type;
            // without one, all media is loaded.
            if (pendingChoice != null) {
                presenter.filterMedia(pendingChoice.pathMap,pendingChoice.duration,pendingChoice.type);
            } else {
                presenter.loadMedia();
            }
        }
        // Throttled to one request per second, so a resume right after another call does not query
        // again.
        refreshCloudInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        com.sydevia.utils.Logger.log("tag1","isStop");
        // The server is asked only when a share was started since the last stop and the
        // share-cloud task appears in CoinWebFragment's task record map.
        if (CoinWebFragment.taskRecordMap.containsKey(TaskEnum.shareCloudVideo)&&pendingShare) {
            checkShareCloudTask();
        }
        // Cleared on every stop, so only the first stop after a share can trigger the check.
        pendingShare = false;
    }

    public final void startUpload(List<AlarmItem> imgList) {
        ArrayList<File> shareList = new ArrayList<>();
        // Set when at least one selected item is skipped because it is already in uploadedPaths.
        boolean filterFlag = false;

        for (AlarmItem item : imgList) {
            String path = item.getPath();
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                // Example: three selected files, one already uploaded, one missing from disk and
                // one new, give a list of one file plus the filtered toast; the missing file is
                // dropped without a message. Items with empty paths are skipped as well.
                if (f.exists() && !uploadedPaths.contains(Md5Utils.md5(path))) {
                    shareList.add(f);
                } else if (uploadedPaths.contains(Md5Utils.md5(path))) {
                    filterFlag = true;
                }
            }
        }

        // When nothing remains, the "all uploaded" toast shows and no upload starts.
        if (shareList.size() == 0) {
            // all file has uploaded to cloud
            ToastUtils.show(FunSDK.TS("TR_CLOUD_DISK_FILE_ALL_UPLOAD_END"));
            return;
        }

        if (filterFlag) {
            ToastUtils.show(FunSDK.TS("TR_CLOUD_DISK_Filter_File"));
        }

        // The host activity is passed as a DeviceBaseActivity, and the boolean argument is true on
        // the video page and false on the image page.
        UploadManager.INSTANCE.uploadFiles(false, (DeviceBaseActivity) getActivity(), shareList, viewPager.getCurrentItem() == 0 ? false : true, new DownloadCallback() {
            @Override
            public void onResult(@NonNull String msg) {
                // The text starts with two spaces and the image span covers only the first
                // character, indices 0 to 1, leaving one space before the message.
                SpannableString content = new SpannableString("  " + FunSDK.TS("TR_CLOUD_Cloud_Disk_Add_Upload_List"));
                content.setSpan(new CenteredImageSpan(getActivity(), 2131231543, 2), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ChunkLogUtils.logLongString("UploadManager", "插入数据库完成");
                // The dialog's second button opens the upload record screen.
                CommonDialogs.showSpannableDialog(getContext(), content, FunSDK.TS("i_know"), FunSDK.TS("TR_CLOUD_Cloud_Disk_View_Progress"), null, view -> openUploadRecord(view), false);
                // show notification
                if (getActivity() != null) {
                    // Shown only while the fragment is still attached, since getActivity is null
                    // otherwise; the notification is given the upload record screen's class name.
                    NotificationHelper.INSTANCE.showNotification(getActivity(), "upload_cloud", 10086, FunSDK.TS("TR_CLOUD_Uploading"), UploadRecordActivity.class.getName());
                }
                // Edit mode ends only once this result arrives, not when the upload is requested.
                setEditMode(getCurrentAdapter(),false);
            }

            private void openUploadRecord(View view) {
                startActivity(new Intent(getActivity(),UploadRecordActivity.class));
            }
        });
    }

    public void checkShareCloudTask() {
        CampaignApi getTaskFinish = ServiceFactory.create(CampaignApi.class);
        // The task query names the share-cloud task code and the device's default time zone id.
        HashMap taskQueryParams = new HashMap<>();
        taskQueryParams.put("taskCode", "SHARE_CLOUD_ALERT");
        taskQueryParams.put("tz", "" + TimeZone.getDefault().getID());
        // The callback is given the fragment lifecycle; a non-null result is posted with
        // postValue, usable from any thread, and the observer from initViews then shows the
        // dialog.
        getTaskFinish.finishTask(taskQueryParams).enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
                if (response.body().getData() != null) {
                    coinTaskLiveData.postValue(response.body().getData());
                }
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    @Override
    public ThumbnailAdapter getCurrentAdapter() {
        // The pager built in initAdapters has exactly two pages, 0 for images and 1 for videos;
        // any other index throws a RuntimeException with that index in the message.
        int page = viewPager.getCurrentItem();
        if (page == 0) {
            return imageAdapter;
        } else if (page == 1) {
            return videoAdapter;
        }
        throw new RuntimeException("???当前viewPager index = " + page);
    }
}
