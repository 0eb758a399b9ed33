/*
 * Shows the preset list handed in by the caller. Tapping an item opens a popup to rename or delete
 * it, and the title button switches to an edit mode with a bottom bar for bulk select and delete.
 * The list from the intent is given to a PresetAdapter, and a PresetListPresenter for the current
 * device sends renames and deletions. The presenter reports each deleted id through onPresetEvent,
 * which removes the matching rows and refreshes the empty view. A rename changes the bean in place
 * and is saved at once.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.loading.LoadingDialog;
import app.presetlist.PresetAdapter;
import app.talvetec.PresetListPresenter;
import presetcontract.PresetEditView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.utils.ToastUtils;
import com.sydevia.widget.CornerPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PresetEditAllActivity extends DeviceBaseActivity implements PresetAdapter.PresetClickListener, PresetEditView, ButtonCheck.OnButtonClickListener {
    private XTitleBar titleBar;         // 标题
    private RecyclerView recyclerView;
    /**
     * Replaced in loadPresets by the list from the intent and shared with the adapter. Range
     * checks and deletion lookups index into it.
     */
    private List<PresetBean> presets = new ArrayList<PresetBean>(); // 所有预置点

    private PresetAdapter adapter;
    private PTZTourBean tour;
    private PresetListPresenter presenter;

    /**
     * Created on the first item tap and reused afterwards. Its handlers are rebound on every tap.
     */
    private CornerPopup popupMenu; // 带圆角的背景

    private RelativeLayout bottomLayout;//底部导航栏
    private ButtonCheck deleteButton;   //删除按钮
    private ButtonCheck shareButton;    //分享按钮
    private ButtonCheck cancelButton;   //取消按钮
    private ButtonCheck selectButton;   //全选按钮
    private TextView emptyView;

    private boolean active = false;
    /**
     * The value the next select-all tap passes to the adapter. It starts true and flips after each
     * tap, so taps alternate between selecting all and clearing all.
     */
    private boolean allSelected = true;
    private boolean loaded = false;

    /**
     * The list travels as a Serializable extra, so its runtime type must be serializable. The
     * screen is not started for a result.
     */
    public static void launch(Context context, int smartType, List<PresetBean> dataList) {
        Intent intent = new Intent(context, PresetEditAllActivity.class);
        intent.putExtra("dataList", (Serializable) dataList);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_preset_edit_all);
        initViews();
        loadPresets();
        initTitleBar();
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean checkState) {

        switch (buttonCheck.getId()) {
            case R.id.edit_cancle:
                //退出编辑模式
                switchEditMode(true);
                break;
            case R.id.edit_delete:
                List<PresetBean> selected = adapter.getSelectedPresets();
                //如果选择的列表长度大于0
                if (selected != null && selected.size() > 0) {
                    //如果预置点列表的长度等于预置点选择列表的长度
                    if (presets.size() == selected.size()) {
                        CommonDialogs.showConfirmCancelTitledDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Delete_All_Preset_Tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.deletePresets(selected);
                            }
                        }, null);
                    } else {
                        CommonDialogs.showConfirmCancelTitledDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Delete_Preset_Tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.deletePresets(selected);
                            }
                        }, null);
                    }
                } else {
                    // A null or empty selection only shows a toast.
                    ToastUtils.show(PresetEditAllActivity.this, FunSDK.TS("AT_LEAST_ONE"), true);
                }
                break;
            case R.id.edit_select:
                if (adapter != null) {
                    adapter.selectAll(allSelected);
                    allSelected = !allSelected;
                }
                break;
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onFunSDKMessage(Message message, MsgContent msgContent, String s) {

    }

    @Override
    public boolean onPresetEvent(int presetId) {
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                adapter.removePreset(i);
            }
        }

        updateEmptyView();
        return false;
    }

    private void updateEmptyView() {
        // A null or empty list shows the empty view, and anything else hides it.
        if (presets == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (presets.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // Passing the current mode toggles it: editing leaves edit mode and not editing
                // enters it.
                switchEditMode(adapter.isEditMode());
            }
        });
    }

    private void loadPresets() {
        presets = (List<PresetBean>) getIntent().getSerializableExtra("dataList");
        adapter = new PresetAdapter(presets, this);     //预置点这种adapter
        adapter.setOnItemClickListener(this::onPresetClick);    //adapter的点击
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Bound to the current device serial from DataCenter. The empty view reflects the intent
        // list right away.
        presenter = new PresetListPresenter(this, this, DataCenter.getInstance().getCurrentDeviceSn());
        presenter.load();
        updateEmptyView();
    }

    private void initViews() {
        titleBar = findViewById(R.id.xtb_preset);           //标题栏
        recyclerView = findViewById(R.id.edit_recycleView);  //预置点列表
        bottomLayout = findViewById(R.id.preset_edit_bottom);  //底部的导航栏
        // The bottom bar stays hidden until edit mode. The share button is hidden and never shown
        // again here.
        bottomLayout.setVisibility(View.GONE);
        deleteButton = findViewById(R.id.edit_delete);            //删除 选项
        shareButton = findViewById(R.id.edit_share);              //分享 选项
        shareButton.setVisibility(View.GONE);
        cancelButton = findViewById(R.id.edit_cancle);            //取消 选项
        selectButton = findViewById(R.id.edit_select);            //全选 选项

        deleteButton.setBottomText(FunSDK.TS("wnd_delete"));                    //删除点的选项
        selectButton.setBottomText(FunSDK.TS("wnd_select"));
        cancelButton.setBottomText(FunSDK.TS("cancel"));
        shareButton.setBottomText(FunSDK.TS("menu_share"));
        titleBar.setTitleText(FunSDK.TS("TR_Edit_Preset"));

        //空白描述：暂无设置数据
        emptyView = findViewById(R.id.iv_empty);
    }

    private void confirmDeletePreset(int position) {
        // An out-of-range position, such as a stale tap after rows were removed, only shows a
        // toast.
        if (position < 0 || position >= presets.size()) {
            ToastUtils.show(this, FunSDK.TS("Data_exception"), true);
            return;
        }
        final PresetBean presetBean = presets.get(position);
        CommonDialogs.showConfirmCancelTitledDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Delete_Preset_Tips"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preset is looked up before the dialog opens, so a later change of the list
                // does not affect which preset is deleted.
                List<PresetBean> deleted = new ArrayList<>();
                deleted.add(presetBean);
                presenter.deletePresets(deleted);
            }
        }, null);

    }

    /**
     * Applies the same length checks as the single-preset screen. The new name is saved right away
     * with name support on, and the list is redrawn.
     */
    private void showNameDialog(final int position) {
        if (position < 0 || position >= presets.size()) {
            ToastUtils.show(this, FunSDK.TS("Data_exception"), true);
            return;
        }

        final PresetBean bean = presets.get(position);
        CommonDialogs.showEditDialog(this, FunSDK.TS("TR_Preset_Named"), "",
                bean.name, 16, new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String data) {
                        if (StringUtils.isStringNULL(data)) {
                            return;
                        }
                        // An empty entry keeps the old name, and anything over 16 characters is
                        // cut to 16.
                        if (TextUtils.isEmpty(data)) {
                            data = bean.name;
                        }
                        if (data.length() > 16) {
                            data = data.substring(0, 16);
                        }
                        bean.name = data;
                        presenter.savePreset(bean, true);
                        adapter.notifyDataSetChanged();
                    }
                }, true);
    }

    /**
     * Rebinding the three items on every call makes the handlers use the position just tapped. The
     * caller shows the popup afterwards.
     */
    private void showItemMenu(final int position) {
        if (popupMenu == null) {
            popupMenu = new CornerPopup(this);
        }
        popupMenu.setItem1Default(FunSDK.TS("Rename"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rename dismisses the popup before opening its dialog. Delete opens its dialog
                // first.
                popupMenu.dismiss();
                showNameDialog(position);
            }
        });
        popupMenu.setItem2(FunSDK.TS("Delete"), getResources().getColor(R.color.red), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeletePreset(position);
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
            }
        });
        popupMenu.setItem3(FunSDK.TS("cancel"), getResources().getColor(R.color.theme_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupMenu != null) {
                    popupMenu.dismiss();
                }
            }
        });
    }


    // 切换编辑模式
    private void switchEditMode(boolean editMode) {
        // Listeners are registered again on every switch, so the bottom buttons respond once edit
        // mode has been entered.
        if (!editMode) {
            // 设置成编辑模式
            bottomLayout.setVisibility(View.VISIBLE);
            titleBar.setRightBtnValue(1);
            adapter.setEditMode(true);
        } else {
            bottomLayout.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
            adapter.setEditMode(false);
        }
        cancelButton.setOnButtonClick(this);
        deleteButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
    }

    @Override
    public void onLoadingStatus(boolean isLoading, String message) {
        // The message is shown, and isLoading is used as the dialog's cancelable flag.
        LoadingDialog.getInstance(this).showWithMessage(message);
        LoadingDialog.getInstance(this).setCancelable(isLoading);
    }

    @Override
    public void onLoadingDone() {
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean updatePreset(PresetBean preset) {
        return false;
    }

    @Override
    public void onPresetClick(int position) {
        // showItemMenu always leaves popupMenu non-null before it is shown.
        showItemMenu(position);
        popupMenu.show();
    }

    @Override
    public void onPresetResult(int presetId) {

    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public boolean onSensorsLoaded(List<SensorDevCfgList> items) {
        // 不显示联动传感器列表
        return false;
    }

    @Override
    public void onStatusChanged(int objectId) {

    }

    @Override
    public void onTourUpdate(PTZTourBean tour) {
        // The tour is only stored.
        this.tour = tour;
    }


}
