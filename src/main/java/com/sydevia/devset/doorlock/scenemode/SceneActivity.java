/*
 * Lists the lock's three scene modes and opens a SceneFragment over the list for the pass and
 * no-disturb modes. Taps on a row's right-side control are turned into a row click.
 * onStatusChanged opens a fragment for the pass or no-disturb id. Each fragment is kept in a field
 * and reused, is added under a tag the first time and shown later, and every opening goes onto the
 * back stack. Back presses go to the visible fragment first so it can hold back unsaved changes.
 * After recreation the fragments are found again by their tags and hidden.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.connect.cofeonline.smart.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import doorlockscene.RegionListPresenter;
import doorlockscene.RegionListView;

import app.presenter.BasePresenterActivity;

/**
 * 门锁的场景模式管理界面
 */
public class SceneActivity extends BasePresenterActivity<RegionListView> {

	/**
	 * The SceneFragment instances, created on first use and reused; after recreation they are
	 * looked up again by tag.
	 */
	public SceneFragment passFragment, noDisturbFragment;

	public	ListSelectItem noneItem ;
	public	ListSelectItem passItem ;
	public	ListSelectItem noDisturbItem ;
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.doorlock_scene_act);
		initViews();
	}

	@Override
	public void onSessionChanged(boolean SDKReady) {
		super.onSessionChanged(SDKReady);
	}

	@Override
	public RegionListView createPresenter() {
		return new RegionListPresenter();
	}

	/**
	 * Shared by all three rows; performClick makes a tap on the right-side control act like a tap
	 * on the row itself.
	 */
	public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
		@Override
		public void onRightClick(ListSelectItem v, View rightView) {
			v.performClick();
		}
	};

	public final void initViews() {
		// 设置标题栏
		XTitleBar title = findViewById(R.id.dev_set_title);
		title.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}
		});

		noneItem = findViewById(R.id.scene_none);
		passItem = findViewById(R.id.scene_pass);
		noDisturbItem = findViewById(R.id.scene_no_disturb);

		noneItem.setOnClickListener(this);
		passItem.setOnClickListener(this);
		noDisturbItem.setOnClickListener(this);

		noneItem.setOnRightClick(rightClickListener);
		passItem.setOnRightClick(rightClickListener);
		noDisturbItem.setOnRightClick(rightClickListener);
	}

	@Override
	public void onStatusChanged(int id) {
		// The transaction is built before the id is known; for scene_none it is never committed.
		FragmentTransaction tran = getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(
						R.anim.quick_right_in,
						R.anim.quick_right_out,
						R.anim.quick_right_in,
						R.anim.quick_right_out)
				.addToBackStack(null);

		switch (id)
		{
			case R.id.scene_none:
				break;
			case R.id.scene_pass:
				if (passFragment == null){
					// Type 0 makes SceneFragment title itself Channel_Mode; type 1 below gives
					// Scene_Ignore_Mode.
					passFragment = SceneFragment.newInstance(0);
				}
				if (passFragment.isAdded()) {
					tran.show(passFragment).commit();
				} else {
					// The tag " pass", with its leading space, must match the lookup in
					// onRestoreInstanceState exactly.
					tran.add(R.id.fragment_content, passFragment, " pass").commit();
				}
				break;
			case R.id.scene_no_disturb:
				if (noDisturbFragment == null){
					noDisturbFragment = SceneFragment.newInstance(1);
				}
				if (noDisturbFragment.isAdded()) {
					tran.show(noDisturbFragment).commit();
				} else {
					tran.add(R.id.fragment_content, noDisturbFragment, "no_disturb").commit();
				}
				break;
			default:
				tran.commit();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		SceneFragment fragment = (SceneFragment)
				getSupportFragmentManager().findFragmentById(R.id.fragment_content);
		// A missing, hidden or detached fragment gets normal back handling.
		if (fragment == null || fragment.isHidden() || !fragment.isAdded()){
			super.onBackPressed();
		}
		else {
			// interceptBack returns true when it shows a save prompt, and the back press is then
			// consumed.
			if (!fragment.interceptBack())
				super.onBackPressed();
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		FragmentTransaction tran;
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// The fields are not saved in the bundle, so they are re-linked to the restored
			// fragments through the tags used when adding them.
			passFragment = (SceneFragment) fm.findFragmentByTag(" pass");
			noDisturbFragment = (SceneFragment) fm.findFragmentByTag("no_disturb");
		}

		// Hides whatever fragment was restored in the container, so the scene list is what shows
		// after recreation.
		if (fm.findFragmentById(R.id.fragment_content) != null) {
			tran = fm.beginTransaction();
			tran.hide(fm.findFragmentById(R.id.fragment_content))
					.commit();
		}
	}

	@Override
	public void onLoadingChanged(boolean loading) {

	}
}
