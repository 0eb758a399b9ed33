/*
 * Interface that exposes a Context and a detach notification.
 */
package context;

import android.content.Context;

public interface ContextOwner {
    Context getContext();
    void onDetach();
}
