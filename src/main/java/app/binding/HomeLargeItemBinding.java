/*
 * Gives typed access to the views of the item_home_large layout, so callers don't repeat id
 * searches. inflate builds the view tree from that layout and passes its root to bind. bind finds
 * each required child by its R.id constant, casts it to the field's type and, once every one is
 * found, hands them all to the constructor, which stores them in final fields. If any child is
 * absent, bind throws a NullPointerException that names the resource id, so bind never produces a
 * binding with a null field. getRoot returns the root that inflate created or that was given to
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ui.controls.BatteryView;
import com.xm.ui.widget.XCRoundRectImageView;
import com.xm.device.idr.view.IDRWeakWaitNoTxtView;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.ListViewPager;
import com.sydevia.widget.MultiWinLayout;

/**
 * Implements ViewBinding, whose one required method is getRoot; the other members are two static
 * factories and public final view fields. An instance cannot be repointed after construction.
 * Binding another or reinflated view tree therefore means calling bind or inflate again and using
 * the new object. Every field holds a view, so the binding keeps no LayoutInflater, parent or
 * other helper alive.
 */
public final class HomeLargeItemBinding implements ViewBinding {
    /**
     * Root of the bound tree, stored as a ConstraintLayout. bind first casts the root when it
     * assigns lContent, which happens after the first 26 child lookups succeed. A root of another
     * class therefore fails there with a ClassCastException, unless an earlier lookup has already
     * ended bind with the missing-view exception. getRoot returns this field.
     */
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * First view bind resolves. Its lookup is also where bind first sets the id variable that
     * feeds the error message. It is cast to BatteryView, so a view of an unrelated class under
     * R.id.batteryView throws a ClassCastException instead of the missing-view exception.
     */
    @NonNull
    public final BatteryView batteryView;
    /**
     * Second lookup, from R.id.cl4GHelp, cast to ConstraintLayout. A missing view here is reported
     * before any later id is searched, because all remaining lookups sit inside its null check.
     */
    @NonNull
    public final ConstraintLayout cl4GHelp;
    /**
     * Found by R.id.cl4GTips as a ConstraintLayout. bind finds this descendant of rootView once.
     * The final field does not follow later changes to the tree, such as the view being removed or
     * replaced.
     */
    @NonNull
    public final ConstraintLayout cl4GTips;
    /**
     * Bound from R.id.clBottomMenuIOT1. The field holds whichever descendant findChildViewById
     * returns first for that id. If the layout holds the id twice, only one of the two views is
     * reachable through this field.
     */
    @NonNull
    public final ConstraintLayout clBottomMenuIOT1;
    /**
     * Bound from R.id.clBottomMenuIOT2, right after clBottomMenuIOT1. If both are absent, the
     * exception names clBottomMenuIOT1 only, because the search stops at the first gap.
     */
    @NonNull
    public final ConstraintLayout clBottomMenuIOT2;
    /**
     * Sixth lookup in bind, from R.id.clBottomMenuTop. The cast to ConstraintLayout also accepts
     * any subclass of ConstraintLayout declared in the layout.
     */
    @NonNull
    public final ConstraintLayout clBottomMenuTop;
    /**
     * Resolved from R.id.clHelp. It is separate from cl4GHelp and tvHelp; each has its own id and
     * its own null check in bind.
     */
    @NonNull
    public final ConstraintLayout clHelp;
    /**
     * Bound from R.id.clLoading as a ConstraintLayout. The fields loadingView and tvLoading come
     * from lookups much later in the chain, so a missing clLoading is reported before either of
     * them is searched.
     */
    @NonNull
    public final ConstraintLayout clLoading;
    /**
     * Looked up by R.id.clNVRContent. The field type makes ConstraintLayout, or a subclass, the
     * class the layout must use for that id; any other class makes bind throw a
     * ClassCastException.
     */
    @NonNull
    public final ConstraintLayout clNVRContent;
    /**
     * Bound from R.id.clNormalContent, tenth in the lookup order. Changing its class in the layout
     * means changing this field's type, the constructor parameter and the cast in bind together.
     */
    @NonNull
    public final ConstraintLayout clNormalContent;
    /**
     * From R.id.clOffline, cast to ConstraintLayout. tvOffline is found separately, by its own id,
     * near the end of the nested chain.
     */
    @NonNull
    public final ConstraintLayout clOffline;
    /**
     * Resolved from R.id.clOnlineSignal. The field is public and final, so callers can change the
     * view's state but cannot point the binding at a different view.
     */
    @NonNull
    public final ConstraintLayout clOnlineSignal;
    /**
     * Thirteenth lookup, from R.id.clRightView, and the last ConstraintLayout fetched by id. The
     * one remaining ConstraintLayout field, lContent, is the root itself.
     */
    @NonNull
    public final ConstraintLayout clRightView;
    /**
     * Bound from R.id.iv4GTipsClose and cast to ImageView. The cast also accepts any ImageView
     * subclass declared in the layout under that id.
     */
    @NonNull
    public final ImageView iv4GTipsClose;
    /**
     * Found by R.id.iv4GTipsNotify right after iv4GTipsClose. The only link between the two in
     * this code is their order of lookup.
     */
    @NonNull
    public final ImageView iv4GTipsNotify;
    /**
     * From R.id.ivAiPoint as an ImageView. Like every nested lookup, it runs only if all 15 views
     * before it were found.
     */
    @NonNull
    public final ImageView ivAiPoint;
    /**
     * Bound from R.id.ivAiService as an ImageView. If this lookup returns null, id still holds
     * R.id.ivAiService when control falls out of the nesting. That value becomes the name in the
     * exception message.
     */
    @NonNull
    public final ImageView ivAiService;
    /**
     * From R.id.ivCloudPoint, cast to ImageView. It is the eighteenth view in the lookup order,
     * just before ivCloudState.
     */
    @NonNull
    public final ImageView ivCloudPoint;
    /**
     * Typed as the Lottie library's LottieAnimationView rather than a plain ImageView, so callers
     * reach Lottie's own API through this field. bind casts the view found under R.id.ivCloudState
     * to that class.
     */
    @NonNull
    public final LottieAnimationView ivCloudState;
    /**
     * Cast to XCRoundRectImageView, so the layout must declare that class or a subclass under
     * R.id.ivDevImage. mCoverImageView uses the same field type.
     */
    @NonNull
    public final XCRoundRectImageView ivDevImage;
    /**
     * ImageView from R.id.ivMorePoint, twenty-first in the lookup order.
     */
    @NonNull
    public final ImageView ivMorePoint;
    /**
     * Bound from R.id.ivNoDisturb. Since the field is final, any toggling of this view's
     * appearance is done on the view itself, never by reassigning the field.
     */
    @NonNull
    public final ImageView ivNoDisturb;
    /**
     * Second LottieAnimationView field, found by R.id.ivOnline; loadingView is the third. All
     * three go through the same kind of cast in bind.
     */
    @NonNull
    public final LottieAnimationView ivOnline;
    /**
     * ImageView from R.id.ivPlayImage, twenty-fourth in the chain.
     */
    @NonNull
    public final ImageView ivPlayImage;
    /**
     * ImageView from R.id.ivSOS. Like the other nested views, it is searched only after the 24
     * lookups before it succeed.
     */
    @NonNull
    public final ImageView ivSOS;
    /**
     * ImageView from R.id.ivSignal, the last view found before lContent is assigned. Once it
     * passes its null check, bind casts rootView for lContent and then resumes the id lookups.
     */
    @NonNull
    public final ImageView ivSignal;
    /**
     * Refers to the same object as rootView when built by bind, which casts the root instead of
     * searching for it. The fields can differ only when the constructor is called directly with
     * two different views.
     */
    @NonNull
    public final ConstraintLayout lContent;
    /**
     * Typed as plain View, so bind assigns the lookup result without a cast. Any widget class
     * under R.id.lineBottomMenuIOT1 is accepted; only its absence stops bind.
     */
    @NonNull
    public final View lineBottomMenuIOT1;
    /**
     * Plain View from R.id.lineIOTDisarm. No cast is involved, so the layout may change this
     * view's class without touching this file, as long as the id stays.
     */
    @NonNull
    public final View lineIOTDisarm;
    /**
     * Plain View from R.id.lineIOTMessage, twenty-ninth in the lookup order.
     */
    @NonNull
    public final View lineIOTMessage;
    /**
     * Plain View bound from R.id.lineIOTNotify. The field type exposes only View methods, so
     * class-specific calls need a cast by the caller.
     */
    @NonNull
    public final View lineIOTNotify;
    /**
     * Plain View from R.id.lineIOTScenes; a missing one is reported by that id.
     */
    @NonNull
    public final View lineIOTScenes;
    /**
     * Plain View from R.id.lineIOTSetting, looked up directly after lineIOTScenes.
     */
    @NonNull
    public final View lineIOTSetting;
    /**
     * Plain View from R.id.lineIOTTvAtHome. Its id constant and field name must stay as written
     * for the lookup to compile, whatever the view shows.
     */
    @NonNull
    public final View lineIOTTvAtHome;
    /**
     * Plain View from R.id.lineTvMessage, the first of four lineTv fields searched in a row.
     */
    @NonNull
    public final View lineTvMessage;
    /**
     * Plain View from R.id.lineTvNotify, thirty-fifth in the chain.
     */
    @NonNull
    public final View lineTvNotify;
    /**
     * Plain View from R.id.lineTvSettings, searched after lineTvNotify.
     */
    @NonNull
    public final View lineTvSettings;
    /**
     * Plain View from R.id.lineTvTraffic, the last of the eleven untyped line fields. After it,
     * every field has a concrete widget type again.
     */
    @NonNull
    public final View lineTvTraffic;
    /**
     * LottieAnimationView found by R.id.loadingView. clLoading, bound thirty lookups earlier, must
     * already have been found for this lookup to run.
     */
    @NonNull
    public final LottieAnimationView loadingView;
    /**
     * Cast to XCRoundRectImageView, like ivDevImage, from R.id.mCoverImageView. Its lookup runs
     * only after that earlier one has succeeded.
     */
    @NonNull
    public final XCRoundRectImageView mCoverImageView;
    /**
     * Cast to IDRWeakWaitNoTxtView from R.id.mIDRWeakWaitNoTxtView. This field is the binding's
     * only route to a view of that type.
     */
    @NonNull
    public final IDRWeakWaitNoTxtView mIDRWeakWaitNoTxtView;
    /**
     * Cast to IndicatorView from R.id.mIndicatorView, forty-first in the lookup order.
     */
    @NonNull
    public final IndicatorView mIndicatorView;
    /**
     * ImageView from R.id.mIvPanormicFunc; the field name keeps the id's spelling, since bind
     * refers to the generated constant by that exact name.
     */
    @NonNull
    public final ImageView mIvPanormicFunc;
    /**
     * Cast to ListViewPager from R.id.mVpMoreChn. Any class the layout declares under that id must
     * be a ListViewPager or a subclass of it.
     */
    @NonNull
    public final ListViewPager mVpMoreChn;
    /**
     * Distinct from mVpMoreChn despite the similar name. Each has its own id, its own type
     * (MultiWinLayout here, ListViewPager there) and its own lookup, and mVpMoreChn is checked
     * first.
     */
    @NonNull
    public final MultiWinLayout mvMoreChn;
    /**
     * TextView from R.id.tv4GHelpIcon, the first of the twenty-four TextView lookups in the nested
     * chain. The cast accepts any TextView subclass, including buttons declared in the layout.
     */
    @NonNull
    public final TextView tv4GHelpIcon;
    /**
     * TextView from R.id.tv4GTipsPay, looked up after tv4GHelpIcon.
     */
    @NonNull
    public final TextView tv4GTipsPay;
    /**
     * TextView from R.id.tv4GTipsText. The next field, tv4gHelp, differs from the tv4G names in
     * the case of the g.
     */
    @NonNull
    public final TextView tv4GTipsText;
    /**
     * The spelling tv4gHelp, with a lower-case g, matches the R.id constant used for its
     * lookup in bind. Renaming the field does not rename that id.
     */
    @NonNull
    public final TextView tv4gHelp;
    /**
     * TextView from R.id.tvCloudServiceTips, forty-ninth in the lookup order.
     */
    @NonNull
    public final TextView tvCloudServiceTips;
    /**
     * TextView from R.id.tvCommonHelp. It is an independent lookup from tvHelp and tv4gHelp.
     */
    @NonNull
    public final TextView tvCommonHelp;
    /**
     * TextView from R.id.tvDeviceName. The binding only exposes it; setting its text is left to
     * whoever holds the binding.
     */
    @NonNull
    public final TextView tvDeviceName;
    /**
     * TextView from R.id.tvHelp, searched after tvDeviceName and before the tvIOT group.
     */
    @NonNull
    public final TextView tvHelp;
    /**
     * TextView from R.id.tvIOTAtHome, the first of eight tvIOT fields looked up back to back.
     */
    @NonNull
    public final TextView tvIOTAtHome;
    /**
     * TextView from R.id.tvIOTDisarm. It is separate from lineIOTDisarm, which is a plain View
     * bound much earlier.
     */
    @NonNull
    public final TextView tvIOTDisarm;
    /**
     * TextView from R.id.tvIOTLeaveHome. This id has no line field beside it in this binding.
     */
    @NonNull
    public final TextView tvIOTLeaveHome;
    /**
     * TextView from R.id.tvIOTMessage, fifty-sixth in the chain.
     */
    @NonNull
    public final TextView tvIOTMessage;
    /**
     * TextView from R.id.tvIOTNotify, searched after tvIOTMessage.
     */
    @NonNull
    public final TextView tvIOTNotify;
    /**
     * TextView from R.id.tvIOTScenes, fifty-eighth in the chain.
     */
    @NonNull
    public final TextView tvIOTScenes;
    /**
     * TextView from R.id.tvIOTSensor. Like the rest of the tvIOT group, a null result ends bind
     * with this id in the message.
     */
    @NonNull
    public final TextView tvIOTSensor;
    /**
     * TextView from R.id.tvIOTSetting, the last of the upper-case tvIOT fields.
     */
    @NonNull
    public final TextView tvIOTSetting;
    /**
     * TextView from R.id.tvLoading, found well after clLoading and loadingView.
     */
    @NonNull
    public final TextView tvLoading;
    /**
     * TextView from R.id.tvMessage. It is separate from tvIOTMessage and lineTvMessage, each of
     * which has its own id.
     */
    @NonNull
    public final TextView tvMessage;
    /**
     * TextView from R.id.tvNotify, sixty-third in the chain.
     */
    @NonNull
    public final TextView tvNotify;
    /**
     * TextView from R.id.tvOffline, looked up long after clOffline.
     */
    @NonNull
    public final TextView tvOffline;
    /**
     * TextView from R.id.tvSettings, sixty-fifth in the chain.
     */
    @NonNull
    public final TextView tvSettings;
    /**
     * TextView from R.id.tvShare; tvShareState is looked up immediately after it.
     */
    @NonNull
    public final TextView tvShare;
    /**
     * TextView from R.id.tvShareState, sixty-seventh in the chain.
     */
    @NonNull
    public final TextView tvShareState;
    /**
     * TextView from R.id.tvTraffic, the last view in the nested chain. Reaching its non-null
     * branch means 68 views were found; control then moves to the five flat lookups.
     */
    @NonNull
    public final TextView tvTraffic;
    /**
     * First of five views bind looks up without nesting. The mixed-case Iot in this name and in
     * tvIotPoint refers to ids other than the upper-case tvIOT ones.
     */
    @NonNull
    public final TextView tvIotLight;
    /**
     * TextView from R.id.tvIotPoint, searched whether or not tvIotLight was found.
     */
    @NonNull
    public final TextView tvIotPoint;
    /**
     * ImageView from R.id.ivLocalTip, third of the flat lookups.
     */
    @NonNull
    public final ImageView ivLocalTip;
    /**
     * ImageView from R.id.ivStatusTip. It pairs by name with tvStatusTip, but the two are separate
     * lookups.
     */
    @NonNull
    public final ImageView ivStatusTip;
    /**
     * Last field and last constructor parameter. If it is the only one of the flat five that is
     * absent, the chosen id is its own, which is also the fallback branch of the selection.
     */
    @NonNull
    public final TextView tvStatusTip;

