package cloud.dalravik;

import android.content.Context;
import android.text.TextUtils;

import app.audio.api.AudioApi;
import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.xm.base.OkHttpManager;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.UrlParamParser;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import bean.ErrorCode;

/**
 * The client for cloud interaction
 */
public class AudioCloudClient {
    // Request Type
    public enum RequestType {
        GET_IOT_ABILITY,// Get Ability
        GET_AUDIO_LIST,// Get AudioList (voice assistance list )
        ADD_AUDIO_STEP_1,// Add Step 1: Get the upload file name
        ADD_AUDIO_STEP_2,// Add Step 2: Upload the audio file
        ADD_AUDIO_STEP_3,// Add Step 3: Save data
        DELETE_AUDIO // Delete
    }

    public interface Listener {
        void onResult(boolean bSuccess, String result, String message, RequestType requestType);
    }

    public Listener listener;
    public AudioApi api;
    public String accessToken;
    public String appKey;
    public String language;

    /**
     * Reads the shared access token from DataCenter as a URL-style parameter string. When that
     * string is empty or has no accessToken key, accessToken stays null and every request is sent
     * with it.
     */
    public AudioCloudClient(Context context, Listener listener) {
        this.listener = listener;


        //Load cloud-common accessToken
        String json = DataCenter.getInstance().getAccessToken();
        HashMap<String, String> map = new HashMap<>();
        // The map starts empty, so the containsKey check below also works when nothing was stored.
        if (!TextUtils.isEmpty(json)) {          map = UrlParamParser.parseUrlParams(json);
        }
        if (map.containsKey("accessToken")) {
            accessToken = map.get("accessToken");
        }

        // Load AppKey for each application
        appKey = AppConfig.getValue(context,"APP_KEY");

        // Application language
        language = AppUtils.getLanguage();
        // Only the bare code "zh" is rewritten. For example, "zh" becomes "zh_CN", while "en" is
        // sent unchanged.
        if(language.equals("zh")){
            language = "zh_CN";
        }

        // Create an OkHttpClient and set the read and connection timeout period
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)   // Read timeout
                .connectTimeout(30, TimeUnit.SECONDS)  // Connection timeout
                .writeTimeout(30, TimeUnit.SECONDS)  // Write timeout
                .build();

