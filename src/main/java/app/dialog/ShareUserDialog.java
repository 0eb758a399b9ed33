/*
 * A confirm dialog for a shared-device user: a title, a device serial line and a nickname field
 * with a clear icon. Confirm works out the nickname, falling back from the typed text to the hint
 * and then to the serial line's text, and passes it with devUser to the listener; cancel passes
 * devUser alone. On dismissal the content view is detached from its parent, and show re-attaches
 * it to the dialog's custom frame, so one instance can be shown more than once. Both buttons act
 * only when a listener is set, and the dialog cannot be closed by the back key or by tapping
 * outside it.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.BaseWifiDialog;
import app.util.AppUtils;

/**
 * 设备分享
 *
 */
public class ShareUserDialog extends BaseWifiDialog {

  public android.app.AlertDialog alertDialog;

  public ShareUserListener listener;

  public View contentView;

  public TextView cancelButton, confirmButton;

  public TextView titleText, snText;

  public EditText nickNameEdit;

  public ImageView deleteIcon;

  public OtherShareDevUserBean devUser;

  public Activity hostActivity;


  public ShareUserDialog(Activity activity) {
    this.hostActivity = activity;
    initView();
  }

  public final void initView() {
    contentView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_pop_confirm, null);
    DeviceBaseActivity.translateTexts(findRootGroup(contentView));
    setupDialogWindow((ViewGroup) contentView);

    alertDialog = new android.app.AlertDialog.Builder(hostActivity).setView(contentView).create();
    // Removing the views clears contentView's parent, which is the condition show() tests before
    // adding it back.
    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        ((ViewGroup) contentView.getParent()).removeAllViews();
      }
    });
    // With both of these off, the buttons are the only way to close the dialog.
    alertDialog.setCancelable(false);
    alertDialog.setCanceledOnTouchOutside(false);
    cancelButton = contentView.findViewById(R.id.btn_cancel);
    confirmButton = contentView.findViewById(R.id.btn_confirm);
    titleText = contentView.findViewById(R.id.tv_title);
    snText = contentView.findViewById(R.id.tv_dev_sn);
    nickNameEdit = contentView.findViewById(R.id.et_nick_name);
    AppUtils.setupEditText(nickNameEdit);
    deleteIcon = contentView.findViewById(R.id.iv_delete);
    // Clearing the text triggers the TextWatcher, which hides this icon again.
    deleteIcon.setOnClickListener((view) -> clearNickName(view));

    // The dialog is dismissed before the listener is called. Without a listener the tap is ignored
    // and the dialog stays open.
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          dismissDialog();
          listener.onCancel(devUser);
        }

      }
    });

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          dismissDialog();
          // Example: with an empty field and setSn("ABC") having set the hint, the nickname is
          // "ABC". With no hint, it falls back to the serial line's full text, which includes its
          // label prefix and ": ".
          String nickName = nickNameEdit.getText().toString().trim();
          if (TextUtils.isEmpty(nickName)) {
            nickName = nickNameEdit.getHint().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
              nickName = snText.getText().toString().trim();
            }
          }
          listener.onConfirm(devUser, nickName);
        }
      }
    });

    // Gaining focus with text present shows the icon. Losing focus does not hide it here; only a
    // later text change does.
    nickNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        if (b && nickNameEdit.getText().toString().length() > 0) {
          deleteIcon.setVisibility(View.VISIBLE);
        }
      }
    });

    nickNameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      // Runs on every edit, including setNickName and clearNickName, so the icon tracks the
      // current length and focus.
      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        //增加输入框的监听，有内容时再显示清空按钮
        //焦点不在Edittext上不显示清空按钮
        if (charSequence.length() > 0 && nickNameEdit.hasFocus()) {
          deleteIcon.setVisibility(View.VISIBLE);
        } else {
          deleteIcon.setVisibility(View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

  }

  private void clearNickName(View view) {

    nickNameEdit.setText("");

  }

  public void dismissDialog() {
    if (alertDialog != null) {
      alertDialog.dismiss();
    }
  }

  public void setNickName(String devName) {
    nickNameEdit.setText(devName);
  }

  /**
   * A value that StringUtils.isStringNULL flags hides the serial line and leaves the hint
   * unchanged. Otherwise the serial becomes the hint, so confirming an empty field submits the
   * serial.
   */
  public void setSn(String devSn) {
    if (StringUtils.isStringNULL(devSn)) {
      snText.setVisibility(View.GONE);
    } else {
      nickNameEdit.setHint(devSn);
      snText.setText(FunSDK.TS("TR_DeviceMac") + ": " + devSn);
      snText.setVisibility(View.VISIBLE);
    }
  }

  public void setListener(ShareUserListener listener) {
    this.listener = listener;
  }

  public void setDevUser(OtherShareDevUserBean devUser) {
    this.devUser = devUser;
  }

  /**
   * Same rule as setSn: a value flagged by isStringNULL hides the title instead of showing empty
   * text.
   */
  public void setTitleText(String title) {
    if (StringUtils.isStringNULL(title)) {
      titleText.setVisibility(View.GONE);
    } else {
      titleText.setText(title);
      titleText.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {

  }

  @Override
  public int OnFunSDKResult(Message msg, MsgContent msgContent) {
    return 0;
  }

  /**
   * If an earlier dismissal detached contentView, it is added back to the frame with id
   * android.R.id.custom. If that frame is not found, the dialog shows without the content.
   */
  public void show() {
    alertDialog.show();
    if (contentView.getParent() == null) {
      ViewGroup frame = alertDialog.findViewById(android.R.id.custom);
      if (frame != null) {
        frame.addView(contentView);
      }
    }
  }

  public interface ShareUserListener {
    void onConfirm(OtherShareDevUserBean devUser, String nickName);

    void onCancel(OtherShareDevUserBean devUser);
  }

}
