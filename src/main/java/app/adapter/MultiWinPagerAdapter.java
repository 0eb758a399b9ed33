/*
 * Supplies a ViewPager with prebuilt MultiWinLayout pages, each showing four channel windows of
 * one device. When a page is instantiated, it is reattached to the container. If a
 * ChannelInfoManager has been set, window i on page p is then bound to channel p*4+i. Binding sets
 * a corner badge, a thumbnail from the record folder, and a state button and cover chosen from the
 * channel state. The layout's window-switch events are reported to the OnWindowClickListener as a
 * page index and a window index. setStateProvider and setListener affect only pages instantiated
 * after they are called.
 */
package app.adapter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import app.device3.ChannelInfoManager;
import app.util.AppUtils;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.widget.MultiWinLayout;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * 多窗口模式pageradapter
 */
public class MultiWinPagerAdapter extends PagerAdapter {
    public String deviceSn;
    public ChannelInfoManager stateProvider;
    public List<MultiWinLayout> layouts;//每个MultiWinLayout控件对应一个多画面界面
    /**
     * Channels at or above this count are drawn as empty windows, with a cover and the fallback
     * image.
     */
    public int channelCount;//实际通道数
    public OnWindowClickListener listener;

    public MultiWinPagerAdapter(String deviceSn, List<MultiWinLayout> layouts, int channelNum) {
        this.deviceSn = deviceSn;
        this.layouts = layouts;
        this.channelCount = channelNum;
    }

