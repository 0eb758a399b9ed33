package dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sydevia.dialog.BaseTitleBarDialog;

/**
 * A two-button prompt (e.g. "update now" / "later") with a text, in the common dialog frame. Both
 * buttons go to the one button listener, which tells them apart by id (R.id.left_btn, right_btn).
 */
public class UpgradePromptDialog extends BaseTitleBarDialog {
    public TextView contentText;

    public UpgradePromptDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void initDialog(Activity activity) {
        super.initDialog(activity);
        contentText = new TextView(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        contentText.setPadding(padding, padding, padding, padding);
        // addContent picks the first visible container, so the frame is used and the scroll view
        // hidden.
        views.contentScroll.setVisibility(View.GONE);
        views.contentFrame.setVisibility(View.VISIBLE);
        addContent(contentText);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setLeftButtonText(String text) {
        views.leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        views.rightButton.setText(text);
    }
}
