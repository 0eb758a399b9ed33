/*
 * Shows a bottom popup grid of alarm event types for the current device and passes the confirmed
 * choice to a monitor fragment. The constructor builds the PopupWindow and, through initViews,
 * reads a cached market list and keeps the classify ids whose ".support" and ".enable" config
 * entries are both true. loadAlarmTypes starts from one of three fixed maps chosen by device type.
 * Its ability callback then appends entries gated by ability keys, per-device preference flags,
 * stored market events for the kept ids and extraTypes, and rebuilds the adapter. A tap only
 * records a pending type and index: tv_confirm commits them and calls searchWithType, while any
 * other dismissal restores the last confirmed index.
 */
package com.sydevia.activity.alarm;

import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.connect.cofeonline.smart.R;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorBottomAlarmMsgFragment;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.dialog.BaseWifiDialog;

import alarm.AlarmTypeAdapter;

import cloud.DataCallback;
import cloud.DeviceCapabilityManager;

import devtype.DeviceTypes;

import app.util.AppUtils;
import app.util.PreferenceHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlarmTypeSelectPop extends BaseWifiDialog implements AlarmTypeAdapter.OnTypeClickListener {
    /**
     * Base map picked by device type in loadAlarmTypes; it is cloned there, so additions go only
     * to visibleTypes and never accumulate in the base maps across repeated loads.
     */
    private LinkedHashMap<String, String> displayTypes;
    private List<String> selectedTypes = new ArrayList<>();
    /**
     * Committed key passed to searchWithType; "" is the first key of every base map, so the
     * default points at the all-info entry at position 0.
     */
    public String selectedType = "";
    /**
     * Key of the last tapped cell, pending until confirm; the dismiss listener clears it so a tap
     * without confirm is dropped.
     */
    private String tappedType;
    /**
     * Pending grid position from the last tap, reset to confirmedIndex on every dismissal.
     */
    private int selectedIndex = 0;
    /**
     * Position of selectedType in visibleTypes, recomputed by indexOfType on each load and used to
     * mark the selected cell in show().
     */
    private int confirmedIndex = 0;
    private PopupWindow popupWindow;
    /**
     * Key order here is the grid order: the adapter is built from this map and onClick maps a
     * position back to a key through the same order, so both must come from the same instance.
     */
    private LinkedHashMap<String, String> visibleTypes = new LinkedHashMap<>();
    /**
     * Caller-added types merged last in loadAlarmTypes, skipping keys already shown; unlike market
     * events, their labels come from the map values.
     */
    public LinkedHashMap<String, String> extraTypes = new LinkedHashMap<>();
    private MonitorBottomAlarmMsgFragment alarmMsgFragment;
    private AlarmTypeAdapter adapter;
    private ImageView cancelView;
    private GridView gridView;
    private TextView confirmText;
    private int deviceType;
    private List<BossPreviewAlgorithmSupermarketBean> marketList;
    /**
     * Classify ids filled by filterSupportedTypes during construction, in sorted market order;
     * used as keys into the stored event map.
     */
    public List<String> supportedTypes = new ArrayList<>();
    /**
     * Guards loadFaceMembers so it is called at most once per popup, whether recface comes from
     * the ability check or from a merged list.
     */
    private boolean firstLoad = true;
    private View topView;

    /**
     * カスタムイベントの追加
     */
    public void addExtraType(String value) {
        if (!extraTypes.containsKey(extraTypes)) {
            // The value is both key and label; putting an existing key replaces its label but a
            // LinkedHashMap keeps the entry at its first insertion position.
            extraTypes.put(value, value);
        }
    }

    /**
     * Base list when DeviceTypes.isMainType is true; entry order is the grid order, and the ""
     * entry comes first as the all entry.
     */
    LinkedHashMap<String, String> alarmTypesMain = new LinkedHashMap<String, String>() {
        {
            put("", FunSDK.TS("TR_All_Info"));
            put("LocalAlarm",FunSDK.TS("IDR_MSG_MISS_CALL"));
            put("PIRAlarm", FunSDK.TS("IDR_MSG_LOITERING"));
            put("TYPE_RECEIVED_CALL", FunSDK.TS("IDR_MSG_RECEIVED_CALL"));
            put("IntervalWakeAlarm",FunSDK.TS("IDR_MSG_INTERVAL_WAKE"));
            put("ReserveWakeAlarm",FunSDK.TS("IDR_MSG_RESERVER_WAKE"));
            put("ForceDismantleAlarm",FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"));
            put("LowBatteryAlarm",FunSDK.TS("TR_Battery_reminder"));
            put("RenraNia", FunSDK.TS("Human_Detection"));
        }
    };

    /**
     * Base list for door types: the same first eight entries as the main map, with two
     * door-specific keys in place of "RenraNia".
     */
    LinkedHashMap<String, String> alarmTypesDoor = new LinkedHashMap<String, String>() {
        {
            put("", FunSDK.TS("TR_All_Info"));
            put("LocalAlarm",FunSDK.TS("IDR_MSG_MISS_CALL"));
            put("PIRAlarm", FunSDK.TS("IDR_MSG_LOITERING"));
            put("TYPE_RECEIVED_CALL", FunSDK.TS("IDR_MSG_RECEIVED_CALL"));
            put("IntervalWakeAlarm",FunSDK.TS("IDR_MSG_INTERVAL_WAKE"));
            put("ReserveWakeAlarm",FunSDK.TS("IDR_MSG_RESERVER_WAKE"));
            put("ForceDismantleAlarm",FunSDK.TS("IDR_MSG_FORCE_DISMANTLE"));
            put("LowBatteryAlarm",FunSDK.TS("TR_Battery_reminder"));
            put("Door_Noice_Msg", FunSDK.TS("Notice_Message_2"));
            put("Exception_Message", FunSDK.TS("Exception_Message"));
        }
    };

    /**
     * Fallback base list; human detection here uses the key "appEventRenraNiaAlarm", which is why
     * the later merges skip "RenraNia" whenever that key is present.
     */
    LinkedHashMap<String, String> alarmTypesBasic= new LinkedHashMap<String, String>() {
        {
            put("", FunSDK.TS("TR_All_Info"));
            put("VideoMotion", FunSDK.TS("Video_Motion"));
            put("appEventRenraNiaAlarm", FunSDK.TS("Human_Detection"));
        }
    };

    /**
     * 事件类型选择弹窗
     */
    public AlarmTypeSelectPop(FragmentActivity activity) {
        // 绑定视图
        this.activity = activity;
        // Inflated with no parent, so its size comes from the PopupWindow created below.
        rootView = LayoutInflater.from(activity).inflate(R.layout.alarm_type_select_pop, null);
        DeviceBaseActivity.translateTexts(findRootGroup(rootView));
        setupDialogWindow((ViewGroup) rootView);

        // Full width, height wraps content; the grid inside is later capped at 300dp by the layout
        // listener in initViews.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the outside-touch and focus settings below can dismiss
        // the window, which then runs dismissListener.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
        popupWindow.setAnimationStyle(R.style.corner_popwindow_anim_style);
        //設備タイプを取得
        deviceType = DataCenter.getInstance().getDeviceType(DataCenter.getInstance().getCurrentDeviceSn());

        // Must run after rootView is inflated, since it looks up the views and loads the market
        // list that fills supportedTypes.
        initViews();
    }

    /**
     * Runs on every dismissal path: cancel icon, root tap, outside touch and confirm. After
     * confirm, confirmedIndex already equals selectedIndex, so the restore changes nothing;
     * otherwise it undoes an unconfirmed tap. It also restores the window alpha that show()
     * lowered to 0.5.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // 初始化背景透明值
            tappedType = null;
            selectedIndex = confirmedIndex;
            if (activity == null) return;
            // 設置背景透明
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            lp.dimAmount = 1f;
            activity.getWindow().setAttributes(lp);
        }
    };

    public void dismiss() {
        popupWindow.dismiss();
    }


    /**
     * 加载可用事件类型
     */
    public void loadAlarmTypes() {
        // Read again here, not only in the constructor, so a change of current device picks the
        // matching base map on the next load.
        deviceType = DataCenter.getInstance().getDeviceType(DataCenter.getInstance().getCurrentDeviceSn());
        if (DeviceTypes.isMainType(deviceType))
        {
            displayTypes = alarmTypesMain;
        }
        else if (DeviceTypes.isDoorType(deviceType))
        {
            displayTypes = alarmTypesDoor;
        }
        else
        {
            displayTypes = alarmTypesBasic;
        }

        // Cloning keeps the base map untouched; all ability, preference, market and extra entries
        // go into this copy.
        visibleTypes = (LinkedHashMap<String, String>) displayTypes.clone();

        // confirmedIndex and the adapter are set only inside this callback, so the grid keeps its
        // previous adapter until the callback runs.
        DeviceCapabilityManager.getInstance().fetchDeviceAbility(activity,
                DataCenter.getInstance().getCurrentDeviceSn(), false, new DataCallback<SysDevAbilityInfoBean>(){
                    @Override
                    public void onSuccess(SysDevAbilityInfoBean devAbility) {

                        // With no ability info only the four preference flags apply; market events
                        // and extraTypes are not merged on this branch.
                        if (devAbility==null)
                        {
                            // Each flag is stored per device by appending the current serial to
                            // the name and defaults to false.
                            if (PreferenceHelper.getPreferences(activity).getBoolean("CarShapeDetect"+DataCenter.getInstance().getCurrentDeviceSn(),false)) {
                                visibleTypes.put("CarShapeDetect", FunSDK.TS("TR_Car_Shape_Detect"));
                            }

                            if (PreferenceHelper.getPreferences(activity).getBoolean("PetDetect"+DataCenter.getInstance().getCurrentDeviceSn(),false)) {
                                visibleTypes.put("PetDetect", FunSDK.TS("TR_ALARM_PET"));
                            }

                            if (PreferenceHelper.getPreferences(activity).getBoolean("CryDetect"+DataCenter.getInstance().getCurrentDeviceSn(),false)) {
                                visibleTypes.put("CryDetect", FunSDK.TS("TR_ALARM_crySound"));
                            }

                            if (PreferenceHelper.getPreferences(activity).getBoolean("VolumeDetect"+DataCenter.getInstance().getCurrentDeviceSn(),false)) {
                                visibleTypes.put("VolumeDetect", FunSDK.TS("TR_ALARM_AbnormalSound"));
                            }

                            // indexOfType returns 0 for a key not in the map, so a selectedType
                            // that this device does not list selects the all entry.
                            confirmedIndex = indexOfType(visibleTypes, selectedType);
                            adapter = new AlarmTypeAdapter(activity, visibleTypes);
                            gridView.setAdapter(adapter);
                            adapter.setListener(AlarmTypeSelectPop.this::onClick);
                            return;
                        }

                        // Each supported ability key appends its type after the base entries; a
                        // put on a key already present keeps its position.
                        if (devAbility.isConfigSupport("xmc.ais.birds.enable")) {
                            visibleTypes.put("BirdAlarm",FunSDK.TS("TR_ALARM_BIRD"));
                        }


                        if (devAbility.isConfigSupport("xmc.ais.recface.enable")) {
                            visibleTypes.put("recface",FunSDK.TS("TR_FaceRecognition"));
                            // Loads face members the first time recface is listed, if a fragment
                            // was set.
                            if (firstLoad && alarmMsgFragment!=null)
                            {
                                alarmMsgFragment.loadFaceMembers();
                                firstLoad = false;
                            }
                        }

                        if (devAbility.isConfigSupport("xmc.ais.offduty.enable")) {
                            visibleTypes.put("offduty", FunSDK.TS("TR_Off_duty"));
                        }


                        if (devAbility.isConfigSupport("xmc.ais.timealbum.enable")) {
                            visibleTypes.put("TimeAlbum", FunSDK.TS("TR_ALARM_TIME_Album"));
                        }

                        if (devAbility.isConfigSupport("xmc.ais.parking.enable")) {
                            visibleTypes.put("ParkingProtection",FunSDK.TS("TR_ALARM_PARKING"));
                        }

                        // The outdoor ability alone also enables FireDetection, Package, the four
                        // vehicle and parking types, CarShapeDetect and PetDetect.
                        if (devAbility.isConfigSupport("xmc.ais.firework.enable") || checkOutdoorSupported(devAbility)) {
                            visibleTypes.put("FireDetection", FunSDK.TS("TR_FireDetection"));
                        }

                        // Fall-down detection is listed for either the falldown or the elderly
                        // ability; the elderly ability also adds four more types below.
                        if (devAbility.isConfigSupport("xmc.ais.falldown.enable")||
                                devAbility.isConfigSupport("xmc.ais.elderly.enable")) {
                            visibleTypes.put("FallDownDetection", FunSDK.TS("TR_FallDownDetection"));
                        }

                        if (devAbility.isConfigSupport("xmc.ais.smoking.enable")) {
                            visibleTypes.put("SmokingDetection", FunSDK.TS("TR_Setting_Detect_Smoking"));
                        }

                        if (devAbility.isConfigSupport("xmc.ais.package.enable") || checkOutdoorSupported(devAbility)) {
                            visibleTypes.put("Package",FunSDK.TS("TR_ALARM_PACKAGE"));
                        }

                        if (devAbility.isConfigSupport("xmc.ais.playphone.enable")) {
                            visibleTypes.put("PlayPhoneMonitoring", FunSDK.TS("TR_Setting_Detect_PlayPhone"));
                        }


                        if (devAbility.isConfigSupport("xmc.ais.elderly.enable")) {
                            visibleTypes.put("LongTimeDisappear", FunSDK.TS("TR_LongTimeDisappear"));
                            visibleTypes.put("Sedentariness", FunSDK.TS("TR_Sedentariness"));
                            visibleTypes.put("Sleeper", FunSDK.TS("TR_Sleeper"));
                            visibleTypes.put("ElderlyCall", FunSDK.TS("TR_PhoneReminder"));
                        }
                        if (checkOutdoorSupported(devAbility)) {
                            visibleTypes.put("NonMotorVehicleDetect", FunSDK.TS("TR_NonMotorVehicleDetect"));
                            visibleTypes.put("NonMotorVehicleParking", FunSDK.TS("TR_NonMotorVehicleParking"));//非機械駐車
                            visibleTypes.put("VehicleParking", FunSDK.TS("TR_VehicleParking"));//機械駐車
                            visibleTypes.put("PrivateVehicleParking", FunSDK.TS("TR_PrivateVehicleParking"));//個別機械駐車
                        }


                        // CarShapeDetect and PetDetect are listed for their preference flag or the
                        // outdoor ability; CryDetect and VolumeDetect depend only on their flags.
                        if (PreferenceHelper.getPreferences(activity).getBoolean("CarShapeDetect"+DataCenter.getInstance().getCurrentDeviceSn(),false) ||
                                checkOutdoorSupported(devAbility)) {
                            visibleTypes.put("CarShapeDetect", FunSDK.TS("TR_Car_Shape_Detect"));
                        }

                        if (PreferenceHelper.getPreferences(activity).getBoolean("PetDetect"+DataCenter.getInstance().getCurrentDeviceSn(),false) ||
                                checkOutdoorSupported(devAbility)) {
                            visibleTypes.put("PetDetect", FunSDK.TS("TR_ALARM_PET"));
                        }

                        if (PreferenceHelper.getPreferences(activity).getBoolean("CryDetect"+DataCenter.getInstance().getCurrentDeviceSn(),false)) {
                            visibleTypes.put("CryDetect", FunSDK.TS("TR_ALARM_crySound"));
                        }

                        if (PreferenceHelper.getPreferences(activity).getBoolean("VolumeDetect"+DataCenter.getInstance().getCurrentDeviceSn(),false)) {
                            visibleTypes.put("VolumeDetect", FunSDK.TS("TR_ALARM_AbnormalSound"));
                        }

                        // Stored JSON maps a classify id to event keys; an empty string skips
                        // parsing and leaves the empty map.
                        String marketStr = PreferenceHelper.getPreferences(activity).getString("aimarket_record_alarm_event", "");
                        Map<String,List<String>> eventMap = new HashMap<>();
                        try
                        {
                            if (!StringUtils.isStringNULL(marketStr)) {
                                Type arrayFence = new TypeToken<Map<String,List<String>>>(){}.getType();
                                // Gson returns null for a JSON null, so eventMap is checked for
                                // null below.
                                eventMap = new Gson().fromJson(marketStr, arrayFence);
                            }

                            if (eventMap!=null && supportedTypes!=null) {
                                // Only ids kept in supportedTypes are looked up, in their order,
                                // and each event key is listed with itself as its label.
                                for (int i = 0; i < supportedTypes.size(); i++) {
                                    if (eventMap.containsKey(supportedTypes.get(i))) {
                                        List<String> eventList = eventMap.get(supportedTypes.get(i));
                                        if (eventList != null && eventList.size() > 0) {
                                            for (int j = 0; j < eventList.size(); j++) {
                                                // Skip "RenraNia" when "appEventRenraNiaAlarm"
                                                // is already listed so human detection does not show
                                                // twice, and skip keys already present so built-in
                                                // labels win.
                                                if ((visibleTypes.containsKey("appEventRenraNiaAlarm") && StringUtils.contrast("RenraNia", eventList.get(j)))
                                                        || visibleTypes.containsKey(eventList.get(j))) {
                                                    continue;
                                                }
                                                // Example: with the main base map and events ["X",
                                                // "PIRAlarm"] for a kept id, "X" is appended with
                                                // label "X" and "PIRAlarm" is skipped, keeping its
                                                // built-in label and position.
                                                visibleTypes.put(eventList.get(j), eventList.get(j));
                                            }
                                        }
                                    }
                                }
                            }

                        }catch (Exception e)
                        {
                            // A parse or lookup failure keeps any events already added; extraTypes
                            // and the adapter rebuild below still run.
                            e.printStackTrace();
                        }

                        // Extra types come last, so a key already present from the base map,
                        // abilities or market events keeps its earlier label and position.
                        Set<String> keySet = extraTypes.keySet();
                        // Iterate over the key set
                        for (String key : keySet) {
                            if((visibleTypes.containsKey("appEventRenraNiaAlarm") && StringUtils.contrast("RenraNia",key)) || visibleTypes.containsKey(key)){
                                continue;
                            }
                            visibleTypes.put(key, extraTypes.get(key));
                        }

                        // Recomputed after every merge because the appended entries may now
                        // include selectedType.
                        confirmedIndex = indexOfType(visibleTypes, selectedType);
                        // A new adapter is built on each load, so the listener is attached again
                        // on every load.
                        adapter = new AlarmTypeAdapter(activity, visibleTypes);
                        gridView.setAdapter(adapter);
                        adapter.setListener(AlarmTypeSelectPop.this::onClick);

                        // Catches recface when it arrived only through market events or extra
                        // types; if the ability check already loaded face members, firstLoad is
                        // false and nothing happens.
                        Set<String> keyset = visibleTypes.keySet();
                        Iterator<String> iterator = keyset.iterator();
                        while (iterator.hasNext())
                        {
                            String key = iterator.next();
                            if (StringUtils.contrast("recface",key) && alarmMsgFragment!=null && firstLoad)
                            {
                                alarmMsgFragment.loadFaceMembers();
                                firstLoad = false;
                            }
                        }
                    }
                });
    }


    /**
     * キーで変数の種類のインデックスを取得
     */
    private int indexOfType(LinkedHashMap<String, String> map, String key) {
        // Walks keys in insertion order; with the main map, "PIRAlarm" gives 2. A missing key
        // returns 0, the same as the first key.
        int index = 0;
        for (String k : map.keySet()) {
            if (k.equals(key)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    private boolean checkOutdoorSupported(SysDevAbilityInfoBean devAbility) {
        // True only when the ability reports the outdoor config key as supported.
        if (devAbility.isConfigSupport("xmc.ais.outdoor.enable")) {
            return true;
        }
        return false;
    }

    private void filterSupportedTypes() {
        // Uses getDeviceAbility directly rather than the fetch with callback used in
        // loadAlarmTypes.
        SysDevAbilityInfoBean devAbility = DeviceCapabilityManager.getInstance().getDeviceAbility(
                activity, DataCenter.getInstance().getCurrentDeviceSn());
        if (marketList == null || marketList.size() == 0) {
            return;
        }
        // Sorted before the ability checks, so supportedTypes follows the beans' natural order
        // even when nothing ends up being kept.
        Collections.sort(marketList);
        if (devAbility == null || devAbility.getConfigSupports() == null) {
            return;
        }
        Map<String, Object> configSupports = devAbility.getConfigSupports();
        if (configSupports == null) {
            return;
        }
        try {
            for (int i = 0; i < marketList.size(); i++) {
                BossPreviewAlgorithmSupermarketBean supermarketBean = marketList.get(i);
                // For classify id "x" the keys are "x.support" and "x.enable". An id is kept only
                // when the support entry exists and is true and the enable entry is exactly
                // Boolean.TRUE; a missing enable entry counts as false.
                String supportKey = supermarketBean.getClassifyId() + ".support";
                String enableKey = supermarketBean.getClassifyId() + ".enable";
                String enName = supermarketBean.getClassifyId();
                if (!configSupports.containsKey(supportKey)) {
                    continue;
                }
                // The support value is unboxed as a boolean, so a non-boolean entry throws. The
                // catch then ends the loop, keeping the ids added so far.
                boolean support = (boolean) configSupports.get(supportKey);
                if (support && Boolean.TRUE.equals(configSupports.get(enableKey))) {
                    supportedTypes.add(supermarketBean.getClassifyId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * バインドイベント
     */
    private void bindListeners() {
        // Confirm clicks go to onClick(View) of this class; a tap on the root area outside any
        // child that takes the click dismisses without confirming.
        confirmText.setOnClickListener(this);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void loadMarketList() {
        // The cache key carries the language code; with no cached value marketList stays null and
        // filterSupportedTypes returns early.
        String marketStr = PreferenceHelper.getPreferences(activity).getString("get_market_from_server_" + AppUtils.getLanguageCode(), "");
        try {
            if (!StringUtils.isStringNULL(marketStr)) {
                Type arrayFence = new TypeToken<List<BossPreviewAlgorithmSupermarketBean>>(){}.getType();
                marketList = new Gson().fromJson(marketStr, arrayFence);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, with whatever marketList holds.
        filterSupportedTypes();
    }

    private void initViews() {
        cancelView = rootView.findViewById(R.id.iv_alarm_type_select_cancel);
        gridView = rootView.findViewById(R.id.gl_alarm_type);

        confirmText = rootView.findViewById(R.id.tv_confirm);
        topView = rootView.findViewById(R.id.top_view);
        loadMarketList();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // If the grid is taller than 300dp, its height is fixed at 300dp and the listener removes
        // itself. While the grid stays shorter, the listener remains and checks again on every
        // layout pass.
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = gridView.getHeight();
                int measuredHeight = AppUtils.dpToPx(activity, 300.0F);

                if (height > measuredHeight) {
                    ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                    layoutParams.height = measuredHeight;
                    gridView.setLayoutParams(layoutParams);

                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        bindListeners();
    }


    public void setSelectedType(String type) {
        // Only the key is stored; confirmedIndex follows it at the next loadAlarmTypes.
        this.selectedType = type;
    }

    public void setFragment(MonitorBottomAlarmMsgFragment alarmMsgFragment) {
        this.alarmMsgFragment = alarmMsgFragment;
    }

    public void show() {
        // Returns early when already showing, so the window alpha is not lowered twice.
        if (popupWindow.isShowing()) return;
        // 背景暗くする
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.5f;
        activity.getWindow().setAttributes(params);
        // ポップアップ
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        // The first adapter is created only by a direct loadAlarmTypes call, so on a fresh
        // instance show() alone leaves the grid without content.
        if (adapter != null) {
            loadAlarmTypes();
            adapter.setSelectedIndex(confirmedIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // No SDK results are handled; every message returns 0.
        return 0;
    }

    @Override
    public void onClick(int position, View view) {
        // Maps the grid position to a key through visibleTypes order; with the main map, position
        // 1 gives "LocalAlarm".
        tappedType = (String) visibleTypes.keySet().toArray()[position];
        selectedIndex = position;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only tv_confirm is handled. Without a tap, the previous selectedType is searched again.
        if (id == R.id.tv_confirm) {
            if (tappedType != null)
                selectedType = tappedType;
            if (alarmMsgFragment != null)
                alarmMsgFragment.searchWithType(selectedType);
            // Set before dismiss so the dismiss listener, which copies confirmedIndex into
            // selectedIndex, keeps the new choice.
            confirmedIndex = selectedIndex;
            dismiss();
        }
    }
}
