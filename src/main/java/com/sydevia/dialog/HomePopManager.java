/*
 * Fetches a promotional campaign from a remote endpoint and shows its first entry as a full-width,
 * non-cancelable image popup over the given activity. requestBanner builds the query from stored
 * app config, the login user and the saved country. It enqueues the call with the activity's
 * lifecycle and, on a non-empty result, hands the first banner to showDialog. showDialog builds
 * the dialog at once but shows it only after the banner bitmap has loaded and the image view has
 * been sized, and a failed load dismisses it unseen. Taps on the image or the close button send
 * analytics events and dismiss the dialog, and the image tap also follows the banner's link.
 */
package com.sydevia.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.connect.cofeonline.smart.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.utils.AppAdvertTracker;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.CountryHelper;
import com.sydevia.utils.LinkJumpUtils;
import com.sydevia.utils.ViewUtilsKt;

import retrofit2.Call;
import retrofit2.Response;

import app.binding.HomePopBinding;

import app.event.AppEvent;
import app.event.EventTracker;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import com.sydevia.utils.Logger;

import com.bumptech.glide.Glide;

import api.CampaignApi;
import api.ServiceFactory;

import app.region.PhoneCountryCache;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomePopManager {

    /**
     * Holds the binding of the most recently built dialog; each showDialog call replaces it, so it
     * refers to the last popup built, not necessarily the one on screen.
     */
    public HomePopBinding binding;


    /**
     * Only Boolean.FALSE selects the home events and the "homePop" jump source; TRUE and null both
     * take the monitor branch. userId and app_key are used only for the advert callback report.
     */
    public final void showDialog(final XMBannerInfoBean bannerInfoBean, final DeviceBaseActivity activity, final String userId, final String app_key,Boolean isMonitorDialog){
        // A destroyed activity cannot host a dialog window, so nothing is built.
        if (activity==null||activity.isDestroyed())return;
        // Same gate as requestBanner, so a popup is refused whichever path calls this.
        if (DataCenter.isInHashListA()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,R.style.FullScreenAlertDialog);//样式dialog
        binding = HomePopBinding.inflate(LayoutInflater.from(activity));
        // Final copy for the asynchronous Glide callback, so it sizes this dialog's views even if
        // a later call reassigns the field.
        final HomePopBinding dialogBinding = binding;
        builder.setView(binding != null ? binding.getRoot() : null);
        AlertDialog dialog = builder.create();//创建alertDialog和AlertDialog.Builder
        // Non-cancelable also blocks the back key; only the close button, an image tap, a failed
        // load or an exception inside the load callback closes it.
        dialog.setCancelable(false);//点击dialog之外不消失
        Window window = dialog.getWindow();
        if(window != null){
            window.setGravity(Gravity.CENTER);
        }
        if(window != null){
            window.setDimAmount(0.4f);
        }
        if(window != null){
            // A transparent window background lets the layout's own shape show over the 40% dim.
            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
        }

        if(window != null){
            // Full width lets the image width set below (screen width minus 120dp) decide the
            // visible size.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        // Load the banner as a bitmap first so the image view can be sized to its aspect ratio
        Glide.with(activity).asBitmap()
                .load(bannerInfoBean!=null?bannerInfoBean.getPicUrl():null)
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Log.d("HomePopManager", "onLoadFailed: ");
                        // A banner whose image cannot load is never shown; dismissing the unshown
                        // dialog just drops it.
                        dialog.dismiss();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try{
                            HomePopBinding binding = dialogBinding;
                            int width=resource!=null?resource.getWidth():0;
                            int height=resource!=null?resource.getHeight():0;
                            // Width over height; a 1080x540 bitmap gives 2.0.
                            double ratio=(double) width/(double)height;
                            // On a 1080px screen at density 3, 120dp is 360px, so maxWidth is 720
                            // and a ratio of 2.0 makes the height 360 below.
                            int maxWidth=AppUtils.getScreenWidth(activity)-AppUtils.dpToPx(activity,60+60);
                            ViewGroup.LayoutParams ivImageParams= binding != null && binding.ivImage != null?binding.ivImage.getLayoutParams():null;
                            if (ivImageParams !=null){
                                ivImageParams.width=maxWidth;
                            }
                            if (ivImageParams !=null){
                                ivImageParams.height= (int) (maxWidth/ratio);
                            }
                            // Caps the height at screen height minus 200dp: a 2400px screen at
                            // density 3 allows 1800, so a computed 2000 is cut to 1800 while the
                            // width stays 720.
                            int maxHeight=AppUtils.getScreenHeight(activity)-AppUtils.dpToPx(activity,200);
                            if (ivImageParams !=null){
                                ivImageParams.height=ivImageParams.height<maxHeight?ivImageParams.height:maxHeight;
                            }
                            if (binding !=null && binding.ivImage != null){
                                binding.ivImage.setLayoutParams(ivImageParams);
                            }
                            if (binding!=null && binding.ivImage != null){
                                // The bitmap from this target is used only for measuring; the view
                                // is filled again from the URL through the shared image helper.
                                ViewUtilsKt.loadImage(binding.ivImage,bannerInfoBean!=null?bannerInfoBean.getPicUrl():null,0,false,null);
                            }
                            // Showing only after the layout params are set means the popup appears
                            // at its final size.
                            dialog.show();
                            if (Boolean.FALSE.equals(isMonitorDialog)){
                                EventTracker eventTracker=new EventTracker(AppEvent.SHOW_HOME_DIALOG);
                                eventTracker.addParam("banner_id",bannerInfoBean!=null?bannerInfoBean.getId():null)
                                        .send();
                            }else {
                                EventTracker eventTracker=new EventTracker(AppEvent.SHOW_MONITOR_DIALOG);
                                eventTracker.addParam("banner_id",bannerInfoBean!=null?bannerInfoBean.getId():null)
                                        .send();
                            }

                            // Reports the displayed banner id together with the caller's userId
                            // and app_key.
                            AppAdvertTracker.Companion.reportAppCallback(userId,app_key,bannerInfoBean!=null?bannerInfoBean.getId():null);

                        }catch (Exception e){
                            e.printStackTrace();
                            // Any failure while sizing or reporting closes the popup, even if
                            // show() already ran.
                            dialog.dismiss();
                        }

                    }
                });


        // Listeners are attached before the image loads; they can only fire once the dialog is
        // visible.
        if (binding != null){
            binding.ivImage.setOnClickListener(v -> {
                // Repeat taps are dropped so the jump and click event are not sent twice.
                if (AppUtils.isFastDoubleClick()) return;
                dialog.dismiss();
                if (bannerInfoBean==null){
                    return;
                }
                if (Boolean.FALSE.equals(isMonitorDialog)){
                    LinkJumpUtils.jumpToBanner(activity,bannerInfoBean, "homePop");
                    new EventTracker(AppEvent.CLICK_HOME_DIALOG).addParam("banner_id",bannerInfoBean.getId())
                            .addParam("businessType",bannerInfoBean.getBusinessType())
                            .send();
                }else {
                    LinkJumpUtils.jumpToBanner(activity,bannerInfoBean,"monitorPop");
                    new EventTracker(AppEvent.CLICK_MONITOR_DIALOG).addParam("banner_id",bannerInfoBean.getId())
                            .addParam("businessType",bannerInfoBean.getBusinessType())
                            .send();
                }
            });
        }

        if (binding != null){
            // The close tap always sends the home close event; isMonitorDialog is not consulted
            // here.
            binding.ivClose.setOnClickListener(v -> {
                new EventTracker(AppEvent.CLICK_CLOSE_HOME_DIALOG).addParam("banner_id",bannerInfoBean!=null?bannerInfoBean.getId():null)
                        .addParam("businessType",bannerInfoBean!=null?bannerInfoBean.getBusinessType():null)
                        .send();
                dialog.dismiss();
            });
        }

    }

    public final HomePopBinding getBinding() {
        return binding;
    }

    /**
     * Sends a request event, then stops early on the DataCenter gate (before the event) or on a
     * missing app key (after it). Otherwise it asks the campaign endpoint for type-2 campaigns and
     * shows the first result as a home popup.
     */
    public final void requestBanner(final DeviceBaseActivity activity) {
        if (DataCenter.isInHashListA()) return;
        new EventTracker(AppEvent.SHOW_HOME_BANNER_REQUEST).send();
        CampaignApi campaignApi = ServiceFactory.create(CampaignApi.class);
        String app_key = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");
        if (TextUtils.isEmpty(app_key)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appkey", app_key);
        params.put("campaignType", 2);
        String versionName = app.util.AppUtils.getAppVersionName();
        params.put("versionName",versionName);
        String uid= AppConfig.getValue(MyApplication.getInstance(),"APP_UUID");
        params.put("uuid",uid);
        // Concatenating with "" gives a String even for a null value, which becomes "null".
        String userId=DataCenter.getFunSdkStr()+"";
        params.put("userId",userId);
        String language = AppUtils.getLanguage();
        params.put("lang",language);
        String username = DataCenter.getInstance().getLoginUser();
        // The username is sent only when the user is logged in with a non-empty name.
        if (!TextUtils.isEmpty(username)) {
            params.put("username", "" + username);
        }
        // Replaces the "lang" entry added above with its string form.
        params.put("lang","" + AppUtils.getLanguage());
        CountryItem countryItem = CountryHelper.Companion.getSavedCountry(MyApplication.getInstance());
        // isoCode is sent only when a saved country has a non-empty index.
        if(countryItem != null && !TextUtils.isEmpty(countryItem.getIndex())) {
            String isoCode = countryItem.getIndex();
            params.put("isoCode", isoCode);
        }
        H5IPConfigBean h5Config = PhoneCountryCache.buildH5IpConfig();
        // Uses the popover host from the H5 IP config when it is set, else a fixed default host;
        // the path is the same either way.
        String url = h5Config != null && !StringUtils.isStringNULL(h5Config.getPopoverUrl()) ? h5Config.getPopoverUrl()+ "/appstore/api/v3/advert/campaign/get/typeAndRegion/info" : "https://promotion.example/appstore/api/v3/advert/campaign/get/typeAndRegion/info";
        Call call = campaignApi.getCampaignInfo(url, params);
        // The activity's lifecycle is handed to the callback, or null when there is no activity.
        call.enqueue(new RequestCallBack(activity != null ? activity.getLifecycle() : null) {
            @Override
            public void onFailure(String t) {
                Logger.log("tag1", Thread.currentThread().getName() + "--" + t);
                // A failed request is reported with request_result -1 and shows nothing.
                new EventTracker(AppEvent.SHOW_HOME_BANNER_REQUEST_RESULT).addParam("request_result", "-1").send();
            }

            @Override
            public void onSuccess(Response httpResponse) {
                try{
                    BaseResponse body = httpResponse != null ? (BaseResponse) httpResponse.body() : null;
                    List<XMBannerInfoBean> listData = body != null ? (List<XMBannerInfoBean>) body.getData() : null;
                    // A null body is reported with request_result "null" and data_size 0.
                    new EventTracker(AppEvent.SHOW_HOME_BANNER_REQUEST_RESULT).addParam("request_result", String.valueOf(body != null ? body.getCode() : null)).addParam("data_size", String.valueOf(listData!=null?listData.size():0)).send();
                    // Only the first campaign in the list is ever shown.
                    if (listData == null || listData.isEmpty()) return;
                    // The activity may have been destroyed while the request was in flight.
                    if (activity==null||activity.isDestroyed())return;
                    showDialog(listData.get(0),activity,userId,app_key,Boolean.FALSE);
                }catch (Exception e){
                    // A body of another type fails the cast above and ends here, so no popup is
                    // shown.
                    e.printStackTrace();
                }
            }
        });
    }
}
