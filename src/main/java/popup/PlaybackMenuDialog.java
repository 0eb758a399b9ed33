package popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

/**
 * The portrait live view's file menu: the same menu with a cloud records item (popup_cloud)
 * shown when the device has cloud storage.
 */
public class PlaybackMenuDialog extends PopupDialog {

    public PlaybackMenuDialog(Context context) {
        super(context);
        ((TextView) findViewById(R.id.popup_cloud)).setText(FunSDK.TS("Cloud_Storage"));
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        setListener(listener);
    }

    public void setCloudEnabled(boolean enabled) {
        findViewById(R.id.popup_cloud).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
