package app.advert;

import av.b_2;

import cv.f_2;
import cv.o_2;
import cv.t_2;
import cv.w_2;
import cv.y_2;

import okhttp3.ResponseBody;

public interface AdvertApi {
    /**
     * Image width and height go as strings, so the caller formats the numbers.
     */
    @o_2("appstoreApi/advert/info/")
    b_2<ResponseBody> getAdvertInfo(
            @t_2("appkey") String appKey,
            @t_2("adUse") String adUse,
            @t_2("imgWidth") String imgWidth,
            @t_2("imgHeight") String imgHeight
    );
    /**
     * 下载网络文件
     * */
    @f_2
    @w_2
    b_2<ResponseBody> downloadFile(@y_2 String url);
}