    public HomeLargeItemBinding(@NonNull ConstraintLayout rootView, @NonNull BatteryView batteryView,
                                @NonNull ConstraintLayout cl4GHelp, @NonNull ConstraintLayout cl4GTips,
                                @NonNull ConstraintLayout clBottomMenuIOT1, @NonNull ConstraintLayout clBottomMenuIOT2,
                                @NonNull ConstraintLayout clBottomMenuTop, @NonNull ConstraintLayout clHelp,
                                @NonNull ConstraintLayout clLoading, @NonNull ConstraintLayout clNVRContent,
                                @NonNull ConstraintLayout clNormalContent, @NonNull ConstraintLayout clOffline,
                                @NonNull ConstraintLayout clOnlineSignal, @NonNull ConstraintLayout clRightView,
                                @NonNull ImageView iv4GTipsClose, @NonNull ImageView iv4GTipsNotify, @NonNull ImageView ivAiPoint,
                                @NonNull ImageView ivAiService, @NonNull ImageView ivCloudPoint, @NonNull LottieAnimationView ivCloudState,
                                @NonNull XCRoundRectImageView ivDevImage, @NonNull ImageView ivMorePoint, @NonNull ImageView ivNoDisturb,
                                @NonNull LottieAnimationView ivOnline, @NonNull ImageView ivPlayImage, @NonNull ImageView ivSOS,
                                @NonNull ImageView ivSignal, @NonNull ConstraintLayout lContent, @NonNull View lineBottomMenuIOT1, @NonNull View lineIOTDisarm,
                                @NonNull View lineIOTMessage, @NonNull View lineIOTNotify, @NonNull View lineIOTScenes, @NonNull View lineIOTSetting, @NonNull View lineIOTTvAtHome,
                                @NonNull View lineTvMessage, @NonNull View lineTvNotify, @NonNull View lineTvSettings, @NonNull View lineTvTraffic,
                                @NonNull LottieAnimationView loadingView, @NonNull XCRoundRectImageView mCoverImageView,
                                @NonNull IDRWeakWaitNoTxtView mIDRWeakWaitNoTxtView, @NonNull IndicatorView mIndicatorView,
                                @NonNull ImageView mIvPanormicFunc, @NonNull ListViewPager mVpMoreChn, @NonNull MultiWinLayout mvMoreChn,
                                @NonNull TextView tv4GHelpIcon, @NonNull TextView tv4GTipsPay, @NonNull TextView tv4GTipsText,
                                @NonNull TextView tv4gHelp, @NonNull TextView tvCloudServiceTips, @NonNull TextView tvCommonHelp,
                                @NonNull TextView tvDeviceName, @NonNull TextView tvHelp, @NonNull TextView tvIOTAtHome,
                                @NonNull TextView tvIOTDisarm, @NonNull TextView tvIOTLeaveHome, @NonNull TextView tvIOTMessage,
                                @NonNull TextView tvIOTNotify, @NonNull TextView tvIOTScenes, @NonNull TextView tvIOTSensor,
                                @NonNull TextView tvIOTSetting, @NonNull TextView tvLoading, @NonNull TextView tvMessage,
                                @NonNull TextView tvNotify, @NonNull TextView tvOffline, @NonNull TextView tvSettings,
                                @NonNull TextView tvShare, @NonNull TextView tvShareState, @NonNull TextView tvTraffic,
                                @NonNull TextView tvIotLight, @NonNull TextView tvIotPoint, @NonNull ImageView ivLocalTip, @NonNull ImageView ivStatusTip, @NonNull TextView tvStatusTip) {
        // The assignments follow the parameter order one to one, which is also the order of the
        // lookups in bind.
        this.rootView = rootView;
        this.batteryView = batteryView;
        this.cl4GHelp = cl4GHelp;
        this.cl4GTips = cl4GTips;
        this.clBottomMenuIOT1 = clBottomMenuIOT1;
        this.clBottomMenuIOT2 = clBottomMenuIOT2;
        this.clBottomMenuTop = clBottomMenuTop;
        this.clHelp = clHelp;
        this.clLoading = clLoading;
        this.clNVRContent = clNVRContent;
        this.clNormalContent = clNormalContent;
        this.clOffline = clOffline;
        this.clOnlineSignal = clOnlineSignal;
        this.clRightView = clRightView;
        this.iv4GTipsClose = iv4GTipsClose;
        this.iv4GTipsNotify = iv4GTipsNotify;
        this.ivAiPoint = ivAiPoint;
        this.ivAiService = ivAiService;
        this.ivCloudPoint = ivCloudPoint;
        this.ivCloudState = ivCloudState;
        this.ivDevImage = ivDevImage;
        this.ivMorePoint = ivMorePoint;
        this.ivNoDisturb = ivNoDisturb;
        this.ivOnline = ivOnline;
        this.ivPlayImage = ivPlayImage;
        this.ivSOS = ivSOS;
        this.ivSignal = ivSignal;
        // lContent is assigned from its own parameter. Only bind's call makes it the same object
        // as rootView.
        this.lContent = lContent;
        this.lineBottomMenuIOT1 = lineBottomMenuIOT1;
        this.lineIOTDisarm = lineIOTDisarm;
        this.lineIOTMessage = lineIOTMessage;
        this.lineIOTNotify = lineIOTNotify;
        this.lineIOTScenes = lineIOTScenes;
        this.lineIOTSetting = lineIOTSetting;
        this.lineIOTTvAtHome = lineIOTTvAtHome;
        this.lineTvMessage = lineTvMessage;
        this.lineTvNotify = lineTvNotify;
        this.lineTvSettings = lineTvSettings;
        this.lineTvTraffic = lineTvTraffic;
        this.loadingView = loadingView;
        this.mCoverImageView = mCoverImageView;
        this.mIDRWeakWaitNoTxtView = mIDRWeakWaitNoTxtView;
        this.mIndicatorView = mIndicatorView;
        this.mIvPanormicFunc = mIvPanormicFunc;
        this.mVpMoreChn = mVpMoreChn;
        this.mvMoreChn = mvMoreChn;
        this.tv4GHelpIcon = tv4GHelpIcon;
        this.tv4GTipsPay = tv4GTipsPay;
        this.tv4GTipsText = tv4GTipsText;
        // The lower-case g in tv4gHelp holds here as well; this parameter and tv4GHelpIcon are
        // separate.
        this.tv4gHelp = tv4gHelp;
        this.tvCloudServiceTips = tvCloudServiceTips;
        this.tvCommonHelp = tvCommonHelp;
        this.tvDeviceName = tvDeviceName;
        this.tvHelp = tvHelp;
        this.tvIOTAtHome = tvIOTAtHome;
        this.tvIOTDisarm = tvIOTDisarm;
        this.tvIOTLeaveHome = tvIOTLeaveHome;
        this.tvIOTMessage = tvIOTMessage;
        this.tvIOTNotify = tvIOTNotify;
        this.tvIOTScenes = tvIOTScenes;
        this.tvIOTSensor = tvIOTSensor;
        this.tvIOTSetting = tvIOTSetting;
        this.tvLoading = tvLoading;
        this.tvMessage = tvMessage;
        this.tvNotify = tvNotify;
        this.tvOffline = tvOffline;
        this.tvSettings = tvSettings;
        this.tvShare = tvShare;
        this.tvShareState = tvShareState;
        this.tvTraffic = tvTraffic;
        // The last five assignments receive the views that bind finds without nesting, checked
        // together just before the constructor call.
        this.tvIotLight = tvIotLight;
        this.tvIotPoint = tvIotPoint;
        this.ivLocalTip = ivLocalTip;
        this.ivStatusTip = ivStatusTip;
        this.tvStatusTip = tvStatusTip;
    }

