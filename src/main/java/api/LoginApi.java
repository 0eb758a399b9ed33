package api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The login service's QR login check (QrLoginManager): confirms a token read from a web page's
 * login QR code for the signed-in account. The answer is JSON with "expired" and "limit".
 */
public interface LoginApi {

    @FormUrlEncoded
    @POST("api/qrlogin/{version}/verify")
    Call<ResponseBody> verifyQrToken(@Header("uuid") String uuid, @Header("appKey") String appKey,
            @Path("version") String version, @Header("seqId") String seqId, @Header("sign") String sign,
            @Header("authorization") String authToken, @Field("token") String token);
}
