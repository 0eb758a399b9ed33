/*
 * Base activity for the device screens. onCreate records the screen size, reads the "devId" and
 * "chnId" extras and only then calls onDataLoaded, and every setContentView translates the
 * layout's texts and sets up the status bar. The FunSDK user id is registered lazily and released
 * in onDestroy along with the loading bar, speech engine and media player. Image views registered
 * with setImageRangeTag act as two-state switches: onClick flips their value and then reports the
 * click through onStatusChanged. Value helpers read and write ints by view type, and other helpers
 * play voice prompts, push the phone's clock, time zone and location to a device, and draw QR
 * bitmaps.
 */
package com.mobile.base;

import com.google.zxing.WriterException;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.utils.StatusBarUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import app.context.ActivityTracker;
import common.BytesUtils;

/**
 * Base of the device and account screens: registers the screen with FunSDK for its replies
 * (OnFunSDKResult), hands the layout work to onDataLoaded, reports clicks of the views it
 * listens to through onStatusChanged, and gives the subclasses the current device, channel,
 * loading bar and small view helpers.
 */
public abstract class DeviceBaseActivity extends AppCompatActivity implements IFunSDKResult, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    public static final String TAG = "DeviceBaseActivity";

    /**
     * Set by each lifecycle callback below and read through getLifecycleState; onDestroy sets
     * DESTROY before it starts releasing anything.
     */
    public enum LifecycleState {
        CREATE, START, ON_RESUME, PAUSE, STOP, DESTROY
    }

    /**
     * Pixel size of the default display, filled in onCreate before onDataLoaded, so subclasses can
     * already use it while building their layout.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Read by applyContent on every setContentView, so setStatusBarEnabled(false) has to come
     * before setContentView to have any effect.
     */
    public boolean statusBarEnabled = true;

    /**
     * 0 means not registered: initFunSdkId fills it, and onDestroy unregisters it and sets it back
     * to 0.
     */
    private int funSdkId;
    private String devId;
    /**
     * -1 means no "chnId" extra was given, and getCurrentChannel then falls back to DataCenter's
     * channel; 0 is a real channel.
     */
    private int channel = -1;
    private BarHelper barHelper;
    private LifecycleState lifecycleState;
    /** Last known online state of the screen's device, null until first checked. */
    private Boolean devOnline;
    private TextToSpeech textToSpeech;
    private MediaPlayer alertPlayer;
    /** id of a two-state image view -> {offRes, offValue, onRes, onValue, current value} */
    private final SparseArray<int[]> imageRanges = new SparseArray<>();

    /**
     * Builds the screen: called from onCreate after the device id and channel are read.
     */
    public abstract void onDataLoaded(Bundle bundle);

    /**
     * A view that has this activity as click listener was clicked (a two-state image has already
     * switched its state).
     */
    public void onStatusChanged(int id) {
        // The default only logs the click; screens override it and can read a switch's new value
        // with getIntValueById.
        FunSDK.Log(getClass().getSimpleName() + " click:" + id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the application and with ActivityTracker before onDataLoaded, so the
        // subclass's setup already runs as a tracked screen.
        lifecycleState = LifecycleState.CREATE;
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().addActivity(this);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // The extras are read before onDataLoaded, so getScreenDevId and getCurrentChannel already
        // hold the opened device and channel while the subclass builds the screen.
        Intent intent = getIntent();
        if (intent != null) {
            devId = intent.getStringExtra("devId");
            channel = intent.getIntExtra("chnId", -1);
        }
        ActivityTracker.setCurrent(this);
        // Called last, once size, device and channel are set; it gets the saved state, or null on
        // a fresh start.
        onDataLoaded(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only the views in the content at this moment go through translateTexts; views added
        // later have to be passed to translateTexts separately.
        applyContent();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyContent();
    }

    private void applyContent() {
        ViewGroup content = findViewById(android.R.id.content);
        translateTexts(content);
        if (statusBarEnabled) {
            // Any failure of the status-bar calls is printed and the screen carries on with the
            // default bar.
            try {
                // The transparent, light bar is set only on API 23 and up, while the content is
                // fitted to the status bar on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarUtils.applyStatusBarMode(this, true);
                    StatusBarUtils.setTransparentStatusBar(this);
                }
                StatusBarUtils.fitContentToStatusBar(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleState = LifecycleState.START;
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleState = LifecycleState.ON_RESUME;
        // Set again on every resume, so the tracker points at the screen that has come back to the
        // front.
        ActivityTracker.setCurrent(this);
        // The device may have gone online or offline while another screen was open, so each resume
        // checks again.
        checkDevOnline();
    }

    /**
     * Checks the online state of the screen's device again: a change (or the first check) goes
     * to onStateChanged.
     */
    public void checkDevOnline() {
        String sn = getScreenDevId();
        if (sn == null || sn.length() == 0) {
            return;
        }
        boolean online = DataCenter.getInstance().isOnline(sn);
        // devOnline is null on the first check, so that check always reports. After that only a
        // change does: true then true makes no call, while true then false calls
        // onStateChanged(false).
        if (devOnline == null || devOnline != online) {
            devOnline = online;
            onStateChanged(online);
        }
    }

    /**
     * The online state of the screen's device changed; screens that show it override this.
     */
    public void onStateChanged(boolean isOnline) {
        FunSDK.Log(getClass().getSimpleName() + " device online:" + isOnline);
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleState = LifecycleState.PAUSE;
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycleState = LifecycleState.STOP;
    }

    @Override
    public void onDestroy() {
        lifecycleState = LifecycleState.DESTROY;
        // The bar, the speech engine and the player are released before super.onDestroy, while the
        // window still exists.
        if (barHelper != null) {
            barHelper.dismiss();
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        if (alertPlayer != null) {
            alertPlayer.release();
            alertPlayer = null;
        }
        // Unregistering stops FunSDK replies from reaching this finished screen, and the reset to
        // 0 lets initFunSdkId register again if it is called later.
        if (funSdkId != 0) {
            FunSDK.UnRegUser(funSdkId);
            funSdkId = 0;
        }
        // The application's entry is removed only if it points at this very instance, so a newer
        // instance of the same class keeps its entry.
        if (MyApplication.getInstance() != null
                && MyApplication.getInstance().getActivity(getClass()) == this) {
            MyApplication.getInstance().removeActivity(getClass().getSimpleName());
        }
        super.onDestroy();
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public Context getContext() {
        return this;
    }

    /**
     * The FunSDK user id of this screen; registered on first use, released in onDestroy.
     */
    public int initFunSdkId() {
        // Later calls return the same id until onDestroy releases it.
        if (funSdkId == 0) {
            funSdkId = FunSDK.RegUser(this);
        }
        return funSdkId;
    }

    /**
     * The device of this screen: the "devId" it was opened with, else the current device.
     */
    public String getScreenDevId() {
        // A null or empty extra falls back to DataCenter's current device.
        if (devId != null && devId.length() > 0) {
            return devId;
        }
        return DataCenter.getInstance().getCurDevId();
    }

    /**
     * The channel of this screen: the "chnId" it was opened with, else the current channel.
     */
    public int getCurrentChannel() {
        if (channel >= 0) {
            return channel;
        }
        return DataCenter.getInstance().getCurrentChannel();
    }

    public int getDevType(String sn) {
        return DataCenter.getInstance().getDevType(sn);
    }

    public BarHelper getBarHelper() {
        if (barHelper == null) {
            barHelper = new BarHelper(this);
        }
        return barHelper;
    }

    @Override
    public void onClick(View v) {
        // The switch flips: if the current value (index 4) equals onValue it goes to offValue,
        // otherwise to onValue. With {offRes, 0, onRes, 1, 0} a click calls setIntValue(id, 1) and
        // shows onRes.
        int[] range = imageRanges.get(v.getId());
        if (range != null) {
            setIntValue(v.getId(), range[4] == range[3] ? range[1] : range[3]);
        }
        // Called for every click, switch or not, after the switch has taken its new value.
        onStatusChanged(v.getId());
    }

    /**
     * A runtime permission request of this screen ended: granted is true when every permission
     * asked for was given. Returns whether the screen goes on with what needed it.
     */
    public boolean onPermissionResult(boolean granted) {
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only when at least one result came back, so an empty result array counts as
        // not granted; each result is then ANDed in.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        onPermissionResult(granted);
    }

    // ---------------------------------------------------------------- opening screens

    /**
     * Opens a screen of the same device: the device id goes along as "devId".
     */
    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        String sn = getScreenDevId();
        // Only a non-null id is passed on; it may be DataCenter's current device rather than one
        // this screen was opened with.
        if (sn != null) {
            intent.putExtra("devId", sn);
        }
        startActivity(intent);
    }

    /**
     * Opens a screen with the given {key, value} extras.
     */
    public void openActivityWithParams(Class<?> cls, Object[][] params) {
        Intent intent = new Intent(this, cls);
        String sn = getScreenDevId();
        if (sn != null) {
            intent.putExtra("devId", sn);
        }
        if (params != null) {
            for (Object[] param : params) {
                // Entries with fewer than two items or a null key are skipped, and an entry with a
                // null value adds nothing.
                if (param == null || param.length < 2 || param[0] == null) {
                    continue;
                }
                String key = param[0].toString();
                Object value = param[1];
                // Parcelable is tested before Serializable, so a value that is both goes as
                // Parcelable; any other type goes as its toString text.
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(key, (Serializable) value);
                } else if (value != null) {
                    intent.putExtra(key, value.toString());
                }
            }
        }
        startActivity(intent);
    }

    // ---------------------------------------------------------------- view helpers

    public void setViewVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public int getViewVisibility(int id) {
        View view = findViewById(id);
        // A view that isn't found counts as GONE.
        return view == null ? View.GONE : view.getVisibility();
    }

    public void setViewEnabled(int id, boolean enabled) {
        View view = findViewById(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setStringValue(int id, String value) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }

    public String getStringValue(int id) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // An empty string when the id is not a TextView or is not found.
        return "";
    }

    /**
     * Makes an image view a two-state switch: off shows offRes and stands for offValue, on
     * shows onRes and stands for onValue. It starts off; a click switches it.
     */
    public void setImageRangeTag(int id, int offRes, int offValue, int onRes, int onValue) {
        // The current value always starts at offValue, whatever the view showed before; the state
        // is kept even when the view is not an ImageView.
        imageRanges.put(id, new int[]{offRes, offValue, onRes, onValue, offValue});
        View view = findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(offRes);
        }
    }

    public void setIntValue(int id, int value) {
        View view = findViewById(id);
        int[] range = imageRanges.get(id);
        if (range != null) {
            // Any value other than onValue counts as off: with onValue 1, setIntValue(id, 5)
            // stores offValue and shows offRes.
            range[4] = value == range[3] ? range[3] : range[1];
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(range[4] == range[3] ? range[2] : range[0]);
            }
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            Object tag = spinner.getTag();
            // The int[] tag comes from setSpinnerAdapter: the item whose value equals value is
            // selected, and if none matches the selection stays as it is.
            if (tag instanceof int[]) {
                int[] values = (int[]) tag;
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == value) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            } else if (value >= 0 && value < spinner.getCount()) {
                // Without a values tag the value is taken as the item position, and values outside
                // 0..count-1 are ignored.
                spinner.setSelection(value);
            }
        } else if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(value != 0);
        } else if (view instanceof TextView) {
            ((TextView) view).setText(String.valueOf(value));
        }
    }

    /**
     * Switch state comes first, then type order: CompoundButton is a TextView subclass, so it must
     * be tested before TextView, and AdapterView covers Spinner.
     */
    public int getIntValueById(int id) {
        int[] range = imageRanges.get(id);
        if (range != null) {
            return range[4];
        }
        View view = findViewById(id);
        if (view instanceof AdapterView) {
            return getSpinnerValue((AdapterView<?>) view);
        } else if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked() ? 1 : 0;
        } else if (view instanceof TextView) {
            try {
                // Trimmed text parsed as a decimal int, so " 12 " gives 12, while empty or
                // non-numeric text gives 0.
                return Integer.parseInt(((TextView) view).getText().toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Fills a spinner with labels; values[i] is the value of labels[i] (see getSpinnerValue).
     */
    public void setSpinnerAdapter(Spinner spinner, String[] labels, int[] values) {
        if (spinner == null) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Values are kept as the spinner's tag and paired with labels by index; setIntValue and
        // getSpinnerValue read them back from there.
        spinner.setTag(values);
        spinner.setAdapter(adapter);
    }

    public void setSpinnerAdapter(int id, String[] labels, int[] values) {
        View view = findViewById(id);
        if (view instanceof Spinner) {
            setSpinnerAdapter((Spinner) view, labels, values);
        }
    }

    /**
     * The value of the selected item of a spinner filled by setSpinnerAdapter.
     */
    public int getSpinnerValue(AdapterView<?> view) {
        int position = view.getSelectedItemPosition();
        Object tag = view.getTag();
        if (tag instanceof int[]) {
            int[] values = (int[]) tag;
            // With no selection (position -1) or a position beyond the values, the first value is
            // returned, or 0 when values is empty.
            if (position >= 0 && position < values.length) {
                return values[position];
            }
            return values.length > 0 ? values[0] : 0;
        }
        // A spinner not filled by setSpinnerAdapter gives its raw position.
        return position;
    }

    public void togglePasswordVisibility(int id) {
        View view = findViewById(id);
        if (!(view instanceof EditText)) {
            return;
        }
        EditText editText = (EditText) view;
        if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moves the cursor back to the end of the text after the switch.
        editText.setSelection(editText.getText().length());
    }

    public Drawable getBoundedDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        if (drawable != null) {
            // Bounds are set to the intrinsic size so the drawable can be used where bounds must
            // already be set, such as TextView.setCompoundDrawables.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public void setStatusBarEnabled(boolean enabled) {
        this.statusBarEnabled = enabled;
    }

    /**
     * Light status bar: transparent, dark icons.
     */
    public void applyWhiteStatusBar() {
        try {
            StatusBarUtils.setTransparentStatusBar(this);
            StatusBarUtils.applyStatusBarMode(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- voice prompts

    public boolean isJapanese() {
        return "ja".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    public boolean isVietnamese() {
        return "vi".equalsIgnoreCase(Locale.getDefault().getLanguage());
    }

    /**
     * Plays a voice prompt from res/raw; if the clip can't be played, the text is spoken,
     * or the English text where the engine lacks the phone's language.
     */
    public void playAlertSound(int rawRes, String text, String englishText) {
        // The previous prompt's player is released first, so at most one clip is held at a time.
        if (alertPlayer != null) {
            alertPlayer.release();
            alertPlayer = null;
        }
        try {
            // MediaPlayer.create returns null when the clip can't be prepared, and an exception
            // leaves the player null too; either way the text is spoken instead.
            alertPlayer = MediaPlayer.create(this, rawRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (alertPlayer != null) {
            alertPlayer.start();
            return;
        }
        if (englishText != null && englishText.length() > 0) {
            speakWithFallback(text, englishText);
        } else {
            speakInLocale(text, Locale.getDefault(), "");
        }
    }

    private void speakWithFallback(final String text, final String englishText) {
        speak(new Runnable() {
            @Override
            public void run() {
                // If the engine lacks data for, or does not support, the phone's language, it
                // switches to English and speaks englishText instead.
                int result = textToSpeech.setLanguage(Locale.getDefault());
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                    textToSpeech.speak(englishText, TextToSpeech.QUEUE_FLUSH, null, "alert");
                } else {
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "alert");
                }
            }
        });
    }

    /**
     * Speaks the text in the given language.
     */
    public void speakInLocale(final String text, final Locale locale, final String utteranceId) {
        speak(new Runnable() {
            @Override
            public void run() {
                textToSpeech.setLanguage(locale);
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            }
        });
    }

    /**
     * True once the current engine has initialised successfully.
     */
    private boolean ttsReady;

    /**
     * A ready engine runs the job at once. Otherwise a new engine is built, after shutting down
     * any old one, and the job runs in onInit only if initialisation succeeded; if it failed, the
     * job is dropped.
     */
    private void speak(final Runnable job) {
        if (textToSpeech != null && ttsReady) {
            job.run();
            return;
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ttsReady = status == TextToSpeech.SUCCESS;
                if (ttsReady && textToSpeech != null) {
                    job.run();
                }
            }
        });
    }

    // ---------------------------------------------------------------- device time and place

    /**
     * Sets the device clock to the phone's.
     */
    public void setDeviceTime(int sdkId, String sn) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SDK_SYSTEM_TIME time = new SDK_SYSTEM_TIME();
        time.st_0_year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so January becomes 1.
        time.st_1_month = calendar.get(Calendar.MONTH) + 1;
        time.st_2_day = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday, so the device gets 0 for Sunday through 6 for
        // Saturday.
        time.st_3_wday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        time.st_4_hour = calendar.get(Calendar.HOUR_OF_DAY);
        time.st_5_minute = calendar.get(Calendar.MINUTE);
        time.st_6_second = calendar.get(Calendar.SECOND);
        FunSDK.DevSetConfig(sdkId, sn, ECONFIG.SYS_TIME, BytesUtils.toBytes(time), -1, 8000, 0);
    }

    /**
     * Sets the device time zone to the phone's (minutes west of UTC).
     */
    public void setDeviceTimeZone(int sdkId, String sn) {
        SDK_TimeZone timeZone = new SDK_TimeZone();
        // ZONE_OFFSET is in milliseconds east of UTC, without daylight saving. For UTC+8,
        // 28,800,000 / 60000 = 480, which is negated to -480 minutes west.
        timeZone.st_0_minuteswest = -Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 60000;
        FunSDK.DevSetConfig(sdkId, sn, ECONFIG.CFG_TIME_ZONE, BytesUtils.toBytes(timeZone), -1, 8000, 0);
    }

    /**
     * Writes the device's location config back, then its time zone.
     */
    public void setDeviceLocation(int sdkId, String sn, LocationBean bean) {
        if (bean != null) {
            // The location is written only when a bean is given; the time zone is written in every
            // case.
            FunSDK.DevSetConfigByJson(sdkId, sn, "General.Location",
                    HandleConfigData.getSendData("General.Location", "0x01", bean), -1, 8000, 0);
        }
        setDeviceTimeZone(sdkId, sn);
    }

    /**
     * "UTC+08:00" for a time zone given in minutes west of UTC (-480).
     */
    public String getTimeZoneLabel(int minutesWest) {
        // -480 gives east 480, sign "+" and "UTC+08:00". 330 gives east -330, sign "-", abs 330
        // and "UTC-05:30". 0 gives "UTC+00:00".
        int east = -minutesWest;
        String sign = east < 0 ? "-" : "+";
        east = Math.abs(east);
        return String.format(Locale.ENGLISH, "UTC%s%02d:%02d", sign, east / 60, east % 60);
    }

    // ---------------------------------------------------------------- static helpers

    /**
     * Passes the texts and hints of every TextView below group through FunSDK.TS.
     */
    public static void translateTexts(ViewGroup group) {
        if (group == null) {
            return;
        }
        // Walks the children depth-first through the View overload, which recurses back here for
        // nested groups.
        for (int i = 0; i < group.getChildCount(); i++) {
            translateTexts(group.getChildAt(i));
        }
    }

    /**
     * The same for a view that may be a group or a single TextView.
     */
    public static void translateTexts(View view) {
        // A group is checked first, so only leaf TextViews (and subclasses such as buttons) get
        // translated.
        if (view instanceof ViewGroup) {
            translateTexts((ViewGroup) view);
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // Empty texts and hints are skipped, and each non-empty one is replaced with FunSDK.TS
            // of itself.
            if (text != null && text.length() > 0) {
                textView.setText(FunSDK.TS(text.toString()));
            }
            CharSequence hint = textView.getHint();
            if (hint != null && hint.length() > 0) {
                textView.setHint(FunSDK.TS(hint.toString()));
            }
        }
    }

    /**
     * A config name of one channel: "Camera.Param" and 1 give "Camera.Param.[1]"; a negative
     * channel leaves the name as it is.
     */
    public static String appendIndexSuffix(String name, int index) {
        if (index < 0) {
            return name;
        }
        return name + ".[" + index + "]";
    }

    /**
     * A config name of the current channel.
     */
    public static String appendChannelSuffix(String name) {
        // Uses DataCenter's channel, not this screen's "chnId"; if that channel is negative the
        // name is left unsuffixed.
        return appendIndexSuffix(name, DataCenter.getInstance().getCurrentChannel());
    }

    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // No callback is needed; flush writes the removal to storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static Bitmap createQrCode(String content, int size, Map<EncodeHintType, ?> hints) {
        try {
            // Plain QR code with no logo; an encoding failure is printed and gives null.
            return createQrCodeWithLogo(content, null, BarcodeFormat.QR_CODE, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A size x size code of content, with logo (if any) in the middle fifth.
     */
    public static Bitmap createQrCodeWithLogo(String content, Bitmap logo, BarcodeFormat format, int size,
                                              Map<EncodeHintType, ?> hints) throws WriterException {
        // Empty content or a size of zero or less gives null without encoding.
        if (content == null || content.length() == 0 || size <= 0) {
            return null;
        }
        {
            BitMatrix matrix = new MultiFormatWriter().encode(content, format, size, size, hints);
            // The matrix's own size is used for the pixels and the bitmap.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                // The logo is scaled into a centred square one fifth of the shorter side: at size
                // 500 it is 100 px, drawn from 200 to 300 on each axis.
                int logoSize = Math.min(width, height) / 5;
                int left = (width - logoSize) / 2;
                int top = (height - logoSize) / 2;
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
            }
            return bitmap;
        }
    }

    /** Screens that pass themselves as a seek bar's or a view's listener override what they use. */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and the view's own handling still runs.
        return false;
    }
}