    // Looks up every child view in turn; the id of the first missing one is reported in the exception.
    @NonNull
    public static HomeLargeItemBinding bind(@NonNull View rootView) {
        // id always holds the constant of the lookup in progress. When a check fails, control
        // drops out of every enclosing block with id unchanged, and the name lookup at the end of
        // the method turns that value into the message. For example, if ivSOS and tvShare are both
        // absent, the chain stops at ivSOS, id is R.id.ivSOS, and tvShare is never searched.
        int id = com.connect.cofeonline.smart.R.id.batteryView;
        // findChildViewById searches the children of rootView and their descendants for the id and
        // returns null when none matches. Casting a null result yields null without an exception,
        // so the absence reaches the check below. A match of the wrong class throws a
        // ClassCastException at this cast instead.
        BatteryView batteryView = (BatteryView) ViewBindings.findChildViewById(rootView,
                com.connect.cofeonline.smart.R.id.batteryView);
        // Each required view adds one level of nesting. A failed check skips all deeper lookups,
        // so nothing after the first absent view is searched.
        if (batteryView != null) {
            // Setting id just before each lookup is what keeps the error message in step with the
            // search. A new lookup added without its own id assignment would report the previous
            // view's name.
            id = com.connect.cofeonline.smart.R.id.cl4GHelp;
            ConstraintLayout cl4GHelp = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                    com.connect.cofeonline.smart.R.id.cl4GHelp);
            if (cl4GHelp != null) {
                id = com.connect.cofeonline.smart.R.id.cl4GTips;
                ConstraintLayout cl4GTips = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                        com.connect.cofeonline.smart.R.id.cl4GTips);
                if (cl4GTips != null) {
                    // The ConstraintLayout lookups continue in field order from here to
                    // clRightView. Adding a view anywhere in this run also shifts which absent
                    // view is reported first when several are missing.
                    id = com.connect.cofeonline.smart.R.id.clBottomMenuIOT1;
                    ConstraintLayout clBottomMenuIOT1 = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                            com.connect.cofeonline.smart.R.id.clBottomMenuIOT1);
                    if (clBottomMenuIOT1 != null) {
                        id = com.connect.cofeonline.smart.R.id.clBottomMenuIOT2;
                        ConstraintLayout clBottomMenuIOT2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                                com.connect.cofeonline.smart.R.id.clBottomMenuIOT2);
                        if (clBottomMenuIOT2 != null) {
                            id = com.connect.cofeonline.smart.R.id.clBottomMenuTop;
                            ConstraintLayout clBottomMenuTop = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                                    com.connect.cofeonline.smart.R.id.clBottomMenuTop);
                            if (clBottomMenuTop != null) {
                                id = com.connect.cofeonline.smart.R.id.clHelp;
                                ConstraintLayout clHelp = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                                        com.connect.cofeonline.smart.R.id.clHelp);
                                if (clHelp != null) {
                                    id = com.connect.cofeonline.smart.R.id.clLoading;
                                    ConstraintLayout clLoading = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                                            com.connect.cofeonline.smart.R.id.clLoading);
                                    if (clLoading != null) {
                                        id = com.connect.cofeonline.smart.R.id.clNVRContent;
                                        ConstraintLayout clNVRContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                                                com.connect.cofeonline.smart.R.id.clNVRContent);
                                        if (clNVRContent != null) {
                                            id = com.connect.cofeonline.smart.R.id.clNormalContent;
                                            ConstraintLayout clNormalContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                                                    com.connect.cofeonline.smart.R.id.clNormalContent);
                                            if (clNormalContent != null) {
                                                id = com.connect.cofeonline.smart.R.id.clOffline;
                                                ConstraintLayout clOffline = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                                                        com.connect.cofeonline.smart.R.id.clOffline);
                                                if (clOffline != null) {
                                                    id = com.connect.cofeonline.smart.R.id.clOnlineSignal;
                                                    ConstraintLayout clOnlineSignal = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                                                            com.connect.cofeonline.smart.R.id.clOnlineSignal);
                                                    if (clOnlineSignal != null) {
                                                        id = com.connect.cofeonline.smart.R.id.clRightView;
                                                        ConstraintLayout clRightView = (ConstraintLayout) ViewBindings.findChildViewById(rootView,
                                                                com.connect.cofeonline.smart.R.id.clRightView);
                                                        if (clRightView != null) {
                                                            // The first ImageView lookup, after thirteen
                                                            // successful ones.
                                                            id = com.connect.cofeonline.smart.R.id.iv4GTipsClose;
                                                            ImageView iv4GTipsClose = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                    com.connect.cofeonline.smart.R.id.iv4GTipsClose);
                                                            if (iv4GTipsClose != null) {
                                                                id = com.connect.cofeonline.smart.R.id.iv4GTipsNotify;
                                                                ImageView iv4GTipsNotify = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                        com.connect.cofeonline.smart.R.id.iv4GTipsNotify);
                                                                if (iv4GTipsNotify != null) {
                                                                    id = com.connect.cofeonline.smart.R.id.ivAiPoint;
                                                                    ImageView ivAiPoint = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                            com.connect.cofeonline.smart.R.id.ivAiPoint);
                                                                    if (ivAiPoint != null) {
                                                                        id = com.connect.cofeonline.smart.R.id.ivAiService;
                                                                        ImageView ivAiService = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                                com.connect.cofeonline.smart.R.id.ivAiService);
                                                                        if (ivAiService != null) {
                                                                            id = com.connect.cofeonline.smart.R.id.ivCloudPoint;
                                                                            ImageView ivCloudPoint = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                                    com.connect.cofeonline.smart.R.id.ivCloudPoint);
                                                                            if (ivCloudPoint != null) {
                                                                                // The cast to LottieAnimationView ties this id to
                                                                                // that library class. A plain ImageView under
                                                                                // R.id.ivCloudState fails here with a
                                                                                // ClassCastException, not with the missing-view
                                                                                // exception.
                                                                                id = com.connect.cofeonline.smart.R.id.ivCloudState;
                                                                                LottieAnimationView ivCloudState = (LottieAnimationView) ViewBindings.findChildViewById(rootView,
                                                                                        com.connect.cofeonline.smart.R.id.ivCloudState);
                                                                                if (ivCloudState != null) {
                                                                                    // The same cast pattern applies to custom view
                                                                                    // classes: the layout must declare
                                                                                    // XCRoundRectImageView or a subclass of it under
                                                                                    // R.id.ivDevImage.
                                                                                    id = com.connect.cofeonline.smart.R.id.ivDevImage;
                                                                                    XCRoundRectImageView ivDevImage = (XCRoundRectImageView) ViewBindings.findChildViewById(rootView,
                                                                                            com.connect.cofeonline.smart.R.id.ivDevImage);
                                                                                    if (ivDevImage != null) {
                                                                                        id = com.connect.cofeonline.smart.R.id.ivMorePoint;
                                                                                        ImageView ivMorePoint = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                                                com.connect.cofeonline.smart.R.id.ivMorePoint);
                                                                                        if (ivMorePoint != null) {
                                                                                            id = com.connect.cofeonline.smart.R.id.ivNoDisturb;
                                                                                            ImageView ivNoDisturb = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                                                    com.connect.cofeonline.smart.R.id.ivNoDisturb);
                                                                                            if (ivNoDisturb != null) {
                                                                                                id = com.connect.cofeonline.smart.R.id.ivOnline;
                                                                                                LottieAnimationView ivOnline = (LottieAnimationView) ViewBindings.findChildViewById(rootView,
                                                                                                        com.connect.cofeonline.smart.R.id.ivOnline);
                                                                                                if (ivOnline != null) {
                                                                                                    id = com.connect.cofeonline.smart.R.id.ivPlayImage;
                                                                                                    ImageView ivPlayImage = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                                                            com.connect.cofeonline.smart.R.id.ivPlayImage);
                                                                                                    if (ivPlayImage != null) {
                                                                                                        id = com.connect.cofeonline.smart.R.id.ivSOS;
                                                                                                        ImageView ivSOS = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                                                                com.connect.cofeonline.smart.R.id.ivSOS);
                                                                                                        if (ivSOS != null) {
                                                                                                            // Last lookup before the root cast. Up to here, a
                                                                                                            // root of the wrong class has not yet been noticed.
                                                                                                            id = com.connect.cofeonline.smart.R.id.ivSignal;
                                                                                                            ImageView ivSignal = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                                                                    com.connect.cofeonline.smart.R.id.ivSignal);
                                                                                                            if (ivSignal != null) {
                                                                                                                // The root is taken as lContent directly, because
                                                                                                                // findChildViewById looks only below rootView and
                                                                                                                // never returns rootView itself. id is not changed
                                                                                                                // here, so a ClassCastException from this cast
                                                                                                                // carries no resource name.
                                                                                                                ConstraintLayout lContent = (ConstraintLayout) rootView;
                                                                                                                id = com.connect.cofeonline.smart.R.id.lineBottomMenuIOT1;
                                                                                                                // No cast: the result is stored as a plain View. For
                                                                                                                // the eleven line ids, only presence matters.
                                                                                                                View lineBottomMenuIOT1 = ViewBindings.findChildViewById(rootView,
                                                                                                                        com.connect.cofeonline.smart.R.id.lineBottomMenuIOT1);
                                                                                                                if (lineBottomMenuIOT1 != null) {
                                                                                                                    id = com.connect.cofeonline.smart.R.id.lineIOTDisarm;
                                                                                                                    View lineIOTDisarm = ViewBindings.findChildViewById(rootView,
                                                                                                                            com.connect.cofeonline.smart.R.id.lineIOTDisarm);
                                                                                                                    if (lineIOTDisarm != null) {
                                                                                                                        id = com.connect.cofeonline.smart.R.id.lineIOTMessage;
                                                                                                                        View lineIOTMessage = ViewBindings.findChildViewById(rootView,
                                                                                                                                com.connect.cofeonline.smart.R.id.lineIOTMessage);
                                                                                                                        if (lineIOTMessage != null) {
                                                                                                                            id = com.connect.cofeonline.smart.R.id.lineIOTNotify;
                                                                                                                            View lineIOTNotify = ViewBindings.findChildViewById(rootView,
                                                                                                                                    com.connect.cofeonline.smart.R.id.lineIOTNotify);
                                                                                                                            if (lineIOTNotify != null) {
                                                                                                                                id = com.connect.cofeonline.smart.R.id.lineIOTScenes;
                                                                                                                                View lineIOTScenes = ViewBindings.findChildViewById(rootView,
                                                                                                                                        com.connect.cofeonline.smart.R.id.lineIOTScenes);
                                                                                                                                if (lineIOTScenes != null) {
                                                                                                                                    id = com.connect.cofeonline.smart.R.id.lineIOTSetting;
                                                                                                                                    View lineIOTSetting = ViewBindings.findChildViewById(rootView,
                                                                                                                                            com.connect.cofeonline.smart.R.id.lineIOTSetting);
                                                                                                                                    if (lineIOTSetting != null) {
                                                                                                                                        id = com.connect.cofeonline.smart.R.id.lineIOTTvAtHome;
                                                                                                                                        View lineIOTTvAtHome = ViewBindings.findChildViewById(rootView,
                                                                                                                                                com.connect.cofeonline.smart.R.id.lineIOTTvAtHome);
                                                                                                                                        if (lineIOTTvAtHome != null) {
                                                                                                                                            id = com.connect.cofeonline.smart.R.id.lineTvMessage;
                                                                                                                                            View lineTvMessage = ViewBindings.findChildViewById(rootView,
                                                                                                                                                    com.connect.cofeonline.smart.R.id.lineTvMessage);
                                                                                                                                            if (lineTvMessage != null) {
                                                                                                                                                id = com.connect.cofeonline.smart.R.id.lineTvNotify;
                                                                                                                                                View lineTvNotify = ViewBindings.findChildViewById(rootView,
                                                                                                                                                        com.connect.cofeonline.smart.R.id.lineTvNotify);
                                                                                                                                                if (lineTvNotify != null) {
                                                                                                                                                    id = com.connect.cofeonline.smart.R.id.lineTvSettings;
                                                                                                                                                    View lineTvSettings = ViewBindings.findChildViewById(rootView,
                                                                                                                                                            com.connect.cofeonline.smart.R.id.lineTvSettings);
                                                                                                                                                    if (lineTvSettings != null) {
                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.lineTvTraffic;
                                                                                                                                                        View lineTvTraffic = ViewBindings.findChildViewById(rootView,
                                                                                                                                                                com.connect.cofeonline.smart.R.id.lineTvTraffic);
                                                                                                                                                        if (lineTvTraffic != null) {
                                                                                                                                                            // Typed lookups resume with the third
                                                                                                                                                            // LottieAnimationView.
                                                                                                                                                            id = com.connect.cofeonline.smart.R.id.loadingView;
                                                                                                                                                            LottieAnimationView loadingView = (LottieAnimationView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                    com.connect.cofeonline.smart.R.id.loadingView);
                                                                                                                                                            if (loadingView != null) {
                                                                                                                                                                id = com.connect.cofeonline.smart.R.id.mCoverImageView;
                                                                                                                                                                XCRoundRectImageView mCoverImageView = (XCRoundRectImageView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                        com.connect.cofeonline.smart.R.id.mCoverImageView);
                                                                                                                                                                if (mCoverImageView != null) {
                                                                                                                                                                    id = com.connect.cofeonline.smart.R.id.mIDRWeakWaitNoTxtView;
                                                                                                                                                                    // The same cast-then-check pattern applies to
                                                                                                                                                                    // IDRWeakWaitNoTxtView. A null result passes the
                                                                                                                                                                    // cast and stops bind at the check below.
                                                                                                                                                                    IDRWeakWaitNoTxtView mIDRWeakWaitNoTxtView = (IDRWeakWaitNoTxtView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                            com.connect.cofeonline.smart.R.id.mIDRWeakWaitNoTxtView);
                                                                                                                                                                    if (mIDRWeakWaitNoTxtView != null) {
                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.mIndicatorView;
                                                                                                                                                                        IndicatorView mIndicatorView = (IndicatorView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                com.connect.cofeonline.smart.R.id.mIndicatorView);
                                                                                                                                                                        if (mIndicatorView != null) {
                                                                                                                                                                            id = com.connect.cofeonline.smart.R.id.mIvPanormicFunc;
                                                                                                                                                                            ImageView mIvPanormicFunc = (ImageView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                    com.connect.cofeonline.smart.R.id.mIvPanormicFunc);
                                                                                                                                                                            if (mIvPanormicFunc != null) {
                                                                                                                                                                                // mVpMoreChn is looked up before mvMoreChn. If both
                                                                                                                                                                                // ids are absent, the message names mVpMoreChn.
                                                                                                                                                                                id = com.connect.cofeonline.smart.R.id.mVpMoreChn;
                                                                                                                                                                                ListViewPager mVpMoreChn = (ListViewPager) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                        com.connect.cofeonline.smart.R.id.mVpMoreChn);
                                                                                                                                                                                if (mVpMoreChn != null) {
                                                                                                                                                                                    id = com.connect.cofeonline.smart.R.id.mvMoreChn;
                                                                                                                                                                                    MultiWinLayout mvMoreChn = (MultiWinLayout) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                            com.connect.cofeonline.smart.R.id.mvMoreChn);
                                                                                                                                                                                    if (mvMoreChn != null) {
                                                                                                                                                                                        // The start of the TextView run, which lasts
                                                                                                                                                                                        // twenty-four lookups up to tvTraffic.
                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.tv4GHelpIcon;
                                                                                                                                                                                        TextView tv4GHelpIcon = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                com.connect.cofeonline.smart.R.id.tv4GHelpIcon);
                                                                                                                                                                                        if (tv4GHelpIcon != null) {
                                                                                                                                                                                            id = com.connect.cofeonline.smart.R.id.tv4GTipsPay;
                                                                                                                                                                                            TextView tv4GTipsPay = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                    com.connect.cofeonline.smart.R.id.tv4GTipsPay);
                                                                                                                                                                                            if (tv4GTipsPay != null) {
                                                                                                                                                                                                id = com.connect.cofeonline.smart.R.id.tv4GTipsText;
                                                                                                                                                                                                TextView tv4GTipsText = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                        com.connect.cofeonline.smart.R.id.tv4GTipsText);
                                                                                                                                                                                                if (tv4GTipsText != null) {
                                                                                                                                                                                                    // The generated constant here is spelt tv4gHelp,
                                                                                                                                                                                                    // matching the field, so the lookup and the field
                                                                                                                                                                                                    // name stay in step.
                                                                                                                                                                                                    id = com.connect.cofeonline.smart.R.id.tv4gHelp;
                                                                                                                                                                                                    TextView tv4gHelp = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                            com.connect.cofeonline.smart.R.id.tv4gHelp);
                                                                                                                                                                                                    if (tv4gHelp != null) {
                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.tvCloudServiceTips;
                                                                                                                                                                                                        TextView tvCloudServiceTips = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                com.connect.cofeonline.smart.R.id.tvCloudServiceTips);
                                                                                                                                                                                                        if (tvCloudServiceTips != null) {
                                                                                                                                                                                                            id = com.connect.cofeonline.smart.R.id.tvCommonHelp;
                                                                                                                                                                                                            TextView tvCommonHelp = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                    com.connect.cofeonline.smart.R.id.tvCommonHelp);
                                                                                                                                                                                                            if (tvCommonHelp != null) {
                                                                                                                                                                                                                id = com.connect.cofeonline.smart.R.id.tvDeviceName;
                                                                                                                                                                                                                TextView tvDeviceName = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                        com.connect.cofeonline.smart.R.id.tvDeviceName);
                                                                                                                                                                                                                if (tvDeviceName != null) {
                                                                                                                                                                                                                    id = com.connect.cofeonline.smart.R.id.tvHelp;
                                                                                                                                                                                                                    TextView tvHelp = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                            com.connect.cofeonline.smart.R.id.tvHelp);
                                                                                                                                                                                                                    if (tvHelp != null) {
                                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.tvIOTAtHome;
                                                                                                                                                                                                                        TextView tvIOTAtHome = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                com.connect.cofeonline.smart.R.id.tvIOTAtHome);
                                                                                                                                                                                                                        if (tvIOTAtHome != null) {
                                                                                                                                                                                                                            id = com.connect.cofeonline.smart.R.id.tvIOTDisarm;
                                                                                                                                                                                                                            TextView tvIOTDisarm = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                    com.connect.cofeonline.smart.R.id.tvIOTDisarm);
                                                                                                                                                                                                                            if (tvIOTDisarm != null) {
                                                                                                                                                                                                                                id = com.connect.cofeonline.smart.R.id.tvIOTLeaveHome;
                                                                                                                                                                                                                                TextView tvIOTLeaveHome = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                        com.connect.cofeonline.smart.R.id.tvIOTLeaveHome);
                                                                                                                                                                                                                                if (tvIOTLeaveHome != null) {
                                                                                                                                                                                                                                    id = com.connect.cofeonline.smart.R.id.tvIOTMessage;
                                                                                                                                                                                                                                    TextView tvIOTMessage = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                            com.connect.cofeonline.smart.R.id.tvIOTMessage);
                                                                                                                                                                                                                                    if (tvIOTMessage != null) {
                                                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.tvIOTNotify;
                                                                                                                                                                                                                                        TextView tvIOTNotify = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                com.connect.cofeonline.smart.R.id.tvIOTNotify);
                                                                                                                                                                                                                                        if (tvIOTNotify != null) {
                                                                                                                                                                                                                                            id = com.connect.cofeonline.smart.R.id.tvIOTScenes;
                                                                                                                                                                                                                                            TextView tvIOTScenes = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                    com.connect.cofeonline.smart.R.id.tvIOTScenes);
                                                                                                                                                                                                                                            if (tvIOTScenes != null) {
                                                                                                                                                                                                                                                id = com.connect.cofeonline.smart.R.id.tvIOTSensor;
                                                                                                                                                                                                                                                TextView tvIOTSensor = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                        com.connect.cofeonline.smart.R.id.tvIOTSensor);
                                                                                                                                                                                                                                                if (tvIOTSensor != null) {
                                                                                                                                                                                                                                                    id = com.connect.cofeonline.smart.R.id.tvIOTSetting;
                                                                                                                                                                                                                                                    TextView tvIOTSetting = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                            com.connect.cofeonline.smart.R.id.tvIOTSetting);
                                                                                                                                                                                                                                                    if (tvIOTSetting != null) {
                                                                                                                                                                                                                                                        // tvLoading is checked here, long after clLoading
                                                                                                                                                                                                                                                        // and loadingView. All three must be present for
                                                                                                                                                                                                                                                        // bind to succeed.
                                                                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.tvLoading;
                                                                                                                                                                                                                                                        TextView tvLoading = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                                com.connect.cofeonline.smart.R.id.tvLoading);
                                                                                                                                                                                                                                                        if (tvLoading != null) {
                                                                                                                                                                                                                                                            id = com.connect.cofeonline.smart.R.id.tvMessage;
                                                                                                                                                                                                                                                            TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                                    com.connect.cofeonline.smart.R.id.tvMessage);
                                                                                                                                                                                                                                                            if (tvMessage != null) {
                                                                                                                                                                                                                                                                id = com.connect.cofeonline.smart.R.id.tvNotify;
                                                                                                                                                                                                                                                                TextView tvNotify = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                                        com.connect.cofeonline.smart.R.id.tvNotify);
                                                                                                                                                                                                                                                                if (tvNotify != null) {
                                                                                                                                                                                                                                                                    id = com.connect.cofeonline.smart.R.id.tvOffline;
                                                                                                                                                                                                                                                                    TextView tvOffline = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                                            com.connect.cofeonline.smart.R.id.tvOffline);
                                                                                                                                                                                                                                                                    if (tvOffline != null) {
                                                                                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.tvSettings;
                                                                                                                                                                                                                                                                        TextView tvSettings = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                                                com.connect.cofeonline.smart.R.id.tvSettings);
                                                                                                                                                                                                                                                                        if (tvSettings != null) {
                                                                                                                                                                                                                                                                            id = com.connect.cofeonline.smart.R.id.tvShare;
                                                                                                                                                                                                                                                                            TextView tvShare = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                                                    com.connect.cofeonline.smart.R.id.tvShare);
                                                                                                                                                                                                                                                                            if (tvShare != null) {
                                                                                                                                                                                                                                                                                id = com.connect.cofeonline.smart.R.id.tvShareState;
                                                                                                                                                                                                                                                                                TextView tvShareState = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                                                        com.connect.cofeonline.smart.R.id.tvShareState);
                                                                                                                                                                                                                                                                                if (tvShareState != null) {
                                                                                                                                                                                                                                                                                    id = com.connect.cofeonline.smart.R.id.tvTraffic;
                                                                                                                                                                                                                                                                                    TextView tvTraffic = (TextView) ViewBindings.findChildViewById(rootView,
                                                                                                                                                                                                                                                                                            com.connect.cofeonline.smart.R.id.tvTraffic);
                                                                                                                                                                                                                                                                                    // Passing this check means all 68 nested lookups
                                                                                                                                                                                                                                                                                    // succeeded. What remains are the flat lookups and
                                                                                                                                                                                                                                                                                    // the constructor call.
                                                                                                                                                                                                                                                                                    if (tvTraffic != null) {
                                                                                                                                                                                                                                                                                        // From here, each lookup passes id itself as the
                                                                                                                                                                                                                                                                                        // argument rather than repeating the constant. All
                                                                                                                                                                                                                                                                                        // five run one after another with no null checks
                                                                                                                                                                                                                                                                                        // between them.
                                                                                                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.tvIotLight;
                                                                                                                                                                                                                                                                                        // The result is kept even if null. Absence is judged
                                                                                                                                                                                                                                                                                        // only after all five lookups have run.
                                                                                                                                                                                                                                                                                        TextView tvIotLight = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.tvIotPoint;
                                                                                                                                                                                                                                                                                        // This lookup overwrites id, so after the five
                                                                                                                                                                                                                                                                                        // lookups id holds R.id.tvStatusTip whatever was
                                                                                                                                                                                                                                                                                        // found. That is why id is recomputed below.
                                                                                                                                                                                                                                                                                        TextView tvIotPoint = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.ivLocalTip;
                                                                                                                                                                                                                                                                                        ImageView ivLocalTip = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.ivStatusTip;
                                                                                                                                                                                                                                                                                        ImageView ivStatusTip = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                                        id = com.connect.cofeonline.smart.R.id.tvStatusTip;
                                                                                                                                                                                                                                                                                        // Every flat lookup still casts before anything is
                                                                                                                                                                                                                                                                                        // checked, so a wrong class under any of these ids
                                                                                                                                                                                                                                                                                        // throws here even when an earlier flat view is
                                                                                                                                                                                                                                                                                        // absent.
                                                                                                                                                                                                                                                                                        TextView tvStatusTip = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                                                                                        // Picks the id of the first absent view among the
                                                                                                                                                                                                                                                                                        // five, in field order, so the message matches the
                                                                                                                                                                                                                                                                                        // nested chain's first-gap rule. For example, if
                                                                                                                                                                                                                                                                                        // tvIotPoint and ivStatusTip are null and the rest
                                                                                                                                                                                                                                                                                        // are found, the first test is false, the second is
                                                                                                                                                                                                                                                                                        // true, and id becomes R.id.tvIotPoint. If all five
                                                                                                                                                                                                                                                                                        // are present, the fallback branch sets
                                                                                                                                                                                                                                                                                        // R.id.tvStatusTip, but the return below leaves that
                                                                                                                                                                                                                                                                                        // value unused.
                                                                                                                                                                                                                                                                                        id = tvIotLight == null ? com.connect.cofeonline.smart.R.id.tvIotLight : tvIotPoint == null ? com.connect.cofeonline.smart.R.id.tvIotPoint : ivLocalTip == null ? com.connect.cofeonline.smart.R.id.ivLocalTip : ivStatusTip == null ? com.connect.cofeonline.smart.R.id.ivStatusTip : com.connect.cofeonline.smart.R.id.tvStatusTip;
                                                                                                                                                                                                                                                                                        // A binding is returned only when all five flat
                                                                                                                                                                                                                                                                                        // views exist. Otherwise control falls through every
                                                                                                                                                                                                                                                                                        // enclosing block to the exception, with id already
                                                                                                                                                                                                                                                                                        // set by the selection above.
                                                                                                                                                                                                                                                                                        if (tvIotLight != null && tvIotPoint != null && ivLocalTip != null && ivStatusTip != null && tvStatusTip != null) {
                                                                                                                                                                                                                                                                                            // rootView is cast to ConstraintLayout again for the
                                                                                                                                                                                                                                                                                            // root parameter. It is the same object as lContent,
                                                                                                                                                                                                                                                                                            // so the binding's root and lContent match. The
                                                                                                                                                                                                                                                                                            // arguments follow the constructor's parameter order
                                                                                                                                                                                                                                                                                            // exactly.
                                                                                                                                                                                                                                                                                            return new HomeLargeItemBinding((ConstraintLayout) rootView, batteryView, cl4GHelp, cl4GTips,
                                                                                                                                                                                                                                                                                                clBottomMenuIOT1, clBottomMenuIOT2, clBottomMenuTop, clHelp, clLoading,
                                                                                                                                                                                                                                                                                                clNVRContent, clNormalContent, clOffline, clOnlineSignal, clRightView,
                                                                                                                                                                                                                                                                                                iv4GTipsClose, iv4GTipsNotify, ivAiPoint, ivAiService, ivCloudPoint,
                                                                                                                                                                                                                                                                                                ivCloudState, ivDevImage, ivMorePoint, ivNoDisturb,
                                                                                                                                                                                                                                                                                                ivOnline, ivPlayImage, ivSOS, ivSignal, lContent,
                                                                                                                                                                                                                                                                                                lineBottomMenuIOT1, lineIOTDisarm, lineIOTMessage, lineIOTNotify, lineIOTScenes,
                                                                                                                                                                                                                                                                                                lineIOTSetting, lineIOTTvAtHome, lineTvMessage, lineTvNotify, lineTvSettings,
                                                                                                                                                                                                                                                                                                lineTvTraffic, loadingView, mCoverImageView, mIDRWeakWaitNoTxtView, mIndicatorView,
                                                                                                                                                                                                                                                                                                mIvPanormicFunc, mVpMoreChn, mvMoreChn, tv4GHelpIcon, tv4GTipsPay,
                                                                                                                                                                                                                                                                                                tv4GTipsText, tv4gHelp, tvCloudServiceTips, tvCommonHelp, tvDeviceName,
                                                                                                                                                                                                                                                                                                tvHelp, tvIOTAtHome, tvIOTDisarm, tvIOTLeaveHome, tvIOTMessage,
                                                                                                                                                                                                                                                                                                tvIOTNotify, tvIOTScenes, tvIOTSensor, tvIOTSetting, tvLoading,
                                                                                                                                                                                                                                                                                                tvMessage, tvNotify, tvOffline, tvSettings, tvShare,
                                                                                                                                                                                                                                                                                                tvShareState, tvTraffic, tvIotLight, tvIotPoint, ivLocalTip, ivStatusTip, tvStatusTip);
                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, since every successful path returns above.
        // getResourceName turns the integer id into its package, type and entry name. It throws
        // Resources.NotFoundException if the resources cannot resolve the id.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is signalled as a NullPointerException whose message is the fixed prefix
        // followed by that resource name. Callers that want to tell a layout mismatch apart from
        // other errors can only match on this type and message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflates R.layout.item_home_large and binds it in one call. The result is the same as
     * inflating by hand and passing the root to bind, plus an optional attach to the parent.
     */
    @NonNull
    public static HomeLargeItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed to the inflater, but with attachToRoot false. The inflater can then
        // build LayoutParams for the root from the parent's type and still return the inflated
        // root rather than the parent. With a null viewGroup, the root gets no LayoutParams from a
        // parent.
        View inflate = layoutInflater.inflate(com.connect.cofeonline.smart.R.layout.item_home_large, viewGroup, false);
        // Attaching is done here with addView instead of by the inflater, so bind always receives
        // the item's own root. When attachToParent is true, callers must pass a non-null
        // viewGroup, because addView is called on it directly.
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        // Binding runs after any attaching; the lookups search only the inflated tree, so
        // attaching does not change which views are found.
        return bind(inflate);
    }

    /**
     * Narrows ViewBinding's View return type to ConstraintLayout, so callers get the root's class
     * without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the stored root. It is the view passed to bind or created by inflate, not a
        // parent it may have been added to.
        return this.rootView;
    }
}
