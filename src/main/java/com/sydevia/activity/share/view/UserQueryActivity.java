/*
 * Shows one of two device-sharing screens, chosen by the "shareType" intent extra. With value 1 it
 * renders a QR code for the "shareKey" extra and shows the expiry time, the device name and the
 * current account. It then captures the whole share layout into qrBitmap on each global layout
 * pass, and lets the user share that image or save it to the gallery after a storage-permission
 * check. Any other value hides the QR panel and shows an account search backed by
 * SearchSharePresenter: a search, a confirmed pick and a share go to the presenter, which reports
 * back through the SearchShareView callbacks that hide the progress bar. onDataLoaded sets up in a
 * fixed order: layout, view lookups, listeners, then intent data.
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import permission.PermissionResult;
import app.sharing.SearchSharePresenter;
import app.sharing.contract.SearchShareView;
import app.storage.FileStorage;
import app.util.AppUtils;
import app.util.ClickLimiter;
import app.util.DateUtil;
import app.util.PreferenceHelper;

import com.connect.cofeonline.smart.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.ImageUtils;
import com.sydevia.utils.ShareUtils;

import errors.PermissionActivity;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import share.ShareManager;

import share.ui.SearchUserAdapter;
import share.ui.SwipeUserAdapter;

public class UserQueryActivity extends PermissionActivity implements SearchUserAdapter.OnSearchUserSelectListener, SwipeUserAdapter.OnSwipeDeleteListener, SearchShareView {

    /**
     * 头部标题栏
     */
    public XTitleBar titleBar;
    public LinearLayout shareLayout;
    //设备名称
    public TextView devNameText;
    //分享来源账号
    public TextView shareFromText;
    //有效期
    public TextView expireTimeText;
    //二维码背景
    public ImageView qrCodeBgImage;
    //二维码图片
    public ImageView qrCodeImage;
    public Button shareButton;
    public Button saveButton;

    /**
     * 设备名称
     */
    public TextView devNameText2;
    public EditText searchEdit;
    public TextView searchButton;

    public RecyclerView searchList;

    /**
     * The "devId" extra, used as the key for DataCenter.getDeviceByMac.
     */
    public String devId;

    /**
     * Holds the captured share layout, not only the QR image. It stays null until the first global
     * layout in QR mode, and while it is null sharing shows a failure toast and saving does
     * nothing.
     */
    public Bitmap qrBitmap;
    public LinearLayout searchLayout;
    public SearchUserAdapter searchUserAdapter;
    public SwipeUserAdapter myShareAdapter;
    public TextView searchErrorText;
    public SearchSharePresenter sharePresenter;
    /**
     * A value of 1 selects QR mode; the default of 0 from getIntExtra selects search mode.
     */
    public int shareType;
    public String shareKey;
    /**
     * Re-read from preferences on every search, so a change of account is seen without restarting
     * the screen.
     */
    public String currentUsername;

    @Override
    public void onDataLoaded(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_queryl);
        // Views are looked up first because the listeners and initData both use these fields.
        initViews();
        initListeners();
        initData();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_share_dev_title);
        shareLayout = findViewById(R.id.ll_dev_share);
        devNameText = findViewById(R.id.tv_dev_name);
        shareFromText = findViewById(R.id.tv_share_from);
        expireTimeText = findViewById(R.id.tv_expire_time);
        qrCodeBgImage = findViewById(R.id.iv_dev_share_qr_code_bg);
        qrCodeImage = findViewById(R.id.iv_dev_share_qr_code);
        shareButton = findViewById(R.id.btn_share);
        saveButton = findViewById(R.id.btn_save_share_pic);
        devNameText2 = findViewById(R.id.tv_dev_name2);
        searchEdit = findViewById(R.id.et_search_user);
        searchButton = findViewById(R.id.tv_search_user);
        searchList = findViewById(R.id.rv_search_user_list);
        searchLayout = findViewById(R.id.ll_search_share);
        searchErrorText = findViewById(R.id.tv_search_error_tips);
    }

    public final void initListeners() {
        titleBar.setLeftClick(this::closeActivity);
        searchButton.setOnClickListener(this);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeat taps are ignored. Otherwise the captured bitmap is written to
                // snapshotPath and handed to ShareUtils; a missing bitmap or a failed write falls
                // through to the failure toast.
                if (ClickLimiter.getInstance().isRapidClick(view.getId())) return;
                if (qrBitmap != null) {
                    DataCenter.getInstance().setBitmap(qrBitmap);
                    String filePath = MyApplication.snapshotPath + File.separator + "devShareQrCode.png";
                    if (ImageUtils.saveBitmapAsJpeg(qrBitmap, filePath)) {
                        ShareUtils.getInstance(UserQueryActivity.this).shareImage(filePath);
                        return;
                    }
                }
                Toast.makeText(UserQueryActivity.this, FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved here; the save runs in onPermissionGranted once the permission
                // check succeeds.
                requestStoragePermission();
            }
        });
        // 给姓名输入框添加改变监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides an earlier "user not found" message.
                if (searchErrorText.getVisibility() == View.VISIBLE) {
                    searchErrorText.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button is shown only when the trimmed text is not empty; for example,
                // "  " hides it.
                if (searchEdit.getText().toString().trim().length() > 0) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void initData() {
        Intent intent = getIntent();
        // Without an intent nothing can be set up, so the activity closes, and the return keeps
        // the extras from being read.
        if (intent == null) {
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        // The "permissions" extra is passed to the presenter as the nickname.
        String nickName = intent.getStringExtra("permissions");
        shareType = intent.getIntExtra("shareType", 0);
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (shareType == 1) {
            shareKey = intent.getStringExtra("shareKey");
            long expireTime = intent.getLongExtra("expireTime", 0);
            try {
                // A missing "expireTime" extra defaults to 0 before it is formatted as
                // milliseconds.
                expireTimeText.setText(FunSDK.TS("TR_Share_Valid_Until") + ": " + DateUtil.formatDateTimeMillis((expireTime)));
                // The encoding hints are UTF-8 text, a one-module margin and medium error
                // correction.
                Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
                hints.put(EncodeHintType.CHARACTER_SET, com.google.zxing.common.CharacterSetECI.UTF8);
                hints.put(EncodeHintType.MARGIN, 1);
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                String shareInfo = "https://qr.example/share?shareKey=" + shareKey;
                // This local variable shadows the field; the field qrBitmap is set only by the
                // layout listener below, from the captured layout.
                Bitmap qrBitmap = AppUtils.createQrCode(shareInfo, null, BarcodeFormat.QR_CODE, 350, hints);
                qrCodeImage.setImageBitmap(qrBitmap);

                // 调整背景图片大小
                int qrWidth = qrBitmap.getWidth();
                ConstraintLayout.LayoutParams qrBgLayoutParams = (ConstraintLayout.LayoutParams) this.qrCodeBgImage.getLayoutParams();
                // The background is a square 70 pixels wider than the QR bitmap; for example, a
                // 350-pixel bitmap gives a 420 × 420 background.
                qrBgLayoutParams.height = qrBgLayoutParams.width = qrWidth + 70;
                // The listener is never removed, so each layout pass captures the layout again and
                // keeps qrBitmap matching what is shown, including the names filled in later by
                // onResume.
                shareLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        UserQueryActivity.this.qrBitmap = captureShareLayout();
                    }
                });
            } catch (WriterException e) {
                // An encoding failure is only logged; the QR image then stays empty and no capture
                // listener is added.
                e.printStackTrace();
            }

        } else {
            // Search mode: the QR panel is hidden and the presenter is created for this device.
            findViewById(R.id.sv_dev_share).setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            sharePresenter = new SearchSharePresenter(this);
            sharePresenter.setDeviceId(devId);
            sharePresenter.setNickName(nickName);
            if (devInfo != null) {
                devNameText2.setText(devInfo.getDevName());
            }
            searchUserAdapter = new SearchUserAdapter(this);
            searchList.setLayoutManager(new LinearLayoutManager(this));
            searchList.setAdapter(searchUserAdapter);
            // This adapter is filled by onMyShareListLoaded and refreshed after each cancel
            // result.
            myShareAdapter = new SwipeUserAdapter(this);
        }
    }

    private void closeActivity() {
        finish();
    }

    public final void requestStoragePermission() {
        String permissionStr;
        // Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES; earlier versions ask for
        // WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionStr = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permissionStr = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        checkPermissionsSimple(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), permissionStr);
    }

    @Override
    public void onPermissionGranted(PermissionResult result) {
        // The bitmap is written to the same file the share button uses and then copied into the
        // gallery. The success toast appears only when a non-empty gallery path comes back, and
        // failures show nothing.
        if (qrBitmap != null) {
            DataCenter.getInstance().setBitmap(qrBitmap);
            String filePath = MyApplication.snapshotPath + File.separator + "devShareQrCode.png";
            if (ImageUtils.saveBitmapAsJpeg(qrBitmap, filePath)) {
                String path = FileStorage.saveImageToGallery(this, filePath);
                if (!StringUtils.isStringNULL(path)) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionDialogResult(boolean isOk, PermissionResult result) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter exists only in search mode, so the null check covers QR mode.
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The labels are rebuilt on every resume, so a renamed device or a changed account shows
        // up; this happens in QR mode only.
        if (shareType == 1) {
            String prefix;
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
            if (devInfo != null) {
                prefix = FunSDK.TS("set_dev_name") + ": ";
                SpannableString span = new SpannableString(prefix + devInfo.getDevName());
                // Only the name after the prefix is enlarged to 17 dp. For example, with the
                // prefix "Name: " (6 characters) and the name "Cam", the span covers characters 6
                // to 9.
                span.setSpan(new AbsoluteSizeSpan(17, true), prefix.length(), prefix.length() + devInfo.getDevName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                devNameText.setText(span);
            }
            XMUserInfoBean userInfo = DataCenter.getInstance().getUserInfo();
            if (userInfo != null) {
                prefix = String.format(FunSDK.TS("TR_Share_From_Account_Share"), AppUtils.formatUsername(userInfo.getUsername()));
                String userName = AppUtils.formatUsername(userInfo.getUsername());
                // The enlarged span covers the first place where the formatted username appears
                // inside the translated sentence.
                int userNameIndex = prefix.indexOf(userName);
                SpannableString span = new SpannableString(prefix);
                span.setSpan(new AbsoluteSizeSpan(17, true), userNameIndex, userNameIndex + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                shareFromText.setText(span);
            }
        }
    }

    @Override
    public void onShareResult(boolean isSuccess, ShareManager.ShareError error) {
        if (isSuccess) {
            // The progress bar is dismissed in both branches, and the screen closes only after a
            // successful share.
            getBarHelper().dismiss();
            Toast.makeText(this, FunSDK.TS("TR_Share_S"), Toast.LENGTH_LONG).show();
            finish();
        } else {
            getBarHelper().dismiss();
            // Reaching the other party's share limit gets its own message; any other error shows
            // the generic failure toast.
            if (ShareManager.ShareError.SHARED_DEV_REACH_MAX_TO_OTHER.equals(error)) {
                Toast.makeText(this, FunSDK.TS("TR_Other_Party_Has_Reached_Share_Limit"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onUserDelete(int position, MyShareUserInfoBean myShareUserInfoBean) {
        if(myShareUserInfoBean != null) {
            // Cancelling runs only after the user confirms; cancelShareUser then shows the
            // progress bar and calls the presenter.
            CommonDialogs.showConfirmCancelDialog(this,FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),view -> cancelShareUser(myShareUserInfoBean,view),null);

        }
    }

    @Override
    public void onCancelShareResult(boolean isSuccess) {
        if (isSuccess) {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();
            // After a successful cancel the list reloads and the progress bar stays up until
            // onMyShareListLoaded dismisses it; on failure it is dismissed here.
            sharePresenter.loadMyShares();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
            getBarHelper().dismiss();
        }
        myShareAdapter.notifyDataSetChanged();
    }

    private void cancelShareUser(MyShareUserInfoBean myShareUserInfoBean,View view){
        getBarHelper().show();
        sharePresenter.cancelShare(myShareUserInfoBean);
    }

    @Override
    public void onMyShareListLoaded(List<MyShareUserInfoBean> sharedAccounts) {
        getBarHelper().dismiss();
        myShareAdapter.setUsers(sharedAccounts);
    }

    @Override
    public void onSearchResult(List<SearchUserInfoBean> searchUsers) {
        getBarHelper().dismiss();
        if(searchUsers != null && !searchUsers.isEmpty()){
            searchList.setVisibility(View.VISIBLE);
            searchErrorText.setVisibility(View.GONE);
        }else{
            searchList.setVisibility(View.GONE);
            searchErrorText.setVisibility(View.VISIBLE);
            searchErrorText.setText(FunSDK.TS("TR_Share_User_Not_Found"));
        }
        searchUserAdapter.setUsers(searchUsers);
    }

    @Override
    public void onSearchSelfError() {
        getBarHelper().dismiss();
        Toast.makeText(this, FunSDK.TS("TR_Unable_Share_To_Self"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStatusChanged(int id) {
        // Only the search button id is handled. A name equal to the stored account name, as
        // compared by StringUtils.contrast, is refused before the presenter is called; an empty
        // stored name skips that check.
        if (id == R.id.tv_search_user) {
            String editStr = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(editStr)) {
                currentUsername = PreferenceHelper.getInstance(this).getString("user_username","");
                if(!TextUtils.isEmpty(currentUsername) && StringUtils.contrast(editStr,currentUsername)){
                    Toast.makeText(this, FunSDK.TS("TR_Unable_Share_To_Self"), Toast.LENGTH_LONG).show();
                    return;
                }
                getBarHelper().show();
                sharePresenter.searchUser(searchEdit.getText().toString().trim());
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Please_enter_user_name"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onSearchUserSelect(int position, SearchUserInfoBean searchUserInfoBean) {
        if (searchUserInfoBean != null) {
            // Sharing runs only after the user confirms. shareToUser then sends the devNameText2
            // text as the device name, which is empty if the device was not found in initData.
            CommonDialogs.showConfirmCancelDialog(this,FunSDK.TS("TR_Is_Sure_To_Share"),view -> shareToUser(searchUserInfoBean,view),null);
        }
    }

    private void shareToUser(SearchUserInfoBean searchUserInfoBean,View view){
        getBarHelper().show();
        sharePresenter.shareDevice(searchUserInfoBean, devNameText2.getText().toString());
    }

    public final Bitmap captureShareLayout() {
        // The layout is drawn over white so transparent areas come out white in the shared or
        // saved image.
        Bitmap shareBitmap = Bitmap.createBitmap(shareLayout.getWidth(), shareLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shareBitmap);
        canvas.drawColor(Color.WHITE);
        shareLayout.draw(canvas);
        return shareBitmap;
    }
}
