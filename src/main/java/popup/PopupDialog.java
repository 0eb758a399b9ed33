/*
 * Builds a menu dialog pinned to the bottom of the screen at full width, with translated labels.
 * Every item tap, including the cloud item that a subclass may show, goes through one relay to the
 * page's listener.
 */
package popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

/**
 * The live view's bottom menu for the device's files: album (popup_album), records
 * (popup_record) and cancel (popup_cancel). A tap goes to the page's click listener, which also
 * closes the menu.
 */
public class PopupDialog extends Dialog {

    public View.OnClickListener listener;

    public PopupDialog(Context context) {
        super(context);
        // Android accepts window features only before content is added, so this call has to stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_monitor_popup);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // MATCH_PARENT width stretches the menu across the screen, and WRAP_CONTENT height
            // lets it grow only as tall as its visible items.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ((TextView) findViewById(R.id.popup_album)).setText(FunSDK.TS("Album"));
        ((TextView) findViewById(R.id.popup_record)).setText(FunSDK.TS("Records"));
        ((TextView) findViewById(R.id.popup_cancel)).setText(FunSDK.TS("cancel"));
        // The relay reads the listener at tap time, so setListener still takes effect after
        // construction. With no listener set, any item simply dismisses the menu.
        View.OnClickListener relay = v -> {
            if (listener != null) {
                listener.onClick(v);
            } else {
                dismiss();
            }
        };
        findViewById(R.id.popup_album).setOnClickListener(relay);
        findViewById(R.id.popup_record).setOnClickListener(relay);
        findViewById(R.id.popup_cloud).setOnClickListener(relay);
        findViewById(R.id.popup_cancel).setOnClickListener(relay);
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
