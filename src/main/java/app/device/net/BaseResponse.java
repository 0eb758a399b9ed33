/*
 * Generic JSON reply envelope: a numeric code, a server timestamp and a message wrapped around a
 * typed data payload that the converter fills.
 */
package app.device.net;

public class BaseResponse<T> {

	public int code;

	public long timestamp;

	public String msg;

	public T data;

	public T getData() {
		return data;
	}

	@Override
	public String toString() {
		return "BaseResponse{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				", data=" + data +
				", timestamp=" + timestamp +
				'}';
	}
}
