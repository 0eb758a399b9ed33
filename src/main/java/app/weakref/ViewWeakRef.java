package app.weakref;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds a View weakly, so the view can still be collected.
 */
public class ViewWeakRef extends WeakReference<View>
{
    public ViewWeakRef(View referent)
    {
        super(referent);
    }
}
