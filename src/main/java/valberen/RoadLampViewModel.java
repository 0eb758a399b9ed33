/*
 * Three request methods each increment pendingRequests before sending a DevCmdGeneral command on
 * the handle registered in the constructor; OnFunSDKResult decrements it per handled reply and
 * posts true to loading when it reaches zero. Ability replies fill roadLamp, Camera.ValbeRen
 * replies tagged 1042 fill cameraRoadLamp, and other Camera.ValbeRen successes count as save
 * results. Within this class the time and slot lists are only exposed through accessors.
 */
package valberen;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.sydevia.data.CameraRoadLampConfig;
import com.sydevia.data.RoadLampBean;
import com.sydevia.data.RoadTimeBean;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.ToastUtils;

import app.base.BaseViewModel;

import common.BytesUtils;

import errors.ErrorHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the road lamp ability and the Camera.ValbeRen config for one device, and saves edits back.
 * Every reply comes back through OnFunSDKResult.
 */
public final class RoadLampViewModel extends BaseViewModel implements IFunSDKResult {
   public static final RoadLampViewModel.Companion Companion = new RoadLampViewModel.Companion(null);
   public String devId;
   public int handle;
   public MutableLiveData<RoadLampBean> roadLamp = new MutableLiveData<>();
   public MutableLiveData<CameraRoadLampConfig> cameraRoadLamp = new MutableLiveData<>();
   public MutableLiveData<Boolean> loading = new MutableLiveData<>();
   /**
    * Counts requests sent but not yet answered; each request method increments it and each handled
    * reply or error decrements it.
    */
   public final AtomicInteger pendingRequests = new AtomicInteger();
   public ArrayList<RoadTimeBean> roadTimeList = new ArrayList<>();
   public ArrayList<boolean[]> originalSlots = new ArrayList<>();
   public ArrayList<boolean[]> slotSelections = new ArrayList<>();
   public MutableLiveData<Boolean> saveResult = new MutableLiveData<>();

   public RoadLampViewModel() {
      String curDevId = DataCenter.getInstance().getCurDevId();
      this.devId = curDevId;
      // Registers this object with FunSDK; replies to commands sent with the returned handle
      // arrive in OnFunSDKResult until onCleared unregisters it.
      this.handle = FunSDK.GetId(this.handle, this);
   }

   @Override
   public int OnFunSDKResult(Message message, MsgContent content) {
      // Only messages with what 5131 are handled; anything else returns 0 without touching the
      // counter or any LiveData.
      if (message != null && message.what == 5131) {
         if (message.arg1 > 0) {
            // content.str names the config the reply belongs to and chooses between the ability
            // branch and the Camera.ValbeRen branch.
            if (StringUtils.contrast(content != null ? content.str : null, "ValbeRenAbility")) {
               // The counter drops before parsing, so it still reaches zero when the payload is
               // empty or fails to parse.
               if (this.pendingRequests.decrementAndGet() == 0) {
                  this.loading.postValue(true);
               }

               try {
                  // An empty payload skips parsing and leaves roadLamp unchanged.
                  if (content != null && content.pData != null && content.pData.length > 0) {
                     String json = BytesUtils.bytesToString(content.pData);
                     // Takes the ValbeRenAbility object out of the reply and converts it to
                     // RoadLampBean by serializing and parsing it again; setValue, unlike
                     // postValue, delivers at once and is only allowed on the main thread.
                     JsonObject abilityJson = new Gson().fromJson(json, JsonObject.class)
                           .getAsJsonObject("ValbeRenAbility");
                     RoadLampBean bean = new Gson().fromJson(new Gson().toJson(abilityJson), RoadLampBean.class);
                     this.roadLamp.setValue(bean);
                     return 0;
                  }
               } catch (Exception e) {
                  this.loading.postValue(false);
               }
            } else if (StringUtils.contrast(content != null ? content.str : null, "Camera.ValbeRen")) {
               if (this.pendingRequests.decrementAndGet() == 0) {
                  this.loading.postValue(true);
               }

               // 1042 is the reply to requestRoadLamp; other replies come from saving the config
               if (content != null && content.pData != null && content.pData.length > 0 && content.arg3 == 1042) {
                  try {
                     String json = BytesUtils.bytesToString(content.pData);
                     JsonObject configJson = new Gson().fromJson(json, JsonObject.class)
                           .getAsJsonObject("Camera.ValbeRen");
                     CameraRoadLampConfig config = new Gson().fromJson(new Gson().toJson(configJson), CameraRoadLampConfig.class);
                     this.cameraRoadLamp.setValue(config);
                  } catch (Exception e) {
                     this.loading.postValue(false);
                  }

                  return 0;
               }

               // A Camera.ValbeRen success without a 1042 read payload is treated as the answer to
               // saveRoadLampConfig. The toast depends on the cached config: workState 0 shows the
               // save text, 2 shows the low battery text, and any other state or a null config
               // shows nothing.
               this.saveResult.postValue(true);
               CameraRoadLampConfig config = this.cameraRoadLamp.getValue();
               if (config != null && config.getWorkState() == 0) {
                  ToastUtils.showToast(FunSDK.TS("Save_Success"));
               } else {
                  config = this.cameraRoadLamp.getValue();
                  if (config != null && config.getWorkState() == 2) {
                     ToastUtils.showToast(FunSDK.TS("TR_Setting_Battery_Too_Low_To_Work"));
                  }
               }
            }
         } else {
            // Failures also decrement, otherwise one failed request would keep the counter above
            // zero and loading would never be posted.
            if (this.pendingRequests.decrementAndGet() == 0) {
               this.loading.postValue(true);
            }
            ErrorHandler.getInstance().handleError(message.what, message.arg1, content != null ? content.str : null, true);
         }
      }

      return 0;
   }

