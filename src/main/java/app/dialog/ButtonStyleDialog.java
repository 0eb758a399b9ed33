/*
 * Picks the background of buttonLayout each time the dialog is shown. If secondaryLayout is gone
 * and buttonLayout is visible, it uses the centred rounded drawable; any other combination uses
 * the right-side drawable. The context and layout fields are public and are set by callers; the
 * click and SDK-result handlers do nothing.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.connect.cofeonline.smart.R;
import com.lib.MsgContent;
import com.sydevia.dialog.BaseWifiDialog;

public class ButtonStyleDialog extends BaseWifiDialog implements DialogInterface.OnShowListener {

  public Context context;
  public RelativeLayout buttonLayout;
  public RelativeLayout secondaryLayout;

  @Override
  public int OnFunSDKResult(Message msg, MsgContent msgContent) {
    return 0;
  }

  @Override
  public void onClick(View v) {

  }

  /**
   * Dismisses only when context has been assigned.
   */
  public void dismissDialog() {
    if (context != null) {
      dialog.dismiss();
    }
  }

  @Override
  public void onShow(DialogInterface dialog) {
    // If either layout is unassigned, the background is left unchanged.
    if (secondaryLayout == null || buttonLayout == null) {
      return;
    }
    if (secondaryLayout.getVisibility() == View.GONE && buttonLayout.getVisibility() == View.VISIBLE) {
      buttonLayout.setBackgroundResource(R.drawable.btn_dlg_error_center_corner);
    } else {
      buttonLayout.setBackgroundResource(R.drawable.btn_dlg_error_right);
    }
  }
}
