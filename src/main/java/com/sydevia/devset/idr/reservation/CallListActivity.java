/*
 * Lists a device's reserved call times, up to five, and lets the user add, edit or delete them.
 * ReserveWakeUpHandler loads the list into callList and the ReservationAdapter. Adding or editing
 * opens CallSetActivity, which receives the list and an index, and onCaptureResult reloads the
 * list afterwards. Deleting first wakes the device if its type supports wake-up (WakeUpCallback),
 * then deletes the item (DeleteCallback). Both callbacks share the progress bar and error handling
 * in ResultCallback.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.BaseDevSetActivity;
import devtype.DeviceTypes;
import errors.ErrorHandler;
import app.presenter.ConfigCallback;
import app.reserve.ReserveWakeUpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫列表
 */
public class CallListActivity extends BaseDevSetActivity {
    public ImageView emptyImage;
    public RecyclerView callRecyclerView;
    public List<ReserveWakeUp.Parameter> callList = new ArrayList<>();
    public ReservationAdapter callAdapter;
    /**
     * Created lazily in loadCallList and released in onDestroy. wakeUpItem and deleteItem use it
     * without a null check, so the list must have been loaded first.
     */
    public ReserveWakeUpHandler reserveManager;
    /**
     * Read once in initLayout from the screen's device id, and used for every request and for
     * CallSetActivity.
     */
    public String deviceSn;

    @Override
    public void onRefresh(boolean canEdit) {
        loadCallList();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.idr_call_list_act);

        deviceSn = getScreenDevId();
        initViews();
    }

    @Override
    public void onStateChanged(boolean isDeviceListReady) {
        // The empty image is hidden while the list reloads, and the load result decides whether to
        // show it again.
        super.onStateChanged(isDeviceListReady);
        if (emptyImage != null) {
            emptyImage.setVisibility(View.GONE);
        }
        loadCallList();
    }

    @Override
    public void onCaptureResult(int result) {
        loadCallList();
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new TitleBackListener(this));

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // With five or more entries a toast is shown and the add screen does not open.
                if (callList != null && callList.size() >= 5) {
                    Toast.makeText(CallListActivity.this, FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), Toast.LENGTH_LONG).show();
                    return;
                }
                // Mode 0 with index -1 opens the add screen; the item listener below uses mode 1
                // with the tapped position to edit.
                CallSetActivity.start(CallListActivity.this, deviceSn, 0, (ArrayList<ReserveWakeUp.Parameter>) callList, -1);
            }
        });

        emptyImage = this.findViewById(R.id.empty_iv);
        callRecyclerView = findViewById(R.id.call_list);
        callRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        callAdapter = new ReservationAdapter(callList);
        callRecyclerView.setAdapter(callAdapter);
        callAdapter.setListener(itemListener);
    }

    public ReservationAdapter.ItemActionListener itemListener = new ReservationAdapter.ItemActionListener() {
        @Override
        public void onDeleteClick(View view, int position) {
            wakeUpItem(position);
        }
        @Override
        public void onItemClick(View view, int position) {
            CallSetActivity.start(CallListActivity.this, deviceSn, 1, (ArrayList<ReserveWakeUp.Parameter>) callList, position);
        }
    };

    public final void wakeUpItem(int position) {
        // The progress bar stays up through the wake-up and the delete, and each callback
        // dismisses it when it finishes.
        getBarHelper().show();

        int deviceType = DataCenter.getInstance().getDeviceNType(deviceSn);
        // Device types that support wake-up are woken before the delete, for example a sleeping
        // doorbell; other types are deleted at once.
        if (DeviceTypes.isWakeUpSupported(deviceType)) {
            reserveManager.wakeUpDevice(deviceSn, new WakeUpCallback(this, position));
        } else {
            deleteItem(position);
        }
    }

    public final void loadCallList() {
        if (reserveManager == null) {
            reserveManager = new ReserveWakeUpHandler();
        }
        getBarHelper().show();
        reserveManager.requestAllReserveItems(deviceSn, new ConfigCallback<List<ReserveWakeUp.Parameter>>() {
            @Override
            public void onSuccess(@Nullable List<ReserveWakeUp.Parameter> result) {
                getBarHelper().dismiss();

                if (result != null) {
                    // The adapter and callList are given the same list, which DeleteCallback
                    // relies on when it removes by index from both.
                    callList = result;
                    callAdapter.setItems(result);
                    emptyImage.setVisibility(callList.size() == 0 ? View.VISIBLE : View.GONE);
                    // The tip is shown only when there is at least one entry. A null result shows
                    // the empty image and leaves the tip unchanged.
                    setViewVisibility(R.id.call_reservation_list_tip, callList.size() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    emptyImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(@Nullable Message msg, @Nullable MsgContent errContent, @Nullable String appMsg) {
                getBarHelper().dismiss();
                // SDK errors go to ErrorHandler, and an app-level message is shown as a toast. If
                // neither is present, only the progress bar is dismissed.
                if (msg != null && errContent != null) {
                    ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, errContent.str, true, CallListActivity.this);
                } else if (!TextUtils.isEmpty(appMsg)) {
                    Toast.makeText(CallListActivity.this, appMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * This is an inner class, so every instance holds the enclosing activity; subclasses in other
     * files pass it with activity.super(). Subclasses supply onSuccess.
     */
    public abstract class ResultCallback<T> implements ConfigCallback<T> {

        @Override
        public void onFailure(@Nullable Message msg, @Nullable MsgContent errContent, @Nullable String appMsg) {
            getBarHelper().dismiss();

            if (msg != null && errContent != null) {
                ErrorHandler.getInstance().handleAccountError(msg.what, msg.arg1, errContent.str, true, CallListActivity.this);
            } else if (!TextUtils.isEmpty(appMsg)) {
                Toast.makeText(CallListActivity.this, appMsg, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * The position is the adapter index at the time of the tap, and the item is looked up again
     * here after any wake-up.
     */
    public final void deleteItem(int position) {
        ReserveWakeUp.Parameter item = callList.get(position);
        reserveManager.deleteReserveItem(deviceSn, item, new DeleteCallback(this, position));
    }

    @Override
    public void onDestroy() {
        // reserveManager may be null if the list was never loaded.
        if (reserveManager != null) {
            reserveManager.release();
        }
        super.onDestroy();
    }
}
