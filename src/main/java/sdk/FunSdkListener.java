package sdk;

/** Told when an SDK task of the page starts, stops and how it ended (success and status code). */
public interface FunSdkListener {
    void onSdkStart();

    void onSdkStop();

    void onSdkStatus(boolean success, int statusCode);
}
