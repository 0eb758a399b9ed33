/*
 * Binds a list of alarm messages to rows of a RecyclerView, one row per AlarmPicVideoInfoVoBean.
 * convert picks each row's title, event icon, thumbnail, day header and side buttons from the
 * event name, the labels and label info, and the raw origin JSON. Thumbnails come from an
 * AlarmImageLoader that reports back through onImageLoaded; the row's ImageView is found again by
 * a "pic_thumb:"/"video_thumb:" tag ending in its position. The face-button flow stores one
 * pending alarm, so a video that is not yet downloaded opens once its thumbnail arrives. Setters
 * change the shared select mode, selection, day counts and face members; all but setSelectMode and
 * setAlarmInfos also refresh the rows.
 */
package alarm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.entity.BirdAlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BatteryView;
import com.sydevia.activity.playback.AlarmExinfoParser;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.AlarmExinfoBean;
import com.sydevia.data.AlarmMsgAiExBean;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.data.PmsTranslateBean;
import com.sydevia.data.RecFaceMemberBean;
import com.sydevia.utils.AppConfig;
import com.sydevia.utils.DebugLog;
import com.sydevia.utils.DeviceUtils;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ToastUtils;
import com.sydevia.utils.UrlParamParser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import push.AlarmImageLoader;
import push.MpsLinkManager;
import push.PmsTranslateManager;

import click.ClickDebouncer;

import app.loading.LoadingDialog;

import app.util.AppUtils;
import app.util.PreferenceHelper;

/**
 * Implements ImageCallback so that the loader created in the constructor sends every async
 * thumbnail result to onImageLoaded. The load-more module interface lets the base adapter attach
 * paging to this list.
 */
public class AlarmMsgAdapter extends BaseQuickAdapter<AlarmPicVideoInfoVoBean, BaseViewHolder> implements com.chad.library.adapter.base.module.LoadMoreModule, AlarmImageLoader.ImageCallback {
    /**
     * Null until setListener is called; the row click handlers test it for null before calling it.
     */
    private AlarmItemListener listener;
    private AlarmImageLoader imageLoader;
    /**
     * A second list kept apart from the row data. Only setAlarmInfos fills it, and it is read by
     * getAlarmInfoAt and by the last-row divider check at the end of convert.
     */
    private List<AlarmPicVideoInfo> alarmList = new ArrayList<>();
    private Context context;
    private String devSn;
    private int channel;
    private boolean selectMode;
    private RecyclerView rv;
    /**
     * Holds the rows convert reads from. setItems makes it the same list object that the base
     * adapter holds, so looking up neighbours by layout position here matches what is shown.
     */
    protected List<AlarmPicVideoInfoVoBean> data = new ArrayList<>();
    private int lastPosition = -1;
    /**
     * Position of the highlighted row, or -1 for none. It drives the highlight colour, the playing
     * background, the play icon variant and the selected flag on the label chips.
     */
    private int selectedPosition = -1;
    /**
     * Maps a day string in "yyyy-MM-dd" form to the count text put into the TR_AlarmTotalCount
     * format. While the map is empty, no day headers are shown.
     */
    private HashMap<String, String> alarmTotalCounts = new HashMap<>();
    /**
     * Together with pendingAlarm, remembers the single face-button tap that is waiting for its
     * thumbnail. It is filled by playOrDownloadVideo and consumed in onImageLoaded when the
     * callback's param equals this position.
     */
    private int pendingPosition;
    /**
     * Null means no tap is waiting. onImageLoaded clears it on both success and failure once a
     * context is present.
     */
    private AlarmPicVideoInfo pendingAlarm;
    /**
     * Face members matched by faceId. A stranger face whose id is in this list is shown under the
     * member's sample name instead of the stranger text.
     */
    private List<RecFaceMemberBean> recfaceInfos = new ArrayList<>();
    /**
     * Set to false in the constructor for shared devices, so the face button next to a stranger
     * stays hidden on those devices.
     */
    private boolean enableRecface = true;// 隐藏已识别陌生人扩展按钮

    /**
     * Reads the current device serial and screen mode from DataCenter once. A row binding
     * therefore always refers to the device that was current when the adapter was built.
     */
    public AlarmMsgAdapter(RecyclerView rv, Context context) {
        super(R.layout.alarm_msg_item);
        this.rv = rv;
        this.context = context;
        devSn = DataCenter.getInstance().getCurrentDeviceSn();
        channel = DataCenter.getInstance().getScreenMode();

        // The loader is tied to this device serial. Registering this adapter as its callback is
        // what routes the results of getAlarmImage to onImageLoaded.
        imageLoader = new AlarmImageLoader(this.context, devSn);
        imageLoader.setCallback(this);

        enableRecface = !DataCenter.getInstance().isSharedDevice(devSn);
        // pmsTranslates is static, so each new adapter replaces the list that all instances and
        // the static setEventIcon calls read.
        pmsTranslates = PmsTranslateManager.getInstance().getTranslates();
    }