    @Override
    public int getCount() {
        return layouts != null ? layouts.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough here.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = layouts.get(position);
        //先移除自己,然后再添加到addView
        if (view != null && view.getParent() != null) {
            ViewGroup vg = (ViewGroup) view.getParent();
            if (vg != null) {
                vg.removeView(view);
                Log.e("dev", "instantiateItem remove view");
            }
        }
        container.addView(view);
        MultiWinLayout multiWinLayout = layouts.get(position);
        multiWinLayout.setShowBackground(false);
        if (stateProvider != null) {
            // Four windows per page: for example, page 2 window 1 is channel 2*4+1 = 9.
            for (int i = 0; i < 4; i++) {
                int winNo = position * 4 + i;
                View wndView = layouts.get(position).getWndView(i);
                bindChannelView(wndView, deviceSn, winNo, stateProvider.getChannelState(deviceSn, winNo));
            }
        }
        // The listener captures this page's position, so events from this layout always report
        // this page.
        layouts.get(position).setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public void onWndTouchDown(View decodeView, MotionEvent event) {

            }

            @Override
            public void onWndSwitched(int win, boolean on) {
                // The listener's boolean result is ignored.
                if (listener != null) {
                    listener.onWindowClick(position, win);
                }
            }

            @Override
            public boolean canSelectWnd(int win, boolean on) {
                return false;
            }

            @Override
            public void onWndDisabledTouch(int win) {
            }

            @Override
            public boolean onWndScale(int win, float scale, float lastScale) {
                return true;
            }

            @Override
            public boolean onWndTouchUp(int win, View decodeView) {
                return false;
            }

            @Override
            public boolean onWndTouchMove(View decodeView, MotionEvent event, boolean isScaled) {
                return false;
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the layout at that index rather than the passed object. These are the same view,
        // because instantiateItem returned that layout.
        container.removeView(layouts.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page's tag must be a CharSequence or null, otherwise this cast throws.
        return (CharSequence) layouts.get(position).getTag();
    }

    public int getChannelCount() {
        return channelCount;
    }

    public List<MultiWinLayout> getLayouts() {
        return layouts;
    }

    public void setStateProvider(ChannelInfoManager provider) {
        this.stateProvider = provider;
    }

    public void setListener(OnWindowClickListener listener) {
        this.listener = listener;
    }

    public interface OnWindowClickListener {
        boolean onWindowClick(int page, int window);
    }

    public final void bindChannelView(View chnView, String mCurrDevice, int chn, int chnState) {
        // Nothing is bound without a device serial; a null window view is skipped as well.
        if (StringUtils.isStringNULL(mCurrDevice)) {
            return;
        }
        if (chnView != null) {
            try {
                int state = chnState;

                ButtonCheck btnState = (ButtonCheck) chnView
                        .findViewById(R.id.btn_chn_state);
                View layoutCover = chnView
                        .findViewById(R.id.view_cover);
                ImageView iv = (ImageView) chnView
                        .findViewById(R.id.iv_chn_thumb);
                ImageView ivLeftTop = (ImageView) chnView
                        .findViewById(R.id.iv_left_top);
                ImageView ivRightTop = (ImageView) chnView
                        .findViewById(R.id.iv_right_top);
                ImageView ivRightBottom = (ImageView) chnView
                        .findViewById(R.id.iv_right_bottom);
                ImageView ivLeftBottom = (ImageView) chnView
                        .findViewById(R.id.iv_left_bottom);
                //圆脚标显示
                if (chn % 4 == 0) {
                    ivLeftTop.setVisibility(View.VISIBLE);
                    ivRightTop.setVisibility(View.GONE);
                    ivRightBottom.setVisibility(View.GONE);
                    ivLeftBottom.setVisibility(View.GONE);
                } else if (chn % 4 == 1) {
                    ivLeftTop.setVisibility(View.GONE);
                    ivRightTop.setVisibility(View.VISIBLE);
                    ivRightBottom.setVisibility(View.GONE);
                    ivLeftBottom.setVisibility(View.GONE);
                } else if (chn % 4 == 2) {
                    ivLeftTop.setVisibility(View.GONE);
                    ivRightTop.setVisibility(View.GONE);
                    ivRightBottom.setVisibility(View.GONE);
                    ivLeftBottom.setVisibility(View.VISIBLE);
                } else if (chn % 4 == 3) {
                    ivLeftTop.setVisibility(View.GONE);
                    ivRightTop.setVisibility(View.GONE);
                    ivRightBottom.setVisibility(View.VISIBLE);
                    ivLeftBottom.setVisibility(View.GONE);
                }
                // Example: with channelCount 6, page 1 holds channels 4 to 7. Channels 6 and 7 get
                // no state button, a visible cover and the fallback image.
                if (chn >= channelCount) {
                    btnState.setVisibility(View.GONE);
                    layoutCover.setVisibility(View.VISIBLE);
                    iv.setImageResource(2131232844);
                } else {
                    btnState.setVisibility(View.VISIBLE);
                    if (iv != null) {
                        // The thumbnail path is recordPath/<device>_<chn>.jpg. The signature makes
                        // Glide's cache key depend on what AppUtils.getFileKey returns for that
                        // path, and the fallback image shows while loading.
                        String imagePath = MyApplication.recordPath + File.separator + mCurrDevice + "_" + chn + ".jpg";
                        RequestOptions o = new RequestOptions()
                                .signature(new ObjectKey(AppUtils.getFileKey(imagePath)))
                                .placeholder(2131232844);
                        Glide.with(chnView.getContext()).load(imagePath).apply(o).into(iv);
                    }
                    //如果未识别到状态，尝试一次外面的方法
                    if (state == 0) {
                        // State 0 is replaced by the provider's stored state only when
                        // FunSDK.GetDevState for the device with argument 3 is positive. When
                        // called from instantiateItem, stateProvider is always set at this point.
                        if (FunSDK.GetDevState(mCurrDevice, 3) > 0) {
                            state = stateProvider.getStoredChannelState(mCurrDevice, chn);
                        }
                    }
                    // Each state sets the button image, the label and the cover. State 4 is the
                    // only one that hides the cover. States 2, 3, 5 and 7 share one image but have
                    // their own labels, and any unlisted state is drawn like 6.
                    switch (state) {
                        case 1:
                            btnState.setNormalBg(2131231990);
                            btnState.setBottomText(FunSDK.TS("TR_No_Config"));
                            layoutCover.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            btnState.setNormalBg(2131231993);
                            btnState.setBottomText(FunSDK.TS("TR_Online"));
                            layoutCover.setVisibility(View.GONE);
                            break;
                        case 8:
                            btnState.setNormalBg(2131231994);
                            btnState.setBottomText(FunSDK.TS("TR_Sleep"));
                            layoutCover.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            btnState.setNormalBg(2131231992);
                            btnState.setBottomText(FunSDK.TS("TR_Offline"));
                            layoutCover.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            btnState.setNormalBg(2131231991);
                            btnState.setBottomText(FunSDK.TS("TR_Channel_Failed_2"));
                            layoutCover.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            btnState.setNormalBg(2131231991);
                            btnState.setBottomText(FunSDK.TS("TR_Channel_Failed_7"));
                            layoutCover.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            btnState.setNormalBg(2131231991);
                            btnState.setBottomText(FunSDK.TS("TR_Channel_Failed_5"));
                            layoutCover.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            btnState.setNormalBg(2131231991);
                            btnState.setBottomText(FunSDK.TS("TR_Channel_Failed_3"));
                            layoutCover.setVisibility(View.VISIBLE);
                            break;
                        default:
                            btnState.setNormalBg(2131231992);
                            btnState.setBottomText(FunSDK.TS("TR_Offline"));
                            layoutCover.setVisibility(View.VISIBLE);
                            break;
                    }
                    //设备离线时不显示遮罩层
                    SDBDeviceInfo deviceBind = DataCenter.getInstance().getDeviceByMac(mCurrDevice);
                    // This check runs after the switch, so it overrides it: for a known device
                    // that is offline, the cover is always hidden whatever the channel state.
                    if (deviceBind != null) {
                        if (!deviceBind.isOnline) {
                            layoutCover.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a failed cast of a found view, is printed and leaves this
                // window only partly bound.
                e.printStackTrace();
            }
        }
    }
}
