/*
 * Gives alarm tip code its activity and a way to toggle loading.
 */
package miledor;

import android.app.Activity;

public interface AlarmTipHost {

    Activity getActivity();

    void setLoadingState(boolean loading);
}
