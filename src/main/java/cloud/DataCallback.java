package cloud;

/**
 * Receives the result of a capability or config-support query of DeviceCapabilityManager: the
 * config map, the ability bean or a Boolean, as the caller's type argument says.
 */
public interface DataCallback<T> {
    void onSuccess(T data);
}