    @Override
    protected void convert(BaseViewHolder helper, AlarmPicVideoInfoVoBean t) {
        ImageView ivInfoIcon = helper.getView(R.id.iv_alarm_msg);
        ImageView ivInfoType = helper.getView(R.id.iv_alarm_msg_type);//事件类型
        TextView tvInfoTime = helper.getView(R.id.tv_alarm_msg_time);//时间
        TextView tvInfoType = helper.getView(R.id.tv_alarm_msg_type);//描述
        ImageView iv_split_top_line = helper.getView(R.id.iv_split_top_line);
        ImageView iv_split_bottom_line = helper.getView(R.id.iv_split_bottom_line);
        ImageView ivVideoPlay = helper.getView(R.id.iv_video_play);
        ImageView ivSplitLine = helper.getView(R.id.iv_split_line);
        ConstraintLayout layoutRoot = helper.getView(R.id.layoutRoot);
        BatteryView mBatteryView = helper.getView(R.id.iv_item_video_batteryView);
        ImageView ivDownloadIcon = helper.getView(R.id.iv_download_icon);
        ImageView iv_find_extra_info = helper.getView(R.id.iv_find_extra_info);
        TextView iv_new_bird_type = helper.getView(R.id.tv_new_bird_type);
        View viewPlayingBg = helper.getView(R.id.viewPlayingBg);
        ImageView iv_reface_extra_info = helper.getView(R.id.iv_reface_extra_info);
        RecyclerView rlAiType = helper.getView(R.id.rlAiType);
        LinearLayout llAlarmTims = helper.getView(R.id.llAlarmTims);
        TextView tvAlarmTimes = helper.getView(R.id.tvAlarmTimes);

        ImageView iv_suspected_stranger = helper.getView(R.id.iv_suspected_stranger);
        // Captured at bind time by every click listener below, so callbacks report the position
        // the row had when it was bound.
        int pos = helper.getLayoutPosition();

        // Resets the thumbnail to the same placeholder resource that onImageLoaded uses on
        // failure, so a recycled row never shows the previous alarm's image while a new load is
        // pending.
        ivInfoIcon.setImageResource(2131233004);
        rlAiType.setLayoutManager(new LinearLayoutManager(getContext()));
        // Before setItems has supplied rows, binding stops here, with only the placeholder and
        // layout manager set.
        if (data.size() == 0) return;

        AlarmPicVideoInfo alarmPicVideoInfo = t.alarmPicVideoInfo;
        //显示总次数
        if (alarmTotalCounts.size() > 0 && alarmPicVideoInfo != null) {
            if (pos == 0) {//首个
                llAlarmTims.setVisibility(View.VISIBLE);
                showTotalCount(tvAlarmTimes, alarmPicVideoInfo.getAlarmTime());
            } else {
                boolean sameDay = isSameDay(data.get(pos - 1).alarmPicVideoInfo.getAlarmTime(), alarmPicVideoInfo.getAlarmTime());
                if (!sameDay) {
                    llAlarmTims.setVisibility(View.VISIBLE);
                    showTotalCount(tvAlarmTimes, alarmPicVideoInfo.getAlarmTime());
                } else {
                    llAlarmTims.setVisibility(View.GONE);
                }
            }
        } else {
            llAlarmTims.setVisibility(View.GONE);
        }

        ivInfoIcon.setClipToOutline(true);

        // Rows without alarm info stop after the header and the placeholder; everything after this
        // reads fields of the alarm.
        if (alarmPicVideoInfo == null) return;
        // For IOTAlarm, getAlarmMsgText uses the non-blank "alarmmsg" string from the origin JSON
        // and only falls back to the translated event name when it is absent or unreadable.
        if ("IOTAlarm".equals(alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            //oem:alarmmsg 优先级要大于业务自己映射的Msg
            tvInfoType.setText(getAlarmMsgText(alarmPicVideoInfo));
        } else if (StringUtils.contrast("offduty", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            showOffDuty(tvInfoType, alarmPicVideoInfo);
        } else {
            tvInfoType.setText(MpsLinkManager.getAlarmPicText(alarmPicVideoInfo.getAlarmInfo().getEvent(), alarmPicVideoInfo));
        }

        tvInfoTime.setText(alarmPicVideoInfo.getAlarmTime());
        // In select mode the type icon slot shows a checkbox, set near the end of convert, so the
        // event icon is not loaded here.
        if (!selectMode) {
            setEventIcon(alarmPicVideoInfo, alarmPicVideoInfo.getAlarmInfo().getEvent(), ivInfoType, pmsTranslates);
        }

        // The play icon needs three things: a video (or a TimeAlbum or TimeMicrocosm event), cloud
        // video permission for this device, and an event other than LowBatteryAlarm. Any other
        // case hides it.
        if (alarmPicVideoInfo.isHaveVideo()
                || StringUtils.contrast("TimeAlbum", alarmPicVideoInfo.getAlarmInfo().getEvent())
                || StringUtils.contrast("TimeMicrocosm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            if (DataCenter.getInstance().hasCloudVideoPermission(devSn)) {
                if (StringUtils.contrast("LowBatteryAlarm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
                    ivVideoPlay.setVisibility(View.GONE);
                } else {
                    ivVideoPlay.setVisibility(View.VISIBLE);
                }
            } else {
                ivVideoPlay.setVisibility(View.GONE);
            }
        } else {
            ivVideoPlay.setVisibility(View.GONE);
        }

        //判断下载图标显示
        if (isVideoDownloaded(alarmPicVideoInfo)) {
            ivDownloadIcon.setVisibility(View.VISIBLE);
        } else {
            ivDownloadIcon.setVisibility(View.GONE);
        }

        // Chip list for alarms with several labels. Both item clicks and child clicks on a chip go
        // to the listener as a click on this row, with the chip RecyclerView as the view.
        List<AlarmMsgAiExBean> aiExList = new ArrayList<>();
        AlarmAiTypeAdapter alarmAiTypeAdapter = new AlarmAiTypeAdapter();
        alarmAiTypeAdapter.setList(aiExList);
        alarmAiTypeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (listener != null) {
                    listener.onItemClicked(pos, rlAiType);
                }
            }
        });
        alarmAiTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (listener != null) listener.onItemClicked(pos, rlAiType);
            }
        });

        // The cloned ConstraintSet moves the type icon. A bias of 0.0 pins it to the top when the
        // chip list is shown, and 0.5 centres it otherwise. Both branches apply a bias because a
        // recycled layout keeps the last one applied.
        ConstraintSet set = new ConstraintSet();
        set.clone(layoutRoot);

        // Only more than one label switches to the chip list; a single label is handled in the
        // else branch as plain text.
        if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null && alarmPicVideoInfo.getAlarmInfo().getLabels().size() > 1) {
            if (!selectMode) {
                tvInfoType.setVisibility(View.GONE);
                rlAiType.setVisibility(View.VISIBLE);
                set.setVerticalBias(ivInfoType.getId(), 0.0f);
                set.applyTo(layoutRoot);
            } else {
                tvInfoType.setVisibility(View.VISIBLE);
                rlAiType.setVisibility(View.GONE);
            }
            rlAiType.setAdapter(alarmAiTypeAdapter);
            String desLabel = "";
            // Each label gets a chip that carries the first label-info entry whose alarm event
            // equals the label. The label texts are joined with newlines and no trailing one, so
            // labels A and B give "textA\ntextB".
            for (int i = 0; i < alarmPicVideoInfo.getAlarmInfo().getLabels().size(); i++) {
                AlarmMsgAiExBean alarmMsgAiExBean = new AlarmMsgAiExBean();
                alarmMsgAiExBean.setEvent(alarmPicVideoInfo.getAlarmInfo().getLabels().get(i));
                for (int j = 0; alarmPicVideoInfo.getAlarmInfo().getLabelInfo() != null && j < alarmPicVideoInfo.getAlarmInfo().getLabelInfo().size(); j++) {
                    if (alarmPicVideoInfo.getAlarmInfo().getLabels().get(i).equals(alarmPicVideoInfo.getAlarmInfo().getLabelInfo().get(j).getAlarmEvent())) {
                        alarmMsgAiExBean.setLinkCenterExt(alarmPicVideoInfo.getAlarmInfo().getLabelInfo().get(j));
                        break;
                    }
                }
                if (i != alarmPicVideoInfo.getAlarmInfo().getLabels().size() - 1) {
                    desLabel = desLabel + getLabelText(alarmMsgAiExBean) + "\n";
                } else {
                    desLabel = desLabel + getLabelText(alarmMsgAiExBean);
                }
                alarmMsgAiExBean.setSelected(selectedPosition == pos);
                aiExList.add(alarmMsgAiExBean);
            }
            // In select mode the chip list is hidden, so the joined label text is shown in the
            // single text view instead.
            if (selectMode) {
                tvInfoType.setText(desLabel);
            }
            alarmAiTypeAdapter.setList(aiExList);
            // Multi-label rows show the fold icon in place of an event icon. In select mode it is
            // replaced later by the checkbox.
            ivInfoType.setImageResource(R.drawable.playback_icon_fold);
        } else {
            set.setVerticalBias(ivInfoType.getId(), 0.5f);
            set.applyTo(layoutRoot);
            rlAiType.setVisibility(View.GONE);
            tvInfoType.setVisibility(View.VISIBLE);
            // A single label replaces the event-based text, and outside select mode the icon too,
            // with the label's own. Someone-entered and someone-left labels also get the face
            // sample name appended by getFaceLabel.
            if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null && alarmPicVideoInfo.getAlarmInfo().getLabels().size() == 1) {
                List<String> label = alarmPicVideoInfo.getAlarmInfo().getLabels();
                tvInfoType.setText(MpsLinkManager.getAlarmPicText(label.get(0), alarmPicVideoInfo));
                if (!selectMode) {
                    setEventIcon(null, label.get(0), ivInfoType, pmsTranslates);
                }
                if (StringUtils.contrast("SomeoneEntered", label.get(0))
                        || StringUtils.contrast("SomeoneLeft", label.get(0))) {
                    tvInfoType.setText(getFaceLabel(alarmPicVideoInfo, label.get(0)));
                }
            } else if (StringUtils.contrast("SomeoneEntered", alarmPicVideoInfo.getAlarmEvent())
                    || StringUtils.contrast("SomeoneLeft", alarmPicVideoInfo.getAlarmEvent())) {
                tvInfoType.setText(getFaceLabel(alarmPicVideoInfo, alarmPicVideoInfo.getAlarmEvent()));
            }
        }

        //异步加载
        Bitmap bitmap = null;
        // With no picture, no video and no album or microcosm event, nothing is loaded and a fixed
        // no-picture image is drawn with rounded corners.
        if (!alarmPicVideoInfo.isHavePic()
                && !alarmPicVideoInfo.isHaveVideo()
                && !StringUtils.contrast("TimeAlbum", alarmPicVideoInfo.getAlarmInfo().getEvent())
                && !StringUtils.contrast("TimeMicrocosm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            //不需要下载的图片
            setRoundedThumb(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_alarm_no_pic), 10, ivInfoIcon);
        } else {
            // A row with a picture but no video (and not an album or microcosm event) is tagged
            // "video_thumb:" and loads type 1. The others are tagged "pic_thumb:" and load type 2.
            // onImageLoaded uses the same pairing of 1 to "video_thumb" and 2 to "pic_thumb", so
            // the tag and the type must change together.
            if (!alarmPicVideoInfo.isHaveVideo()
                    && !StringUtils.contrast("TimeAlbum", alarmPicVideoInfo.getAlarmInfo().getEvent())
                    && !StringUtils.contrast("TimeMicrocosm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
                ivInfoIcon.setTag("video_thumb:" + pos);
                if (!StringUtils.contrast("LowBatteryAlarm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
                    // The size is 143 by 80 and the position is passed as the request param. A
                    // null result leaves the placeholder until onImageLoaded finds this view by
                    // its tag.
                    bitmap = imageLoader.getAlarmImage(alarmPicVideoInfo.getAlarmInfo(), 1, pos, 143, 80, false);
                }
            } else {
                ivInfoIcon.setTag("pic_thumb:" + pos);
                if (!StringUtils.contrast("LowBatteryAlarm", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
                    bitmap = imageLoader.getAlarmImage(alarmPicVideoInfo.getAlarmInfo(), 2, pos, 143, 80, false);
                }
                // The selected row gets a different play icon resource from the other rows.
                if (selectedPosition == pos) {
                    ivVideoPlay.setImageResource(2131233077);
                } else {
                    ivVideoPlay.setImageResource(2131232933);
                }
            }
            // A bitmap is used only if it has not been recycled. Otherwise video rows fall back to
            // the placeholder, and picture rows keep whatever is already drawn.
            if (bitmap != null && !bitmap.isRecycled()) {
                setRoundedThumb(bitmap, 10, ivInfoIcon);
            } else if (alarmPicVideoInfo.isHaveVideo()) {
                ivInfoIcon.setImageResource(2131233004);
            }
        }

        if (alarmPicVideoInfo.getAlarmInfo() != null) {
            // LowBatteryAlarm replaces any thumbnail with the low-power background. The battery
            // level comes from getElectricity, and its -1 result hides the battery view.
            if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                setRoundedThumb(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.low_power_bg), 10, ivInfoIcon);

                int electricityValue = getElectricity(alarmPicVideoInfo.getAlarmInfo().getOriginJson());
                if (electricityValue >= 0) {
                    mBatteryView.setShowPercent(false);
                    mBatteryView.setPercent(electricityValue);
                    mBatteryView.setVisibility(View.VISIBLE);
                } else {
                    mBatteryView.setVisibility(View.GONE);
                }
            } else {
                mBatteryView.setVisibility(View.GONE);
            }
        }

        // For a BirdAlarm event, the bird data is read from the alarm's own link-center extension.
        // Without it, or without a bird flag of "yes", the row says the bird was not recognised
        // and hides the info button.
        if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "BirdAlarm")) {
            BirdAlarmInfo birdAlarm = buildBirdAlarmInfo(alarmPicVideoInfo);
            if (birdAlarm == null || !StringUtils.contrast(birdAlarm.getBird(), "yes")) {
                tvInfoType.setText(FunSDK.TS("TR_Common_Unrecognized_Birds"));
                iv_find_extra_info.setVisibility(View.GONE);
            } else {
                //需要识别出鸟才有内容
                String birdName = getBirdName(birdAlarm);
                tvInfoType.setText(birdName);
                iv_find_extra_info.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            }
            // The new-bird badge needs bird info whose "first" field is "yes", and it is hidden in
            // select mode.
            iv_new_bird_type.setVisibility(birdAlarm != null && birdAlarm.getBirdInfo() != null && StringUtils.contrast(birdAlarm.getBirdInfo().getFirst(), "yes") && !selectMode ? View.VISIBLE : View.GONE);

            // The listener is attached even while the button is hidden. It passes the bird's wiki
            // URL and name to BaseH5Activity.startH5; both are null when there is no bird info.
            iv_find_extra_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseH5Activity.startH5((Activity) context, getBirdWikiUrl(birdAlarm), getBirdName(birdAlarm), null, null, null, null, true);
                }
            });

        } else {
            iv_new_bird_type.setVisibility(View.GONE);
            iv_find_extra_info.setVisibility(View.GONE);
            // For other events, the label info is searched for a BirdAlarm entry. The first one
            // found sets the bird name or the not-recognised text, the info button and the badge,
            // then the loop stops.
            if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null
                    && alarmPicVideoInfo.getAlarmInfo().getLabels().size() > 0 && !selectMode) {


                if (alarmPicVideoInfo.getAlarmInfo().getLabelInfo() != null) {
                    List<AlarmInfo.LinkCenterExt> labelInfo = alarmPicVideoInfo.getAlarmInfo().getLabelInfo();
                    for (AlarmInfo.LinkCenterExt path : labelInfo) {
                        if (StringUtils.contrast("BirdAlarm", path.getAlarmEvent())) {
                            AlarmInfo.LinkCenterExt.BirdInfo birdInfo = path.getBirdInfo();
                            // The bird icon replaces the event icon only when the label info has
                            // exactly one entry; with more entries the fold icon stays.
                            if (labelInfo.size() == 1) {
                                ivInfoType.setImageResource(2131233036);//鸟类
                            }
                            if (birdInfo != null && StringUtils.contrast("yes", path.getBird())) {
                                iv_find_extra_info.setVisibility(selectMode ? View.GONE : View.VISIBLE);
                                tvInfoType.setText(path.getBirdInfo().getBirdName());
                                iv_find_extra_info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BaseH5Activity.startH5((Activity) context, birdInfo.getWikiUrl(), birdInfo.getBirdName(), null, null, null, null, true);
                                    }
                                });

                            } else {
                                iv_find_extra_info.setVisibility(View.GONE);
                                tvInfoType.setText(FunSDK.TS("TR_Common_Unrecognized_Birds"));
                            }
                            iv_new_bird_type.setVisibility(birdInfo != null && StringUtils.contrast(birdInfo.getFirst(), "yes") && !selectMode ? View.VISIBLE : View.GONE);
                            break;
                        }

                    }
                } else {
                    iv_new_bird_type.setVisibility(View.GONE);
                    iv_find_extra_info.setVisibility(View.GONE);
                }

            }
        }

        // A recface event is handled wholly by showRecFace. Otherwise the first recface entry in
        // the label info decides the face text and the face button.
        if (StringUtils.contrast("recface", alarmPicVideoInfo.getAlarmInfo().getEvent())) {
            showRecFace(tvInfoType, iv_reface_extra_info, alarmPicVideoInfo, pos);
        } else {
            if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null
                    && alarmPicVideoInfo.getAlarmInfo().getLabels().size() > 0 && !selectMode) {

                if (alarmPicVideoInfo.getAlarmInfo().getLabelInfo() != null) {
                    List<AlarmInfo.LinkCenterExt> labelInfo = alarmPicVideoInfo.getAlarmInfo().getLabelInfo();
                    boolean lable = false;
                    boolean isStranger = false;
                    String isRecface = "";
                    for (AlarmInfo.LinkCenterExt path : labelInfo) {
                        if (StringUtils.contrast("recface", path.getAlarmEvent())) {
                            //人脸识别
                            if (labelInfo.size() == 1) {
                                ivInfoType.setImageResource(2131233049);
                            }
                            lable = true;
                            boolean isRecFaceStranger = false;
                            // Loops over every member without stopping, so if several members
                            // share a faceId the last one's name wins.
                            if (recfaceInfos != null) {
                                for (RecFaceMemberBean recFaceMemberBean : recfaceInfos) {
                                    if (StringUtils.contrast(recFaceMemberBean.getFaceId(), path.getFaceId())) {
                                        isRecface = recFaceMemberBean.getFaceSampleName();
                                        isRecFaceStranger = true;
                                    }
                                }
                            }
                            // A face counts as a stranger for the button only if the label says
                            // stranger and no member matched its faceId. A matched stranger shows
                            // no button, and its text is set only in the single-label case at the
                            // end of this block.
                            isStranger = path.isStranger() && !isRecFaceStranger;
                            //是否显示已识别别名
                            if (!path.isStranger()) {
                                isRecface = path.getFaceSampleName();
                            }
                            break;
                        }
                    }
                    // The face button is shown only for unmatched strangers and only when
                    // enableRecface is true.
                    iv_reface_extra_info.setVisibility(!isStranger || !enableRecface ? View.GONE : View.VISIBLE);
                    if (isStranger) {
                        iv_reface_extra_info.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playOrDownloadVideo(alarmPicVideoInfo, pos);
                            }
                        });
                        if (!StringUtils.isStringNULL(isRecface)) {
                            tvInfoType.setText(isRecface);
                        } else {
                            tvInfoType.setText(FunSDK.TS("TR_Common_Stranger"));
                        }
                    } else {
                        // A known face replaces the text only when the alarm has exactly one
                        // label. With more labels the text view is hidden behind the chip list.
                        if (lable && alarmPicVideoInfo.getAlarmInfo().getLabels().size() == 1) {
                            tvInfoType.setText(isRecface);
                        }
                    }

                } else {
                    iv_reface_extra_info.setVisibility(View.GONE);
                }

            } else {
                iv_reface_extra_info.setVisibility(View.GONE);
            }
        }

        // The suspected-stranger button reads the first SuspectedStranger label entry that has an
        // add status. Without such an entry, or in select mode, the button is hidden.
        if (alarmPicVideoInfo.getAlarmInfo().getLabels() != null
                && alarmPicVideoInfo.getAlarmInfo().getLabels().size() > 0 && !selectMode) {
            //标签:陌生人
            String label = alarmPicVideoInfo.getAlarmInfo().getExevent();

            boolean lable = StringUtils.contrast("xmc.ais.child", label);
            //是否显示添加至正常
            boolean isStranger = false;
            int addStatus = 0;
            if (alarmPicVideoInfo.getAlarmInfo().getLabelInfo() != null) {
                List<AlarmInfo.LinkCenterExt> labelInfo = alarmPicVideoInfo.getAlarmInfo().getLabelInfo();
                for (AlarmInfo.LinkCenterExt path : labelInfo) {
                    if (StringUtils.contrast("SuspectedStranger", path.getAlarmEvent())
                            && path.getAddStatus() != null) {
                        addStatus = path.getAddStatus();
                        isStranger = true;
                        break;
                    }
                }
            }

            //已标记为非陌生人,icon变化
            if (addStatus == 0) {
                iv_suspected_stranger.setImageResource(R.drawable.playback_icon_label);
            } else {
                iv_suspected_stranger.setImageResource(R.drawable.playback_icon_label_close);
            }
            iv_suspected_stranger.setVisibility(!isStranger || selectMode ? View.GONE : View.VISIBLE);
        } else {
            iv_suspected_stranger.setVisibility(View.GONE);
        }

        //展示类型
        if (StringUtils.contrast(alarmPicVideoInfo.getAlarmInfo().getEvent(), "TimeMicrocosm")) {
            showConcatType(alarmPicVideoInfo, tvInfoType, ivInfoType);
        }

        // Select mode shows a checkbox from the row's isSelect flag, uses a single flat divider,
        // and hides the day header even if it was shown above.
        if (selectMode) {
            ivSplitLine.setVisibility(View.VISIBLE);
            iv_split_bottom_line.setVisibility(View.GONE);
            iv_split_top_line.setVisibility(View.GONE);
            llAlarmTims.setVisibility(View.GONE);
            if (data.get(pos).isSelect) {
                ivInfoType.setImageResource(R.drawable.select_pre);
            } else {
                ivInfoType.setImageResource(R.drawable.select_nor);
            }
        } else {
            ivSplitLine.setVisibility(View.GONE);
            iv_split_bottom_line.setVisibility(View.VISIBLE);
            // The bottom line is hidden when the next row starts another day, because that row
            // draws its own header.
            if (pos + 1 < data.size()
                    && !isSameDay(data.get(pos + 1).alarmPicVideoInfo.getAlarmTime(), alarmPicVideoInfo.getAlarmTime())) {
                iv_split_bottom_line.setVisibility(View.GONE);
            }

            iv_split_top_line.setVisibility(View.VISIBLE);
            // The selected row is drawn in the theme colour with the playing background; the other
            // rows use black text and no background.
            if (selectedPosition == pos) {
                tvInfoType.setTextColor(context.getResources().getColor(R.color.theme_color));
                viewPlayingBg.setVisibility(View.VISIBLE);
            } else {
                tvInfoType.setTextColor(context.getResources().getColor(sg.bigo.ads.R.color.black));
                viewPlayingBg.setVisibility(View.GONE);
            }
        }

        layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClicked(pos, v);
            }
        });
        // Toggles the SuspectedStranger mark on the first matching entry. Status 0 asks the
        // listener to remove the label, and any other status asks it to add one. Repeated taps on
        // the same alarm id within 1000 ms are dropped.
        iv_suspected_stranger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AlarmInfo.LinkCenterExt> labelInfo = alarmPicVideoInfo.getAlarmInfo().getLabelInfo();
                if (labelInfo == null) return;
                for (int i = 0; i < labelInfo.size(); i++) {
                    AlarmInfo.LinkCenterExt labelInfo2 = labelInfo.get(i);
                    if (StringUtils.contrast("SuspectedStranger", labelInfo2.getAlarmEvent())) {
                        if (labelInfo2.getAddStatus() == 0) {
                            if (listener != null) {
                                if (ClickDebouncer.getInstance().isTooFrequent(alarmPicVideoInfo.getAlarmInfo().getId(), 1000))
                                    return;
                                listener.onStrangerLabelRemoved(pos);
                            }
                        } else {
                            if (listener != null) {
                                if (ClickDebouncer.getInstance().isTooFrequent(alarmPicVideoInfo.getAlarmInfo().getId(), 1000))
                                    return;
                                listener.onStrangerLabelAdded(pos);
                            }
                        }
                        break;
                    }
                }
            }
        });
        // No top line on the first row or above a day header, since the header separates the
        // groups.
        if (pos == 0 || llAlarmTims.getVisibility() == View.VISIBLE) {
            iv_split_top_line.setVisibility(View.GONE);
        }
        // This last-row check compares against alarmList, the list from setAlarmInfos, not the
        // bound rows.
        if (pos == alarmList.size() - 1) {
            iv_split_bottom_line.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the text of one chip. A bird gives its name or the not-recognised text. A recface
     * stranger gives the matching member's name, or else the stranger text, and a known face gives
     * its sample name. Someone-entered and someone-left give the translated event with ":name"
     * appended when a sample name exists. Any other event, or one without label info, gives the
     * translated event name.
     */
    private String getLabelText(AlarmMsgAiExBean alarmMsgAiExBean) {
        if (alarmMsgAiExBean == null) return "";
        String desText = "";
        if (StringUtils.contrast("BirdAlarm", alarmMsgAiExBean.getEvent())
                && alarmMsgAiExBean.getLinkCenterExt() != null) {
            AlarmInfo.LinkCenterExt.BirdInfo birdInfo = alarmMsgAiExBean.getLinkCenterExt().getBirdInfo();
            if (birdInfo == null) {
                desText = MpsLinkManager.getPmsTranslatedText(alarmMsgAiExBean.getEvent());
            } else {
                if (alarmMsgAiExBean.getLinkCenterExt().getBird().equals("yes")) {
                    desText = birdInfo.getBirdName();
                } else {
                    desText = FunSDK.TS("TR_Common_Unrecognized_Birds");
                }
            }
        } else if (StringUtils.contrast("recface", alarmMsgAiExBean.getEvent())) {
            if (alarmMsgAiExBean.getLinkCenterExt() != null) {

                if (alarmMsgAiExBean.getLinkCenterExt().isStranger()) {
                    boolean isfind = false;
                    if (recfaceInfos != null) {
                        for (RecFaceMemberBean recFaceMemberBean : recfaceInfos) {
                            if (StringUtils.contrast(recFaceMemberBean.getFaceId(), alarmMsgAiExBean.getLinkCenterExt().getFaceId())) {
                                desText = recFaceMemberBean.getFaceSampleName();
                                isfind = true;
                                break;
                            }
                        }
                    }
                    if (!isfind) {
                        desText = FunSDK.TS("TR_Common_Stranger");
                    }
                } else {
                    desText = alarmMsgAiExBean.getLinkCenterExt().getFaceSampleName();
                }
            } else {

                desText = MpsLinkManager.getPmsTranslatedText(alarmMsgAiExBean.getEvent());
            }
        } else if (StringUtils.contrast("SomeoneEntered", alarmMsgAiExBean.getEvent())
                || StringUtils.contrast("SomeoneLeft", alarmMsgAiExBean.getEvent())) {
            //触发人脸
            if (alarmMsgAiExBean.getLinkCenterExt() != null
                    && !StringUtils.isStringNULL(alarmMsgAiExBean.getLinkCenterExt().getFaceSampleName())) {
                desText = MpsLinkManager.getPmsTranslatedText(alarmMsgAiExBean.getEvent()) + ":" + alarmMsgAiExBean.getLinkCenterExt().getFaceSampleName();
            } else {
                desText = MpsLinkManager.getPmsTranslatedText(alarmMsgAiExBean.getEvent());
            }
        } else {
            desText = MpsLinkManager.getPmsTranslatedText(alarmMsgAiExBean.getEvent());
        }
        return desText;
    }

    /**
     * Returns null without alarm info or without a link-center extension. Otherwise it copies the
     * bird flag and bird info from that extension; an exception while copying still returns the
     * object created before it.
     */
    private BirdAlarmInfo buildBirdAlarmInfo(AlarmPicVideoInfo alarmPicVideoInfo) {
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) return null;
        if (alarmPicVideoInfo.getAlarmInfo().getLinkCenterExt() == null) return null;
        BirdAlarmInfo birdAlarmInfo = null;
        try {
            birdAlarmInfo = new BirdAlarmInfo();
            birdAlarmInfo.setBird(alarmPicVideoInfo.getAlarmInfo().getLinkCenterExt().getBird());
            birdAlarmInfo.setBirdInfo(alarmPicVideoInfo.getAlarmInfo().getLinkCenterExt().getBirdInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birdAlarmInfo;
    }

    /**
     * Null when there is no bird info, so callers may get null for both the name and the wiki URL.
     */
    private String getBirdName(BirdAlarmInfo birdAlarmInfo) {
        if (birdAlarmInfo != null && birdAlarmInfo.getBirdInfo() != null) {
            return birdAlarmInfo.getBirdInfo().getBirdName();
        }
        return null;
    }

    private String getBirdWikiUrl(BirdAlarmInfo birdAlarmInfo) {
        if (birdAlarmInfo != null && birdAlarmInfo.getBirdInfo() != null) {
            return birdAlarmInfo.getBirdInfo().getWikiUrl();
        }
        return null;
    }

    /**
     * 低电量解析 alarmmsg 返回值内端的 Electricity. 没有则返回 -1
     *
     * @param alarmMsg 告警原始 json
     */
    protected int getElectricity(String alarmMsg) {
        if (null == alarmMsg)
            return -1;
        try {
            JSONObject object = JSON.parseObject(alarmMsg);
            if (null != object) {
                if (object.containsKey("alarmmsg")) {
                    JSONObject jsonObject = JSON.parseObject(object.getString("alarmmsg"));
                    Integer integer = jsonObject.getInteger("Electricity");
                    if (integer != null && integer <= 100 && integer >= 0) {
                        return integer;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Reads from alarmList, not from the bound rows, and returns null for a position past its end.
     */
    public AlarmPicVideoInfo getAlarmInfoAt(int position) {
        if (alarmList == null || (position >= alarmList.size())) return null;
        return alarmList.get(position);
    }

    /**
     * 展示混剪视频
     */
    private void showConcatType(AlarmPicVideoInfo alarmPicVideoInfo, TextView tvInfoType, ImageView ivInfoType) {
        // A missing or blank concat type and "normal" both show the one-day fast-play text and
        // icon. The pet, elder-care and child-care types have their own text and icons. Any other
        // non-blank type leaves what convert had already set.
        AlarmExinfoBean alarmExinfoBean = AlarmExinfoParser.parse(alarmPicVideoInfo.getAlarmInfo());
        if (alarmExinfoBean == null || StringUtils.isStringNULL(alarmExinfoBean.getConcatType())) {
            tvInfoType.setText(FunSDK.TS("TR_oneDayFastPlay"));
            ivInfoType.setImageResource(2131233079);
        } else {
            if (StringUtils.contrast(alarmExinfoBean.getConcatType(), "normal")) {
                tvInfoType.setText(FunSDK.TS("TR_oneDayFastPlay"));
                ivInfoType.setImageResource(2131233079);
            } else if (StringUtils.contrast(alarmExinfoBean.getConcatType(), "pet_diary")) {
                tvInfoType.setText(FunSDK.TS("TR_Pet_Diary"));
                ivInfoType.setImageResource(2131233047);
            } else if (StringUtils.contrast(alarmExinfoBean.getConcatType(), "elder_care")) {
                tvInfoType.setText(FunSDK.TS("TR_family_Diary"));
                ivInfoType.setImageResource(2131233051);
            } else if (StringUtils.contrast(alarmExinfoBean.getConcatType(), "child_care")) {
                tvInfoType.setText(FunSDK.TS("TR_son_Diary"));
                ivInfoType.setImageResource(2131233071);
            }
        }
    }

    /**
     * Returns the origin JSON's "alarmmsg" when it is present and not blank. A blank origin, a
     * blank message or a JSONException (also thrown when the key is missing) returns the
     * translated event name instead.
     */
    private String getAlarmMsgText(AlarmPicVideoInfo alarmPicVideoInfo) {
        String ori = alarmPicVideoInfo.getAlarmInfo().getOriginJson();
        if (!StringUtils.isStringNULL(ori)) {
            org.json.JSONObject oriJson;
            try {
                oriJson = new org.json.JSONObject(ori);
                if (!StringUtils.isStringNULL((String) oriJson.get("alarmmsg"))) {
                    return (String) oriJson.get("alarmmsg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return MpsLinkManager.getPmsTranslatedText(alarmPicVideoInfo.getAlarmInfo().getEvent());
            }
        }
        return MpsLinkManager.getPmsTranslatedText(alarmPicVideoInfo.getAlarmInfo().getEvent());
    }

    /**
     * Only checks whether the expected file exists; it does not check the file's contents or size.
     */
    private boolean isVideoDownloaded(AlarmPicVideoInfo alarmPicVideoInfo) {
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null) return false;
        String localPath = MyApplication.getMediaSubDir(devSn) + File.separator + FileNameUtils.getAlarmFileName(devSn, alarmPicVideoInfo.getAlarmInfo(), false);
        if (FileUtils.isFile(localPath)) {
            return true;
        }
        return false;
    }

    /**
     * Parses both times as "yyyy-MM-dd HH:mm:ss" and compares year, month and day in the default
     * time zone. Thus 23:59:59 and 00:00:01 of the next day are not the same day. A blank or
     * unparsable time returns false, which makes convert show a day header.
     */
    private boolean isSameDay(String time1, String time2) {
        if (StringUtils.isStringNULL(time1) || StringUtils.isStringNULL(time2)) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date2 = null;
        try {
            date2 = format.parse(time2);
            Date date1 = format.parse(time1);
            if (date1.getYear() == date2.getYear()
                    && date1.getMonth() == date2.getMonth()
                    && date1.getDate() == date2.getDate()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unregisters the loader; call this when the screen that owns the adapter goes away.
     */
    public void releaseLoader() {
        if (imageLoader != null)
            imageLoader.unregister();
    }

    /**
     * Row clicks and chip clicks arrive through onItemClicked. onPlaybackOpened follows the
     * opening of the face page, and the two stranger-label methods follow the suspected-stranger
     * toggle.
     */
    public interface AlarmItemListener {
        void onItemClicked(int pos, View view);

        void onPlaybackOpened();

        void onStrangerLabelRemoved(int pos);

        void onStrangerLabelAdded(int pos);
    }

    public void setListener(AlarmItemListener listener) {
        this.listener = listener;
    }

    /**
     * Does not refresh the rows. It changes only what getAlarmInfoAt and the last-row check see.
     */
    public void setAlarmInfos(List<AlarmPicVideoInfo> alarmPicVideoInfos) {
        this.alarmList = alarmPicVideoInfos;
    }

    /**
     * Keeps the same list in data and in the base adapter, so the neighbour lookups in convert
     * read the rows actually shown.
     */
    public void setItems(List<AlarmPicVideoInfoVoBean> voBeans) {
        this.data = voBeans;
        setNewInstance(voBeans);
        notifyDataSetChanged();
    }

    /**
     * Turns the full alarm time into its day string and looks that day up in alarmTotalCounts. A
     * parse failure leaves the previous header text in place.
     */
    private void showTotalCount(TextView tvAlarmTimes, String alarmTime) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat fmt2 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = fmt.parse(alarmTime);
            String dataStr = fmt2.format(date);
            tvAlarmTimes.setText(String.format(FunSDK.TS("TR_AlarmTotalCount"), alarmTotalCounts.get(dataStr)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole map and refreshes every row so the headers appear or disappear.
     */
    public void setDayCounts(HashMap<String, String> alarmTotal) {
        this.alarmTotalCounts = alarmTotal;
        notifyDataSetChanged();
    }

    /**
     * Takes the face data from the link-center extension when it exists. Otherwise it reads the
     * origin JSON, where "alarmmsg" is a nested JSON string holding "stranger" and
     * "faceSampleName" and "faceId" sits at the top level. A stranger matched by faceId to a
     * member shows the member's name and no button. An unmatched stranger shows the stranger text
     * and, outside select mode and on non-shared devices, a button that calls playOrDownloadVideo.
     */
    private void showRecFace(TextView tvInfoType, ImageView iv_reface_extra_info, AlarmPicVideoInfo alarmPicVideoInfo, int pos) {
        if (alarmPicVideoInfo == null || alarmPicVideoInfo.getAlarmInfo() == null || alarmPicVideoInfo.getAlarmInfo().getLinkCenterExt() == null) {
            String orijson = alarmPicVideoInfo.getAlarmInfo().getOriginJson();
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(orijson);
            String alarmMsg = object.getString("alarmmsg");
            String faceId = object.getString("faceId");

            com.alibaba.fastjson.JSONObject alarmMsgJson = JSON.parseObject(alarmMsg);
            if (alarmMsgJson != null && alarmMsgJson.getBooleanValue("stranger")) {
                boolean isfind = false;
                String isRecface = "";
                if (recfaceInfos != null) {
                    for (RecFaceMemberBean recFaceMemberBean : recfaceInfos) {
                        if (StringUtils.contrast(recFaceMemberBean.getFaceId(), faceId)) {
                            isRecface = recFaceMemberBean.getFaceSampleName();
                            isfind = true;
                        }
                    }
                }
                if (isfind) {
                    tvInfoType.setText(isRecface);
                    iv_reface_extra_info.setVisibility(View.GONE);
                } else {
                    tvInfoType.setText(FunSDK.TS("TR_Common_Stranger"));
                    iv_reface_extra_info.setVisibility(!selectMode && enableRecface ? View.VISIBLE : View.GONE);
                    iv_reface_extra_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playOrDownloadVideo(alarmPicVideoInfo, pos);
                        }
                    });
                }


            } else {
                tvInfoType.setText(alarmMsgJson != null ? alarmMsgJson.getString("faceSampleName") : null);
                iv_reface_extra_info.setVisibility(View.GONE);
            }
        } else {
            AlarmInfo.LinkCenterExt faceInfo = alarmPicVideoInfo.getAlarmInfo().getLinkCenterExt();
            if (faceInfo.isStranger()) {
                //陌生人
                String faceId = faceInfo.getFaceId();
                boolean isfind = false;
                String isRecface = "";
                if (recfaceInfos != null) {
                    for (RecFaceMemberBean recFaceMemberBean : recfaceInfos) {
                        if (StringUtils.contrast(recFaceMemberBean.getFaceId(), faceId)) {
                            isRecface = recFaceMemberBean.getFaceSampleName();
                            isfind = true;
                        }
                    }
                }
                if (isfind) {
                    tvInfoType.setText(isRecface);
                    iv_reface_extra_info.setVisibility(View.GONE);
                } else {
                    tvInfoType.setText(FunSDK.TS("TR_Common_Stranger"));
                    iv_reface_extra_info.setVisibility(!selectMode && enableRecface ? View.VISIBLE : View.GONE);
                    iv_reface_extra_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playOrDownloadVideo(alarmPicVideoInfo, pos);
                        }
                    });
                }
            } else {
                tvInfoType.setText(faceInfo.getFaceSampleName());
                iv_reface_extra_info.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Does not refresh; the caller has to notify the adapter so that checkboxes and icons are
     * redrawn.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Refreshes both the newly selected row and the previously selected one, so the highlight
     * moves without redrawing the whole list.
     */
    public void setSelectedPosition(int selectedPosition) {
        int pre = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        notifyItemChanged(pre);
    }

    /**
     * Always shows the fixed off-duty text, whatever the alarm contains.
     */
    private void showOffDuty(TextView tvInfoType, AlarmPicVideoInfo alarmPicVideoInfo) {
        tvInfoType.setText(FunSDK.TS("TR_Common_Off_Duty"));
    }

    //eventIcon start
    private static List<PmsTranslateBean> pmsTranslates;

    /**
     * Maps an event name to its default type icon; unknown names get the default "current" icon.
     * IncomingCall shows the FamilyCallOff icon when the extension's message type says so.
     * Otherwise it shows the missed icon while no "INTENT_ALARM_ID" preference is saved for this
     * alarm id and the received icon once one is. Any exception on that path, such as a missing
     * extension, falls back to the default icon.
     */
    public static int getEventIcon(String event, AlarmPicVideoInfo alarmPicVideoInfo) {
        switch (event) {
            case "BirdAlarm"://检测到鸟
                return 2131233036;
            case "LongTimeDisappear"://长时间未看到人
                return R.drawable.playback_icon_appear;
            case "PIRAlarm"://无端有人
                return R.drawable.playback_icon_wander;
            case "FaceDetection"://人脸检测
            case "recface": //人脸识别
            case "FaceRecognition": // 人脸识别
            case "FaceDetect": // 人脸侦测
                return 2131233049;
            case "Exception_Message"://内容提取
                return R.drawable.playback_icon_extract;
            case "offduty"://离岗
                return 2131233062;
            case "TimeAlbum"://时间相册
                return 2131233032;
            case "RenraNia": //人体侦测
            case "appEventRenraNiaAlarm":
                return 2131233055;
            case "CryDetect": //哭声检测
                return 2131233045;
            case "VolumeDetect":
                return 2131233067;
            case "BlindDetect": //黑屏/画面遮挡告警
            case "VideoBlind":
                return R.drawable.playback_icon_cover;
            case "VideoMotion"://移动侦测
                return 2131233066;
            case "LocalAlarm": //本地报警
                return R.drawable.playback_icon_missed;
            case "LossDetect"://视频丢失
            case "VideoLoss": //视频丢失
                return 2131233063;
            case "Sleeper": //睡眠时长
                return R.drawable.playback_icon_sleep;
            case "IncomingCall": //来电未接
                if (alarmPicVideoInfo != null) {
                    String alarmId = alarmPicVideoInfo.getAlarmInfo().getId();
                    try {
                        if ("FamilyCallOff".equals(alarmPicVideoInfo.getAlarmInfo().getLinkCenterExt().getMsgType()))
                            return 2131233081;
                        return TextUtils.isEmpty(PreferenceHelper.getInstance(MyApplication.getInstance()).getString("INTENT_ALARM_ID" + alarmId, "")) ? R.drawable.playback_icon_missed : R.drawable.playback_icon_received;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return R.drawable.playback_icon_current;
                    }
                }

                return R.drawable.playback_icon_current;
            case "CarShapeDetect"://汽车造型
                return 2131233040;
            case "PetDetect"://宠物侦测
                return 2131233072;
            case "PlayPhoneMonitoring"://玩手机
                return 2131233078;
            case "Sedentariness"://保持静止
                return R.drawable.playback_icon_sit;
            case "VehicleParking"://车辆停靠
                return 2131233089;
            case "ForceDismantleAlarm": //强拆告警
                return R.drawable.playback_icon_focre_out;
            case "SuspectedStranger": //发现陌生人
                return 2131233087;
            case "FallDownDetection": //跌倒检测
                return 2131233050;
            case "TimeMicrocosm"://事件微缩景观
                return 2131233079;
            case "Package"://快递
                return 2131233037;
            case "SmokingDetection": //发现吸烟
                return 2131233086;
            case "FireDetection": //明火检测
                return 2131233054;
            case "OutdoorSecurity": //人员入侵
                return 2131233069;
            case "ParkingProtection"://停车保护
                return 2131233076;
            case "NonMotorVehicleParking":   //非机动车停靠
                return 2131233035;
            case "PrivateVehicleParking":    //私家车停靠
                return 2131233070;
            case "NonMotorVehicleDetect":  //非机动车侦测
                return 2131233034;
            case "LowBatteryAlarm": //低电量报警
                return 2131233064;
            case "ElderlyCall": //紧急呼叫
                return R.drawable.playback_icon_call;
            case "Door_Noice_Msg": //门铃提示音
                return R.drawable.playback_icon_notice;
            case "TYPE_RECEIVED_CALL": //接听来电
                return R.drawable.playback_icon_received;
            case "ReserveWakeAlarm": //预约唤醒
                return R.drawable.playback_icon_reservation;
            case "IntervalWakeAlarm": // 间隔唤醒
                return R.drawable.playback_icon_interval;
            default:
                return R.drawable.playback_icon_current;
        }
    }

    /**
     * If a translate entry for this event has a URL, the icon is loaded by Glide from
     * "<event>.png" under the app cache's pmsFilePath folder, with the default icon as placeholder
     * and error image. Otherwise Glide is cleared first, so that a load still pending from the
     * view's previous binding cannot overwrite the default icon set next.
     */
    public static void setEventIcon(AlarmPicVideoInfo alarmPicVideoInfo, String event, ImageView ivInfoType, List<PmsTranslateBean> pmsTranslates) {
        int defaultIconId = getEventIcon(event, alarmPicVideoInfo);
        if (pmsTranslates != null && pmsTranslates.size() > 0) {
            for (int i = 0; i < pmsTranslates.size(); i++) {
                if (StringUtils.contrast(event, pmsTranslates.get(i).getEt())
                        && !StringUtils.isStringNULL(pmsTranslates.get(i).getUrl())) {
                    RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL);
                    options.placeholder(defaultIconId)
                            .error(defaultIconId);
                    String etPath = AppUtils.getCachePath(MyApplication.getInstance()) + File.separator + "pmsFilePath" + File.separator + event + ".png";
                    Glide.with(ivInfoType).load(etPath).apply(options).into(ivInfoType);
                    return;
                }
            }
        }
        Glide.with(ivInfoType).clear(ivInfoType);
        ivInfoType.setImageResource(defaultIconId);
    }

    @Override
    public void onImageLoaded(boolean isSuccess, String imagePath, Bitmap bitmap, int type, int param) {

        ImageView imageView = null;
        if (type == 2) {
            imageView = (ImageView) rv.findViewWithTag("pic_thumb:" + param);
        } else if (type == 1) {
            imageView = (ImageView) rv.findViewWithTag("video_thumb:" + param);
        }

        if (isSuccess) {
            DebugLog.logErrorMessage("AlarmMsg", "isSuccess");
            DebugLog.logErrorMessage("AlarmMsg", "imagePath:" + imagePath);
            if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
                setRoundedThumb(bitmap, 10, imageView);
            }
            // A successful load for the pending position runs playOrDownloadVideo again for the
            // stored alarm, which now finds its file, then clears the pending state and closes the
            // loading dialog.
            if (param == pendingPosition && pendingAlarm != null) {
                if (context != null) {
                    playOrDownloadVideo(pendingAlarm, pendingPosition);
                    pendingAlarm = null;
                    LoadingDialog.getInstance(context).dismiss();
                }
            }
        } else {
            // A failed load for the pending position clears the pending state, shows a
            // download-failure toast and closes the dialog. The row's thumbnail falls back to the
            // placeholder.
            if (param == pendingPosition && pendingAlarm != null) {
                if (context != null) {
                    pendingAlarm = null;
                    ToastUtils.showToast(context, FunSDK.TS("Download_Failure"), true);
                    LoadingDialog.getInstance(context).dismiss();
                }
            }
            if (imageView != null) {
                imageView.setImageResource(2131233004);
            }
        }
    }


    /**
     * Replaces the member list and refreshes every row, since member names change both the face
     * texts and the visibility of the face button.
     */
    public void setFaceMembers(List<RecFaceMemberBean> recfaceInfos) {
        this.recfaceInfos = recfaceInfos;
        notifyDataSetChanged();
    }


    /**
     * 拼接人脸标签文本
     */
    private String getFaceLabel(AlarmPicVideoInfo alarmPicVideoInfo, String string) {
        if (alarmPicVideoInfo != null && alarmPicVideoInfo.getAlarmInfo() != null) {
            AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
            if (alarmInfo.getLinkCenterExt() != null && !StringUtils.isStringNULL(alarmInfo.getLinkCenterExt().getFaceSampleName())) {
                return MpsLinkManager.getPmsTranslatedText(string) + ":" + alarmInfo.getLinkCenterExt().getFaceSampleName();
            }
            return MpsLinkManager.getPmsTranslatedText(string);
        }
        return MpsLinkManager.getPmsTranslatedText(string);
    }

    /**
     * The radius is given in dp and converted to pixels for the screen; convert always passes 10.
     */
    private void setRoundedThumb(Bitmap bitmap, int radiusDp, ImageView imgView) {
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), bitmap);
        roundedBitmapDrawable.setAntiAlias(true);
        float cornerRadius = AppUtils.dipToPx(getContext(), radiusDp);
        roundedBitmapDrawable.setCornerRadius(cornerRadius);
        imgView.setImageDrawable(roundedBitmapDrawable);
    }


    /**
     * Unlike convert's loads, this one goes to the callback passed in, with param -1 and no size
     * limits. An alarm without a picture gets an immediate failure callback of type 2 and param
     * -1. A null alarm or null alarm info gets no callback at all.
     */
    public void requestThumb(AlarmPicVideoInfo alarmPicVideoInfo, AlarmImageLoader.ImageCallback i) {
        if (alarmPicVideoInfo == null) return;
        if (alarmPicVideoInfo.getAlarmInfo() == null) return;
        if (alarmPicVideoInfo.isHavePic()) {
            AlarmInfo alarmInfo = alarmPicVideoInfo.getAlarmInfo();
            if (alarmInfo != null) {
                imageLoader.requestAlarmImageAsync(alarmInfo, 2, 0, 0, -1, i, true);
            }
        } else {
            if (i != null) {
                i.onImageLoaded(false, null, null, 2, -1);
            }
        }
    }

    /**
     * If the alarm's thumbnail file exists in the temp folder, builds the face-settings URL and
     * opens it. If not, it asks for the thumbnail and waits: onImageLoaded calls this method again
     * once that load finishes.
     */
    private void playOrDownloadVideo(AlarmPicVideoInfo alarmPicVideoInfo, int pos) {
        //判断文件是否在存在，不存在则下载
        String filePath = MyApplication.tempPath + File.separator + devSn + "_" + alarmPicVideoInfo.getAlarmInfo().getId() + "thumb.jpg";
        if (FileUtils.isFile(filePath)) {
            String key = AppConfig.getValue(getContext(), "APP_KEY");
            String accessToken = DataCenter.getInstance().getAccessToken();
            HashMap<String, String> accessTokenMap = new HashMap<>();
            String localKey = "accessToken";
            if (!TextUtils.isEmpty(accessToken)) {
                // The access token is itself a URL parameter string; only its "accessToken" value
                // is used, or an empty token when it is absent.
                accessTokenMap = UrlParamParser.parseUrlParams(accessToken);
            }
            String token = "";
            if (accessTokenMap.containsKey(localKey)) {
                token = accessTokenMap.get(localKey);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Computes a window around the alarm's day D: the end is D+1, and the start is D-7
            // (one day forward, then eight back). The first start value, today minus seven days,
            // is replaced when the parse succeeds; a parse failure is rethrown as an unchecked
            // exception.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -7);
            Date date = calendar.getTime();
            String startTime = sdf.format(date);
            String alarmTime = alarmPicVideoInfo.getAlarmInfo().getStartTime();
            String endTime;
            try {
                Date parse = sdf.parse(alarmTime);
                calendar.setTime(parse);
                calendar.add(Calendar.DATE, 1);
                Date time = calendar.getTime();
                //endTime
                endTime = sdf.format(time);
                //startTime
                calendar.add(Calendar.DATE, -8);
                Date time1 = calendar.getTime();
                startTime = sdf.format(time1);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
            DebugLog.logErrorMessage("AlarmMsg", "startTime：" + startTime);
            DebugLog.logErrorMessage("AlarmMsg", "endTime:" + endTime);

            String alarmId = alarmPicVideoInfo.getAlarmInfo().getId();
            // Fills DeviceUtils.h5AppUrlFormat with the app key, token, device serial, channel -1,
            // language, phone id, the date window and the alarm id, then opens the result through
            // BaseH5Activity.
            String recface = String.format(DeviceUtils.h5AppUrlFormat, key, token, "xmc.css", devSn, -1, AppUtils.getLanguage(), "recfaceSetting", "h5.service.example", AppUtils.getPhoneId(context), startTime, endTime, alarmId);
            BaseH5Activity.startH5((Activity) context, recface, null, null, null, null, null, true);
            listener.onPlaybackOpened();
        } else {
            // If a download task for this alarm id is already queued, the tap is only recorded as
            // pending and the loading dialog shown. Otherwise a type 1 thumbnail request is made
            // first. Either way a later tap replaces the pending alarm, so only the latest tap is
            // served.
            if (imageLoader != null && imageLoader.getDownloadQueue() != null) {
                java.util.Queue<AlarmImageLoader.DownloadTask> tasks = imageLoader.getDownloadQueue();
                for (AlarmImageLoader.DownloadTask task : tasks) {
                    if (StringUtils.contrast(task.getAlarmInfo().getId(), alarmPicVideoInfo.getAlarmInfo().getId())) {
                        pendingPosition = pos;
                        pendingAlarm = alarmPicVideoInfo;
                        if (context != null) {
                            LoadingDialog.getInstance(context).show();
                        }
                        return;
                    }
                }

                imageLoader.getAlarmImage(alarmPicVideoInfo.getAlarmInfo(), 1, pos, 143, 80, false);
                pendingPosition = pos;
                pendingAlarm = alarmPicVideoInfo;
                if (context != null) {
                    LoadingDialog.getInstance(context).show();
                }
            }
        }
    }
}
