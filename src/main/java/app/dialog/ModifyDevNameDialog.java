/*
 * An edit-name dialog with a text field, an OK button and a cancel button. When OK is pressed, it
 * computes the name: the hint if the field is empty, otherwise the text with double quotes and
 * backslashes removed. It then checks that name against existingNames. A duplicate shows a toast;
 * otherwise the name goes to callback. The dialog closes in both cases. A callback must be set
 * before OK is pressed with a name that is not a duplicate.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.dialog.BaseWifiDialog;
import com.sydevia.utils.ToastUtils;
import app.util.AppUtils;

import java.util.List;

public class ModifyDevNameDialog extends BaseWifiDialog {

  public Context context;
  public TextView okButton;
  public EditText nameEdit;
  public String originalName;
  public View contentView;
  public TextView titleText;
  public String customTitle;
  public String inputName;
  public NameCallback callback;

  public List<String> existingNames;
  public String duplicateMessage;

  public ModifyDevNameDialog(Context context, String originalName) {
    this.context = context;
    this.originalName = originalName;
    this.initView();
  }

  /**
   * A non-null title replaces the default title text from key modify_dev_name.
   */
  public ModifyDevNameDialog(Context context, String originalName, String title) {
    this.context = context;
    this.originalName = originalName;
    this.customTitle = title;
    this.initView();
  }

  public final void initView() {
    // The Dialog is created here, so show and dismissDialog are usable only after a constructor
    // has run.
    dialog = new Dialog(context, R.style.SimpleDialog);
    contentView = LayoutInflater.from(context).inflate(R.layout.dlg_modify_devname, null);
    DeviceBaseActivity.translateTexts(findRootGroup(contentView));
    dialog.setContentView(contentView);

    setupDialogWindow((ViewGroup) contentView);

    titleText = contentView.findViewById(R.id.modify_title);
    titleText.setText(customTitle == null ? FunSDK.TS("modify_dev_name") : customTitle);
    nameEdit = contentView.findViewById(R.id.dev_name);
    AppUtils.setupEditText(nameEdit);
    nameEdit.setText(originalName);
    okButton = contentView.findViewById(R.id.modify_ok);
    okButton.setOnClickListener(this);
    // Cancel only dismisses; the callback is not told.
    contentView.findViewById(R.id.modify_cancel).setOnClickListener(this::onCancelClicked);
  }

  public void show() {
    this.dialog.show();
  }


  private void onCancelClicked(View view) {
    dismissDialog();
  }

  public void dismissDialog() {
    dialog.dismiss();
  }

  /**
   * 判断名称是否已经存在
   */
  public final boolean isNameDuplicate(String inputName) {
    // Both sides are trimmed and compared case-sensitively, so "Cam 1 " matches " Cam 1" but not
    // "cam 1". A null list gives false. An exception, such as one from a null entry, stops the
    // scan and also gives false.
    try {
      if (existingNames != null) {
        for (String name : existingNames) {
          if (name.trim().equals(inputName.trim())) {
            return true;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * 设置已有名称列表（用于重名校验）
   */
  public void setExistingNames(List<String> existingNames, String message) {
    // An empty or null message makes onClick fall back to the text from key
    // Device_name_already_exists.
    this.existingNames = existingNames;
    this.duplicateMessage = message;
  }

  public void setCallback(NameCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.modify_ok) {
      // The duplicate check runs on the cleaned name, so the input My"Cam\1 is tested and
      // submitted as MyCam1. An empty field submits the hint exactly as given.
      if (nameEdit.getText().toString().isEmpty()) {
        inputName = nameEdit.getHint().toString();
      } else {
        String s = nameEdit.getText().toString();
        s = s.replace("\"", "");
        s = s.replace("\\", "");
        inputName = s;
      }
      if (isNameDuplicate(inputName)) {
        // 提示错误
        ToastUtils.showToast(context, TextUtils.isEmpty(duplicateMessage) ? FunSDK.TS("Device_name_already_exists") : duplicateMessage, true);
      } else {
        callback.onNameSubmitted(inputName);

      }
      // The dialog closes even after the duplicate toast, so the user must reopen it to try
      // another name.
      dialog.dismiss();
    }
  }

  @Override
  public int OnFunSDKResult(Message msg, MsgContent msgContent) {
    return 0;
  }

  public interface NameCallback {
    void onNameSubmitted(String newName);
  }

  /**
   * Works only after initView has run. The hint becomes the submitted name when the field is left
   * empty.
   */
  public void setHint(String hint) {
    if (nameEdit != null) {
      nameEdit.setHint(hint);
    }
  }
}
