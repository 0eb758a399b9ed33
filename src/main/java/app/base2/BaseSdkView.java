/*
 * Base for views backed by FunSDK configuration calls. init stores the context, creates a
 * HandleConfigData and registers this object with FunSDK, so results arrive in OnFunSDKResult;
 * onActivityDestroyed releases that registration with the same id. Subclasses build rootView in
 * createView, which attachTo and attachToAt call just before adding rootView to the container. A
 * negative SDK result dismisses the listener's progress and, for two message ids, shows a
 * translated toast. Helpers bind spinners to value tags and recolor list items for dark or light
 * backgrounds.
 */
package app.base2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ListSelectItem;

import sg.bigo.ads.R;

public abstract class BaseSdkView implements Application.ActivityLifecycleCallbacks, IFunSDKResult {
    public String name;
    public HandleConfigData configData;

    public ProgressListener listener;
    public Context context;
    /**
     * Holds the id returned by FunSDK.RegUser in init; onActivityDestroyed passes this same id to
     * UnRegUser.
     */
    public int sdkUserId;

    /**
     * Must be non-null before attachTo or attachToAt runs, because both call rootView.getParent()
     * before createView.
     */
    public View rootView;

    public abstract void createView();

    public abstract boolean handleResult(int msgId, int i, boolean intent);

    public LightAlarmView callback;

    public boolean changed;

    public boolean loaded;

    public boolean visible;

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // what carries the SDK message id and arg1 carries the result; any negative arg1 is
        // handled as a failure.
        int msgId = message.what;
        int i = message.arg1;

        if (i < 0) {
            if (listener != null)
                listener.dismissProgress();

            // Message 5129 shows the translated "Save_Failed" text and 5128 shows "no_data"; other
            // failing ids only dismiss the progress.
            if (msgId == 5129) {
                Toast.makeText(context.getApplicationContext(),
                        FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
            if (msgId == 5128)
                Toast.makeText(context.getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();

            // Both paths return 0, and a non-negative result is not acted on in this method.
            return 0;
        }

        return 0;
    }

    /**
     * Fills the spinner with the labels in str and stores an int array in its tag, giving the
     * value for each position. With value null, the tag holds the positions themselves, so three
     * labels give {0, 1, 2}. A non-null value should be as long as str for the tag to cover every
     * item. Always returns 0.
     */
    public int bindSpinner(int spinnerId, String[] str, int[] value) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, str);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = rootView.findViewById(spinnerId);
        spinner.setAdapter(adapter);
        if (value == null) {
            value = new int[str.length];
            for (int i = 0; i < str.length; i++)
                value[i] = i;
        }
        spinner.setTag(value);
        return 0;
    }

    /**
     * Must run before any SDK result can be delivered to this object, since RegUser is what links
     * it to FunSDK.
     */
    public void init(Context ctx) {
        context = ctx;
        configData = new HandleConfigData();
        sdkUserId = FunSDK.RegUser(this);
        com.sydevia.utils.DebugLog.logDebugMessage("abc------", "FunSDK.RegUser :" + sdkUserId);
    }

    public void notifyFinish() {
        if (listener != null)
            listener.dismissProgress();
    }

    public void setChanged(boolean change) {
        this.changed = change;
    }

    /**
     * Removes the item's background, sets the title and right text to white and the tip to a
     * lighter grey; a null item is ignored.
     */
    public void applyDarkItem(ListSelectItem item) {
        if (item == null) {
            return;
        }
        item.setBackground(null);
        item.setTitleColor(context.getResources().getColor(R.color.white));
        item.setTipColor(context.getResources().getColor(com.connect.cofeonline.smart.R.color.lighter_grey));
        item.setRightTextColor(context.getResources().getColor(R.color.white));
    }

    /**
     * Sets title, tip and right-text colors from the light palette; unlike applyDarkItem it leaves
     * the background as it is.
     */
    public void applyLightItem(ListSelectItem item) {
        if (item == null) {
            return;
        }
        item.setTitleColor(context.getResources().getColor(com.connect.cofeonline.smart.R.color.item_text_color));
        item.setTipColor(context.getResources().getColor(com.connect.cofeonline.smart.R.color.item_bottom_tip_text_color));
        item.setRightTextColor(context.getResources().getColor(com.connect.cofeonline.smart.R.color.item_right_cap_text_color));
    }

    public void onPrepare() {

    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setCallback(LightAlarmView callback) {
        this.callback = callback;
    }

    /**
     * Clears rootView's current parent, clears the container, then calls createView and adds
     * rootView. With null layoutParams it uses match-parent LinearLayout params.
     */
    public void attachTo(ViewGroup containerLayout, ViewGroup.LayoutParams layoutParams) {
        if (containerLayout == null) {
            new RuntimeException("Container not be null");
        }
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // removeAllViews takes every child out of the old parent, not only rootView.
                parent.removeAllViews();
            }
        }
        if (null != containerLayout) {
            containerLayout.removeAllViews();
        }
        createView();
        containerLayout.addView(rootView, layoutParams);
    }

    /**
     * Runs the same steps as attachTo: it clears the old parent and the container, then calls
     * createView and adds rootView.
     */
    public void attachToAt(ViewGroup containerLayout, ViewGroup.LayoutParams layoutParams, int index) {
        if (containerLayout == null) {
            new RuntimeException("Container not be null");
        }
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        if (null != containerLayout) {
            containerLayout.removeAllViews();
        }
        createView();
        containerLayout.addView(rootView, layoutParams);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        com.sydevia.utils.DebugLog.logDebugMessage("abc------", "FunSDK.UnRegUser :" + sdkUserId);
        FunSDK.UnRegUser(sdkUserId);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }
}
