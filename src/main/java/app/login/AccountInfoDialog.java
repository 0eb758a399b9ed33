/*
 * Shows the account page inside a full-screen Dialog. The constructor builds the views and then
 * attaches every listener, and each time the dialog is shown, loadUserInfo registers with FunSDK
 * and asks AdPolicy for fresh user data, which fills the rows through a callback. A nickname edit
 * goes to FunSDK.SysModifyAccountNickname, and its result comes back through OnFunSDKResult, which
 * applies the pending nickName field. Logout and register set preference flags and post a
 * MessageEvent on EventBus. Dismissing the dialog by any path calls the caller's DismissCallback,
 * unregisters from FunSDK and releases the WeChat bind task.
 */
package app.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.account.BindngPhoneActivity;
import com.sydevia.activity.account.DeleteAccountActivity;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.activity.account.SwitchAccountActivity;
import com.sydevia.activity.account.WechatInfoActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.BaseWifiDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.NameValidator;
import com.sydevia.utils.NetworkUtils;
import com.sydevia.utils.ToastUtils;

import app.loading.LoadingDialog;
import org.greenrobot.eventbus.EventBus;
import com.bumptech.glide.Glide;
import ads.AdPolicy;
import app.util.AppUtils;
import app.util.PreferenceHelper;

/**
 * Wraps a Dialog held in the inherited dialog field rather than being a Dialog itself; callers
 * drive it through showDialog, dismissDialog and isShowing.
 */
public class AccountInfoDialog extends BaseWifiDialog {

    /**
     * Root of the inflated layout; the sections hidden for guest users are looked up through it by
     * id.
     */
    public View contentView;

    public XTitleBar titleBar;
    public ListSelectItem bindAccItem, bindMobileItem, bindEmailItem, bindWechatItem, nickNameItem;
    public ListSelectItem modifyPwdItem;
    public TextView switchAccountBtn;
    public TextView exitLoginBtn;
    public ConstraintLayout notLoginLayout;
    public TextView exitLoginTextView;
    public BtnColorBK registerBtn;
    public TextView wechatNicknameView;
    public ImageView wechatHeadView;
    public ListSelectItem countryItem;

    /**
     * FunSDK receiver handle set on each show by loadUserInfo; the nickname request targets it and
     * onDismiss unregisters it.
     */
    public int regUserId;
    /**
     * Replaced by whatever the AdPolicy callback delivers, which may be null; OnFunSDKResult
     * writes the saved nickname into it and stores it back in DataCenter.
     */
    public XMUserInfoBean userInfo;
    public LoadingDialog loadingDialog;
    /**
     * Nickname awaiting the server's answer; it is set just before the request and copied into the
     * row and userInfo only on success.
     */
    public String nickName;
    public EditTextDialog nickNameDialog;
    public WeChatLogin wechatBindTask;
    public AdPolicy userInfoLoader;
    public DismissCallback dismissCallback;
    public FragmentActivity activity;

