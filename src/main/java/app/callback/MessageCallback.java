package app.callback;

import android.view.View;

/** Makes the page of an endless pager at an offset from its centre page (0 the centre). */
public interface MessageCallback {
    View createPageView(int offset);
}
