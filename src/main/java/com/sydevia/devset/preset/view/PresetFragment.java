/*
 * Shows a device's camera presets as swipeable pages of four presets each, in a two-column grid.
 * It lets the user add, re-save, delete, go to and reorder presets, and pick them into a
 * three-stop tour. A presenter bound to the current device serial does the device work and answers
 * through the PresetView callbacks (onPresetsLoaded, onPresetSaved, onTourAdded and the rest).
 * Those callbacks update the shared presets list, the tourSlots array and the per-page grid
 * adapters, either by rebuilding all pages with refreshPages or by notifying each adapter. The
 * presenter must be bound before refreshPages runs. The panel slides away when dragged down and
 * resets its offset when shown again.
 */
package com.sydevia.devset.preset.view;

import app.presetlist.PresetPagerAdapter;

import android.animation.Animator;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.presetlist.PresetImageAdapter;
import preset.PresetPresenter;
import presenter.PresetView;
import app.talvetec.PresetPresenterImpl;
import app.player.BooleanCallback;
import app.player.PreviewView;
import app.dialog.BottomMenuDialog;
import app.loading.LoadingDialog;
import menu.PresetMenuBuilder;
import app.util.AppUtils;
import app.util.PreferenceHelper;
import com.connect.cofeonline.smart.R;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.DensityUtils;
import com.sydevia.widget.IndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Serves as the presenter's view, as the click target for its buttons and checks, and as the
 * listener of every page's grid adapter, so all user actions and presenter results pass through
 * this one object.
 */
