/*
 * A WebViewClient with no overrides, so a WebView using it loads followed links itself.
 */
package app.dialog;

import android.webkit.WebViewClient;

public final class PopupWebViewClient extends WebViewClient {
}
