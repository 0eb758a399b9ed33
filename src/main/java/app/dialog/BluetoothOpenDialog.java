/*
 * A bottom-anchored popup with two rows, one for whether the Bluetooth adapter is on and one for
 * whether the Bluetooth permission is granted. Each row's button shows either a disabled "already
 * open" state or an enabled "go open" state. The state is computed once in the constructor through
 * initView; callers refresh it by calling updateOpenButton or checkBluetoothPermission again.
 * Button taps are only forwarded to the ActionListener, and the dialog never closes itself on
 * those taps. show dims the host window to 0.5, and dismissListener restores it to 1 whenever the
 * popup closes.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.PermissionUtils;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.BaseWifiDialog;

public class BluetoothOpenDialog extends BaseWifiDialog {

  public Activity hostActivity;

  public View contentView;

  public ActionListener listener;

  public TextView openButton, settingsButton, permissionText, statusText;

  public ButtonCheck cancelButton;

  public PopupWindow popupWindow;
  /**
   * Undoes the dimming that show() applies. Without it the host activity would stay at half alpha
   * after the popup closes, whether it closes by cancel, an outside tap or dismissPopup.
   */
  public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

    @Override
    public void onDismiss() {
      if (null == hostActivity) {
        return;
      }
      WindowManager.LayoutParams wl = hostActivity.getWindow().getAttributes();
      wl.alpha = 1f;
      wl.dimAmount = 1f;
      hostActivity.getWindow().setAttributes(wl);
    }
  };

  public BluetoothOpenDialog(@NonNull Activity activity) {
    this.hostActivity = activity;
    initView();
  }


  /**
   * Android 12 (API 31, S) and later use the runtime permission BLUETOOTH_SCAN, while older
   * versions check BLUETOOTH_ADMIN. The permission text set in initView picks its key by the same
   * version test.
   */
  public final void checkBluetoothPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      if (PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN")) {
        updateSettingsButton(true);
      } else {
        updateSettingsButton(false);
      }
    } else {
      if (PermissionUtils.isGranted("android.permission.BLUETOOTH_ADMIN")) {
        updateSettingsButton(true);
      } else {
        updateSettingsButton(false);
      }
    }
  }

  /**
   * Dismissing runs dismissListener, so the host window's alpha is restored here too.
   */
  public void dismissPopup() {
    popupWindow.dismiss();
  }

  /**
   * The views must be looked up before checkBluetoothPermission and the adapter check run, because
   * both update methods return early while their button fields are still null.
   */
  public void initView() {
    contentView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_blue_tooth_open, null);
    DeviceBaseActivity.translateTexts(findRootGroup(contentView));
    setupDialogWindow((ViewGroup) contentView);

    openButton = contentView.findViewById(R.id.tv_open);
    openButton.setOnClickListener(this);

    permissionText = contentView.findViewById(R.id.tv_blue_tooth_permission);
    statusText = contentView.findViewById(R.id.tv_blue_tooth_status);
    settingsButton = contentView.findViewById(R.id.tv_set);
    settingsButton.setOnClickListener(this);
    cancelButton = contentView.findViewById(R.id.btn_cancel);
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setBackgroundDrawable(new ColorDrawable());
    popupWindow.setFocusable(true);
    // Focusable together with outside-touchable lets a tap outside the popup close it, and that
    // also runs dismissListener.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
    popupWindow.setOnDismissListener(dismissListener);
    cancelButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

      @Override
      public boolean onButtonClick(final ButtonCheck ButtonCheck, final boolean checkState) {
        popupWindow.dismiss();
        return false;
      }
    });
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      permissionText.setText(FunSDK.TS("TR_Open_Blue_Tooth_Permission2"));
    } else {
      permissionText.setText(FunSDK.TS("TR_Open_Blue_Tooth_Permission"));
    }

    checkBluetoothPermission();

    // getDefaultAdapter returns null on a device without Bluetooth. That case is shown as "not
    // open", the same as a disabled adapter.
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
      updateOpenButton(false);
    } else {
      updateOpenButton(true);
    }
  }

  /**
   * true means the label from key Already_Open, tips colour, a check icon on the right and a
   * disabled button, so a second onOpenClicked cannot fire. false means an enabled button with
   * theme colour and a navigator icon.
   */
  @SuppressLint("UseCompatLoadingForDrawables")
  public void updateOpenButton(boolean alreadyOpen) {
    if (openButton == null) {
      return;
    }
    if (alreadyOpen) {
      openButton.setText(FunSDK.TS("Already_Open"));
      openButton.setTextColor(hostActivity.getResources().getColor(R.color.tips_color));
      openButton.setCompoundDrawablesWithIntrinsicBounds(null, null, hostActivity.getResources().getDrawable(R.drawable.ic_drawable_check), null);
      openButton.setEnabled(false);
    } else {
      openButton.setText(FunSDK.TS("TR_Common_Go_Open"));
      openButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_color));
      openButton.setCompoundDrawablesWithIntrinsicBounds(null, null, hostActivity.getResources().getDrawable(R.drawable.ic_theme_color_navigator), null);
      openButton.setEnabled(true);
    }

  }


  public void setListener(ActionListener listener) {
    this.listener = listener;
  }

  /**
   * Dispatches by view id. With no listener set, a tap does nothing and the popup stays open.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();

    if (id == R.id.tv_open) {
      if (listener != null) {
        listener.onOpenClicked();
      }
    } else if (id == R.id.tv_set) {
      if (listener != null) {
        listener.onSettingsClicked();
      }
    }
  }

  /**
   * Same styling rules as updateOpenButton, applied to the permission row. Disabling the button
   * stops onSettingsClicked once the permission is granted.
   */
  @SuppressLint("UseCompatLoadingForDrawables")
  public void updateSettingsButton(boolean alreadyOpen) {
    if (settingsButton == null) {
      return;
    }

    if (alreadyOpen) {
      settingsButton.setText(FunSDK.TS("Already_Open"));
      settingsButton.setTextColor(hostActivity.getResources().getColor(R.color.tips_color));
      settingsButton.setCompoundDrawablesWithIntrinsicBounds(null, null, hostActivity.getResources().getDrawable(R.drawable.ic_drawable_check), null);
      settingsButton.setEnabled(false);
    } else {
      settingsButton.setText(FunSDK.TS("TR_Common_Go_Open"));
      settingsButton.setTextColor(hostActivity.getResources().getColor(R.color.theme_color));
      settingsButton.setCompoundDrawablesWithIntrinsicBounds(null, null, hostActivity.getResources().getDrawable(R.drawable.ic_theme_color_navigator), null);
      settingsButton.setEnabled(true);
    }

  }

  @Override
  public int OnFunSDKResult(Message msg, MsgContent msgContent) {
    return 0;
  }

  /**
   * The guard stops a second show from dimming again and re-anchoring an already visible popup.
   * The popup is placed at the bottom of the decor view with zero offsets.
   */
  public void show() {
    if (popupWindow.isShowing()) {
      return;
    }
    WindowManager.LayoutParams wl = hostActivity.getWindow().getAttributes();
    wl.alpha = 0.5f;
    wl.dimAmount = 0.5f;
    hostActivity.getWindow().setAttributes(wl);
    popupWindow.showAtLocation(hostActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
  }

  public interface ActionListener {
    void onOpenClicked();

    void onSettingsClicked();
  }
}
