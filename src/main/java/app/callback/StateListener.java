/*
 * Callback that supplies a Context and receives the new boolean state for a position.
 */
package app.callback;

import android.content.Context;

public interface StateListener
{
    /**
     * 返回 Context
     * @return        Context
     */
    Context getContext();

    void onStateChanged(int position, boolean state);
}