    /**
     * initViews must run before bindListeners, because the listeners attach to the Dialog and to
     * the views that initViews creates.
     */
    public AccountInfoDialog(FragmentActivity activity, DismissCallback callback) {
        super();
        this.activity = activity;
        dismissCallback = callback;
        initViews();
        bindListeners();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Message 5205 is the only one handled. Every other message is ignored, and 0 is returned
        // for all of them.
        if (msg.what == 5205) {
            LoadingDialog.getInstance(activity).dismiss();
            // An arg1 of zero or more counts as success. On failure the whole dialog is dismissed,
            // which also fires the cleanup in the dismiss listener.
            if (msg.arg1 >= 0) {
                nickNameItem.setRightText(nickName);
                userInfo.setNickName(nickName);
                // The updated bean is pushed back so DataCenter's copy, which onWechatItemClick
                // reads, shows the new nickname.
                DataCenter.getInstance().setUserInfo(userInfo);
                Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                dismissDialog();
            }
        }

        return 0;
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    public final void logout() {
        // While the is_downloading flag is set, a confirm dialog warns before logout, and its text
        // depends on whether this is a private login. This branch does no network check and does
        // not set is_logout_for_service_cache, unlike the other branch.
        if (PreferenceHelper.getInstance(activity).getBoolean("is_downloading", false)) {
            CommonDialogs.showConfirmCancelDialogWithFlag(activity,
                    FunSDK.TS(DataCenter.getInstance().isPrivateLogin(activity) ? "TR_DownLoad_Logout" : "TR_UserCenter_logoutVisitAccount"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The loading dialog is shown here and is not dismissed in this
                            // method; the flags are written before the LOGOUT_RESULT event is
                            // posted.
                            loadingDialog = LoadingDialog.getInstance(activity);
                            loadingDialog.showWithMessage("");
                            PreferenceHelper.getInstance(activity).putBoolean("LOGIN_OUT_FLAG", true);
                            PreferenceHelper.getInstance(activity).putBoolean("alexa_is_binding", false);
                            PreferenceHelper.getInstance(activity).putString("alexa_temp_userid", "");
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
                        }
                    }, new View.OnClickListener() {
                        // Cancel does nothing here.
                        @Override
                        public void onClick(View v) {

                        }
                    }, true);
        } else {
            // A null listener is passed for the cancel button, and the second listener handles
            // confirm.
            CommonDialogs.showTwoButtonDialog(activity, FunSDK.TS("TR_Logout_Tips"), FunSDK.TS("cancel"), FunSDK.TS("ok"),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no network, only a tip is shown, and no flag is changed and no
                            // event is posted.
                            if (NetworkUtils.getNetworkType(activity) == NetworkUtils.NETWORK_NONE) {
                                ToastUtils.showTip("TR_Logout_Failed");
                                return;
                            }
                            loadingDialog = LoadingDialog.getInstance(activity);
                            loadingDialog.showWithMessage("");
                            PreferenceHelper.getInstance(activity).putBoolean("LOGIN_OUT_FLAG", true);
                            PreferenceHelper.getInstance(activity).putBoolean("alexa_is_binding", false);
                            PreferenceHelper.getInstance(activity).putString("alexa_temp_userid", "");
                            PreferenceHelper.getInstance(activity).putBoolean("is_logout_for_service_cache", true);
                            DebugLog.logErrorMessage("tag1", "isLogout = true");
                            EventBus.getDefault().post(new MessageEvent(MessageEvent.LOGOUT_RESULT));
                        }
                    });
        }
    }

    /**
     * Relies on loadUserInfo having run first, because userInfoLoader is only assigned there. The
     * loading dialog is closed by the loader's callback.
     */
    public void refreshUserInfo() {
        LoadingDialog.getInstance(activity).show();
        userInfoLoader.refresh();
    }

    /**
     * Runs from the show listener on every show, so each show registers again with FunSDK and
     * resets the loader callback.
     */
    public final void loadUserInfo() {
        // Registers this object so that FunSDK results, including the nickname change, reach
        // OnFunSDKResult.
        regUserId = FunSDK.RegUser(this);
        userInfo = DataCenter.getInstance().getUserInfo();

        userInfoLoader = AdPolicy.getInstance(activity);
        // The callback dismisses the loading dialog before checking for null, so a null result
        // still clears the spinner but leaves the rows as they were.
        userInfoLoader.setUserInfoCallback(new AdPolicy.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean info) {
                userInfo = info;
                LoadingDialog.getInstance(activity).dismiss();
                if (userInfo != null) {
                    // The username row is only written when the name is non-empty; otherwise it
                    // keeps its current text.
                    if (!StringUtils.isStringNULL(userInfo.getUsername())) {
                        bindAccItem.setRightText(AppUtils.formatUserName(userInfo.getUsername()));
                    }
                    // 绑定的手机号码
                    if (!StringUtils.isStringNULL(userInfo.getPhone())) {
                        // A bound phone removes the row entirely, so only unbound accounts see
                        // this entry; the email row below follows the same rule.
                        bindMobileItem.setRightText(FunSDK.TS("TR_UserCenter_isBind"));
                        bindMobileItem.setVisibility(View.GONE);
                    } else {
                        bindMobileItem.setRightText(FunSDK.TS("TR_UserCenter_unBind"));
                    }
                    // 绑定的邮箱地址
                    if (!StringUtils.isStringNULL(userInfo.getMail())) {
                        bindEmailItem.setRightText(FunSDK.TS("TR_UserCenter_isBind"));
                        bindEmailItem.setVisibility(View.GONE);
                    } else {
                        bindEmailItem.setRightText(FunSDK.TS("TR_UserCenter_unBind"));
                    }
                    nickNameItem.setRightText(userInfo.getNickName());

                    // Assumes getAuthorizes() returns a non-null object. When bound, the WeChat
                    // nickname and avatar, loaded with Glide, are shown beside an emptied right
                    // text.
                    if (userInfo.getAuthorizes().isWxbind()) {
                        bindWechatItem.setRightText("");
                        wechatNicknameView.setText(userInfo.getWxNickname());
                        Glide.with(activity).load(userInfo.getWxHead()).into(wechatHeadView);
                        wechatNicknameView.setVisibility(View.VISIBLE);
                        wechatHeadView.setVisibility(View.VISIBLE);
                    } else {
                        bindWechatItem.setRightText(FunSDK.TS("TR_UserCenter_unBind"));
                        wechatNicknameView.setVisibility(View.GONE);
                        wechatHeadView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Only private logins query the server, so for guests the callback is never triggered from
        // here.
        if (DataCenter.getInstance().isPrivateLogin(activity)) {
            userInfoLoader.queryUserInfo();
            if (DataCenter.getInstance().isOverseasLogin(activity)) {
                modifyPwdItem.setVisibility(View.GONE);
                // Every branch under a private login hides bindWechatItem, whatever the login
                // type; overseas logins also lose the password row.
                if (DataCenter.getInstance().getLoginType(activity) == 5 || DataCenter.getInstance().getLoginType(activity) == 9) {
                    bindWechatItem.setVisibility(View.GONE);
                } else {
                    bindWechatItem.setVisibility(View.GONE);
                }
            } else {
                bindWechatItem.setVisibility(View.GONE);
            }
        }


        // Guest mode shows the not-logged-in panel and hides the account and binding sections and
        // the logout button.
        if (!DataCenter.getInstance().isPrivateLogin(activity)) {
            notLoginLayout.setVisibility(View.VISIBLE);
            exitLoginBtn.setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_account_info).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_bind).setVisibility(View.GONE);
            contentView.findViewById(R.id.tv_bind_info).setVisibility(View.GONE);
            contentView.findViewById(R.id.ll_bind_info).setVisibility(View.GONE);
        }

        // The country row appears only when a country has been saved; otherwise it is hidden,
        // overriding the visibility set in initViews.
        CountryItem country = CountryHelper.Companion.getSavedCountry(activity);
        if (country != null) {
            countryItem.setRightText(country.getName());
            countryItem.setTip(FunSDK.TS("TR_UserSetting_CountryAreaTip"));
        } else {
            countryItem.setVisibility(View.GONE);
        }
        // The window animation style is set here, after the dialog is already showing, and again
        // on every show.
        dialog.getWindow().getAttributes().windowAnimations = R.style.corner_popwindow_anim_style;
    }

    /**
     * The WeChatLogin task is created once and reused until dismissal, but its callback is
     * replaced on each call. The loading dialog shown first is closed by either callback.
     */
    private void startWechatBind(View view) {
        LoadingDialog.getInstance(activity).show();
        if (wechatBindTask == null) {
            wechatBindTask = new WeChatLogin(activity);
        }
        wechatBindTask.setCallback(new WeChatLogin.WeChatLoginCallback() {
            @Override
            public void onFailed(String msg) {
                // An empty failure message only closes the loading dialog, with no toast.
                LoadingDialog.getInstance(activity).dismiss();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(activity, msg, true);
                }
            }

            @Override
            public void onSuccess() {
                LoadingDialog.getInstance(activity).dismiss();
                ToastUtils.showToast(activity, FunSDK.TS("bindingSuccess"), true);
            }
        });
        wechatBindTask.login();
    }

    private void onSwitchAccountClick(View view) {
        activity.startActivity(new Intent(activity, SwitchAccountActivity.class));
    }

    /**
     * Reads the DataCenter copy rather than the userInfo field; if it is null the click does
     * nothing.
     */
    private void onWechatItemClick(View view) {
        XMUserInfoBean userInfo= DataCenter.getInstance().getUserInfo();
        if (null == userInfo) {
            return;
        }
        if (userInfo.getAuthorizes().isWxbind()) {
            activity.startActivity(new Intent(activity, WechatInfoActivity.class));
        } else {
            // Unbound users get a prompt whose confirm button starts the bind; cancel has no
            // listener.
            CommonDialogs.showCenteredTitledDialog(activity, FunSDK.TS("tips"), FunSDK.TS("TR_iCSee_Want_Open_Wechat"),
                    FunSDK.TS("open"), FunSDK.TS("cancel"),
                    confirmView -> startWechatBind(confirmView), null);
        }
    }

    /**
     * Called once from the constructor. The show listener set here is what triggers loadUserInfo,
     * so the dialog must be shown through this dialog instance for the rows to fill.
     */
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dismissDialog();
            }
        });
        // 设置dialog dismiss监听
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether from the back arrow, a failed save or the
                // system. The callback is notified first, then the FunSDK handle is released and
                // the bind task is freed, so the next startWechatBind builds a new one.
                dismissCallback.onDismissed();
                FunSDK.UnRegUser(regUserId);
                if (wechatBindTask != null) {
                    wechatBindTask.release();
                    wechatBindTask = null;
                }
            }
        });

        // 绑定账号
        bindAccItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For guests the click is ignored.
                if (DataCenter.getInstance().isPrivateLogin(activity)) { // 已登录
                    Intent intent = new Intent(activity, DeleteAccountActivity.class);
                    activity.startActivity(intent);
                }
            }
        });

        // 修改密码
        modifyPwdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ModifyUserPwdActivity.class);
                activity.startActivity(intent);
            }
        });

        exitLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        exitLoginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loadUserInfo();
            }
        });

        nickNameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starting limit is 21 when the current nickname is empty or has characters
                // that NameValidator rejects, and 32 otherwise; for example, a current name of Tom
                // allows 32.
                nickNameDialog = CommonDialogs.showEditTextDialog(activity, FunSDK.TS("TR_UserCenter_changeNickName"), "",
                        nickNameItem.getRightText(), "",
                        StringUtils.isStringNULL(nickNameItem.getRightText()) || !NameValidator.isAllowedCharacters(nickNameItem.getRightText()) ? 21 : 32,
                        new EditTextDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String editText) {
                                // The limits are checked again on confirm, because the typed text
                                // may differ from the starting name: allowed characters get 32 and
                                // others get 21. Whitespace-only input is rejected, and that
                                // message always reports 32.
                                if (NameValidator.isAllowedCharacters(editText)) {
                                    if (editText.length() > 32) {
                                        Toast.makeText(activity, String.format(FunSDK.TS("TR_nickName_null"), 32), Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (StringUtils.isStringNULL(editText.trim())) {
                                        Toast.makeText(activity, String.format(FunSDK.TS("TR_nickName_null"), 32), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    if (editText.length() > 21) {
                                        Toast.makeText(activity, String.format(FunSDK.TS("TR_nickName_null"), 21), Toast.LENGTH_LONG).show();
                                        return;
                                    } else if (StringUtils.isStringNULL(editText.trim())) {
                                        Toast.makeText(activity, String.format(FunSDK.TS("TR_nickName_null"), 32), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                // Stores the pending name before sending the request;
                                // OnFunSDKResult applies it once the answer arrives.
                                nickName = editText;
                                LoadingDialog.getInstance(activity).show();
                                FunSDK.SysModifyAccountNickname(regUserId, editText, 0);
                            }
                        }, new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Re-evaluates the limit after each edit; typing one character
                                // that NameValidator rejects lowers the cap from 32 to 21.
                                if (NameValidator.isAllowedCharacters(s.toString())) {
                                    nickNameDialog.setMaxLength(32);
                                } else {
                                    nickNameDialog.setMaxLength(21);
                                }
                            }
                        });
            }
        });

        bindMobileItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BindngPhoneActivity.class);
                // Phone and email binding share one activity; this extra selects the phone form,
                // and false selects email.
                intent.putExtra("isShowBindPhone", true);
                activity.startActivity(intent);
            }
        });

        bindEmailItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, BindngPhoneActivity.class);
                intent.putExtra("isShowBindPhone", false);
                activity.startActivity(intent);
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the same flags as logout but posts REGISTER, with no network check or
                // confirmation.
                loadingDialog = LoadingDialog.getInstance(activity);
                loadingDialog.showWithMessage("");
                PreferenceHelper.getInstance(activity).putBoolean("LOGIN_OUT_FLAG", true);
                PreferenceHelper.getInstance(activity).putBoolean("alexa_is_binding", false);
                PreferenceHelper.getInstance(activity).putString("alexa_temp_userid", "");
                EventBus.getDefault().post(new MessageEvent(MessageEvent.REGISTER));
            }
        });

        // Method references route these clicks to the private handlers above.
        switchAccountBtn.setOnClickListener(this::onSwitchAccountClick);
        bindWechatItem.setOnClickListener(this::onWechatItemClick);
    }

    /**
     * Content must be set on the Dialog before dialog.findViewById is used below, or those lookups
     * would return null.
     */
    public final void initViews() {
        dialog = new Dialog(activity, R.style.MyDialog);

        contentView = LayoutInflater.from(activity).inflate(R.layout.activity_modify_user, null);
        // Passes the layout's root group to translateTexts so its strings are localised before the
        // window is set up.
        DeviceBaseActivity.translateTexts(findRootGroup(contentView));
        setupDialogWindow((ViewGroup) contentView);
        dialog.setContentView(contentView);

        // init views
        titleBar = contentView.findViewById(R.id.account_info);
        bindAccItem = contentView.findViewById(R.id.binding_acc);
        bindMobileItem = contentView.findViewById(R.id.binding_mobile);
        bindEmailItem = contentView.findViewById(R.id.binding_email);
        bindWechatItem = contentView.findViewById(R.id.binding_wechat);
        nickNameItem = contentView.findViewById(R.id.account_nick_name);
        modifyPwdItem = contentView.findViewById(R.id.modify_pwd);
        switchAccountBtn = contentView.findViewById(R.id.btn_switch_account);
        exitLoginBtn = contentView.findViewById(R.id.btn_exit_login);
        notLoginLayout = contentView.findViewById(R.id.user_center_not_login);
        exitLoginTextView = contentView.findViewById(R.id.tv_exit_login);
        registerBtn = contentView.findViewById(R.id.tv_register);
        wechatNicknameView = contentView.findViewById(R.id.tv_wechat_nickname);
        wechatHeadView = contentView.findViewById(R.id.iv_wechat_head);
        countryItem = contentView.findViewById(R.id.account_country);

        // Sets the initial visibility by login state; loadUserInfo adjusts these rows again on
        // each show.
        if (DataCenter.getInstance().isPrivateLogin(activity)) { // 已登录
            dialog.findViewById(R.id.ll_bind).setVisibility(View.VISIBLE);
            switchAccountBtn.setVisibility(View.VISIBLE);
            countryItem.setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.ll_bind).setVisibility(View.GONE);
            switchAccountBtn.setVisibility(View.GONE);
            countryItem.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the wrapped Dialog; it is false until showDialog has been called.
     */
    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Showing fires the show listener, which loads and displays the user info.
     */
    public void showDialog() {
        dialog.show();
    }

    /**
     * Left empty, because every clickable view has its own listener set in bindListeners.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Invoked from the dismiss listener whenever the dialog closes, whatever caused the dismissal.
     */
    public interface DismissCallback {
        void onDismissed();
    }
}
