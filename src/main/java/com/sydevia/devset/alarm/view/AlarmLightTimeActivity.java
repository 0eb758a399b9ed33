/*
 * Lets the user pick an alarm light duration in seconds on a seek bar and hands the choice back to
 * the caller. The bar's progress is offset by baseValue, so progress 0 stands for 1 second. The
 * starting value comes from the "alarmLightTime" extra of the launching intent. Each time the user
 * lets go of the thumb, the new value is written into that same intent and set as an OK result.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.DeviceBaseActivity;
import com.xm.ui.widget.XMSeekBar;
import com.ui.controls.XTitleBar;

public class AlarmLightTimeActivity extends DeviceBaseActivity {
    public XTitleBar titleBar;

    public XMSeekBar seekBar;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Offset between seek bar progress and seconds: loadCurrentValue subtracts it, and every label
     * and result adds it back.
     */
    public static int baseValue = 1;
    public static int getBaseValue() {
        return baseValue;
    }
    
    public static XMSeekBar seekBarOf(AlarmLightTimeActivity activity){
    	return activity.seekBar;
    }

	@Override
	public void onDataLoaded(Bundle bundle) {
		setContentView(R.layout.activity_alarm_flashing_light_time);
		
		titleBar = findViewById(R.id.title_alarm_light_time);
		seekBar = (XMSeekBar) findViewById(R.id.xb_alarm_light_time);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
		    @Override
		    public void onLeftClick() {
		        finish();
		    }
		});
		
		seekBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		    @Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        AlarmLightTimeActivity.seekBarOf(AlarmLightTimeActivity.this).getSeekBar().setProgressText((progress+getBaseValue())+"("+FunSDK.TS("s")+")");
		    }
		
		    @Override
		    public void onStartTrackingTouch(SeekBar seekBar) {
		    	AlarmLightTimeActivity.seekBarOf(AlarmLightTimeActivity.this).getSeekBar().setColor(0, AlarmLightTimeActivity.this.getResources().getColor(R.color.transparent));
		    }
		
		    @Override
		    public void onStopTrackingTouch(SeekBar seekBar) {
		        Intent intent = getIntent();
		        // The launching intent is reused, so the result keeps its other extras. The title
		        // bar's back button then closes without changing the result.
		        intent.putExtra("alarmLightTime", seekBarOf(AlarmLightTimeActivity.this).getProgress() + getBaseValue());
		        setResult(RESULT_OK,intent);
		    }
		});
		
		// Runs after every layout pass, so the label matches the progress set by loadCurrentValue.
		// For example, an extra of 10 gives progress 9 and a label of 10 followed by the
		// translated seconds unit.
		seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		    @Override
		    public void onGlobalLayout() {
		    	AlarmLightTimeActivity.seekBarOf(AlarmLightTimeActivity.this).getSeekBar().setColor(0, AlarmLightTimeActivity.this.getResources().getColor(R.color.transparent));
		    	AlarmLightTimeActivity.seekBarOf(AlarmLightTimeActivity.this).getSeekBar().setProgressText((seekBarOf(AlarmLightTimeActivity.this).getProgress()+getBaseValue())+"("+FunSDK.TS("s")+")");
		    }
		});
		
		// Must come after the views are bound, since it writes to seekBar.
		loadCurrentValue();
	}

	@Override
	public void onStatusChanged(int statusCode) {}

	@Override
	public int OnFunSDKResult(Message what, MsgContent arg1) {
		return 0;
	}

	public final void loadCurrentValue(){
	    // Without the extra, progress becomes 0 and the label shows 1 second.
	    int currentProgress = getIntent().getIntExtra("alarmLightTime",baseValue);
	    seekBar.setProgress(currentProgress-baseValue);
	}
}
