package api;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The smart home link servers (SmartLinkUtils): whether an account is bound to Alexa or Google
 * Home, and the sync of its devices there ("act" add/update/delete with "devlist" or "dellist").
 * Answers are JSON, URL-encoded.
 */
public interface ApiService {

    @GET("alexa/binding/check")
    Call<ResponseBody> checkAlexaBinding(@Query("serverId") String serverId, @Query("accountId") String accountId);

    @GET("ghome/binding/check")
    Call<ResponseBody> checkGhomeBinding(@Query("serverId") String serverId, @Query("accountId") String accountId);

    @POST("alexa/device/sync")
    Call<ResponseBody> syncAlexaDevList(@Body Map<String, Object> params, @Header("userId") String userId);

    @POST("ghome/device/sync")
    Call<ResponseBody> syncGhomeDevList(@Body Map<String, Object> params, @Header("userId") String userId);
}
