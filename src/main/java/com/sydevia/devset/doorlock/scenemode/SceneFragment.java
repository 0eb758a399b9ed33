/*
 * Shows the settings page for one door lock scene mode, with valid and invalid time rows, inside
 * SceneActivity's fragment container. newInstance stores the scene type in the arguments. onCreate
 * reads it back before createContentView uses it to pick the title text. The back arrow goes
 * through the activity's onBackPressed, which calls interceptBack. interceptBack asks for
 * confirmation when the modified flag is set.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

public class SceneFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 0 for the pass mode and 1 for the no-disturb mode; any other value leaves the layout's
	 * title.
	 */
	public int sceneType;
	/**
	 * Reset to false in onCreate; while true, interceptBack shows the save prompt instead of
	 * letting back through.
	 */
	public boolean modified = false;

	public View contentView;

	public ListSelectItem validTimeItem, invalidTimeItem;

	@Nullable
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.doorlock_scene_fra, container, false);
		initViews(contentView);
		return contentView;
	}

	public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
		@Override
		public void onRightClick(ListSelectItem v, View rightView) {
			v.performClick();
		}
	};

	public final void initViews(View v) {
		// 设置标题栏
		XTitleBar title = v.findViewById(R.id.dev_set_title);

		// sceneType is already set here because onCreate runs before the content view is created.
		switch (sceneType) {
			case 0:
				title.setTitleText(FunSDK.TS("Channel_Mode"));
				break;
			case 1:
				title.setTitleText(FunSDK.TS("Scene_Ignore_Mode"));
				break;
			default:break;
		}

		title.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				// Routes through the activity so the same interceptBack check applies to the arrow
				// and the hardware back key.
				activity.onBackPressed();
			}
		});

		// 设置右边的图标
		title.setRightIvClick(new XTitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				onSaveClick();
			}
		});

		validTimeItem = v.findViewById(R.id.valid_time);
		invalidTimeItem = v.findViewById(R.id.invalid_time);

		validTimeItem.setOnClickListener(this);
		invalidTimeItem.setOnClickListener(this);

		validTimeItem.setOnRightClick(rightClickListener);
		invalidTimeItem.setOnRightClick(rightClickListener);
	}

	public final void onSaveClick() {

	}

	/**
	 * Passes the type through arguments so it survives fragment recreation, where a constructor
	 * value would be lost.
	 */
	public static SceneFragment  newInstance(int type) {
		SceneFragment fra =  new SceneFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fra.setArguments(bundle);
		return fra;
	}

	public boolean interceptBack() {
		if(modified) {
			// Confirming pops the back stack to close the fragment; the cancel action is null, so
			// the fragment stays open.
			CommonDialogs.showConfirmCancelDialog(activity,
					FunSDK.TS("save_tip"),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getFragmentManager().popBackStack();
						}
					}, null);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId()) {

		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only set by newInstance, so the fragment must be created through it.
		sceneType = getArguments().getInt("type");
		modified = false;
	}
}
