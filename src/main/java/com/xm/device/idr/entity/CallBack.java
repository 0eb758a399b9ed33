package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Answer of a wake-up or query on a low-power device: onStartWakeUp when waking begins, then one
 * of onSuccess with the result, onError with the SDK reply, or onFail with the reply code.
 */
public interface CallBack<T> {
    void onStartWakeUp();

    void onSuccess(T result);

    void onError(Message msg, MsgContent ex);

    void onFail(int what);
}
