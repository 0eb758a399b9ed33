/*
 * ViewModel that deletes the devices in deviceList through FunSDK in windows of ten, making one
 * request per callback. Calling deleteBatch with 1 starts the chain: it joins the serial numbers
 * in the window with semicolons and sends them, with the batch number as the sequence.
 * OnFunSDKResult adds each window that succeeded to pendingDevices. It then requests the next
 * batch, or, after the last one, sends the removed serial numbers over EventBus and posts the
 * devices to deleteResult. loadingState, emptyState and deleteResult are the LiveData outputs for
 * the UI.
 */
package app.devicedelete;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import app.context.ActivityTracker;
import app.base.BaseViewModel;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import java.util.ArrayList;
import java.util.Iterator;

public final class DeviceBatchDelete extends BaseViewModel implements IFunSDKResult {
    public static final Companion companion = new Companion();
    /**
     * Running total of devices in windows that succeeded; set back to zero when a chain ends.
     */
    public int deletedCount;
    /**
     * endIndex and startIndex are the inclusive bounds of the window in flight, which the callback
     * reads back.
     */
    public int endIndex;
    public int funSdkId;
    public final ArrayList<SDBDeviceInfo> deviceList = new ArrayList();
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData();
    public final MutableLiveData<ArrayList<SDBDeviceInfo>> deleteResult = new MutableLiveData();
    /**
     * Collects the devices that succeeded across the chain; unlike the counters, it is not reset
     * when a chain ends.
     */
    public ArrayList<SDBDeviceInfo> pendingDevices = new ArrayList();
    public MutableLiveData<Boolean> emptyState = new MutableLiveData();
    public int startIndex;

    public static final class Companion {
        public Companion() {

        }
    }

    public DeviceBatchDelete() {
        // Registers this object to receive FunSDK results; the returned id addresses every request
        // and is released in onCleared.
        this.funSdkId = FunSDK.GetId(this.funSdkId, this);
    }

    public final ArrayList<SDBDeviceInfo> getDeviceList() {
        return this.deviceList;
    }

    public final MutableLiveData<Boolean> getLoadingState() {
        return this.loadingState;
    }

    public final MutableLiveData<Boolean> getEmptyState() {
        return this.emptyState;
    }

    public final MutableLiveData<ArrayList<SDBDeviceInfo>> getDeleteResult() {
        return this.deleteResult;
    }

    public final int getDeletedCount() {
        return this.deletedCount;
    }

    public final ArrayList<SDBDeviceInfo> getPendingDevices() {
        return this.pendingDevices;
    }

    @Override
    public void onCleared() {
        FunSDK.UnRegUser(this.funSdkId);
        super.onCleared();
    }

    // Devices are deleted in batches of ten; msgContent.seq carries the batch number.
    @Override // com.lib.IFunSDKResult
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // A non-negative arg1 means this window succeeded. A failed window adds nothing, but the
        // chain still continues below.
        if (message.arg1 >= 0) {
            this.deletedCount += this.endIndex - this.startIndex + 1;
            for (int i = this.startIndex; i <= this.endIndex; i++) {
                this.pendingDevices.add(this.deviceList.get(i));
            }
            this.loadingState.postValue(true);
        }
        // seq is the batch that just finished. With 23 devices, batches 1 and 2 (10 and 20 are
        // below 23) chain on, and batch 3 (30) ends the chain.
        if (msgContent.seq * 10 < this.deviceList.size()) {
            deleteBatch(msgContent.seq + 1);
        } else {
            this.loadingState.postValue(false);
            int resultCode = message.arg1;
            if (resultCode >= 0) {
                // Only the final callback's arg1 and message 5211 decide whether anything is
                // published.
                if (message.what == 5211) {
                    ArrayList<String> arrayList = new ArrayList<>();
                    Iterator<SDBDeviceInfo> it = this.pendingDevices.iterator();
                    while (it.hasNext()) {
                        arrayList.add(it.next().getSN());
                    }
                    MessageEvent messageEvent = new MessageEvent(MessageEvent.BATCH_REMOVE_DEV, arrayList);
                    org.greenrobot.eventbus.EventBus.getDefault().post(messageEvent);
                    this.deleteResult.postValue(this.pendingDevices);
                }
            } else {
                // This code shows the maximum-limit error dialog over the current activity.
                if (resultCode == -619009) {
                    CommonDialogs.showConfirmDialog(ActivityTracker.getCurrent(), FunSDK.TS("TR_DeleteDevicesMaxLimitError"), null);
                }
                // emptyState is set only when nothing has been collected in pendingDevices.
                if (this.pendingDevices.size() == 0) {
                    this.emptyState.postValue(true);
                }
            }
            // Resets the window and counter so that a later chain starts clean.
            this.startIndex = 0;
            this.endIndex = 0;
            this.deletedCount = 0;
        }
        return 0;
    }

    public final boolean deleteBatch(int batch) {
        String serialNumbers;
        this.loadingState.postValue(true);
        // The window is [(batch-1)*10, min(batch*10, size)-1]. With 23 devices, batch 3 covers indices 20
        // to 22.
        this.startIndex = (batch * 10) - 10;
        // Capping at the list size makes the last, partial window stop at the final index.
        int batchEnd = batch * 10;
        int size = (batchEnd >= this.deviceList.size() ? this.deviceList.size() : batchEnd) - 1;
        this.endIndex = size;
        int index = this.startIndex;
        // An empty list, or a batch past the end, makes start exceed end and leaves the string
        // empty.
        if (index <= size) {
            serialNumbers = "";
            while (true) {
                // Only the device at the end of the whole list gets no trailing semicolon, so
                // earlier windows end with one.
                if (index == this.deviceList.size() - 1) {
                    serialNumbers = serialNumbers + this.deviceList.get(index).getSN();
                } else {
                    serialNumbers = serialNumbers + this.deviceList.get(index).getSN() + ";";
                }
                if (index == this.endIndex) {
                    break;
                }
                index++;
            }
        } else {
            serialNumbers = "";
        }
        // Returns false once a request is sent. It returns true when nothing is sent; then no
        // callback follows, so the chain stops here.
        if (!StringUtils.isStringNULL(serialNumbers)) {
            FunSDK.SysBatchDeleteDevices(this.funSdkId, serialNumbers, batch);
            return false;
        }
        return true;
    }
}
