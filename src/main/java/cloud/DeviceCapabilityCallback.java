package cloud;

/**
 * A DataCallback that also learns whether the result came from the server or from the cache;
 * DeviceCapabilityManager calls onResult instead of onSuccess for it.
 */
public interface DeviceCapabilityCallback<T> extends DataCallback<T> {
    void onResult(Object data, boolean fromServer);
}