        //Create an AudioApi
        api = new Retrofit.Builder()
                .baseUrl("https://audio-cloud.example")
                .client(okHttpClient)
                .build()
                .create(AudioApi.class);
    }

    //Define a unified callback interface
    public final Callback<ResponseBody> createCallback(RequestType requestType) {
        // One handler is shared by every JSON request. The listener is called only when the body
        // parses to an object with a "code" key. Code 2000 counts as success and hands the "data"
        // string over. Any other code is a failure and hands over "msg". A missing body or an
        // exception while reading or parsing is reported as a failure with an empty message. A
        // missing "code" produces no listener call.
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            // An OkHttp ResponseBody can be read only once, so the text is kept in
                            // jsonResult for every later check.
                            String jsonResult = body.string();
                            System.out.println("jsonResult:" + jsonResult);

                            if (jsonResult != null) {
                                JSONObject jsonObjectResult = JSON.parseObject(jsonResult);
                                if (jsonObjectResult != null && jsonObjectResult.containsKey("code")) {
                                    int code = jsonObjectResult.getIntValue("code");
                                    if (code == 2000) {
                                        // Success
                                        String arrayResult = jsonObjectResult.getString("data");
                                        // For a success without "data", only ADD_AUDIO_STEP_3 and
                                        // DELETE_AUDIO report back, with a null result. Other
                                        // request types get no callback in that case.
                                        if (arrayResult != null) {
                                            if(listener != null) {
                                                listener.onResult(true, arrayResult, "", requestType);
                                            }
                                        }else{
                                            // Data saved (no data returned)
                                            if(requestType == RequestType.ADD_AUDIO_STEP_3){
                                                listener.onResult(true, null, "", requestType);
                                            }
                                            //Successful deletion
                                            else if(requestType == RequestType.DELETE_AUDIO){
                                                listener.onResult(true, null, "", requestType);
                                            }
                                        }
                                    } else {
                                        // Failure
                                        String msg = jsonObjectResult.getString("msg");
                                        if(listener != null) {
                                            // A null "msg" is passed on as "", so failure messages
                                            // reaching the listener are not null.
                                            listener.onResult(false, null, StringUtils.isStringNULL(msg)?"":msg, requestType);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(listener != null) {
                                listener.onResult(false, null, "", requestType);
                            }
                        }
                    } else if(listener != null) {
                        listener.onResult(false, null, "", requestType);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if(listener != null) {
                    listener.onResult(false, null, "", requestType);
                }
            }
        };
    }


    /**
     * Get Uploading File Name (Audio Form Name)
     */
    public void addAudioStep1(String fileNameString){
        try {
            // Construct JSON data
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileName", fileNameString);

            // Creating Request Body
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            //request
            Call<ResponseBody> call = api.uploadFile(appKey, accessToken, language, jsonBody);
            call.enqueue(createCallback(RequestType.ADD_AUDIO_STEP_1));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The second step of adding data is to get the data from step 1
     */
    public void uploadAudioFile(String url, File file) {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("audio/mpeg"), file);

            // Upload the audio file
            Call<ResponseBody> call = api.uploadFileByUrl(url, requestBody);
            call.enqueue(OkHttpManager.createCallbackForJson(new OkHttpManager.OnOkHttpListener() {
                @Override
                public void onFailed(int id,String msg) {
                    if(listener != null) {
                        listener.onResult(false, null, msg, RequestType.ADD_AUDIO_STEP_2);
                    }
                }

                @Override
                public void onSuccess(String result, Object object) {
                    if(listener != null) {
                        listener.onResult(true, null, "", RequestType.ADD_AUDIO_STEP_2);
                    }
                }
            }, ErrorCode.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Step 3 of adding data
     */
    public void addAudioStep3(String deviceNo, String externalDeviceEventId, String text, String filename){
        try {
            // Construct JSON data
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceNo", deviceNo);
            jsonObject.put("externalDeviceEventId", externalDeviceEventId);
            jsonObject.put("text", text);
            jsonObject.put("fileName", filename);
            // Creating Request Body
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            //request
            Call<ResponseBody> call = api.insertUserAudio(appKey, accessToken, language, jsonBody);
            call.enqueue(createCallback(RequestType.ADD_AUDIO_STEP_3));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *Voice Assistant Form
     */
    public void getAudioList(String deviceId, String productCode, Integer[] cn, Integer[] manu,
                             Integer[] mainType, Integer[] subType, Integer[] model) {
        try {
            // Construct JSON data
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sn", deviceId);
            jsonObject.put("pid", productCode);
            jsonObject.put("cn", cn);
            jsonObject.put("manu", manu);
            jsonObject.put("mainType", mainType);
            jsonObject.put("subType", subType);
            jsonObject.put("model", model);

            // Creating Request Body
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            //request
            Call<ResponseBody> call = api.getAudioList(appKey, accessToken, language, jsonBody);
            call.enqueue(createCallback(RequestType.GET_AUDIO_LIST));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *Get Device Capabilities
     */
    public void getIotAbility(String deviceId, String productCode) {
        try {
            // Construct JSON data
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sn", deviceId);
            jsonObject.put("pid", productCode);

            // Creating Request Body
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

            //request
            Call<ResponseBody> call = api.getDeviceTypeInfo(appKey, accessToken, language, jsonBody);
            call.enqueue(createCallback(RequestType.GET_IOT_ABILITY));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //Delete Voice Assistance
    public void deleteAudio(String id) {
        try {
            // Construct JSON data
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            // Creating Request Body
            RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            //request
            Call<ResponseBody> call = api.deleteUserAudio(appKey, accessToken, language, jsonBody);
            call.enqueue(createCallback(RequestType.DELETE_AUDIO));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
