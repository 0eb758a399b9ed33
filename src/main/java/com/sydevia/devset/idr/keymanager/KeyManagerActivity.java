/*
 * Shows and edits a device's button behaviour for short and long presses, each with a master
 * toggle and four on/off options. The presenter loads the settings on refresh and returns them
 * through showSettings, which sets the toggles, the option images and the visibility of each
 * option group. Every user change, to a toggle or to any option, calls saveConfig. saveConfig
 * reads the whole screen and hands both groups to the presenter in one call. showSettings and
 * saveConfig both depend on the index order of the two item arrays, which must match the
 * presenter's arrays.
 */
package com.sydevia.devset.idr.keymanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.presenter.BasePresenterActivity;
import keyconfig.KeyManagerPresenter;
import keyconfig.KeyManagerPresenterImpl;
import keyconfig.KeyManagerView;

public class KeyManagerActivity extends BasePresenterActivity<KeyManagerPresenter> implements KeyManagerView {
    public ViewGroup shortPressLayout;//短按
    public ViewGroup longPressLayout;//长按

    public ButtonCheck shortPressButton;
    public ButtonCheck longPressButton;


    /**
     * Indexes 0 to 3 follow the layout ids hintTone, record, snap, msg. showSettings reads
     * shortSet and saveConfig builds its array in this same order.
     */
    public ListSelectItem[] shortPressItems;
    /**
     * Indexes 0 to 3 follow the layout ids hintTone, record, snap, ap, in the same order as
     * longSet and as the long-press array built by saveConfig.
     */
    public ListSelectItem[] longPressItems;

    @Override
    public KeyManagerPresenter createPresenter() {
        return new KeyManagerPresenterImpl(this);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_keymanager_act);
        // initViews must run after setContentView, since findViewById only finds ids in the
        // inflated layout; earlier, every field would be null.
        initViews();
    }

    public final void initViews(){
        shortPressButton=findViewById(R.id.short_press);
        longPressButton=findViewById(R.id.long_press);

        shortPressItems=new ListSelectItem[4];
        shortPressItems[0]=findViewById(R.id.short_press_hintTone);
        shortPressItems[1]=findViewById(R.id.short_press_record);
        shortPressItems[2]=findViewById(R.id.short_press_snap);
        shortPressItems[3]=findViewById(R.id.short_press_msg);//消息推送

        longPressItems=new ListSelectItem[4];
        longPressItems[0]=findViewById(R.id.long_press_hintTone);
        longPressItems[1]=findViewById(R.id.long_press_record);
        longPressItems[2]=findViewById(R.id.long_press_snap);
        longPressItems[3]=findViewById(R.id.long_press_ap);//进入AP配网

        longPressLayout=findViewById(R.id.long_press_rl);
        shortPressLayout=findViewById(R.id.short_press_rl);

        ((XTitleBar)findViewById(R.id.key_manager_title)).setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        longPressButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                // isChecked is the state before the toggle. True means the group is being switched
                // off, so its options are hidden and the header gets plain white. showSettings
                // uses the same pairing, giving a shown group the transparent background.
                if (isChecked){
                    setViewVisibility(R.id.long_press_ll,View.GONE);
                    longPressLayout.setBackgroundColor(getResources().getColor(sg.bigo.ads.R.color.white));
                }else {
                    setViewVisibility(R.id.long_press_ll,View.VISIBLE);
                    longPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
                }
                // The button flips only after this returns, so it is set here for saveConfig to
                // send the new state. Sends both groups, not only the long-press one, so the device
                // gets the full current state on every toggle.
                buttonCheck.setChecked(!isChecked);
                saveConfig();
                return false;
            }
        });

        // A right-side click on any option saves the whole configuration; there is no request for
        // a single item.
        for (int i = 0; i <longPressItems.length; i++) {
            longPressItems[i].setOnRightClick((item, v) -> onLongPressItemClick(item, v));
        }

        shortPressButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                // Same pairing as the long-press handler. showSettings sets no background for the
                // short group, so only this handler changes it.
                if (isChecked){
                    setViewVisibility(R.id.short_press_ll,View.GONE);
                    shortPressLayout.setBackgroundColor(getResources().getColor(sg.bigo.ads.R.color.white));
                }else {
                    setViewVisibility(R.id.short_press_ll,View.VISIBLE);
                    shortPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
                }
                buttonCheck.setChecked(!isChecked);
                saveConfig();
                return false;
            }
        });
        for (int i = 0; i < shortPressItems.length; i++) {
            shortPressItems[i].setOnRightClick((item, v) -> onShortPressItemClick(item, v));
        }

    }

    private void onLongPressItemClick(ListSelectItem item, View v){
        saveConfig();
    }
    private void onShortPressItemClick(ListSelectItem item, View v){
        saveConfig();
    }


    @Override
    public void onRefresh(boolean isInit) {
        // The result does not come back here; the presenter calls showSettings with the loaded
        // values.
        presenter.getKeyConfig(getScreenDevId(),0);
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSettings(boolean showShort, boolean[] shortSet, boolean showLong, boolean[] longSet) {

        // showShort drives only visibility, while showLong below also sets the header background.
        if (showShort){
            setViewVisibility(R.id.short_press_ll,View.VISIBLE);
        }else {
            setViewVisibility(R.id.short_press_ll,View.GONE);
        }

        if (showLong){
            setViewVisibility(R.id.long_press_ll,View.VISIBLE);
            longPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
        }else {
            setViewVisibility(R.id.long_press_ll,View.GONE);
            longPressLayout.setBackgroundColor(getResources().getColor(sg.bigo.ads.R.color.white));
        }

        // The toggles are set from the loaded values so that later saveConfig calls, which read
        // isChecked, start from the device state.
        longPressButton.setChecked(showLong);
        shortPressButton.setChecked(showShort);

        // shortSet and longSet need at least four entries each, or an
        // ArrayIndexOutOfBoundsException is thrown. true is shown as image 1 and false as 0.
        for (int i = 0; i <shortPressItems.length; i++) {
            shortPressItems[i].setRightImage(shortSet[i]?1:0);
        }

        for (int i = 0; i <longPressItems.length; i++) {
            longPressItems[i].setRightImage(longSet[i]?1:0);
        }
    }

    /**
     * Reads each toggle and each item's right value, where 1 counts as on, and sends both groups
     * even when only one changed. Example: a short toggle that is on with only record and snap set
     * sends true and {false, true, true, false} for the short group.
     */
    public final void saveConfig() {
        presenter.saveKeyConfig(getScreenDevId(), -1,
                shortPressButton.isChecked(),
                new boolean[]{shortPressItems[0].getRightValue() == 1,
                        shortPressItems[1].getRightValue() == 1,
                        shortPressItems[2].getRightValue() == 1,
                        shortPressItems[3].getRightValue() == 1},
                longPressButton.isChecked(),
                new boolean[]{longPressItems[0].getRightValue() == 1,
                        longPressItems[1].getRightValue() == 1,
                        longPressItems[2].getRightValue() == 1,
                        longPressItems[3].getRightValue() == 1});
    }


}
