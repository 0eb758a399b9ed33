/*
 * Mode-controller callback that also supplies the Context its implementer runs in.
 */
package app.player;

import android.content.Context;

public interface ViewModeListener extends listener.ModeController.Callback {

    Context getContext();

}
