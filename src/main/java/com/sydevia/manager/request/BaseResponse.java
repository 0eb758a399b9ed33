package com.sydevia.manager.request;

/**
 * Reply envelope of the app's web services: a result code, a message and the payload T.
 */
public class BaseResponse<T> {

    public int code;

    public String msg;

    public long timestamp;

    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', data=" + data + ", timestamp=" + timestamp + '}';
    }
}
