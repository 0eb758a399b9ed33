/*
 * Callback contract for loaded data bundles and integer status changes.
 */
package errors;

import android.os.Bundle;

public interface DataCallback {
    void onDataLoaded(Bundle data);
    void onStatusChanged(int status);
}
