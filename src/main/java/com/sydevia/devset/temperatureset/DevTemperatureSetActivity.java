/*
 * Shows and edits a device's temperature settings: the scale, a high and a low threshold, and an
 * enable flag for each threshold. initView binds observers and view listeners, then asks the view
 * model for the device's configuration, and each non-null configuration the view model publishes
 * is drawn by refreshViews. Every accepted edit changes, in place, the DevTemperatureBean held in
 * the view model's temperature LiveData. It then redraws by calling refreshViews directly and
 * calls saveTemperatureConfig for the device. Scale code 0 is handled as Celsius and 1 as
 * Fahrenheit, and in Fahrenheit the seek bars hold each value minus 32 so that their progress
 * starts at zero.
 */
package com.sydevia.devset.temperatureset;

import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.LiveData;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.sydevia.data.DevTemperatureBean;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.MySeekBar;

import app.base.BaseVbActivity;
import app.binding.TemperatureDevSetBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import viewmodel.TemperatureSetViewModel;

/**
 * Every use of getViewModel below fetches it again and checks it for null, so a missing view model
 * skips that step instead of failing there.
 */
public final class DevTemperatureSetActivity extends BaseVbActivity<TemperatureDevSetBinding, TemperatureSetViewModel> {
    /**
     * Progress of the high-threshold bar at the moment a drag starts, kept so that a rejected drop
     * can be put back to it.
     */
    public int highProgress;
    /**
     * Progress of the low-threshold bar at the moment a drag starts, restored when the dropped low
     * value is rejected.
     */
    public int lowProgress;

    public DevTemperatureSetActivity() {
        // Gives the base class the shared ActivityInflater function for building the binding and
        // the view model class to use.
        super(com.sydevia.devset.temperatureset.ActivityInflater.INSTANCE, TemperatureSetViewModel.class);
    }

    @Override
    public void initView() {
        // Each title is the text FunSDK.TS returns for the key, followed by the unit symbol in
        // parentheses.
        getBinding().lisCelsius.setTitle(FunSDK.TS("TR_Celsius") + "(℃)");
        getBinding().lisFahrenheit.setTitle(FunSDK.TS("TR_Fahrenheit") + "(℉)");
        // Observers and listeners are bound before the request, and nothing is drawn until the
        // config LiveData delivers a non-null bean.
        bindListeners();
        TemperatureSetViewModel viewModel = getViewModel();
        if (viewModel != null) {
            String devId = getScreenDevId();
            // The screen's device id is passed through as given; the reply is expected to reach
            // the views only through the config observer bound above.
            viewModel.requestTemperatureConfig(devId, -1);
        }
    }

