package pairing;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The pairing server that QR-code configuration polls: it answers with the device that has read
 * the code of this uuid (serialNumber, deviceType, adminToken...), or with no device yet.
 */
public interface PairingApi {

    /** effectiveTime: seconds since the epoch when the uuid was made. */
    @GET("pairing")
    Call<ResponseBody> getPairingInfo(@Query("uuid") String uuid, @Query("effectiveTime") long effectiveTime);
}
