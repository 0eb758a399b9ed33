/*
 * Shows a centered popup about alarm permissions that sends the user to the app's system details
 * screen and opens help pages chosen by the phone's ROM type. The constructors build the views,
 * pick the help URL and then attach click handlers, in that order, because the URL step may change
 * view visibility and the handlers need the views. Showing the popup dims the host window and
 * dismissing it restores full brightness. Every help link passes through appendLanguageParam so
 * its language query matches the app's language file.
 */
package quareren;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.sydevia.activity.localset.HelpWebActivity;
import com.sydevia.dialog.BaseWifiDialog;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.utils.RomUtils;

import push.LanguageUtil;

public class AlarmPermissionDlg extends BaseWifiDialog {
    public PopupWindow popupWindow;
    public TextView toSettingText;
    public ImageView cancelIcon;
    public FragmentActivity hostActivity;
    public LinearLayout phoneTipsLayout;
    public TextView helpText, tipsText;
    public TextView samsungHelpText, oppoHelpText, vivoHelpText, hwHelpText, xiaomiHelpText;
    /**
     * The page opened by the single help link; brand links overwrite it, so it holds the last
     * choice.
     */
    public String helpUrl;
    public View view;
    /**
     * Read by initViews, so the second constructor must set it before building the views.
     */
    public boolean showVideoCallTips = false;


    /**
     * Keeps the default tips text.
     */
    public AlarmPermissionDlg(FragmentActivity activity){
        this.hostActivity = activity;
        initViews();
        loadHelpUrl();
        bindListeners();
    }

    public  AlarmPermissionDlg(FragmentActivity activity, boolean showVideoCallTips){
        this.hostActivity = activity;
        this.showVideoCallTips = showVideoCallTips;
        initViews();
        loadHelpUrl();
        bindListeners();
    }
    public final void loadHelpUrl() {


        WebViewDlg webViewDlg = new WebViewDlg();




          // Sets helpUrl for this ROM and, for an unknown ROM, switches the dialog to the list of
          // brand links.
          String brand= initBrandHelpUrl();



    }

    public final String initBrandHelpUrl() {
        RomUtils.RomType brand = RomUtils.getRomType();
        // Each known ROM type gets its own page, and two of them fall through to share one.
        switch (brand) {

            case OPPO:

                helpUrl = "https://help.vendor.example/developers/textInformationConfig/1.html?language=";
                appendLanguageParam();
                break;
            case VIVO:
                helpUrl = "https://help.vendor.example/developers/textInformationConfig/2.html?language=";
                appendLanguageParam();
                break;
            case SAMSUNG:
                helpUrl = "https://help.vendor.example/developers/textInformationConfig/5.html?language=";
                appendLanguageParam();
                break;
            case MIUI:
                helpUrl = "https://help.vendor.example/developers/textInformationConfig/3.html?language=";
                appendLanguageParam();
                break;
            case HONOR:
            case EMUI:
                helpUrl = "https://help.vendor.example/developers/textInformationConfig/4.html?language=";
                appendLanguageParam();
                break;
            default:

                helpUrl = "https://help.vendor.example/developers/textInformationConfig/5.html?language=";
                appendLanguageParam();
                // For any other ROM one page is preset, the brand link list is shown and the
                // single help link hidden, so the user chooses; this needs initViews to have run
                // first.
                phoneTipsLayout.setVisibility(View.VISIBLE);
                helpText.setVisibility(View.GONE);
                break;
        }
        return brand.toString();

    }