    /**
     * Registers three LiveData observers, each wrapped in a FunctionObserver and tied to this
     * activity's lifecycle, then sets the click listeners and two seek-bar listeners. Every call
     * adds a fresh set of observers, because each callback is a new instance and so never equals
     * an earlier wrapper.
     */
    public final void bindListeners() {
        TemperatureSetViewModel loadingViewModel = getViewModel();
        if (loadingViewModel != null) {
            LiveData<Boolean> loading = loadingViewModel.getLoading();
            if (loading != null) {
                // Shows or hides the loading dialog
                final class LoadingCallback extends Lambda implements Function1 {
                    public final void onChanged(Boolean isLoading) {
                        if (isLoading) {
                            DevTemperatureSetActivity.this.getBarHelper().show();
                        } else {
                            DevTemperatureSetActivity.this.getBarHelper().dismiss();
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        onChanged((Boolean) o);
                        return Unit.INSTANCE;
                    }

                    public LoadingCallback() {
                        super(1);
                    }
                }
                LoadingCallback loadingCallback = new LoadingCallback();
                // With this activity as the lifecycle owner, LiveData delivers values only while
                // the activity is at least started and drops the observer once it is destroyed.
                loading.observe(this, new FunctionObserver(loadingCallback));
            }
        }
        TemperatureSetViewModel configViewModel = getViewModel();
        if (configViewModel != null) {
            LiveData<DevTemperatureBean> config = configViewModel.getTemperatureConfig();
            if (config != null) {
                // Refreshes the views whenever a new configuration arrives
                final class ConfigCallback extends Lambda implements Function1 {
                    public final void onChanged(DevTemperatureBean bean) {
                        // A null configuration leaves the current views as they are rather than
                        // clearing them.
                        if (bean != null) {
                            DevTemperatureSetActivity.this.refreshViews(bean);
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        onChanged((DevTemperatureBean) o);
                        return Unit.INSTANCE;
                    }

                    public ConfigCallback() {
                        super(1);
                    }
                }
                ConfigCallback configCallback = new ConfigCallback();
                // This is the path an initial load takes into refreshViews; edits made later
                // redraw by calling it directly.
                config.observe(this, new FunctionObserver(configCallback));
            }
        }
        TemperatureSetViewModel saveResultViewModel = getViewModel();
        if (saveResultViewModel != null) {
            LiveData<Boolean> saveResult = saveResultViewModel.getSaveResult();
            if (saveResult != null) {
                // Confirms a saved configuration
                final class SaveCallback extends Lambda implements Function1 {
                    public final void onChanged(Boolean result) {
                        // Boolean.TRUE.equals treats null and false alike, so only an explicit
                        // true shows the toast and any other result shows nothing here.
                        if (Boolean.TRUE.equals(result)) {
                            ToastUtils.showToast(DevTemperatureSetActivity.this, FunSDK.TS("Save_Success"), true);
                        }
                    }

                    @Override
                    public Object invoke(Object o) {
                        onChanged((Boolean) o);
                        return Unit.INSTANCE;
                    }

                    public SaveCallback() {
                        super(1);
                    }
                }
                SaveCallback saveCallback = new SaveCallback();
                saveResult.observe(this, new FunctionObserver(saveCallback));
            }
        }
        DevTemperatureSetActivity activity = this;
        // The handlers are static methods that take the activity explicitly. Each one edits the
        // shared bean, redraws and saves.
        getBinding().xtbTemperatureSet.setLeftClick(() -> onBackClick(activity));
        getBinding().lisFahrenheit.setOnClickListener(view -> onFahrenheitClick(activity, view));
        getBinding().lisCelsius.setOnClickListener(view -> onCelsiusClick(activity, view));
        getBinding().lisHighTemperature.setOnClickListener(view -> onHighTempEnableClick(activity, view));
        getBinding().lisLowTemperature.setOnClickListener(view -> onLowTempEnableClick(activity, view));
        // Only the start and the end of a drag are used: progress changes during the drag are
        // ignored, and the new threshold is checked and saved once when the touch ends.
        getBinding().seekbarHighTemperature.setMySeekBarOnSeekBarChangeListener(new MySeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembers where the drag began so that a rejected value can be snapped back.
                DevTemperatureSetActivity.this.highProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                TemperatureSetViewModel scaleViewModel = DevTemperatureSetActivity.this.getViewModel();
                // Any scale other than 0, and also a null scale or a missing bean, is handled as
                // Fahrenheit here.
                boolean isCelsius = false;
                if (scaleViewModel != null) {
                    LiveData<DevTemperatureBean> config = scaleViewModel.getTemperatureConfig();
                    if (config != null) {
                        DevTemperatureBean bean = config.getValue();
                        if (bean != null) {
                            Integer tempScale = bean.getTempScale();
                            if (tempScale != null && tempScale.intValue() == 0) {
                                isCelsius = true;
                            }
                        }
                    }
                }
                // For example, progress 40 gives newHigh 40 in Celsius and 72 in Fahrenheit.
                int newHigh;
                if (isCelsius) {
                    newHigh = seekBar.getProgress();
                } else {
                    // The Fahrenheit seek bar starts at 32
                    newHigh = seekBar.getProgress() + 32;
                }
                TemperatureSetViewModel thresholdViewModel = DevTemperatureSetActivity.this.getViewModel();
                DevTemperatureBean refreshBean = null;
                LiveData<DevTemperatureBean> thresholdConfig;
                DevTemperatureBean thresholdBean;
                Integer currentLow;
                // Reads the current low threshold. If it or the bean is unavailable, the whole
                // drop is ignored: nothing is saved and the bar stays where it was dropped.
                if (thresholdViewModel != null && (thresholdConfig = thresholdViewModel.getTemperatureConfig()) != null && (thresholdBean = thresholdConfig.getValue()) != null) {
                    currentLow = thresholdBean.getLowTempThreshold();
                } else {
                    currentLow = null;
                }
                if (currentLow != null) {
                    // The high threshold must be strictly above the low one. With low 75 ℉, a
                    // newHigh of 72 or 75 is refused, the bar returns to highProgress and a tip is
                    // shown.
                    if (Intrinsics.compare(currentLow.intValue(), newHigh) >= 0) {
                        DevTemperatureSetActivity.this.getBinding().seekbarHighTemperature.setProgress(DevTemperatureSetActivity.this.highProgress);
                        ToastUtils.showTip(FunSDK.TS("TR_High_Temperature_Set_Error_Tip"));
                    } else {
                        TemperatureSetViewModel editViewModel = DevTemperatureSetActivity.this.getViewModel();
                        LiveData<DevTemperatureBean> editConfig;
                        DevTemperatureBean editBean;
                        if (editViewModel != null && (editConfig = editViewModel.getTemperatureConfig()) != null) {
                            editBean = editConfig.getValue();
                        } else {
                            editBean = null;
                        }
                        if (editBean != null) {
                            // The bean inside the LiveData is changed without setValue, so
                            // LiveData observers are not notified, and the explicit refreshViews
                            // call below does the redraw instead.
                            editBean.setHighTempThreshold(newHigh);
                        }
                        TemperatureSetViewModel saveViewModel = DevTemperatureSetActivity.this.getViewModel();
                        if (saveViewModel != null) {
                            String devId = DevTemperatureSetActivity.this.getScreenDevId();
                            // Saving is requested only for accepted values; the edit above lives
                            // in the bean held by the view model's LiveData.
                            saveViewModel.saveTemperatureConfig(devId, -1);
                        }
                        DevTemperatureSetActivity activity = DevTemperatureSetActivity.this;
                        TemperatureSetViewModel refreshViewModel = activity.getViewModel();
                        if (refreshViewModel != null) {
                            LiveData<DevTemperatureBean> refreshConfig = refreshViewModel.getTemperatureConfig();
                            if (refreshConfig != null) {
                                refreshBean = refreshConfig.getValue();
                            }
                        }
                        // The redraw computes progress again from the stored threshold, so 72 ℉
                        // becomes progress 40 again.
                        activity.refreshViews(refreshBean);
                    }
                }
            }
        });
        // Works like the high-threshold listener with the comparison reversed: the new low value
        // must stay strictly below the stored high one.
        getBinding().seekbarLowTemperature.setMySeekBarOnSeekBarChangeListener(new MySeekBar.SeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Captures the starting progress so that a refused low value can be restored.
                DevTemperatureSetActivity.this.lowProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                TemperatureSetViewModel scaleViewModel = DevTemperatureSetActivity.this.getViewModel();
                boolean isCelsius = false;
                if (scaleViewModel != null) {
                    LiveData<DevTemperatureBean> config = scaleViewModel.getTemperatureConfig();
                    if (config != null) {
                        DevTemperatureBean bean = config.getValue();
                        if (bean != null) {
                            Integer tempScale = bean.getTempScale();
                            if (tempScale != null && tempScale.intValue() == 0) {
                                isCelsius = true;
                            }
                        }
                    }
                }
                // For example, progress 10 gives newLow 10 in Celsius and 42 in Fahrenheit.
                int newLow;
                if (isCelsius) {
                    newLow = seekBar.getProgress();
                } else {
                    // The Fahrenheit seek bar starts at 32
                    newLow = seekBar.getProgress() + 32;
                }
                TemperatureSetViewModel thresholdViewModel = DevTemperatureSetActivity.this.getViewModel();
                DevTemperatureBean refreshBean = null;
                LiveData<DevTemperatureBean> thresholdConfig;
                DevTemperatureBean thresholdBean;
                Integer currentHigh;
                // If the high threshold or the bean is missing, the drop is ignored and nothing is
                // saved.
                if (thresholdViewModel != null && (thresholdConfig = thresholdViewModel.getTemperatureConfig()) != null && (thresholdBean = thresholdConfig.getValue()) != null) {
                    currentHigh = thresholdBean.getHighTempThreshold();
                } else {
                    currentHigh = null;
                }
                if (currentHigh != null) {
                    // This rejects when the high threshold is less than or equal to newLow. With
                    // high 50 ℃, a newLow of 50 or above is refused, the bar returns to
                    // lowProgress and a tip is shown.
                    if (Intrinsics.compare(currentHigh.intValue(), newLow) <= 0) {
                        DevTemperatureSetActivity.this.getBinding().seekbarLowTemperature.setProgress(DevTemperatureSetActivity.this.lowProgress);
                        ToastUtils.showTip(FunSDK.TS("TR_LowTemperature_Set_Error_Tip"));
                    } else {
                        TemperatureSetViewModel editViewModel = DevTemperatureSetActivity.this.getViewModel();
                        LiveData<DevTemperatureBean> editConfig;
                        DevTemperatureBean editBean;
                        if (editViewModel != null && (editConfig = editViewModel.getTemperatureConfig()) != null) {
                            editBean = editConfig.getValue();
                        } else {
                            editBean = null;
                        }
                        if (editBean != null) {
                            // Changed in place, as with the high threshold, so the redraw below
                            // must be called explicitly.
                            editBean.setLowTempThreshold(newLow);
                        }
                        TemperatureSetViewModel saveViewModel = DevTemperatureSetActivity.this.getViewModel();
                        if (saveViewModel != null) {
                            String devId = DevTemperatureSetActivity.this.getScreenDevId();
                            saveViewModel.saveTemperatureConfig(devId, -1);
                        }
                        DevTemperatureSetActivity activity = DevTemperatureSetActivity.this;
                        TemperatureSetViewModel refreshViewModel = activity.getViewModel();
                        if (refreshViewModel != null) {
                            LiveData<DevTemperatureBean> refreshConfig = refreshViewModel.getTemperatureConfig();
                            if (refreshConfig != null) {
                                refreshBean = refreshConfig.getValue();
                            }
                        }
                        // Redraws from the same bean, which puts the seek bar and the temperature
                        // text back in step with the stored value.
                        activity.refreshViews(refreshBean);
                    }
                }
            }
        });
    }

    public static final void onBackClick(DevTemperatureSetActivity devTemperatureSetActivity) {
        // Nothing is saved on leaving, because every accepted edit was already sent to
        // saveTemperatureConfig when it was made.
        devTemperatureSetActivity.finish();
    }

    /**
     * Switches the scale to code 1. The thresholds are converted only when the current scale is
     * exactly 0. A click while the scale is already 1, null or any other value just rewrites the
     * scale, redraws and saves, and leaves the numbers unchanged.
     */
    public static final void onFahrenheitClick(DevTemperatureSetActivity activity, View view) {
        TemperatureSetViewModel viewModel = activity.getViewModel();
        boolean isCelsius = false;
        if (viewModel != null) {
            LiveData<DevTemperatureBean> config = viewModel.getTemperatureConfig();
            if (config != null) {
                DevTemperatureBean bean = config.getValue();
                if (bean != null) {
                    Integer tempScale = bean.getTempScale();
                    if (tempScale != null && tempScale.intValue() == 0) {
                        isCelsius = true;
                    }
                }
            }
        }
        DevTemperatureBean refreshBean = null;
        if (isCelsius) {
            // Convert the thresholds from Celsius to Fahrenheit
            TemperatureSetViewModel highViewModel = activity.getViewModel();
            LiveData<DevTemperatureBean> highConfig;
            DevTemperatureBean highBean;
            if (highViewModel != null && (highConfig = highViewModel.getTemperatureConfig()) != null) {
                highBean = highConfig.getValue();
            } else {
                highBean = null;
            }
            // Both thresholds are read from and written back to the same LiveData bean. The high
            // threshold is converted first and then the low one, each from its own stored Celsius
            // value.
            if (highBean != null) {
                TemperatureSetViewModel convertViewModel = activity.getViewModel();
                Integer converted;
                if (convertViewModel != null) {
                    TemperatureSetViewModel sourceViewModel = activity.getViewModel();
                    LiveData<DevTemperatureBean> sourceConfig;
                    DevTemperatureBean sourceBean;
                    Integer highTempThreshold;
                    Double value;
                    // A missing threshold reaches celsiusToFahrenheit as null. Whatever Integer it
                    // returns is stored as it is.
                    if (sourceViewModel != null && (sourceConfig = sourceViewModel.getTemperatureConfig()) != null
                            && (sourceBean = sourceConfig.getValue()) != null
                            && (highTempThreshold = sourceBean.getHighTempThreshold()) != null) {
                        value = (double) highTempThreshold.intValue();
                    } else {
                        value = null;
                    }
                    converted = convertViewModel.celsiusToFahrenheit(value);
                } else {
                    converted = null;
                }
                // If the view model has gone by now, converted stays null and that null is written
                // into the bean.
                highBean.setHighTempThreshold(converted);
            }
            TemperatureSetViewModel lowViewModel = activity.getViewModel();
            LiveData<DevTemperatureBean> lowConfig;
            DevTemperatureBean lowBean;
            if (lowViewModel != null && (lowConfig = lowViewModel.getTemperatureConfig()) != null) {
                lowBean = lowConfig.getValue();
            } else {
                lowBean = null;
            }
            if (lowBean != null) {
                TemperatureSetViewModel convertViewModel = activity.getViewModel();
                Integer converted;
                if (convertViewModel != null) {
                    TemperatureSetViewModel sourceViewModel = activity.getViewModel();
                    LiveData<DevTemperatureBean> sourceConfig;
                    DevTemperatureBean sourceBean;
                    Integer lowTempThreshold;
                    Double value;
                    if (sourceViewModel != null && (sourceConfig = sourceViewModel.getTemperatureConfig()) != null
                            && (sourceBean = sourceConfig.getValue()) != null
                            && (lowTempThreshold = sourceBean.getLowTempThreshold()) != null) {
                        value = (double) lowTempThreshold.intValue();
                    } else {
                        value = null;
                    }
                    converted = convertViewModel.celsiusToFahrenheit(value);
                } else {
                    converted = null;
                }
                // The low threshold is replaced the same way, independently of whether the high
                // conversion ran.
                lowBean.setLowTempThreshold(converted);
            }
        }
        TemperatureSetViewModel scaleViewModel = activity.getViewModel();
        LiveData<DevTemperatureBean> scaleConfig;
        DevTemperatureBean scaleBean;
        if (scaleViewModel != null && (scaleConfig = scaleViewModel.getTemperatureConfig()) != null) {
            scaleBean = scaleConfig.getValue();
        } else {
            scaleBean = null;
        }
        if (scaleBean != null) {
            // The scale is set whenever a bean exists, whether or not any conversion ran;
            // isCelsius was already decided before any change was made.
            scaleBean.setTempScale(1);
        }
        TemperatureSetViewModel refreshViewModel = activity.getViewModel();
        if (refreshViewModel != null) {
            LiveData<DevTemperatureBean> refreshConfig = refreshViewModel.getTemperatureConfig();
            if (refreshConfig != null) {
                refreshBean = refreshConfig.getValue();
            }
        }
        // The redraw comes before the save here, so the seek bars switch to the 32–122 ℉ layout
        // straight away.
        activity.refreshViews(refreshBean);
        TemperatureSetViewModel saveViewModel = activity.getViewModel();
        if (saveViewModel != null) {
            String devId = activity.getScreenDevId();
            saveViewModel.saveTemperatureConfig(devId, -1);
        }
    }

    /**
     * Mirrors onFahrenheitClick, but conversion requires the scale to be exactly 1. A null or
     * other scale is switched to 0 without converting the thresholds.
     */
    public static final void onCelsiusClick(DevTemperatureSetActivity activity, View view) {
        TemperatureSetViewModel viewModel = activity.getViewModel();
        boolean isFahrenheit = true;
        LiveData<DevTemperatureBean> config;
        DevTemperatureBean bean;
        Integer tempScale;
        // A break anywhere in the chain, meaning no view model, LiveData, bean or scale, clears
        // the flag, and so does any scale other than 1.
        if (viewModel == null || (config = viewModel.getTemperatureConfig()) == null || (bean = config.getValue()) == null
                || (tempScale = bean.getTempScale()) == null || tempScale.intValue() != 1) {
            isFahrenheit = false;
        }
        DevTemperatureBean refreshBean = null;
        if (isFahrenheit) {
            // Convert the thresholds from Fahrenheit to Celsius
            TemperatureSetViewModel highViewModel = activity.getViewModel();
            LiveData<DevTemperatureBean> highConfig;
            DevTemperatureBean highBean;
            if (highViewModel != null && (highConfig = highViewModel.getTemperatureConfig()) != null) {
                highBean = highConfig.getValue();
            } else {
                highBean = null;
            }
            if (highBean != null) {
                TemperatureSetViewModel convertViewModel = activity.getViewModel();
                Integer converted;
                if (convertViewModel != null) {
                    TemperatureSetViewModel sourceViewModel = activity.getViewModel();
                    LiveData<DevTemperatureBean> sourceConfig;
                    DevTemperatureBean sourceBean;
                    Integer highTempThreshold;
                    Double value;
                    if (sourceViewModel != null && (sourceConfig = sourceViewModel.getTemperatureConfig()) != null
                            && (sourceBean = sourceConfig.getValue()) != null
                            && (highTempThreshold = sourceBean.getHighTempThreshold()) != null) {
                        value = (double) highTempThreshold.intValue();
                    } else {
                        value = null;
                    }
                    // fahrenheitToCelsius receives the threshold as a Double, and the Integer it
                    // returns replaces the stored value.
                    converted = convertViewModel.fahrenheitToCelsius(value);
                } else {
                    converted = null;
                }
                highBean.setHighTempThreshold(converted);
            }
            TemperatureSetViewModel lowViewModel = activity.getViewModel();
            LiveData<DevTemperatureBean> lowConfig;
            DevTemperatureBean lowBean;
            if (lowViewModel != null && (lowConfig = lowViewModel.getTemperatureConfig()) != null) {
                lowBean = lowConfig.getValue();
            } else {
                lowBean = null;
            }
            if (lowBean != null) {
                TemperatureSetViewModel convertViewModel = activity.getViewModel();
                Integer converted;
                if (convertViewModel != null) {
                    TemperatureSetViewModel sourceViewModel = activity.getViewModel();
                    LiveData<DevTemperatureBean> sourceConfig;
                    DevTemperatureBean sourceBean;
                    Integer lowTempThreshold;
                    Double value;
                    if (sourceViewModel != null && (sourceConfig = sourceViewModel.getTemperatureConfig()) != null
                            && (sourceBean = sourceConfig.getValue()) != null
                            && (lowTempThreshold = sourceBean.getLowTempThreshold()) != null) {
                        value = (double) lowTempThreshold.intValue();
                    } else {
                        value = null;
                    }
                    converted = convertViewModel.fahrenheitToCelsius(value);
                } else {
                    converted = null;
                }
                // The low threshold is converted separately, using its own stored Fahrenheit value
                // as the source.
                lowBean.setLowTempThreshold(converted);
            }
        }
        TemperatureSetViewModel scaleViewModel = activity.getViewModel();
        LiveData<DevTemperatureBean> scaleConfig;
        DevTemperatureBean scaleBean;
        if (scaleViewModel != null && (scaleConfig = scaleViewModel.getTemperatureConfig()) != null) {
            scaleBean = scaleConfig.getValue();
        } else {
            scaleBean = null;
        }
        if (scaleBean != null) {
            // Code 0 is the value that every Celsius check in this class tests for.
            scaleBean.setTempScale(0);
        }
        TemperatureSetViewModel refreshViewModel = activity.getViewModel();
        if (refreshViewModel != null) {
            LiveData<DevTemperatureBean> refreshConfig = refreshViewModel.getTemperatureConfig();
            if (refreshConfig != null) {
                refreshBean = refreshConfig.getValue();
            }
        }
        // The redraw applies the 0–50 ℃ layout to the thresholds just converted.
        activity.refreshViews(refreshBean);
        TemperatureSetViewModel saveViewModel = activity.getViewModel();
        if (saveViewModel != null) {
            String devId = activity.getScreenDevId();
            saveViewModel.saveTemperatureConfig(devId, -1);
        }
    }

    /**
     * Flips the high-threshold enable flag: the new value is the negation of the flag read from
     * the same LiveData bean. With no bean nothing changes and refreshViews(null) draws nothing,
     * but the save is still requested.
     */
    public static final void onHighTempEnableClick(DevTemperatureSetActivity activity, View view) {
        TemperatureSetViewModel viewModel = activity.getViewModel();
        DevTemperatureBean refreshBean = null;
        LiveData<DevTemperatureBean> config;
        DevTemperatureBean devTemperatureBean;
        if (viewModel != null && (config = viewModel.getTemperatureConfig()) != null) {
            devTemperatureBean = config.getValue();
        } else {
            devTemperatureBean = null;
        }
        if (devTemperatureBean != null) {
            TemperatureSetViewModel flagViewModel = activity.getViewModel();
            boolean enable = false;
            if (flagViewModel != null) {
                LiveData<DevTemperatureBean> flagConfig = flagViewModel.getTemperatureConfig();
                if (flagConfig != null) {
                    DevTemperatureBean current = flagConfig.getValue();
                    // Gives true when the flag was false, and false when it was true or when the
                    // bean could not be read.
                    if (current != null && !current.isHighTempEnable()) {
                        enable = true;
                    }
                }
            }
            devTemperatureBean.setHighTempEnable(enable);
        }
        TemperatureSetViewModel refreshViewModel = activity.getViewModel();
        if (refreshViewModel != null) {
            LiveData<DevTemperatureBean> refreshConfig = refreshViewModel.getTemperatureConfig();
            if (refreshConfig != null) {
                refreshBean = refreshConfig.getValue();
            }
        }
        // The redraw sets the item's right image to 1 or 0 to match the new flag.
        activity.refreshViews(refreshBean);
        TemperatureSetViewModel saveViewModel = activity.getViewModel();
        if (saveViewModel != null) {
            String devId = activity.getScreenDevId();
            saveViewModel.saveTemperatureConfig(devId, -1);
        }
    }

    /**
     * Toggles the low-threshold enable flag the same way that onHighTempEnableClick toggles the
     * high one, then redraws and saves.
     */
    public static final void onLowTempEnableClick(DevTemperatureSetActivity activity, View view) {
        TemperatureSetViewModel viewModel = activity.getViewModel();
        DevTemperatureBean refreshBean = null;
        LiveData<DevTemperatureBean> config;
        DevTemperatureBean devTemperatureBean;
        if (viewModel != null && (config = viewModel.getTemperatureConfig()) != null) {
            devTemperatureBean = config.getValue();
        } else {
            devTemperatureBean = null;
        }
        if (devTemperatureBean != null) {
            TemperatureSetViewModel flagViewModel = activity.getViewModel();
            boolean enable = false;
            if (flagViewModel != null) {
                LiveData<DevTemperatureBean> flagConfig = flagViewModel.getTemperatureConfig();
                if (flagConfig != null) {
                    DevTemperatureBean current = flagConfig.getValue();
                    if (current != null && !current.isLowTempEnable()) {
                        enable = true;
                    }
                }
            }
            // The flag is written on the same bean object that was read, so the save and the
            // redraw both see the change.
            devTemperatureBean.setLowTempEnable(enable);
        }
        TemperatureSetViewModel refreshViewModel = activity.getViewModel();
        if (refreshViewModel != null) {
            LiveData<DevTemperatureBean> refreshConfig = refreshViewModel.getTemperatureConfig();
            if (refreshConfig != null) {
                refreshBean = refreshConfig.getValue();
            }
        }
        activity.refreshViews(refreshBean);
        TemperatureSetViewModel saveViewModel = activity.getViewModel();
        if (saveViewModel != null) {
            String devId = activity.getScreenDevId();
            saveViewModel.saveTemperatureConfig(devId, -1);
        }
    }

    /**
     * Draws the whole screen from one bean, and a null bean leaves every view untouched. Both
     * thresholds must be non-null here, because they are unboxed to set the seek bars.
     */
    public final void refreshViews(DevTemperatureBean devTemperatureBean) {
        if (devTemperatureBean != null) {
            ListSelectItem celsiusItem = getBinding().lisCelsius;
            Integer celsiusScale = devTemperatureBean.getTempScale();
            // Each scale item gets right image 1 only when the scale equals its own code, 0 for
            // Celsius and 1 for Fahrenheit. With a null scale, both items get 0.
            celsiusItem.setRightImage(celsiusScale == null || celsiusScale.intValue() != 0 ? 0 : 1);
            ListSelectItem listSelectItem = getBinding().lisFahrenheit;
            Integer fahrenheitScale = devTemperatureBean.getTempScale();
            listSelectItem.setRightImage(fahrenheitScale == null || fahrenheitScale.intValue() != 1 ? 0 : 1);
            // The enable items show 1 when their flag is set and 0 otherwise.
            getBinding().lisHighTemperature.setRightImage(devTemperatureBean.isHighTempEnable() ? 1 : 0);
            getBinding().lisLowTemperature.setRightImage(devTemperatureBean.isLowTempEnable() ? 1 : 0);
            Integer tempScale = devTemperatureBean.getTempScale();
            // Any scale except 0, including null, gets the Fahrenheit layout. The bar spans 32–122
            // ℉, which is max 90 plus the offset of 32.
            if (tempScale == null || tempScale.intValue() != 0) {
                getBinding().seekbarLowTemperature.setLeftText("32 ℉");
                getBinding().seekbarLowTemperature.setRightText("122 ℉");
                getBinding().seekbarLowTemperature.setMax(90);
                getBinding().seekbarHighTemperature.setLeftText("32 ℉");
                getBinding().seekbarHighTemperature.setRightText("122 ℉");
                getBinding().seekbarHighTemperature.setMax(90);
                // This uses the same offset of 32 that the seek-bar listeners add back to
                // progress; the Celsius layout uses 0.
                getBinding().seekbarHighTemperature.setSeekBarIncreaseScope(32);
                getBinding().seekbarLowTemperature.setSeekBarIncreaseScope(32);
                getBinding().seekbarHighTemperature.setTopTipUnit("℉");
                getBinding().seekbarLowTemperature.setTopTipUnit("℉");
                // Stored Fahrenheit values are shifted down by 32, so 86 ℉ shows as progress 54.
                getBinding().seekbarLowTemperature.setProgress(devTemperatureBean.getLowTempThreshold().intValue() - 32);
                getBinding().seekbarHighTemperature.setProgress(devTemperatureBean.getHighTempThreshold().intValue() - 32);
                // The label shows the stored threshold itself, not the progress value.
                getBinding().tvHighTempNum.setText(FunSDK.TS("Temperature") + "(" + devTemperatureBean.getHighTempThreshold() + "℉)");
                getBinding().tvLowTempNum.setText(FunSDK.TS("Temperature") + "(" + devTemperatureBean.getLowTempThreshold() + "℉)");
                // Returns early so that the Celsius layout below applies only to scale 0.
                return;
            }
            // In the Celsius layout, progress equals the threshold directly over 0–50 ℃, so 25 ℃
            // is progress 25.
            getBinding().seekbarLowTemperature.setLeftText("0 ℃");
            getBinding().seekbarLowTemperature.setRightText("50 ℃");
            getBinding().seekbarLowTemperature.setMax(50);
            getBinding().seekbarHighTemperature.setLeftText("0 ℃");
            getBinding().seekbarHighTemperature.setRightText("50 ℃");
            getBinding().seekbarHighTemperature.setMax(50);
            getBinding().seekbarHighTemperature.setSeekBarIncreaseScope(0);
            getBinding().seekbarLowTemperature.setSeekBarIncreaseScope(0);
            getBinding().seekbarHighTemperature.setTopTipUnit("℃");
            getBinding().seekbarLowTemperature.setTopTipUnit("℃");
            getBinding().seekbarLowTemperature.setProgress(devTemperatureBean.getLowTempThreshold().intValue());
            getBinding().seekbarHighTemperature.setProgress(devTemperatureBean.getHighTempThreshold().intValue());
            getBinding().tvHighTempNum.setText(FunSDK.TS("Temperature") + "(" + devTemperatureBean.getHighTempThreshold() + "℃)");
            getBinding().tvLowTempNum.setText(FunSDK.TS("Temperature") + "(" + devTemperatureBean.getLowTempThreshold() + "℃)");
        }
    }
}
