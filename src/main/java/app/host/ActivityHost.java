/*
 * Exposes a host's Activity and lets callers show or hide loading.
 */
package app.host;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity();
    void setLoading(boolean loading);
}
