package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Alert dialog of the current screen (ActivityTracker), shown with the app's dialog theme.
 */
public class StyledAlertDialog extends AlertDialog {
    public StyledAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
