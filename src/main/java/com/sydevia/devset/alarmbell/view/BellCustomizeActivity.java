/*
 * Lets the user build a custom alarm or doorbell sound in one of three ways: recording from the
 * microphone, converting typed text to speech, or picking a WAV file. The user can then preview
 * the sound and upload it. Each ViewPager page carries an integer tag: 0 for the text page and 1
 * for the recording page. VoiceUploader uses that tag to find the audio buffer to play, check or
 * send. Uploading takes one of two paths. On the device path, VoiceUploader sends the file and
 * onUploadFinished reports the result. On the cloud path, the PCM buffer becomes an MP3, and then
 * three AudioCloudClient steps run, each started from the previous step's onResult. eventId,
 * alarmName and uploadFileName carry state between those steps. sampleRate and sampleBit start at
 * 8000 and 16, come from preferences or the device, and are passed to VoiceUploader.
 */
package com.sydevia.devset.alarmbell.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.PermissionUtils;
import com.connect.cofeonline.smart.R;
import com.lib.AP.AudioProcess;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.decode.DecoderPramBean;
import com.mobile.base.DeviceBaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.RippleButton;
import com.ui.controls.XMEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.PasswordValidator;
import com.sydevia.widget.IndicatorView;

import app.lordalio.VoiceUploader;
import bean.UploadResultEvent;
import cloud.dalravik.AudioCloudClient;
import config.ConfigRequest;
import device.DeviceManager;
import errors.PermissionActivity;
import org.greenrobot.eventbus.EventBus;
import permission.PermissionResult;
import app.storage.FileStorage;
import upload.FileUploader;
import app.util.AppUtils;
import app.util.DateUtil;
import app.util.PreferenceHelper;
import voice.VoiceListener;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 自定义门铃
 */
