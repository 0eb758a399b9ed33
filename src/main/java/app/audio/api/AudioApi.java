package app.audio.api;

import av.b_2;

import cv.a_2;
import cv.i_2;
import cv.o_2;
import cv.p_2;
import cv.y_2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Every call except uploadFileByUrl passes appKey, Authorization and Accept-Language beside the
 * body. The caller supplies these values each time.
 */
public interface AudioApi {

    @o_2("file/fileUpload")
    b_2<ResponseBody> uploadFile(@i_2("appKey") String appKey, @i_2("Authorization") String token, @i_2("Accept-Language") String acceptLanguage, @a_2 RequestBody formData);

    @o_2("deviceConfigForApp/getDeviceTypeInfo")
    b_2<ResponseBody> getDeviceTypeInfo(@i_2("appKey") String appKey, @i_2("Authorization") String authorization, @i_2("Accept-Language") String acceptLanguage, @a_2 RequestBody requestBody);

    @o_2("userAudio/insertUserAudio")
    b_2<ResponseBody> insertUserAudio(@i_2("appKey") String appKey, @i_2("Authorization") String authorization, @i_2("Accept-Language") String acceptLanguage, @a_2 RequestBody requestBody);

    @o_2("deviceAudio/getAudioList")
    b_2<ResponseBody> getAudioList(@i_2("appKey") String appKey, @i_2("Authorization") String authorization, @i_2("Accept-Language") String acceptLanguage, @a_2 RequestBody requestBody);

    /**
     * This takes a complete url and sends only the body, with no appKey or Authorization value.
     */
    @p_2
    b_2<ResponseBody> uploadFileByUrl(@y_2 String url, @a_2 RequestBody body);

    @o_2("userAudio/deleteUserAudio")
    b_2<ResponseBody> deleteUserAudio(@i_2("appKey") String appKey, @i_2("Authorization") String authorization, @i_2("Accept-Language") String acceptLanguage, @a_2 RequestBody requestBody);
}
