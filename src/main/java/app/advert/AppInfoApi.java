package app.advert;

import cv.i_2;
import cv.o_2;
import cv.t_2;
import cv.y_2;

import av.b_2;

import okhttp3.ResponseBody;

public interface AppInfoApi {
    /**
     * @param baseUrl 后台url
     * @param app_id appId
     * @param platform  平台id
     * @param language 语言
     * @param uuid 设备id
     * @param appKey appKey
     * @return responseBody
     */
    @o_2
    b_2<ResponseBody> getAppConfig(@y_2 String baseUrl,@t_2("pkg") String app_id, @t_2("os")String platform,@t_2("lang") String language,@i_2("uuid") String uuid,@i_2("appKey") String appKey);


    /**
     * This uses the same pkg, uuid and appKey names as getAppConfig, without os or lang.
     */
    @o_2
    b_2<ResponseBody> getLatestVersion(@y_2 String url, @t_2("pkg") String packageName, @i_2("uuid") String uuid, @i_2("appKey") String appKey);
}