public class PresetFragment extends BaseFragment implements View.OnClickListener, PresetView,
        PresetImageAdapter.ItemActionListener, ButtonCheck.OnButtonClickListener {
    public View fragmentView;
    public Button startTourButton;
    public Button morePresetButton;

    public List<PresetBean> presets = new ArrayList<>();

    public PresetPagerAdapter pageAdapter;
    public List<View> pageViews = new ArrayList<>();

    /**
     * Caps the pager at 8 pages: 32 presets at four per page; pageCount returns this once the list
     * reaches 32.
     */
    public static int maxPageCount = 32 / 4;

    public List<PresetImageAdapter> gridAdapters = new ArrayList<>();
    public BottomMenuDialog actionPopup;

    public boolean visible = false;
    public IndicatorView dotView;
    public PreviewView host;
    public PresetPresenter presenter;
    public boolean loaded = false;

    public int selectedIndex = -1;
    /**
     * Starts as an empty bean so the tour actions can read tourBean.Id before showTour delivers
     * the device's tour.
     */
    public PTZTourBean tourBean = new PTZTourBean();
    public boolean editable = false;
    // preset ids in the three tour slots, -1 when a slot is empty
    public int[] tourSlots = {-1, -1, -1};
    public boolean tourRunning = false;

    public ButtonCheck editAddPresetCheck;
    public ButtonCheck editSetCheck;
    public ButtonCheck editMorePresetCheck;
    public ButtonCheck edit360TourCheck;
    public ViewPager viewPager;
    public LinearLayout presetTipLayout;
    public RelativeLayout rootLayout;
    public RelativeLayout touchRootLayout;
    /**
     * Holds the finger's y at ACTION_DOWN; slideOffset is the drag distance since then, positive
     * when the panel is pulled down, and resetSlideOffset sets it back to zero.
     */
    public float touchStartY;
    public float slideOffset = 0.0F;
    public TextView sortTypeText;
    public TextView defaultText;
    /**
     * Read from and saved to the preference key dev_preset_sort_type.
     */
    public int sortType = 0;//0·升序  1·降序

    public static PresetFragment newInstance() {
        return new PresetFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_preset, container, false);
        // Views must be looked up here before initTouch runs, because the touch listener uses
        // touchRootLayout and rootLayout.
        initViews();

        bindActivity();
        initTouch();
        setStatusBarEnabled(false);
        return fragmentView;
    }

    public final void initTouch() {
        // The panel follows the finger downward only: an upward drag pins it at zero, and lifting
        // after a downward drag slides it away through animateHide.
        touchRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchStartY = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    float y = motionEvent.getY();
                    slideOffset = y - touchStartY;
                    TranslateAnimation translateAnimation;
                    if (slideOffset > 0) {
                        // A TranslateAnimation with equal start and end values just holds the view
                        // at that offset, and setFillAfter keeps it there between MOVE events.
                        translateAnimation = new TranslateAnimation(0, 0, slideOffset, slideOffset);
                    } else {
                        translateAnimation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    translateAnimation.setFillAfter(true);
                    rootLayout.startAnimation(translateAnimation);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (slideOffset > 0) {
                        animateHide();
                    }
                }
                // Returning true for ACTION_DOWN is what makes Android deliver the later MOVE and
                // UP events to this listener.
                return true;
            }
        });
    }

    public final void animateHide() {
        // Animates the root down by the root view's height. When the animation ends, it hides this
        // fragment in a transaction, collapses the pager to zero size and tells the listener the
        // panel closed. onHiddenChanged restores the pager height.
        rootLayout.animate()
                .translationYBy(slideOffset)
                .translationY(rootView.getHeight())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {

                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);
                        transaction.hide(PresetFragment.this).commit();
                        viewPager.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
                        if (listener != null) {
                            listener.onSelected(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }
                })
                .setDuration(200)
                .start();
    }

    public final void bindActivity() {
        // The cast requires the hosting activity to implement PreviewView; host then supplies the
        // player state and the full-screen check.
        host = (PreviewView) this.getActivity();
    }

    public final void bindPresenter() {
        // Makes a new presenter on each call, keyed to the current device serial, the host's
        // player state and this class's simple name. fetchPresets later leads to onPresetsLoaded,
        // which rebuilds the pages.
        presenter = new PresetPresenterImpl(getActivity(), this,
                DataCenter.getInstance().getCurrentDeviceSn(),
                host.getPlayerState(), this.getClass().getSimpleName());
        presenter.fetchPresets();
    }

    public final void initViews() {
        morePresetButton = fragmentView.findViewById(R.id.more_preset);
        viewPager = fragmentView.findViewById(R.id.view_pager);
        dotView = fragmentView.findViewById(R.id.dot);
        editAddPresetCheck = fragmentView.findViewById(R.id.edit_add_preset);
        editSetCheck = fragmentView.findViewById(R.id.edit_set);
        editMorePresetCheck = fragmentView.findViewById(R.id.edit_more_preset);
        rootLayout = fragmentView.findViewById(R.id.layoutRoot);
        touchRootLayout = fragmentView.findViewById(R.id.rl_rootView);
        sortTypeText = fragmentView.findViewById(R.id.tv_sortType);
        defaultText = fragmentView.findViewById(R.id.tv_default);

        morePresetButton.setOnClickListener(this);
        editAddPresetCheck.setOnButtonClick(this);
        editMorePresetCheck.setOnButtonClick(this);
        editSetCheck.setOnButtonClick(this);

        edit360TourCheck = fragmentView.findViewById(R.id.edit_360tour);
        edit360TourCheck.setOnButtonClick(this);

        presetTipLayout = fragmentView.findViewById(R.id.preset_tip_layout);
        presetTipLayout.setOnClickListener(this);
        startTourButton = fragmentView.findViewById(R.id.start_tour);
        startTourButton.setOnClickListener(this);
        startTourButton.setEnabled(false);
        sortTypeText.setOnClickListener(this);
        // Restores the saved sort order; without a context the default 0 and its ascending label
        // are kept.
        if (getContext() != null) {
            sortType = PreferenceHelper.getInstance(getContext()).getInt("dev_preset_sort_type",
                    0);
        }
        if (sortType == 0) {
            sortTypeText.setText(FunSDK.TS("TR_Setting_Positive_Sequence"));
        } else {
            sortTypeText.setText(FunSDK.TS("TR_Setting_Reverse_Order"));
        }
        // Runs with editable still at its current value, so setEditable must be called before the
        // view is created for the edit layout to show first.
        updateTourButtons();
    }

    /**
     * Every page and adapter is rebuilt, so per-preset tour badges are lost until the tour is
     * reapplied. presenter.loadTour asks for that data again, so presenter must already be bound.
     */
    public final void refreshPages() {
        // Rebuilding drops the old adapters, so the pager gets a fresh PresetPagerAdapter over the
        // new page views and the dot indicator is attached to it again.
        buildPages(pageCount());
        pageAdapter = new PresetPagerAdapter(pageViews);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pageAdapter);
        dotView.setupWithViewPager(viewPager);
        presenter.loadTour();
    }

    public final void buildPages(int count) {
        pageViews.clear();
        gridAdapters.clear();
        LayoutInflater inflater = this.getLayoutInflater();
        for (int i = 0; i < count; i++) {
            View v = inflater.inflate(R.layout.simple_recyc_item, viewPager, false);
            RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
            // Each adapter gets the whole presets list with its page index i; elsewhere a preset
            // at list position j is looked up on page j / 4. editable and sortType are taken at
            // build time.
            PresetImageAdapter adapter = new PresetImageAdapter(presets, i, editable, getContext(), sortType);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);
            // Adds 5 dp on the left and right of each grid, converted to pixels for this
            // activity's density.
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            margin.leftMargin = DensityUtils.dpToPx(this.getActivity(), 5);
            margin.rightMargin = DensityUtils.dpToPx(this.getActivity(), 5);
            recyclerView.setLayoutParams(margin);
            adapter.setListener(this);
            pageViews.add(v);
            gridAdapters.add(adapter);
        }
        // With no presets there are no pages, so the pager is hidden and the default text is shown
        // in its place.
        if (count == 0) {
            viewPager.setVisibility(View.GONE);
            defaultText.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            defaultText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        // Returns false for every button, whichever case runs.
        switch (buttonCheck.getId()) {
            case R.id.edit_add_preset:
                showAddPresetDialog();
                break;
            case R.id.edit_set:
                openPresetEditor();
                break;
            case R.id.edit_more_preset:
                showMoreMenu();
                break;
            case R.id.edit_360tour:
                showUnsupported();
                break;
        }
        return false;
    }

    public final void showAddPresetDialog() {
        // While a tour runs, adding is refused with a toast, as in the other edit actions.
        if (!tourRunning) {
            CommonDialogs.showEditDialogWithCancelable(this.getActivity(), FunSDK.TS("Name"),
                    null, FunSDK.TS("TR_Preset_Named_Tips"), 16, true, new EditTextDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            text.length();
                            // A blank name becomes the translated word for preset plus the
                            // smallest free id; for example, ids 1, 2 and 4 in use give suffix 3.
                            if (StringUtils.isStringNULL(text.trim())) {
                                text = FunSDK.TS("preset") + findFreePresetId();
                            }
                            if (presets == null) {
                                return;
                            }
                            // 32 is the same cap that limits pageCount. The save is requested only
                            // below it, and its result comes back through onPresetSaved.
                            if (presets.size() >= 32) {
                                Toast.makeText(getContext(), FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_SHORT).show();
                            } else {
                                presenter.savePresetNamed(findFreePresetId(), text);
                            }
                        }
                    }, true);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    // smallest preset id, starting at 1, that no preset uses yet
    public final int findFreePresetId() {
        // HashSet.add returns false when the number is already there, so the loop stops at the
        // first gap: ids {1, 2, 3} give 4, {2, 5} give 1, and an empty list gives 1.
        HashSet<Integer> used = new HashSet<Integer>();
        for (int i = 0; i < presets.size(); ++i) {
            used.add(presets.get(i).presetId);
        }
        int number = 1;
        while (!used.add(number)) {
            ++number;
        }
        return number;
    }

    public final void openPresetEditor() {
        if (!tourRunning) {
            // Blocked while a tour runs; otherwise the bulk editor opens with the current list.
            PresetEditAllActivity.launch(getContext(), 1, presets);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    public final void showMoreMenu() {
        // Builds a fresh menu each time and hands it the presets and the presenter. Its view is
        // shown in a dialog 80% of the screen width wide, and that dialog is stored in the menu's
        // dialog field.
        PresetMenuBuilder menu = new PresetMenuBuilder(this.getContext());
        menu.setPresets(presets);
        View v = LayoutInflater.from(this.getContext()).inflate(R.layout.view_preset_layout, null);
        menu.bind(v, presenter);
        menu.dialog = CommonDialogs.showViewDialogSized(this.getContext(), menu.view, false,
                (int) (screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, null);
    }

    public final void showUnsupported() {
        Toast.makeText(activity, "暂不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_preset:
                showMoreMenu();
                break;
            case R.id.start_tour:
                toggleTour();
                break;
            case R.id.preset_tip_layout:
                // Shows tipText, set through setTipText, left-aligned in a confirm dialog.
                CommonDialogs.showConfirmDialogAligned(getContext(), FunSDK.TS("TR_Operation_Tips"), tipText, null
                        , Gravity.LEFT);
                break;
            case R.id.tv_sortType:
                toggleSortOrder();
                break;
        }
    }

    public final void toggleSortOrder() {
        // Reversing the list in place swaps between the two orders, for example 1, 2, 3 becomes 3,
        // 2, 1. The flipped sortType is saved under the key initViews reads.
        Collections.reverse(presets);
        sortType = sortType == 1 ? 0 : 1;
        PreferenceHelper.getInstance(getContext()).putInt("dev_preset_sort_type", this.sortType);
        for (int i = 0; i < gridAdapters.size(); i++) {
            gridAdapters.get(i).notifyDataSetChanged();
        }
        if (sortType == 0) {
            sortTypeText.setText(FunSDK.TS("TR_Setting_Positive_Sequence"));
        } else {
            sortTypeText.setText(FunSDK.TS("TR_Setting_Reverse_Order"));
        }
        for (int i = 0; i < gridAdapters.size(); i++) {
            // Each adapter is then given the new order, and the pager is notified afterwards.
            gridAdapters.get(i).setOrder(this.sortType);
        }
        pageAdapter.notifyDataSetChanged();
    }

    public final void toggleTour() {
        if (tourRunning) {
            presenter.stopTour();
        } else {
            // Starting uses the id of the tour held in tourBean. tourRunning itself changes only
            // when the presenter calls onTourStarted or refreshTours.
            presenter.startTour(tourBean.Id);
        }
    }

    @Override
    public void onItemClick(int which, int realIndex) {
        if (!tourRunning) {
            // realIndex is used directly as a position in the whole presets list.
            presenter.gotoPreset(presets.get(realIndex).presetId);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemSelect(int which, int realIndex) {
        if (!tourRunning) {
            // A tap-select toggles the preset's tour membership rather than moving the camera.
            startPresetTour(realIndex);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    // removes the preset from the tour if it is in a slot, else puts it into the first free slot
    public final void startPresetTour(int realIndex) {
        // An index past the end of the list is ignored.
        if (realIndex >= presets.size()) {
            return;
        }
        int presetId = presets.get(realIndex).presetId;
        boolean removed = false;
        for (int i = 0; i < tourSlots.length; i++) {
            if (presetId == tourSlots[i]) {
                removed = true;
                break;
            }
        }
        // A preset already in a slot is taken out of the tour; onTourDeleted then updates the
        // slots.
        if (removed) {
            presenter.deleteTour(presetId, tourBean.Id);
            return;
        }
        // Otherwise the first empty slot is used; for example, slots {4, -1, -1} make this preset
        // slot 1, which onTourAdded records.
        for (int i = 0; i < tourSlots.length; i++) {
            if (tourSlots[i] == -1) {
                presenter.addTour(presets.get(realIndex).presetId, tourBean.Id, i);
                return;
            }
        }
        // With all three slots full, only a tip dialog is shown.
        CommonDialogs.showSimpleConfirmDialog(getContext(), FunSDK.TS("tips"), FunSDK.TS("TR_Start_Tour_Tips"),
                null);
    }

    @Override
    public boolean onItemLongClick(int which, int realIndex) {

        if (!tourRunning) {
            // A new bottom menu is made for each long press and kept in actionPopup, so
            // onPresetSaved and onPresetCleared can dismiss it when the presenter answers.
            actionPopup = new BottomMenuDialog(this.getActivity());
            showItemMenu(realIndex, actionPopup);
            actionPopup.showDialog();
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
        // Returns true even when refused, so the long press counts as handled.
        return true;
    }

    @Override
    public void onAddClick(int which) {
        showAddPresetDialog();
    }

    public final void showItemMenu(int realIndex, BottomMenuDialog menu) {
        // Each item re-checks realIndex against the current list size before use. Delete calls
        // clearPreset, answered by onPresetCleared. The first item calls savePreset with the
        // existing bean, answered by onPresetSaved. Cancel only closes the menu.
        menu.setSecondItem(FunSDK.TS("Delete"), this.getResources().getColor(R.color.red),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (realIndex < presets.size()) {
                            PresetBean bean = presets.get(realIndex);
                            presenter.clearPreset(bean.presetId);
                        }
                    }
                });
        menu.setFirstItemDefaultColor(FunSDK.TS("TR_Modify_Preset_Location"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (realIndex < presets.size()) {
                    PresetBean bean = presets.get(realIndex);
                    presenter.savePreset(bean);
                }

            }
        });
        menu.setThirdItem(FunSDK.TS("cancel"), this.getResources().getColor(R.color.theme_color),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menu != null) {
                            menu.dismissDialog();
                        }
                    }
                });
    }

    @Override
    public void onPresetsLoaded(List<PresetBean> pTZPresetBeans) {
        // The presenter's list replaces the field and is reversed in place for descending order
        // before all pages are rebuilt around it.
        this.presets = pTZPresetBeans;
        if (sortType == 1) {
            Collections.reverse(this.presets);
        }
        refreshPages();
    }

    @Override
    public boolean onPresetSaved(PresetBean bean) {
        // Without a context the fragment is not attached, so nothing changes and false is
        // returned.
        if (getContext() == null) {
            return false;
        }
        boolean replaced = false;
        // A preset with the same id is replaced at its position, which is how a re-saved preset
        // arrives.
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == bean.presetId) {
                presets.set(i, bean);
                replaced = true;
                break;
            }
        }
        if (!replaced) {
            // A new preset goes at the end in ascending order and at the front in descending
            // order, so lastPageIndex finds the page that holds it.
            if (sortType == 0) {
                presets.add(bean);
            } else {
                presets.add(0, bean);
            }
            updatePresetInPages(bean);
            viewPager.setCurrentItem(lastPageIndex(), false);
            Toast.makeText(getContext(), FunSDK.TS("add_success"), Toast.LENGTH_LONG).show();
        } else {
            updatePresetInPages(bean);
            if (actionPopup != null) {
                actionPopup.dismissDialog();
            }
            Toast.makeText(getContext(), FunSDK.TS("TR_Modify_Preset_Sucess"), Toast
                    .LENGTH_LONG).show();
        }
        return true;
    }

    public final int lastPageIndex() {
        // In ascending order the new preset is last: 8 presets give page 1 (8 / 4 - 1), 9 give
        // page 2 (9 / 4). In descending order it is first, on page 0.
        if (sortType == 0) {
            if (presets.size() == 0) {
                return 0;
            }
            return presets.size() % 4 == 0 ? (presets.size() / 4) - 1 : presets.size() / 4;
        } else {
            return 0;
        }
    }

    @Override
    public boolean onPresetCleared(int presetId) {
        // Only the first preset with that id is removed. After the rebuild the pager moves to the
        // page that held it; for example, position 5 gives page 1.
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                presets.remove(i);
                refreshPages();
                viewPager.setCurrentItem(i / 4, true);
                break;
            }
        }
        if (actionPopup != null) {
            actionPopup.dismissDialog();
        }
        // Returns false in every case, whether or not a preset was found.
        return false;
    }

    @Override
    public void onTourDeleted(int presetId) {
        // Keeps the last list position with that id. The page is that position / 4, and a missing
        // preset leaves -1, which truncates to page 0.
        int index = -1;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                index = i;
            }
        }
        int which = index / 4;
        // Each slot holding the id has its badge cleared on that page, and the slot is removed by
        // shifting the later slots down.
        for (int i = 0; i < tourSlots.length; i++) {
            if (tourSlots[i] == presetId) {
                if (which < gridAdapters.size()) {
                    gridAdapters.get(which).resetPresetState(presetId, i, index);
                }
                removeTourSlot(i);
            }
        }
        // Re-evaluates the start button and badges, since at least one slot may now be empty.
        updateTourState();
    }

    // shifts the following slots down by one and clears the last slot
    public final void removeTourSlot(int slot) {
        // Removing slot 1 of {5, 7, 9} gives {5, 9, -1}, so the tour order is kept with the gap
        // moved to the end.
        for (int i = slot; i < tourSlots.length; i++) {
            if (i + 1 < tourSlots.length) {
                tourSlots[i] = tourSlots[i + 1];
            } else {
                tourSlots[i] = -1;
            }
        }
    }

    @Override
    public void onTourAdded(int presetId, int slot) {
        int index = -1;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                index = i;
            }
        }
        // Same truncation as in onTourDeleted when the preset is missing: index -1 maps to page
        // 0.
        int which = index / 4;
        // The page index is checked against the built adapters before the badge is set.
        if (which < gridAdapters.size()) {
            gridAdapters.get(which).updatePresetState(presetId, slot, index);
        }
        // The slot number from the presenter is stored as given.
        tourSlots[slot] = presetId;
        updateTourState();
    }

    @Override
    public void showTour(PTZTourBean tourBean) {

        // A null bean keeps the tour already held.
        if (tourBean != null) {
            this.tourBean = tourBean;
        }
        // The button text follows tourRunning, which only onTourStarted and refreshTours change.
        if (tourRunning) {
            startTourButton.setText(FunSDK.TS("stop_tour"));
        } else {
            startTourButton.setText(FunSDK.TS("start_tour"));
        }
        // The slots are rebuilt from the tour first; the button state and badges then follow them.
        refreshTourSlots();
        updateTourState();
        notifyTourState();
    }

    public final void refreshTourSlots() {
        if (tourBean != null) {

            // Slots are cleared and refilled from the tour's stop list. Stop i fills slot i when a
            // preset with its Id is in the list, and the adapter for page j / 4 marks it. A stop
            // with no matching preset leaves its slot at -1.
            tourSlots = new int[]{-1, -1, -1};
            for (int i = 0; i < tourBean.Tour.size(); i++) {
                TourBean bean = tourBean.Tour.get(i);
                for (int j = 0; j < presets.size(); j++) {
                    if (bean.Id == presets.get(j).presetId) {
                        int which = j / 4;
                        gridAdapters.get(which).updatePresetState(presets.get(j).presetId, i, j);
                        tourSlots[i] = presets.get(j).presetId;
                    }
                }
            }
        }
    }

    public final void updatePresetInPages(PresetBean bean) {
        // If the new list size needs a different number of pages, every page is rebuilt; for
        // example, going from 4 to 5 presets moves from one page to two. Otherwise each adapter
        // gets the preset through addPreset and is redrawn.
        if (pageCount() != pageAdapter.getCount()) {
            refreshPages();
            return;
        }
        for (int i = 0; i < gridAdapters.size(); i++) {
            gridAdapters.get(i).addPreset(bean);
            gridAdapters.get(i).notifyDataSetChanged();
            pageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTourStarted() {
        // Marks the tour running, switches the button to its stop label and passes the flag to
        // every adapter.
        tourRunning = true;
        startTourButton.setText(FunSDK.TS("stop_tour"));
        notifyTourState();
    }

    @Override
    public void refreshTours() {
        // Marks the tour stopped and passes that state to every adapter.
        tourRunning = false;
        startTourButton.setText(FunSDK.TS("start_tour"));
        notifyTourState();
    }

    public final void updateTourState() {
        // The start button is enabled only when all three slots hold a preset; the adapters show
        // their badges in that same case and are redrawn.
        if (allSlotsFilled()) {
            startTourButton.setEnabled(true);
            for (int i = 0; i < gridAdapters.size(); i++) {
                gridAdapters.get(i).setShowBadge(true);
                notifyTourState();
                gridAdapters.get(i).notifyDataSetChanged();
            }
        } else {
            startTourButton.setEnabled(false);
            for (int i = 0; i < gridAdapters.size(); i++) {
                gridAdapters.get(i).setShowBadge(false);
                notifyTourState();
                gridAdapters.get(i).notifyDataSetChanged();
            }
        }
    }

    public final void notifyTourState() {
        for (int i = 0; i < gridAdapters.size(); i++) {
            // Every adapter receives the same slot array and running flag.
            gridAdapters.get(i).setSelection(tourSlots, tourRunning);
        }
    }

    public final boolean allSlotsFilled() {
        for (int i = 0; i < tourSlots.length; i++) {
            // Returns false at the first empty slot, so a tour needs exactly three chosen presets.
            if (tourSlots[i] == -1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onMessage(Message msg, MsgContent ex, String errStr) {
        // Any SDK message first closes the loading dialog; a timeout code in arg1 also shows an OK
        // dialog.
        hideLoading();
        if (msg != null && msg.arg1 == EFUN_ERROR.EE_DVR_SDK_TIMEOUT) {
            CommonDialogs.showOkDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null, false);
        }
    }


    public final int pageCount() {
        // n presets need ceil(n / 4) pages: 0 gives 0, 4 gives 1, 9 gives 3, and 32 or more is
        // capped at maxPageCount, 8. The n < 5 branch gives 1 for 1 to 4, the same as the general
        // formula.
        if (presets.size() >= 32) {
            return maxPageCount;
        }
        if (presets.size() == 0) {
            return 0;
        }
        if (presets.size() < 5) {
            return 1;
        }
        return presets.size() % 4 == 0 ? presets.size() / 4 : (presets.size() / 4 + 1);
    }

    @Override
    public void onPresetSelected(int which) {

    }

    @Override
    public boolean showPresetPanel(boolean isOpen) {
        if (getContext() == null) {
            return true;
        }
        return true;
    }

    public void setSelectedIndex(int which) {
        this.selectedIndex = which;
    }

    public void setEditable(boolean mode) {
        this.editable = mode;
    }

    @Override
    public boolean isPlaying() {
        // Reports the host's full-screen state.
        return host.isFullScreen();
    }

    @Override
    public boolean isActive() {
        // visible becomes true in onResume and when shown, and false in onStop and when hidden.
        return visible;
    }

    public void setTipText(String selectPreviewNormal) {
        // The stored text is what the tip dialog shows when the tip layout is tapped.
        tipText = selectPreviewNormal;
    }

    public String tipText;

    @Override
    public void showLoading(boolean cancelable, String status) {
        // The dialog is fetched per activity through getInstance, so show and dismiss act on the
        // same dialog.
        LoadingDialog.getInstance(activity).showWithMessage(status);
        LoadingDialog.getInstance(activity).setCancelable(cancelable);
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(BooleanCallback listener) {
        // This listener is told false when the panel is dismissed by dragging.
        this.listener = listener;
    }

    public BooleanCallback listener;

    @Override
    public void onStop() {
        super.onStop();
        visible = false;
    }

    @Override
    public void onTourCleared() {

    }

    @Override
    public void onFailed(@Nullable String msg) {
        if (getContext() == null) {
            return;
        }
        // An empty or null message falls back to the translated generic failure text.
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), FunSDK.TS("operator_failed"), Toast
                    .LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResume() {
        // The presenter must be bound before refreshPages, which calls presenter.loadTour.
        bindPresenter();
        // Pages are rebuilt straight away from the current list; the fetched presets arrive later
        // through onPresetsLoaded.
        refreshPages();
        Log.d("dzc------->", "onResume: ");
        super.onResume();
        visible = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On showing, it moves the panel back to zero offset, rebinds the presenter so presets are
        // fetched again, applies the edit layout and reloads the tour in edit mode.
        if (!hidden) {
            visible = true;
            resetSlideOffset(rootLayout);
            bindPresenter();
            updateTourButtons();
            if (editable) {
                presenter.loadTour();
            }
            // Restores the 220 dp pager height that animateHide collapsed to zero.
            viewPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.toPx(MyApplication.getInstance(), 220f)));
        } else {
            visible = false;
        }
    }

    public void resetSlideOffset(@NonNull View view) {
        slideOffset = 0f;
        // Animates back to zero over 200 ms. Clearing the listener matters, because the animator
        // otherwise keeps animateHide's listener and would hide the fragment again when this
        // animation ends.
        view.animate()
                .translationY(slideOffset)
                .setListener(null)
                .setDuration(200)
                .start();
    }

    public final void updateTourButtons() {
        // In edit mode the start-tour button shows. Otherwise it is INVISIBLE, so it keeps its
        // space, while the more-preset check shows; morePresetButton is gone in both modes.
        if (editable) {
            startTourButton.setVisibility(View.VISIBLE);
            morePresetButton.setVisibility(View.GONE);
            editMorePresetCheck.setVisibility(View.GONE);
        } else {
            startTourButton.setVisibility(View.INVISIBLE);
            morePresetButton.setVisibility(View.GONE);
            editMorePresetCheck.setVisibility(View.VISIBLE);
        }
    }


}