public class BellCustomizeActivity extends PermissionActivity
        implements VoiceListener, AudioCloudClient.Listener {
    //指示器
    public IndicatorView indicatorView;
    //选项卡
    public ViewPager viewPager;
    //试听
    public Button btnAudition;
    //上传
    public Button btnUpload;
    //男声选择
    public ButtonCheck btnMaleSel;
    //女声选择
    public ButtonCheck btnFemaleSel;
    //转换文字为录音
    public Button btnTransformation;
    //输入的内容
    public XMEditText etInputContent;
    //录音按钮
    public RippleButton btnAudioRecord;
    /**
     * Holds the pages built in initPages; viewAt on the current item, read through the view's tag,
     * is how every action finds which audio buffer to use.
     */
    public BellPagerAdapter pagerAdapter;
    //声音的上传
    public VoiceUploader voiceUploader;
    //是否要上传到web声音库
    public boolean isPostToWeb;
    //云端请求
    public AudioCloudClient audioCloudClient;
    //事件id
    public String eventId;
    //声音的文件名
    public String uploadFileName;
    //报警声音名称
    public String alarmName;
    //音频采样率
    public int sampleRate = 8000;
    //音频采样比特
    public int sampleBit = 16;
    /**
     * Read from the launching intent; it keys the VoiceUploader and the cached per-device sample
     * preferences.
     */
    public String devId;

    /**
     * First stage of the cloud path. A null or blank name shows a toast and stops. Otherwise the
     * name is kept in alarmName for step 3 and the progress bar is shown. On success this method
     * returns with the bar still visible; onResult dismisses it later. Any failure falls through
     * to the dismiss and failure toast at the end.
     */
    private void uploadToCloud(String fileName) {
        if (StringUtils.isStringNULL(fileName) || StringUtils.isStringNULL(fileName.trim())) {
            Toast.makeText(this, FunSDK.TS("Name_Length_Limit"), Toast.LENGTH_SHORT).show();
            return;
        }
        alarmName = fileName;
        getBarHelper().show();
        View view = pagerAdapter.viewAt(viewPager.getCurrentItem());
        if (view != null) {
            // The tag is 0 or 1, as set in initPages, and selects which buffer VoiceUploader
            // returns.
            int fileId = (int) view.getTag();
            // 获取PCM数据
            ByteBuffer buffer = voiceUploader.getBuffer(fileId);
            int length = buffer.remaining();
            byte[] bytes = new byte[length];
            buffer.get(bytes, 0, length); // 从缓冲区读取 PCM 数据

            // 将 PCM 数据写入到 pcm 文件
            String path = FileStorage.getInstance(this).getLogPath() + "customLordaLio.pcm";
            // 生成的mp3文件
            String path2 = FileStorage.getInstance(this).getLogPath() + "customLordaLio.mp3";
            if (FileUtils.writeFileBytes(path, bytes)) {
                // 将PCM转换为MP3
                AudioProcess.PCMEncoder2MP3(path, path2, sampleRate, 1, sampleBit);
                File file = new File(path2);
                // The encoder's return value is not read, so the existence of the MP3 is the only
                // check that encoding produced output.
                if (file.exists()) {
                    // 文件存在
                    // 第一步
                    audioCloudClient.addAudioStep1("customLordaLio.mp3");
                    // The progress bar stays up; the next step continues in onResult under
                    // ADD_AUDIO_STEP_1.
                    return;
                }
            }
        }
        // Reached when there is no current page, the PCM write fails, or no MP3 exists.
        getBarHelper().dismiss();
        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
    }

    private void onBackClick() {
        finish(); // 退出自定义门铃
    }

    /**
     * Request code 100 here must match the check in onActivityResult, which passes the chosen file
     * to VoiceUploader.
     */
    private void selectAudioFile() {
        // 启动本地系统文件选项，选择音频文件
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Below Android 4.4 a plain GET_CONTENT with a WAV type is used; otherwise the intent also
        // carries the media-store URI and two extras along with the same WAV type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // SDK_VERSION < 4.4
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/x-wav");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "audio/x-wav");
        }
        startActivityForResult(intent, 100);
    }


    /**
     * Order matters: setContentView must run before initView finds views, and initView must run
     * before initListener and initData use those views.
     */
    @Override
    public void onDataLoaded(Bundle bundle) {
        setContentView(R.layout.activity_bell_customize);
        initView();
        initListener();
        initData();
    }


    @Override
    public void onUploadFinished(boolean success) {
        getBarHelper().dismiss();
        if (success) {
            Toast.makeText(this, FunSDK.TS("Upload_S"), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new UploadResultEvent(voiceUploader.getFileNumber(), true));
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRecordStart() {
        btnAudioRecord.reset();
        btnAudioRecord.setTabText(DateUtil.formatSeconds(voiceUploader.getProgress())
                + "\n" + FunSDK.TS("TR_Press_To_Record"));
        setButtonsEnabled(true);
    }

    @Override
    public void onDurationChanged(int second) {
        btnAudioRecord.setTabText(DateUtil.formatSeconds(second));
    }


    /**
     * An error of -2 means the file is over the size limit, any other negative value means it is
     * invalid, and zero or more enables preview and upload.
     */
    @Override
    public void onFileChecked(boolean ok, int error) {
        getBarHelper().dismiss();
        if (error == -2) {
            Toast.makeText(this, FunSDK.TS("TR_File_Size_Exceed_Max_Size"), Toast.LENGTH_LONG).show();
            setButtonsEnabled(false);
        } else if (error < 0) {
            Toast.makeText(this, FunSDK.TS("TR_Invalid_File"), Toast.LENGTH_LONG).show();
            setButtonsEnabled(false);
        } else {
            setButtonsEnabled(true);
        }
    }

    @Override
    public void onRecordState(int state) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 0：开始录音
                if (state == 0) {
                    btnAudioRecord.setTabText(DateUtil.formatSeconds(0)
                            + "\n" + FunSDK.TS("TR_Press_To_End_Record"));
                    btnAudioRecord.press();
                }
                // 2：录音结束
                if (state == 2) {
                    btnAudioRecord.reset();
                    btnAudioRecord.setTabText(DateUtil.formatSeconds(voiceUploader.getProgress())
                            + "\n" + FunSDK.TS("TR_Press_To_Record"));
                    setButtonsEnabled(true);
                } else {
                    setButtonsEnabled(false);
                }
            }
        });
    }

    @Override
    public void onRecordingDurationChanged(int second) {
        btnAudioRecord.setTabText(DateUtil.formatSeconds(second)
                + "\n" + FunSDK.TS("TR_Press_To_End_Record"));
    }

    @Override
    public void onResult(boolean isSuccess, String responseData, String msg, AudioCloudClient.RequestType requestType) {
        switch (requestType) {
            case ADD_AUDIO_STEP_1:
                if (isSuccess) {
                    JSONObject jsonObject = JSON.parseObject(responseData);
                    String tempUploadUrl = jsonObject.getString("tempUploadUrl");
                    // Kept in a field because step 3 needs it after the step 2 callback.
                    uploadFileName = jsonObject.getString("fileName");
                    // 上传文件
                    if (!StringUtils.isStringNULL(tempUploadUrl) && !StringUtils.isStringNULL(uploadFileName)) {
                        // 第二步上传文件
                        View view = pagerAdapter.viewAt(viewPager.getCurrentItem());
                        if (view != null) {
                            String path2 = FileStorage.getInstance(this).getLogPath() + "customLordaLio.mp3";
                            File file = new File(path2);
                            if (file.exists()) {
                                // 文件存在
                                audioCloudClient.uploadAudioFile(tempUploadUrl, file);
                            }
                        }
                    }
                } else {
                    getBarHelper().dismiss();
                    if (StringUtils.isStringNULL(msg)) {
                        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case ADD_AUDIO_STEP_2:
                if (isSuccess) {
                    // 上传文件成功
                    // 第三步发送设备
                    audioCloudClient.addAudioStep3(getScreenDevId(), eventId, alarmName, uploadFileName);
                } else {
                    getBarHelper().dismiss();
                    if (StringUtils.isStringNULL(msg)) {
                        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case ADD_AUDIO_STEP_3:
                // Dismissed on both outcomes because this is the last step.
                getBarHelper().dismiss();
                if (isSuccess) {
                    // 删除文件
                    String path = FileStorage.getInstance(this).getLogPath() + "customLordaLio.pcm";
                    FileUtils.deleteFile(path);
                    String path2 = FileStorage.getInstance(this).getLogPath() + "customLordaLio.mp3";
                    FileUtils.deleteFile(path2);
                    // 添加成功
                    Toast.makeText(this, FunSDK.TS("Upload_S"), Toast.LENGTH_SHORT).show();
                    // Returns the event id, the display name and the server file name to the
                    // caller.
                    Intent intent = new Intent();
                    intent.putExtra("eventId", eventId);
                    intent.putExtra("alarmName", alarmName);
                    intent.putExtra("fileName", uploadFileName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (StringUtils.isStringNULL(msg)) {
                        Toast.makeText(this, FunSDK.TS("Upload_F"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    // 初始化
    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Preview and upload stay disabled until some page has a buffer.
        setButtonsEnabled(false);
        devId = intent.getStringExtra("devId"); // 设备id
        int talkId = intent.getIntExtra("chnId", -1); // 通道id
        int fileNumber = intent.getIntExtra("fileNumber", 0);
        isPostToWeb = intent.getBooleanExtra("isPostToWeb", false);
        if (isPostToWeb) {
            eventId = intent.getStringExtra("eventId");
            if (StringUtils.isStringNULL(eventId)) {
                finish();
                return;
            }
            audioCloudClient = new AudioCloudClient(this, this);
        }
        // Created after the early finish calls, which is why onDestroy checks it for null.
        voiceUploader = new VoiceUploader(devId, talkId, this); // 音频文件管理器

        voiceUploader.setFileNumber(fileNumber);// 文件编号
        // 首先要录音权限
        checkPermissionsSimple(FunSDK.TS("No_Permission_RECORD_AUDIO"), Manifest.permission.RECORD_AUDIO);
        // 中文且不是台湾或者香港时显示文字转语音页，否则隐藏指示器
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        boolean isShowInputTab = false;
        if ("zh".equalsIgnoreCase(language)) {
            if (!"TW".equalsIgnoreCase(country) &&
                    !"HK".equalsIgnoreCase(country)) { // 非台湾、香港
                isShowInputTab = true;
            } else {
                indicatorView.setVisibility(View.GONE);
            }
        } else {
            indicatorView.setVisibility(View.GONE);
        }
        // Must run after voiceUploader exists, because the page listeners and requestSampleParams
        // both use it.
        initPages(isShowInputTab);
        requestSampleParams(); // 获取设备采样率
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String filePath = AppUtils.getPathFromUri(this, data.getData());
            voiceUploader.loadFile(filePath);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceUploader != null) {
            voiceUploader.release();
        }
    }

    // 设置监听
    public final void initListener() {
        // The activity handles these clicks; onStatusChanged branches on these same view ids.
        btnAudition.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
    }

    // 查找组件
    public final void initView() {
        indicatorView = findViewById(R.id.indicator_view);
        viewPager = findViewById(R.id.bell_customize_view_pager);
        btnAudition = findViewById(R.id.btn_audition);
        btnUpload = findViewById(R.id.btn_upload);
        ((XTitleBar) findViewById(R.id.bell_customize_title)).setLeftClick(this::onBackClick);
        ((XTitleBar) findViewById(R.id.bell_customize_title)).setRightTvClick(this::selectAudioFile);
    }

    // 动态加载页视图
    public final void initPages(boolean isShowInputTab) {
        List<View> views = new ArrayList<>();
        if (isShowInputTab) {
            View inputToAudioLayout =
                    LayoutInflater.from(getContext()).inflate(R.layout.layout_bell_customize_text_to_audio,
                            viewPager, false);
            inputToAudioLayout.setTag(0);
            etInputContent = inputToAudioLayout.findViewById(R.id.et_input_content);
            btnMaleSel = inputToAudioLayout.findViewById(R.id.btn_male_sel); // 是否是男声选择
            btnFemaleSel = inputToAudioLayout.findViewById(R.id.btn_female_sel);  // 是否是女声选择
            btnTransformation = inputToAudioLayout.findViewById(R.id.btn_transformation); // 转换文本按钮
            DeviceBaseActivity.translateTexts((ViewGroup) inputToAudioLayout);
            views.add(inputToAudioLayout);
            btnTransformation.setOnClickListener(this);
            // Male voice starts selected; onStatusChanged treats any value other than 1 on the
            // male button as a request for a female voice.
            btnMaleSel.setBtnValue(1);// 设置初始为男声
            btnMaleSel.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck v, boolean checkState) {
                    // Both handlers clear both selections before returning true to ButtonCheck.
                    btnMaleSel.setBtnValue(0); // 先取消两个选项的选择
                    btnFemaleSel.setBtnValue(0);
                    return true;
                }
            });
            btnFemaleSel.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck v, boolean checkState) {
                    btnMaleSel.setBtnValue(0); // 先取消两个选项的选择
                    btnFemaleSel.setBtnValue(0);
                    return true;
                }
            });
        }
        View audioRecordLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_bell_customize_record, viewPager, false);
        audioRecordLayout.setTag(1);
        btnAudioRecord = audioRecordLayout.findViewById(R.id.btn_audio_record);// 录音按钮
        DeviceBaseActivity.translateTexts((ViewGroup) audioRecordLayout);
        views.add(audioRecordLayout);
        // Checks the microphone permission first, resetting the button and asking for it if
        // missing. While VoiceUploader is in state 1 (recording), a progress under 1 second shows
        // a toast and keeps recording; otherwise the capture stops. In any other state a new
        // capture starts. Returning false leaves the event to the button.
        btnAudioRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                if (!PermissionUtils.isGranted(
                        Manifest.permission.RECORD_AUDIO)) {
                    btnAudioRecord.reset();
                    final String[] permissions = {Manifest.permission.RECORD_AUDIO};
                    checkPermissionsSimple(FunSDK.TS("No_Permission_RECORD_AUDIO"), permissions);
                    return false;
                }
                // 1：正在录音
                if (voiceUploader.getState() == 1) {
                    if (voiceUploader.getProgress() < 1) {
                        Toast.makeText(
                                BellCustomizeActivity.this,
                                FunSDK.TS("Recording_Times_Not_DURATION"),
                                Toast.LENGTH_LONG
                        ).show();
                    } else {
                        voiceUploader.stopCapture();
                    }
                } else {
                    voiceUploader.startCapture();
                }
                return false;
            }
        });

        btnAudioRecord.setTabText(FunSDK.TS("TR_Press_To_Record"));
        pagerAdapter = new BellPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        indicatorView.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                View offsetView = pagerAdapter.viewAt(position);
                if (offsetView != null) {
                    int fileId = (int) offsetView.getTag();
                    if (voiceUploader.isPlayerActive(fileId)) {
                        voiceUploader.stopPlaying(fileId);
                    }
                }
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (voiceUploader.isRecorderRunning()) {
                    voiceUploader.stopCapture();
                }
                View offsetView = pagerAdapter.viewAt(position);
                if (offsetView != null) {
                    int fileId = (int) offsetView.getTag();
                    setButtonsEnabled(voiceUploader.hasBuffer(fileId));
                }
            }
        });
        indicatorView.setupWithViewPager(viewPager);
    }

    /**
     * Toggles preview and upload together, since both need a buffer for the current page.
     */
    public final void setButtonsEnabled(boolean enable) {
        btnAudition.setEnabled(enable);
        btnUpload.setEnabled(enable);
    }

    /**
     * Applies the cached values first, but only when both stored numbers are above zero; a stored
     * 0 means nothing is cached. It then asks the device for its decoder config and overwrites the
     * cache and fields with the device's values. On failure it only logs, leaving the cached or
     * default values in place.
     */
    public void requestSampleParams() {
        //采样率默认值8000，采样位深默认值16
        int sampleRate = PreferenceHelper.getInstance(this).getInt("sampleRate_" + devId, 0);
        int sampleBit = PreferenceHelper.getInstance(this).getInt("sampleBit_" + devId, 0);
        if (sampleRate > 0 && sampleBit > 0) {
            this.sampleRate = sampleRate;
            this.sampleBit = sampleBit;
            voiceUploader.setSampleRate(this.sampleRate);
            voiceUploader.setSampleBit(this.sampleBit);
        }
        ConfigRequest configRequest =
                ConfigRequest.create(new DeviceManager.DeviceCallback<String>() {
                    @Override
                    public void onFailed(String devId, int errId, String errStr, int errCode) {
                        FunSDK.Log("setTalkSampleRateInHz => onFailed");
                    }
                    @Override
                    public void onSuccess(String devId, int requestCode, String extra) {
                        HandleConfigData<DecoderPramBean> configData =
                                new HandleConfigData<>();
                        if (configData.getDataObj(extra, DecoderPramBean.class)) {
                            DecoderPramBean data = configData.getObj();
                            // Picks the highest supported rate, never below 8000, and the first
                            // bit depth. For example, SR [8000, 16000] gives 16000 and SR [4000]
                            // gives 8000. Separate try blocks let a missing SB list keep 16 while
                            // SR still applies.
                            int sampleRate = 8000, sampleBit = 16;
                            try {
                                if (data != null) {
                                    try {
                                        // 支持最大值
                                        for (Integer rate : data.Audio.get(0).SR) {
                                            sampleRate = Math.max(rate, sampleRate);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (data != null) {
                                    try {
                                        sampleBit = data.Audio.get(0).SB.get(0);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                PreferenceHelper.getInstance(
                                        BellCustomizeActivity.this
                                ).putInt(
                                        "sampleRate_" + devId,
                                        sampleRate
                                );
                                PreferenceHelper.getInstance(
                                        BellCustomizeActivity.this
                                ).putInt(
                                        "sampleBit_" + devId,
                                        sampleBit
                                );
                                BellCustomizeActivity.this.sampleRate = sampleRate;
                                BellCustomizeActivity.this.sampleBit = sampleBit;
                                voiceUploader.setSampleRate(BellCustomizeActivity.this.sampleRate);
                                voiceUploader.setSampleBit(BellCustomizeActivity.this.sampleBit);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // The command number and config name together select the decoder parameters the callback
        // parses.
        configRequest.setCommand(1360);
        configRequest.setName("DecoderPram");
        // The request goes to DataCenter's current device serial, while the results are cached
        // under devId.
        DeviceManager.getInstance().forDevice(
                DataCenter.getInstance().getCurrentDeviceSn()).execute(configRequest);
    }

    @Override
    public void onStatusChanged(int resId) {
        if (resId == R.id.btn_audition) {
            View view = pagerAdapter.viewAt(viewPager.getCurrentItem());
            if (view != null) {
                voiceUploader.startPlaying((int) view.getTag());
            }
        }
        if (resId == R.id.btn_transformation) {
            // 获取文本转换为文本语音
            String text = PasswordValidator.stripSpecialChars(etInputContent.getEditText());
            if (StringUtils.isStringNULL(text)) {
                Toast.makeText(this, FunSDK.TS("TR_Please_Enter_Alarm_Tips"),
                        Toast.LENGTH_LONG).show();
                return;
            }
            getBarHelper().show();
            if (btnMaleSel.getBtnValue() == 1) {
                voiceUploader.uploadFile(text, FileUploader.UploadCallback.Male);
            } else {
                voiceUploader.uploadFile(text, FileUploader.UploadCallback.Female);
            }
        }
        if (resId == R.id.btn_upload) {
            if (isPostToWeb) {
                CommonDialogs.showEditDialog(this, FunSDK.TS("input_name"),
                        FunSDK.TS("Name_Length_Limit"), "", 32, content_text -> {
                    uploadToCloud(content_text); // 输入是否合格
                });
            } else {
                // 上传音频文件到设备
                CommonDialogs.showConfirmCancelDialog(
                        BellCustomizeActivity.this, FunSDK.TS("Upload_Audio_To_Device_Tip"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getBarHelper().show();
                                View view = pagerAdapter.viewAt(viewPager.getCurrentItem());
                                if (view != null) {
                                    voiceUploader.sendFileInfo((Integer) view.getTag());
                                }
                            }
                        }, null
                );
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * The permission callbacks are empty; the record button re-checks the permission on each touch
     * instead.
     */
    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDialogResult(boolean b, PermissionResult permissionResult) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Serves a fixed list of prebuilt page views; the list is not changed after construction, so
     * notifyDataSetChanged is never needed.
     */
    public class BellPagerAdapter extends PagerAdapter {

        public List<View> views;

        public BellPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Returns null for positions past the end, which lets callers skip work when no page
         * exists; negative positions are not checked.
         */
        public View viewAt(int position) {
            if (views == null || position >= views.size()) {
                return null;
            }
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            View view = viewAt(position);
            if (view == null) {
                return "";
            }
            int fileId = (int) view.getTag();
            switch (fileId) {
                case 0:
                    return FunSDK.TS("TR_Text_To_Voice");
                case 1:
                    return FunSDK.TS("TR_Record_Prompt");
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            view.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
