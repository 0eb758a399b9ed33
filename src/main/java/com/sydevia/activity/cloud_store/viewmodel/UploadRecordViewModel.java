/*
 * Backs the uploaded-records screen. It reads unfinished local uploads from a Room database on
 * that database's executor, and it sends paged list and delete requests to the campaign API. Each
 * network call shows a loading dialog before it is enqueued, and a dedicated callback class
 * delivers the result back to the caller.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import api.CampaignApi;
import api.ServiceFactory;

import app.base.BaseViewModel;

import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.ListData;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.data.UploadedRecord;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.room.LocalUploadRecordDataBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.loading.LoadingDialog;

import retrofit2.Call;

import app.playback.gap.UploadState;

import uploadrecord.LocalUploadRecordDao;

public final class UploadRecordViewModel extends BaseViewModel {
    /**
     * Receives local records from a background thread through postValue; it may be set to null.
     */
    public final MutableLiveData<List<LocalUploadRecord>> localRecords;

    public UploadRecordViewModel() {
        localRecords = new MutableLiveData<>();
    }

    /**
     * Static so it can run on the executor thread with the DAO and target view model passed in.
     */
    public static void queryLocalRecords(LocalUploadRecordDao uploadRecordDao, UploadRecordViewModel vm) {
        try {
            List<LocalUploadRecord> list;
            int key = UploadState.STATE_UPLOAD.getKey();
            int key2 = UploadState.STATE_STOP.getKey();
            int key3 = UploadState.STATE_ERROR.getKey();
            if (uploadRecordDao != null) {
                // Selects records whose state is uploading, stopped or errored, so finished
                // uploads are left out.
                list = uploadRecordDao.getRecordsByState(key, key2, key3);
            } else {
                list = null;
            }
            // postValue is used because this runs off the main thread. A null DAO posts null.
            vm.localRecords.postValue(list);
        } catch (Exception e) {
            // A query exception is only printed and nothing is posted, so observers keep the old
            // list.
            e.printStackTrace();
        }
    }

    public final MutableLiveData<List<LocalUploadRecord>> getLocalRecords() {
        return localRecords;
    }

    public final void loadLocalRecords() {
        LocalUploadRecordDao uploadRecordDao = LocalUploadRecordDataBase.getInstance(
                MyApplication.getInstance()).localUploadRecordDao();
        Executor executorService = LocalUploadRecordDataBase.executor;
        // The query runs on the database's executor rather than the calling thread.
        executorService.execute(() -> queryLocalRecords(uploadRecordDao, this));
    }

    public final void deleteRecords(FragmentActivity activity,
                                    HashSet<UploadedRecord> selectSet,
                                    Function0<Unit> deleteSuccess) {
        CampaignApi service = ServiceFactory.create(CampaignApi.class);
        Map<String, Object> requestBody = new HashMap(2);
        String uid = DataCenter.getUserId();
        requestBody.put("uid", uid);

        // One file code per selected record, in the set's unspecified iteration order.
        ArrayList fileCodeList = new ArrayList();
        for (UploadedRecord record : selectSet) {
            fileCodeList.add(record.getFile_code());
        }
        requestBody.put("file_code", fileCodeList);

        Call<BaseResponse<Object>> call = service.deleteUploadRecords(requestBody);
        LoadingDialog.getInstance(activity).show();
        // The callback is built without the lifecycle argument that the list request uses.
        call.enqueue(new DeleteCallback(deleteSuccess, activity));
    }

    public final void requestUploadedRecords(
            Activity activity,
            Lifecycle lifecycle,
            int pageIndex,
            Long fileId,
            Function1<? super ListData<UploadedRecord>, Unit> callBack) {
        CampaignApi service;
        Map<String, Object> requestBody;
        String uid;
        service = ServiceFactory.create(CampaignApi.class);
        requestBody = new HashMap(2);
        // Fixed page size of 10 records.
        requestBody.put("page_size", Integer.valueOf(10));
        requestBody.put("page", pageIndex);
        if (fileId != null) {
            // The cursor is sent only when the caller has one; page 0 after a reset sends none.
            requestBody.put("file_id", fileId);
        }
        uid = DataCenter.getUserId();
        requestBody.put("uid", uid);
        // Thumbnail height and width are sent as the strings "100", not as integers.
        requestBody.put("imgh", "100");
        requestBody.put("imgw", "100");

        Call<BaseResponse<ListData<UploadedRecord>>> call = service.getUploadedRecords(requestBody);

        LoadingDialog.getInstance(activity).show();
        call.enqueue(new UploadedRecordCallback(lifecycle, callBack, activity));
    }
}