   public final void requestRoadLamp(String devId, int chnNo) {
      this.pendingRequests.incrementAndGet();
      // Command 1042 for Camera.ValbeRen; its reply is parsed into cameraRoadLamp.
      FunSDK.DevCmdGeneral(this.handle, devId, 1042, "Camera.ValbeRen", chnNo, 8000, null, 0, 0);
   }

   public final ArrayList<RoadTimeBean> getRoadTimeList() {
      return this.roadTimeList;
   }

   public final String getDevId() {
      return this.devId;
   }

   public final MutableLiveData<Boolean> getLoadingLiveData() {
      return this.loading;
   }

   public final ArrayList<boolean[]> getSlotSelections() {
      return this.slotSelections;
   }

   public final void requestRoadLampAbility(String devId, int chnNo) {
      this.pendingRequests.incrementAndGet();
      // Command 1360 for ValbeRenAbility; the reply fills roadLamp.
      FunSDK.DevCmdGeneral(this.handle, devId, 1360, "ValbeRenAbility", chnNo, 8000, null, 0, 0);
   }

   public final MutableLiveData<CameraRoadLampConfig> getCameraRoadLampLiveData() {
      return this.cameraRoadLamp;
   }

   public final MutableLiveData<RoadLampBean> getRoadLampLiveData() {
      return this.roadLamp;
   }

   public final MutableLiveData<Boolean> getSaveResultLiveData() {
      return this.saveResult;
   }

   public final ArrayList<boolean[]> getOriginalSlots() {
      return this.originalSlots;
   }

   public final void saveRoadLampConfig(String devId, int chnNo) {
      this.pendingRequests.incrementAndGet();
      // Sends whatever config cameraRoadLamp holds, so edits must be made on that object first; it
      // is serialized with HandleConfigData, encoded as UTF-8 and sent as command 1040.
      String sendData = HandleConfigData.getSendData("Camera.ValbeRen", "0x11", this.cameraRoadLamp.getValue());
      byte[] bytes = sendData.getBytes(kotlin.text.Charsets.UTF_8);
      FunSDK.DevCmdGeneral(this.handle, devId, 1040, "Camera.ValbeRen", chnNo, 8000, bytes, 0, 0);
      DebugLog.logDebug("ValbeRen", "saveValbeRenConfig " + sendData);
   }

   public final void setSlotSelections(ArrayList<boolean[]> slotSelections) {
      // Replaces the list reference; getSlotSelections returns this same list, so callers share
      // and edit it directly.
      this.slotSelections = slotSelections;
   }

   @Override
   protected void onCleared() {
      super.onCleared();
      FunSDK.UnRegUser(this.handle);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
