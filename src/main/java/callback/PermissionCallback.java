package callback;

import permission.PermissionResult;

/**
 * Told of the outcome of a runtime permission request (granted, or denied with or without the
 * rationale), once the user has answered any dialog about it.
 */
public interface PermissionCallback {
    void onResult(PermissionResult result);
}
