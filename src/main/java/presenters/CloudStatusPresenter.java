package presenters;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import api.ServiceFactory;
import contract.CloudListView;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Moves a device's cloud service to another device of the account. The devices it can move to
 * are the account's other devices whose settings the user may change; the transfer is asked of
 * the account server, and its answer ("code" 2000) is the result.
 */
public class CloudStatusPresenter {

    /** The account server's cloud service transfer. */
    public interface TransferApi {
        @FormUrlEncoded
        @POST("api/cloud/business/transfer")
        Call<ResponseBody> transfer(@Header("accessToken") String accessToken,
                @Field("fromDevId") String fromDevId, @Field("toDevId") String toDevId);
    }

    private final CloudListView view;
    private String devId;
    private final List<SDBDeviceInfo> devices = new ArrayList<>();

    public CloudStatusPresenter(CloudListView view) {
        this.view = view;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    /** The account's devices, other than the service's own, that can take the service. */
    public void requestDeviceList() {
        view.onRefreshState(true);
        devices.clear();
        List<SDBDeviceInfo> all = DataCenter.getInstance().getDeviceList();
        if (all != null) {
            for (SDBDeviceInfo info : all) {
                if (info != null && !info.getSN().equals(devId) && info.hasPermissionModifyConfig()) {
                    devices.add(info);
                }
            }
        }
        view.onRefreshState(false);
        view.onDeviceListLoaded(new ArrayList<>(devices));
    }

    /** Moves the service to the device at this place of the last list. */
    public void transferBusiness(int position) {
        if (position < 0 || position >= devices.size() || devId == null) {
            view.onTransferResult(false);
            return;
        }
        String toDevId = devices.get(position).getSN();
        ServiceFactory.create(TransferApi.class)
                .transfer(DataCenter.getInstance().getAccessToken(), devId, toDevId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        boolean success = false;
                        try {
                            if (response.isSuccessful() && response.body() != null) {
                                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(response.body().string());
                                success = json != null && json.getIntValue("code") == 2000;
                            }
                        } catch (Exception e) {
                            FunSDK.Log("cloud transfer answer unreadable: " + e);
                        }
                        view.onTransferResult(success);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        view.onTransferResult(false);
                    }
                });
    }
}
