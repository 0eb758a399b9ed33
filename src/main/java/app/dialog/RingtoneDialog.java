/*
 * Shows a radio list of alarm sounds in a MyDialog-styled dialog and keeps the choice in
 * PreferenceHelper under three keys: the sound URI, a type flag and a title. Flags 1 to 3 map to
 * the ring_sys_default, ring_buzz and ring_alarm radios, and flag 4 to ring_more. show() first
 * restores the stored flag into the radio group while isFirst is false, so restoring saves, plays
 * and refreshes nothing. Later user changes save the choice, play it and ask a
 * DevDyncAlarmActivity host to refresh. ring_more opens the system ringtone picker with request
 * code 1, and the result goes to the activity.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarm.DevDyncAlarmActivity;
import com.sydevia.dialog.BaseWifiDialog;

import app.util.PreferenceHelper;

import sound.AlarmSoundPlayer;

import com.mobile.base.DeviceBaseActivity;

public class RingtoneDialog extends BaseWifiDialog implements RadioGroup.OnCheckedChangeListener {

	Activity activity;
	public TextView ringTitle;
	XTitleBar title;
	RadioGroup radioGroup;
	RadioButton moRing;

	String ringUri = null;
	/**
	 * Mirrors the stored flag; 0 when nothing is stored, which leaves no radio checked by
	 * restoreSelection.
	 */
	int ringFlag;
	/**
	 * Is false during each restoreSelection, so checking the stored option does not save,
	 * play or refresh it. It is true afterwards.
	 */
	boolean isFirst = false;
	View v;
	
	public RingtoneDialog(Activity activity) {
		this.activity = activity;
		initView();
	}
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	public final void setListener() {
		// The left title button closes the dialog and resets that button's value to 0.
		title.setLeftClick(() -> {
            dialog.dismiss();
            title.setLeftBtnValue(0);
        });

		radioGroup.setOnCheckedChangeListener(this);
	}

	public final void initView() {
		dialog = new Dialog(activity,R.style.MyDialog);

		v = LayoutInflater.from(activity).inflate(R.layout.dlg_alarm_bell, null);
		title = v.findViewById(R.id.alarm_bell_title);
		radioGroup = v.findViewById(R.id.ring);
		moRing = v.findViewById(R.id.ring_more);
		// ring_more is handled by a click rather than by onCheckedChanged, which has no branch for
		// it.
		moRing.setOnClickListener(this);
		ringTitle = v.findViewById(R.id.ring_tong_title);
		DeviceBaseActivity.translateTexts(findRootGroup(v));
		dialog.setContentView(v);
		setupDialogWindow((ViewGroup) (v));
		setListener();
	}
	
	/**
	 * Does nothing when the context is null or the player returns no ringtone.
	 */
	public synchronized void playRingtone(Context context, String crid) {
		if (context != null) {
			Ringtone ringtone = AlarmSoundPlayer.getInstance(context).getRingtone(crid);
			if (ringtone != null)
				ringtone.play();	
		}
	}
	
	public void dismiss(){
		dialog.dismiss();
	}

	/** Closes the dialog if it is still open when its screen goes away. */
	public void release() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public void saveRingSetting(String path, int type, String title) {
		// ringFlag is updated with the stored flag so the next picker launch knows whether a
		// picked URI exists.
		ringFlag = type;
		PreferenceHelper.getInstance(activity).putString("RingTongUri", path);
		PreferenceHelper.getInstance(activity).putInt("ring_selcet_flag", type);
		PreferenceHelper.getInstance(activity).putString("ring_title", title);
	}
	/**
	 * Example: a stored flag of 3 checks ring_alarm, and onCheckedChanged then sees isFirst false
	 * and does nothing. Flag 4 also restores the saved title, and any other value leaves the group
	 * as it was.
	 */
	public void restoreSelection(){
		isFirst = false;
		ringFlag = PreferenceHelper.getInstance(activity).getInt("ring_selcet_flag", 0);
		String title = PreferenceHelper.getInstance(activity).getString("ring_title", "");
		if (ringFlag == 1) {
			RadioGroup radioGroup = v.findViewById(R.id.ring);
			radioGroup.check(R.id.ring_sys_default);
		}
		else if (ringFlag == 2) {
			RadioGroup radioGroup = v.findViewById(R.id.ring);
			radioGroup.check(R.id.ring_buzz);
		}
		else if (ringFlag == 3) {
			RadioGroup radioGroup = v.findViewById(R.id.ring);
			radioGroup.check(R.id.ring_alarm);
		}
		else if (ringFlag == 4) {
			RadioGroup radioGroup = v.findViewById(R.id.ring);
			radioGroup.check(R.id.ring_more);
			ringTitle.setText(title);
		}
		isFirst = true;
	}

	public void show(){
		restoreSelection();
		dialog.show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		String path = null;
		// System default stores a null path.
		if (checkedId == R.id.ring_sys_default) {
			path = null;
			if (isFirst) {
				String title = FunSDK.TS("ring_sys_default");
				saveRingSetting(path, 1, title);
				playRingtone(activity, path);
				// The title text is cleared, since it only shows the name of a sound picked
				// through ring_more.
				ringTitle.setText("");
				if (activity instanceof DevDyncAlarmActivity) {
					((DevDyncAlarmActivity) activity).initRingtoneSetting();
				}
			}
		}
		else if (checkedId == R.id.ring_buzz) {
			// Builds an android.resource URI from the app's package name and a raw resource id.
			path = "android.resource://" + activity.getPackageName() + "/2131951619";
			if (isFirst) {
				String title = FunSDK.TS("蜂鸣声");
				saveRingSetting(path, 2, title);
				playRingtone(activity, path);
				ringTitle.setText("");
				if (activity instanceof DevDyncAlarmActivity) {
					((DevDyncAlarmActivity) activity).initRingtoneSetting();
				}
			}
		}
		else if (checkedId == R.id.ring_alarm) {
			path = "android.resource://" + activity.getPackageName() + "/2131951616";
			if (isFirst) {
				String title = FunSDK.TS("警报声");
				saveRingSetting(path, 3, title);
				playRingtone(activity, path);
				ringTitle.setText("");
				if (activity instanceof DevDyncAlarmActivity) {
					((DevDyncAlarmActivity) activity).initRingtoneSetting();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ring_more) {
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);

			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			// Preselects the stored URI only when the current choice came from the picker;
			// otherwise the default ringtone URI is preselected.
			if (ringFlag == 4)
				ringUri = PreferenceHelper.getInstance(activity).getString("RingTongUri", "");
			else
				ringUri = null;
			Uri uri = ringUri == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
					: Uri.parse(ringUri);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
			// Request code 1 is what the activity's result handler receives.
			activity.startActivityForResult(intent, 1);
		}
	}
}