    public final void bindListeners() {
        // Opening the settings screen also closes the popup.
        toSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppDetailSettings();
                dismiss();
            }
        });
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Opens the page picked by initBrandHelpUrl, or the one last set by a brand link handler.
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHelpWebActivity(helpUrl,FunSDK.TS(("TR_Alarm_Permission_Web_Dlg_Title")));
            }
        });
        // Each brand link sets helpUrl to its own page, adds the language and opens it.
        samsungHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpUrl = "https://help.vendor.example/developers/textInformationConfig/5.html?language=";
                appendLanguageParam();
                startHelpWebActivity(helpUrl,FunSDK.TS(("TR_Alarm_Permission_Web_Dlg_Title")));
            }
        });
        xiaomiHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpUrl = "https://help.vendor.example/developers/textInformationConfig/3.html?language=";
                appendLanguageParam();
                startHelpWebActivity(helpUrl,FunSDK.TS(("TR_Alarm_Permission_Web_Dlg_Title")));
            }
        });vivoHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpUrl = "https://help.vendor.example/developers/textInformationConfig/2.html?language=";
                appendLanguageParam();
                startHelpWebActivity(helpUrl,FunSDK.TS(("TR_Alarm_Permission_Web_Dlg_Title")));
            }
        });oppoHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpUrl = "https://help.vendor.example/developers/textInformationConfig/1.html?language=";
                appendLanguageParam();
                startHelpWebActivity(helpUrl,FunSDK.TS(("TR_Alarm_Permission_Web_Dlg_Title")));
            }
        });hwHelpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpUrl = "https://help.vendor.example/developers/textInformationConfig/4.html?language=";
                appendLanguageParam();
                startHelpWebActivity(helpUrl,FunSDK.TS(("TR_Alarm_Permission_Web_Dlg_Title")));
            }
        });
    }
    /**
     * Restores the alpha and dim amount that show lowered to 0.5; does nothing without a host
     * activity.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (hostActivity == null) return;
            WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            lp.dimAmount = 1.0f;
            hostActivity.getWindow().setAttributes(lp);
        }
    };

    public final void initViews() {
        // Inflated without a parent, so the PopupWindow sets the size: a width from
        // AppUtils.dpToPx(320) and wrap_content height.
        view = LayoutInflater.from(hostActivity).inflate(R.layout.alarm_permission_tip_dlg, null);
        DeviceBaseActivity.translateTexts(findRootGroup(view));
        setupDialogWindow((ViewGroup) view);
        int windowWidth = AppUtils.dpToPx(hostActivity, 320.0f);
        popupWindow = new PopupWindow(view, windowWidth
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable with focusable and outside-touchable lets a tap outside or the
        // back key close the popup, which then runs dismissListener.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        toSettingText = view.findViewById(R.id.tv_to_setting);
        cancelIcon = view.findViewById(R.id.iv_cancel);
        helpText = view.findViewById(R.id.tv_help);
        phoneTipsLayout = view.findViewById(R.id.ll_phone_tips);
        samsungHelpText = view.findViewById(R.id.tv_samsung_help);
        oppoHelpText = view.findViewById(R.id.tv_oppo_help);
        vivoHelpText = view.findViewById(R.id.tv_vivo_help);
        hwHelpText = view.findViewById(R.id.tv_hw_help);
        xiaomiHelpText = view.findViewById(R.id.tv_xiaomi_help);
        tipsText=view.findViewById(R.id.tv_tips);

        // Only the second constructor can make this true before this point.
        if(showVideoCallTips ){
            tipsText.setText(FunSDK.TS("TR_Video_Call_Permission_Tips"));
        }
    }

    public final void startHelpWebActivity(String url,String title) {
        // HelpWebActivity receives the page and title as the url and title extras.
        Intent intent = new Intent(hostActivity, HelpWebActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        hostActivity.startActivity(intent);
    }
    public final void appendLanguageParam() {
        // The split keeps the part before any earlier value: a URL ending "page.html?language="
        // gives "page.html?", so a Chinese setting yields "page.html?language=zh_CN", and calling
        // again on that result gives the same string.
        String []tmp=helpUrl.split("language=");
        String lang= LanguageUtil.getLanguageFile();
        // Both the traditional and simplified Chinese language files map to zh_CN; every other
        // language gets en.
        if (StringUtils.contrast("zh_TW.txt", lang) || StringUtils.contrast("zh_CN.txt", lang)) {
            helpUrl = tmp[0]+"language=zh_CN";
        }else{
            helpUrl=tmp[0]+"language=en";
        }

    }
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // FunSDK results are not used by this dialog.
        return 0;
    }

    @Override
    public void onClick(View v) {
    }
    public void show() {
        // A call while the popup is already showing does nothing.
        if (popupWindow.isShowing()) return;
        // Dims the host window to half alpha; dismissListener undoes this.
        WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        hostActivity.getWindow().setAttributes(lp);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public final void openAppDetailSettings() {
        Intent intent = new Intent();
        // Standard Settings action for the app details screen, addressed by a package URI built
        // from the host's package name.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + hostActivity.getPackageName());
        intent.setData(uri);
        hostActivity.startActivity(intent);
    }

    public void dismiss() {
        // Dismissing fires dismissListener, which restores the host window.
        popupWindow.dismiss();

    }
}
