/*
 * Shows a dialog where the user picks one of three image styles for the current device's
 * Camera.ParamEx config. Building the dialog finds the views, registers an SDK handle, marks the
 * style already in the bean and then wires the clicks. Each pick writes a style string into the
 * shared paramBean, moves the check mark and sends the whole bean to the device, and the reply
 * comes back to OnFunSDKResult. Dismissing hands the bean to the listener and unregisters the
 * handle, and showDialog registers a new one if the dialog is shown again.
 */
package app.imagestyle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.BaseWifiDialog;

import app.loading.LoadingDialog;
import errors.ErrorHandler;

public class ImageStyleDialog extends BaseWifiDialog {
    
    public Activity activity;
    public View dialogView;
    /**
     * Edited in place by the click handlers and sent whole on every save; the listener receives
     * this same instance on dismiss.
     */
    public CameraParamExBean paramBean;
    public ListSelectItem styleItem1;
    public ListSelectItem styleItem2;
    public ListSelectItem styleItem3;
    public XTitleBar titleBar;
    public StyleChangeListener listener;
    /**
     * Zero means no handle is registered; the dismiss listener sets it to zero and showDialog
     * checks for zero before showing.
     */
    public int sdkHandle;

    public interface StyleChangeListener {
        void onStyleChanged(CameraParamExBean paramBean);
    }

    public ImageStyleDialog(Activity activity, CameraParamExBean bean) {
        this.activity = activity;
        paramBean = bean;
        // The order matters: initCallbacks calls applyStyle, which needs the style items found by
        // initViews, and initClickListeners needs both the title bar and the items.
        initViews();
        initCallbacks();
        initClickListeners();
    }

    public final void initViews() {
        dialog = new Dialog(activity, R.style.MyDialog);
        dialogView = LayoutInflater.from(activity).inflate(R.layout.activity_image_style_setting, null);
        setupDialogWindow((ViewGroup) dialogView);
        DeviceBaseActivity.translateTexts(findRootGroup(dialogView));
        dialog.setContentView(dialogView);
        
        titleBar = dialogView.findViewById(R.id.image_style_set_title);
        styleItem1 = dialogView.findViewById(R.id.image_style1);
        styleItem2 = dialogView.findViewById(R.id.image_style2);
        styleItem3 = dialogView.findViewById(R.id.image_style3);
        
        // Each title is the translated label followed by a 1-based row number, so the rows end in
        // 1, 2 and 3 in the order of the style strings "typedefault", "type1" and "type2".
        styleItem1.setTitle(FunSDK.TS("TR_Image_Style") + "1");
        styleItem2.setTitle(FunSDK.TS("TR_Image_Style") + "2");
        styleItem3.setTitle(FunSDK.TS("TR_Image_Style") + "3");
    }

    public final void initCallbacks() {
        // The handle is registered while the dialog is in use. Save results from saveConfig come back to
        // OnFunSDKResult through it.
        sdkHandle = FunSDK.RegUser(this::OnFunSDKResult);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss, whatever the outcome of any save, and passes the bean
                // with the last style picked.
                if (listener != null) {
                    listener.onStyleChanged(paramBean);
                }
                FunSDK.UnRegUser(sdkHandle);
                // Cleared so that a later showDialog knows it must register a fresh handle.
                sdkHandle = 0;
            }
        });
        
        // Marks the row for the style loaded from the device; a style equal to none of the three
        // strings leaves every row as the layout set it.
        applyStyle(paramBean.Style);
    }

    public final void initClickListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismissDialog();
            }
        });

        styleItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is changed before saving because saveConfig serializes paramBean as it
                // stands at that moment.
                paramBean.Style = "typedefault";
                applyStyle("typedefault");
                saveConfig();
            }
        });

        styleItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paramBean.Style = "type1";
                applyStyle("type1");
                saveConfig();
            }
        });

        styleItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paramBean.Style = "type2";
                applyStyle("type2");
                saveConfig();
            }
        });
    }

    /**
     * Puts right image 1 on the row matching the style and 0 on the other two; for example "type1"
     * gives row 2 the value 1 and rows 1 and 3 the value 0.
     */
    public final void applyStyle(String style) {
        if (StringUtils.contrast("typedefault", style)) {
            styleItem1.setRightImage(1);
            styleItem2.setRightImage(0);
            styleItem3.setRightImage(0);
        } else if (StringUtils.contrast("type1", style)) {
            styleItem2.setRightImage(1);
            styleItem1.setRightImage(0);
            styleItem3.setRightImage(0);
        } else if (StringUtils.contrast("type2", style)) {
            styleItem3.setRightImage(1);
            styleItem2.setRightImage(0);
            styleItem1.setRightImage(0);
        }
    }

    public final void saveConfig() {
        // The loading dialog stays up until OnFunSDKResult receives the matching reply.
        LoadingDialog.getInstance(activity).show();
        // Sends paramBean, wrapped under the name from getFullName("Camera.ParamEx", 0), to the
        // device whose serial DataCenter holds as current; sdkHandle routes the reply back to
        // OnFunSDKResult.
        FunSDK.DevSetConfigByJson(sdkHandle, DataCenter.getInstance().getCurrentDeviceSn(), "Camera.ParamEx",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", paramBean),
                DataCenter.getInstance().getScreenMode(), 8000, 1010);
    }

    public void setStyleListener(StyleChangeListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        // A previous dismiss unregistered the handle and set it to 0, so reopening registers again
        // and saves keep getting replies.
        if (sdkHandle == 0) {
            sdkHandle = FunSDK.RegUser(this::OnFunSDKResult);
        }
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only replies whose what is 5129 are handled, and they close the loading dialog first; a
        // negative arg1 goes to ErrorHandler with the config name from msgContent, any other value
        // shows the success toast.
        if (msg.what == 5129) {
            LoadingDialog.getInstance(activity).dismiss();
            if (msg.arg1 < 0) {
                ErrorHandler.getInstance().handleError(msg.what, msg.arg1, msgContent.str, true);
            } else {
                Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            }
        }
        return 0;
    }
}
