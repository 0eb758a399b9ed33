package service;

import com.sydevia.manager.request.BaseResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * A POST of a JSON body to a full URL, answered with the servers' common response.
 */
public interface PostRequestApi {

    @POST
    Call<BaseResponse> postRequest(@Url String url, @Body Map<String, String> params);
}
