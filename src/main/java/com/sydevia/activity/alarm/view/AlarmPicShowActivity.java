/*
 * Shows a device's alarm pictures as a three-column grid of thumbnails and lets the user select
 * them to download or delete. onDataLoaded builds the views, attaches listeners, then creates the
 * adapter and presenter from the intent's device and channel ids. The presenter fills the adapter
 * and reports back through the AlarmPicView callbacks onItemLoaded and setOperationResult.
 * setEditMode keeps the adapter's selection mode, the bottom bar, the title button and the
 * select-all flag in step. A download runs on a worker thread while a progress dialog, updated on
 * the main looper, tracks it.
 */
package com.sydevia.activity.alarm.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.alarm.presenter.AlarmPicPresenter;
import com.sydevia.utils.AppConfig;

import alarm.AlarmThumbnailAdapter;
import alarmview.AlarmPicView;
import app.executor.ExecutorManager;
import app.loading.ProgressDialog;
import gallery.AlarmItem;
import gallery.AlarmItemImpl;
import gallery.AlarmPicList;

import java.util.List;

public class AlarmPicShowActivity extends DeviceBaseActivity implements AlarmPicView, ButtonCheck.OnButtonClickListener {
    public RecyclerView rvPicShow;
    public XTitleBar mTitleBar;
    public AlarmThumbnailAdapter mAdapter;
    public AlarmPicPresenter mPresenter;
    /**
     * Tracks whether the select button last selected every item; each call to setEditMode sets it
     * back to false.
     */
    public boolean isCheckedAll = false;
    public View rlBottomBar;
    public ButtonCheck btnCheckDownload, btnCheckCancle, btnCheckSelect, btnCheckShare, btnCheckDelete;

    @Override
    public void onDataLoaded(Bundle bundle) {
        // Order matters: initView must find the views before initListener attaches to them, and
        // before initData sizes the cells from the grid's padding.
        setContentView(R.layout.activity_alarm_pic_show);
        initView();
        initListener();
        initData();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvPicShow;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // SDK messages are not handled in this activity.
        return 0;
    }

    @Override
    public void onStatusChanged(int eventType) {
    }

