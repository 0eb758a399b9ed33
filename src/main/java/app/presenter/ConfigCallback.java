/*
 * Result hook for one config request. Success may carry null; failure carries either the SDK
 * message pair or a text.
 */
package app.presenter;

import android.os.Message;

import androidx.annotation.Nullable;

import com.lib.MsgContent;

public interface ConfigCallback<T> {
    void onSuccess(@Nullable T obj);

    void onFailure(@Nullable Message msg, @Nullable MsgContent msgContent, @Nullable String failureMessage);
}
