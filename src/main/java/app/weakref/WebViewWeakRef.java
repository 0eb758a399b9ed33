package app.weakref;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Holds a WebView weakly, so it can still be collected.
 */
public class WebViewWeakRef extends WeakReference<WebView>
{
    public WebViewWeakRef(WebView referent)
    {
        super(referent);
    }
}