    @Override
    public void setOperationResult(boolean result) {
        // The busy bar shown by the delete button is dismissed whether the deletion succeeded or
        // failed.
        getBarHelper().dismiss();
        if (result) {
            // On success the presenter drops the selected alarms from its list and returns how
            // many remain, and the same selection is then removed from the adapter.
            int remainSize = mPresenter.removeAlarmInfos(mAdapter.getSelectedItems());
            mAdapter.removeItems(mAdapter.getSelectedItems());
            // When nothing remains, the caller receives RESULT_OK with isDeleteAllMsg set to true.
            // finish only schedules the close, so the toast and the exit from edit mode below
            // still run.
            if (remainSize == 0) {
                Intent intent = new Intent();
                intent.putExtra("isDeleteAllMsg", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        Toast.makeText(this, FunSDK.TS(result ? "Delete_S" : "Delete_F"),Toast.LENGTH_LONG).show();
        setEditMode(mAdapter, false);
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean bNeedCheck) {
        switch (button.getId()) {
            case R.id.edit_download:
                // A download proceeds only in selection mode with at least one item picked; both
                // other branches show the same download_pic_tip hint.
                if (mAdapter.isSelectionMode()) {
                    List<AlarmItem> downloadList = mAdapter.getSelectedItems();
                    if (downloadList != null && !downloadList.isEmpty()) {
                        final int total = downloadList.size();
                        // Both text lines start at the total, so 5 selected items give a download
                        // count of 5 and a remaining count of 5. The cancel button only dismisses
                        // the dialog. The dismiss listener then stops the presenter's loader and
                        // refreshes the adapter, so every way of closing the dialog, including the
                        // dismiss on completion, stops loading.
                        ProgressDialog.showDialogDefault(this, FunSDK.TS("wnd_download"),
                                FunSDK.TS("wnd_download")+":"+String.valueOf(total),
                                FunSDK.TS("remain")+":"+String.valueOf(total),
                                FunSDK.TS("wnd_cancel"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ProgressDialog.dismissCurrent();
                                    }
                                }, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        mPresenter.stopLoader();
                                         mAdapter.refresh();
                                    }
                                });
                        // The maximum equals the selection size, so onItemLoaded can pass the
                        // loaded count straight to setProgress.
                        ProgressDialog.setMaxProgress(total);
                        // Loading runs off the main thread. The adapter's own thumbnail loading is
                        // cancelled first, and the selection is read again inside the runnable
                        // instead of reusing downloadList.
                        ExecutorManager.getInstance().executeThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.cancelLoading();
                                mPresenter.loadPics(mAdapter.getSelectedItems());
                            }
                        }));
                    }else {
                        Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_delete:
                getBarHelper().show();
                // A returned size of 0 is treated as nothing to delete, so the bar is dismissed at
                // once with a hint. Otherwise the bar stays up until setOperationResult.
                int size = mPresenter.deleteMediaFiles(mAdapter.getSelectedItems());
                if (size == 0) {
                    getBarHelper().dismiss();
                    Toast.makeText(this, FunSDK.TS("delete_pic_tip"), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.edit_cancle:
                setEditMode(mAdapter, false);
                break;
            case R.id.edit_select:
                // The adapter and the button take the negated flag before the flag itself flips:
                // from false, every item is selected, the button shows 1 and the flag becomes
                // true.
                mAdapter.setAllSelected(!isCheckedAll);
                btnCheckSelect.setBtnValue(!isCheckedAll ? 1 : 0);
                isCheckedAll = !isCheckedAll;
                break;
        }
        // Returns false for every button.
        return false;
    }

    public final void initData() {
        Intent intent = getIntent();
        // Without an intent there is no device to show, so the activity closes before the adapter
        // or presenter exist.
        if (intent == null) {
            finish();
            return;
        }
        String devId = intent.getStringExtra("devId");
        int chnId = intent.getIntExtra("chnId", 0);
        // Because this runs after initView, a device with delete permission shows the button again
        // even when the app setting hid it there.
        if (DataCenter.getInstance().hasDeleteAlarmPermission(devId)) {
            btnCheckDelete.setVisibility(View.VISIBLE);
        } else {
            btnCheckDelete.setVisibility(View.GONE);
        }
        // Cell width is the screen width minus the start padding counted twice, split over three
        // columns: 1080 px with 12 px padding gives (1080 - 24) / 3 = 352.
        mAdapter = new AlarmThumbnailAdapter(
                devId, (screenWidth - rvPicShow.getPaddingStart() * 2) / 3,
                this);
        rvPicShow.setAdapter(mAdapter);
        // The presenter is bound to the device, then given the channel id as its mode, and only
        // then fills the adapter.
        mPresenter = new AlarmPicPresenter(this);
        mPresenter.initWithDevice(devId);
        mPresenter.setMode(chnId);
        mPresenter.populateItems(mAdapter);

        mAdapter.setListener(new AlarmPicList.PicClickListener() {
            @Override
            public void onItemClick(View v, List<AlarmItem> items, int position, boolean longClick) {
                // Only plain clicks open a picture, and the position is checked against the list
                // size first.
                if (!longClick) {
                    if (items != null && position < items.size()) {
                        AlarmInfo alarmInfo = items.get(position).getAlarmInfo();
                        // Opens the detail screen only for an alarm that has a picture and a
                        // non-null id, passing the same device and channel ids; any other item
                        // shows the No_Push_Pic toast.
                        if (alarmInfo != null && alarmInfo.isHavePic() && alarmInfo.getId() != null) {
                            Intent intent = new Intent(AlarmPicShowActivity.this, AlarmPicViewActivity.class);
                            intent.putExtra("alarm", alarmInfo);
                            intent.putExtra("devId", devId);
                            intent.putExtra("chnId", chnId);
                            startActivity(intent);
                        } else {
                            Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View v, AlarmItem item, int position, boolean longClick) {
                // The pressed item is marked selected through a cast to AlarmItemImpl, so items
                // must be that type; only its row is redrawn.
                setEditMode(mAdapter, !longClick);
                ((AlarmItemImpl) item).selected = true;
                mAdapter.notifyItemChanged(position);
            }
        });
    }

    public final void initView() {
        mTitleBar = findViewById(R.id.alarm_mess_pic_title);
        rvPicShow = findViewById(R.id.rv_alarm_pic_show);
        rlBottomBar = findViewById(R.id.media_edit_bottom);
        btnCheckDownload = findViewById(R.id.edit_download);
        btnCheckCancle = findViewById(R.id.edit_cancle);
        btnCheckSelect = findViewById(R.id.edit_select);
        btnCheckShare = findViewById(R.id.edit_share);
        // The share button is always hidden. It still gets the click listener, but onButtonClick
        // has no case for it.
        btnCheckShare.setVisibility(View.GONE);
        btnCheckDelete = findViewById(R.id.edit_delete);
        // Three columns here match the division by 3 in the cell width computed in initData.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvPicShow.setLayoutManager(layoutManager);
        if (!AppConfig.isDeleteAllowed(AlarmPicShowActivity.this)) {
            btnCheckDelete.setVisibility(View.GONE);
        }
    }

    /**
     * A null adapter skips only the selection-mode change; the bar and title button still update.
     * Entering edit mode plays the pop-up animation and sets the title value to 1. Leaving sets it
     * to 0 and also clears the select button.
     */
    public final void setEditMode(AlarmPicList alarmAdapter, boolean isEdit) {
        if (alarmAdapter != null) {
            alarmAdapter.setSelectionMode(isEdit);
        }
        if (isEdit) {
            rlBottomBar.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            rlBottomBar.startAnimation(anim);
            mTitleBar.setRightBtnValue(1);
        } else {
            rlBottomBar.setVisibility(View.GONE);
            mTitleBar.setRightBtnValue(0);
            btnCheckSelect.setBtnValue(0);
        }
        isCheckedAll = false;
    }

    public final void initListener() {
        mTitleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        mTitleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The right title button toggles edit mode against the adapter's current selection
                // state.
                setEditMode(mAdapter, !mAdapter.isSelectionMode());
            }
        });
        btnCheckDownload.setOnButtonClick(this);
        btnCheckCancle.setOnButtonClick(this);
        btnCheckSelect.setOnButtonClick(this);
        btnCheckShare.setOnButtonClick(this);
        btnCheckDelete.setOnButtonClick(this);
    }

    @Override
    public void onItemLoaded(boolean isDownload, int remain, int total) {
        // Loading runs on a worker thread, so the callback posts its UI work to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A remain of 0 shows the hint, and remain equal to total means every item has
                // loaded. Any other case updates the dialog: with remain 5 and total 2 the text
                // shows 3 left and the bar shows 2 of its maximum 5.
                if (remain == 0) {
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                } else if (remain == total) {
                    ProgressDialog.dismissCurrent();
                    setEditMode(mAdapter, false);
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_completed"), Toast.LENGTH_SHORT).show();
                    mAdapter.refresh();
                }else {
                    // remain carries the item count and total the loaded count: the text shows
                    // what is left, the bar what is done.
                    int current = remain-total;
                    ProgressDialog.setDetailText(FunSDK.TS("remain")+":"+current);
                    ProgressDialog.setProgress(total);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running download and releases the adapter once the base class has been
        // destroyed.
        mPresenter.stopLoader();
        mAdapter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Thumbnail loading stops whenever the screen leaves the foreground.
        mAdapter.cancelLoading();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // No refresh while the download dialog is up, since closing that dialog refreshes the
        // adapter anyway.
        if (!ProgressDialog.isCurrentShowing()) {
            mAdapter.refresh();
        }
    }
}
