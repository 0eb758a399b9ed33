package com.sydevia.activity.playback;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.FileNameUtils;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.binding.PlayBackBinding;
import app.player.RecordSearchView;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Playback tab of the live screen: the records of one device channel for a day, from the card
 * or (where the device has cloud storage) the cloud. A tapped or sought record is handed to the
 * hosting screen (a RecordSearchView), which plays it and reports back the play time and
 * progress. Arguments: devId, chnId, dateTimeStr (yyyy-MM-dd HH:mm:ss), isCloud, isPlayAsSoon,
 * seekTime, hasPermissionLocalStorage, hasPermissionViewCloudVideo, isOnline, isSupportCloud,
 * isNormalCloud, canBuyCloud, isNVR.
 */
public class PlayBackFragment extends BaseFragment {
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final int SECONDS_OF_DAY = 24 * 60 * 60;

    public PlayBackBinding binding;
    public PlayBackSearchModel viewModel;
    public FileAdapter adapter = new FileAdapter();
    public DatePickerDialog datePicker;

    public String devId;
    public int chnId;
    public boolean isCloud;
    public boolean isPlayAsSoon;
    public boolean isOnline = true;
    public boolean isSupportCloud;
    public boolean isNormalCloud;
    public boolean canBuyCloud;
    public boolean isNVR;
    public boolean hasPermissionLocalStorage = true;
    public boolean hasPermissionViewCloudVideo = true;
    /** The day and time to open at, from dateTimeStr; null for today. */
    public Calendar startDate;

    /** Searches wait until the tab is shown (or a caller clears it). */
    public boolean requestOnly;
    public boolean argumentsChanged;
    /** True while the day shown was picked by the user rather than defaulted to today. */
    public boolean isUserSelectingDate;
    public boolean collapsed;
    public boolean fullScreen;

    public List<H264_DVR_FILE_DATA> files = new ArrayList<>();
    public H264_DVR_FILE_DATA playingFile;
    public boolean playing;
    public int progressTime = -1;
    public boolean progressChanged;
    /** Seconds of the day to seek to once the day's records are in; -1 for none. */
    public int pendingSeek = -1;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = PlayBackBinding.inflate(inflater, container, false);
        binding.tvPlayBackCard.setText(FunSDK.TS("TR_SD_Card"));
        binding.tvPlayBackCloud.setText(FunSDK.TS("TR_Cloud"));
        binding.tvPlayBackEmpty.setText(FunSDK.TS("TR_No_Video"));
        binding.tvPlayBackCard.setOnClickListener(v -> {
            switchToCardMode();
            checkCloudPermission(this::switchToCard);
        });
        binding.tvPlayBackCloud.setOnClickListener(v -> {
            if (!isSupportCloud) {
                ToastUtils.showTs(canBuyCloud ? "TR_Please_Buy_Cloud_Server" : "TR_Not_Support_Cloud");
                return;
            }
            onCloudTabSelected();
            checkCloudPermission(this::searchSelectedDayUnit);
        });
        binding.tvPlayBackPrevDay.setOnClickListener(v -> moveDay(-1));
        binding.tvPlayBackNextDay.setOnClickListener(v -> moveDay(1));
        binding.tvPlayBackDate.setOnClickListener(v -> showDatePicker());
        binding.rvPlayBackFiles.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvPlayBackFiles.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(PlayBackSearchModel.class);
        viewModel.files.observe(getViewLifecycleOwner(), this::onFilesLoaded);
        viewModel.searching.observe(getViewLifecycleOwner(), searching -> {
            RecordSearchView api = getPlayBackApi();
            if (api != null) {
                api.setSearching(Boolean.TRUE.equals(searching));
            }
        });
        viewModel.selectedDate.observe(getViewLifecycleOwner(), this::showDate);

        readArguments();
        initSearchModel(devId, chnId);
        updateTabs();
        updatePanels();
        return binding.getRoot();
    }

    /** Reads the arguments into the fields; those not given keep their value. */
    public final void readArguments() {
        Bundle args = getArguments();
        argumentsChanged = false;
        if (args == null) {
            return;
        }
        devId = args.getString("devId", devId);
        chnId = args.getInt("chnId", chnId);
        isCloud = args.getBoolean("isCloud", isCloud);
        isPlayAsSoon = args.getBoolean("isPlayAsSoon", isPlayAsSoon);
        isOnline = args.getBoolean("isOnline", isOnline);
        isSupportCloud = args.getBoolean("isSupportCloud", isSupportCloud);
        isNormalCloud = args.getBoolean("isNormalCloud", isNormalCloud);
        canBuyCloud = args.getBoolean("canBuyCloud", canBuyCloud);
        isNVR = args.getBoolean("isNVR", isNVR);
        hasPermissionLocalStorage = args.getBoolean("hasPermissionLocalStorage", hasPermissionLocalStorage);
        hasPermissionViewCloudVideo = args.getBoolean("hasPermissionViewCloudVideo", hasPermissionViewCloudVideo);
        startDate = parseDateTime(args.getString("dateTimeStr"));
        int seekTime = args.getInt("seekTime", -1);
        if (startDate != null) {
            isUserSelectingDate = true;
            pendingSeek = secondsOfDay(startDate);
        }
        if (seekTime >= 0) {
            Calendar seek = Calendar.getInstance();
            seek.setTimeInMillis(seekTime * 1000L);
            startDate = seek;
            pendingSeek = secondsOfDay(seek);
        }
    }

    private static Calendar parseDateTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH).parse(text));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    private static int secondsOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    /** The hosting screen that plays the records, null when it plays none. */
    public RecordSearchView getPlayBackApi() {
        return getActivity() instanceof RecordSearchView ? (RecordSearchView) getActivity() : null;
    }

    /** Sets the device and channel to search and searches the day shown, unless searches wait. */
    public void initSearchModel(String devId, Integer channel) {
        changeDevAndChannel(devId, channel == null ? chnId : channel);
        if (viewModel == null) {
            return;
        }
        files.clear();
        adapter.notifyDataSetChanged();
        if (!requestOnly) {
            searchSelectedDay();
        }
    }

    /** Sets the device and channel without searching. */
    public void changeDevAndChannel(String devId, int channel) {
        if (devId != null) {
            this.devId = devId;
        }
        this.chnId = channel;
        if (viewModel != null) {
            viewModel.setDevice(this.devId, channel);
        }
    }

    public void enableRequestOnly() {
        setRequestOnly(true);
    }

    public void setRequestOnly(boolean requestOnly) {
        this.requestOnly = requestOnly;
    }

    /** Searches the day shown again (today when none is). */
    public void retryLoad() {
        searchSelectedDay();
    }

    public final void searchSelectedDay() {
        if (viewModel == null) {
            return;
        }
        Calendar day = viewModel.selectedDate.getValue();
        if (day == null) {
            day = startDate;
        }
        viewModel.searchByDate(day);
    }

    public void setArgumentsChanged(boolean changed) {
        argumentsChanged = changed;
    }

    /** Takes in changed arguments, then searches again. */
    public void reload() {
        if (argumentsChanged) {
            readArguments();
            changeDevAndChannel(devId, chnId);
            updateTabs();
            if (startDate != null && viewModel != null) {
                viewModel.selectedDate.setValue(startDate);
            }
        }
        searchSelectedDay();
    }

    /** Drops what was playing and takes in the arguments again; reloads when asked. */
    public void resetPlayBackState(boolean reload) {
        stopPlay();
        argumentsChanged = true;
        if (reload) {
            reload();
        } else {
            readArguments();
        }
    }

    /**
     * Runs the action when the user may see the records of the tab shown (cloud records, or the
     * card's), else says why not.
     */
    public void checkCloudPermission(Function0<Unit> action) {
        boolean allowed = isCloud ? hasPermissionViewCloudVideo : hasPermissionLocalStorage;
        if (!allowed) {
            ToastUtils.showTs("TR_No_Permission");
            return;
        }
        if (!isCloud && !isOnline) {
            ToastUtils.showTs("TR_Dev_Offline");
            return;
        }
        action.invoke();
    }

    private Unit switchToCard() {
        switchToCardMode();
        searchSelectedDay();
        return Unit.INSTANCE;
    }

    private Unit searchSelectedDayUnit() {
        searchSelectedDay();
        return Unit.INSTANCE;
    }

    public void onCloudTabSelected() {
        isCloud = true;
        updateTabs();
    }

    /** Shows the cloud records, where the device has cloud storage. */
    public void switchToCloudTab() {
        if (isSupportCloud) {
            onCloudTabSelected();
        }
    }

    /** Shows the card's records. */
    public void switchToCardMode() {
        isCloud = false;
        updateTabs();
    }

    private void updateTabs() {
        if (binding == null) {
            return;
        }
        binding.tvPlayBackCard.setSelected(!isCloud);
        binding.tvPlayBackCloud.setSelected(isCloud);
        binding.tvPlayBackCloud.setVisibility(isSupportCloud || canBuyCloud ? View.VISIBLE : View.GONE);
        RecordSearchView api = getPlayBackApi();
        if (api != null) {
            api.setMode(isCloud ? 1 : 0);
        }
    }

    /** Closes the day picker when it is open. */
    public void hidePanels() {
        if (datePicker != null && datePicker.isShowing()) {
            datePicker.dismiss();
        }
        datePicker = null;
    }

    private void showDatePicker() {
        Calendar day = viewModel.selectedDate.getValue() != null ? viewModel.selectedDate.getValue() : Calendar.getInstance();
        hidePanels();
        datePicker = new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            isUserSelectingDate = true;
            checkCloudPermission(() -> {
                viewModel.searchByDate(picked);
                setRequestOnly(false);
                return Unit.INSTANCE;
            });
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePicker.show();
    }

    /** Shows the day before (-1) or after (1); never a day after today. */
    private void moveDay(int days) {
        Calendar day = (Calendar) (viewModel.selectedDate.getValue() != null
                ? viewModel.selectedDate.getValue() : Calendar.getInstance()).clone();
        day.add(Calendar.DAY_OF_MONTH, days);
        Calendar now = Calendar.getInstance();
        if (day.get(Calendar.YEAR) > now.get(Calendar.YEAR) || (day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) > now.get(Calendar.DAY_OF_YEAR))) {
            return;
        }
        isUserSelectingDate = true;
        checkCloudPermission(() -> {
            viewModel.searchByDate(day);
            return Unit.INSTANCE;
        });
    }

    private void showDate(Calendar day) {
        if (binding != null && day != null) {
            binding.tvPlayBackDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime()));
        }
        RecordSearchView api = getPlayBackApi();
        if (api != null && day != null) {
            api.setDate(day);
        }
    }

    /** The list collapses to the records alone while the panel above it is dragged small. */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        updatePanels();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        updatePanels();
    }

    private void updatePanels() {
        if (binding == null) {
            return;
        }
        int bars = collapsed || fullScreen ? View.GONE : View.VISIBLE;
        ((View) binding.tvPlayBackCard.getParent()).setVisibility(bars);
        ((View) binding.tvPlayBackDate.getParent()).setVisibility(bars);
        binding.getRoot().setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Told while the pager of the live screen scrolls: once this tab has come fully into view, a
     * search that waited is run.
     */
    public void setZoomState(int position, float positionOffset, int positionOffsetPixels, boolean isOwnPage) {
        if (isOwnPage && positionOffset == 0f && requestOnly && viewModel != null) {
            setRequestOnly(false);
            searchSelectedDay();
        }
    }

    private void onFilesLoaded(List<H264_DVR_FILE_DATA> found) {
        files.clear();
        if (found != null) {
            files.addAll(found);
        }
        // a search again (the tab's deferred one) brings the day's records anew: the one playing keeps its mark
        for (H264_DVR_FILE_DATA file : files) {
            if (playingFile != null && file.getFileName().equals(playingFile.getFileName())
                    && file.getStartTimeOfYear().equals(playingFile.getStartTimeOfYear())) {
                playingFile = file;
            }
        }
        onEmptyStub(files.isEmpty());
        adapter.notifyDataSetChanged();
        RecordSearchView api = getPlayBackApi();
        if (api != null) {
            api.onSearchDone();
        }
        if (files.isEmpty()) {
            return;
        }
        if (pendingSeek >= 0) {
            int seek = pendingSeek;
            pendingSeek = -1;
            seekToSecondOfDay(seek);
        } else if (isPlayAsSoon) {
            isPlayAsSoon = false;
            playFile(0);
        }
    }

    /** Shows the empty text in place of the list, or the list. */
    public void onEmptyStub(boolean isEmpty) {
        if (binding == null) {
            return;
        }
        binding.tvPlayBackEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        binding.rvPlayBackFiles.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Plays the record at the time (seconds since 1970): on another day that day is searched
     * first.
     */
    public void seekTo(int time) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time * 1000L);
        Calendar shown = viewModel == null ? null : viewModel.selectedDate.getValue();
        if (shown == null || shown.get(Calendar.YEAR) != target.get(Calendar.YEAR)
                || shown.get(Calendar.DAY_OF_YEAR) != target.get(Calendar.DAY_OF_YEAR) || files.isEmpty()) {
            pendingSeek = secondsOfDay(target);
            startDate = target;
            if (viewModel != null) {
                viewModel.searchByDate(target);
            }
            return;
        }
        seekToSecondOfDay(secondsOfDay(target));
    }

    private void seekToSecondOfDay(int seconds) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).isContain(seconds) || files.get(i).getLongStartTime() > seconds) {
                playFile(i);
                return;
            }
        }
        playFile(files.size() - 1);
    }

    /** Hands the record to the hosting screen to play. */
    public final void playFile(int index) {
        if (index < 0 || index >= files.size()) {
            return;
        }
        playingFile = files.get(index);
        playing = true;
        adapter.notifyDataSetChanged();
        RecordSearchView api = getPlayBackApi();
        if (api != null) {
            api.onFileSelected(toFindInfo(playingFile), isCloud ? 1 : 0);
        } else if (getActivity() instanceof MonitorActivity) {
            // a camera's live view plays it in its own window, as it plays an alarm's record
            ((MonitorActivity) getActivity()).startPlayback((int) (playingFile.st_3_beginTime.getDate().getTime() / 1000),
                    (int) (playingFile.st_4_endTime.getDate().getTime() / 1000), isCloud, chnId, true);
        }
    }

    private H264_DVR_FINDINFO toFindInfo(H264_DVR_FILE_DATA file) {
        H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_0_nChannelN0 = chnId;
        copyTime(file.st_3_beginTime, info.st_2_startTime);
        copyTime(file.st_4_endTime, info.st_3_endTime);
        return info;
    }

    private static void copyTime(SDK_SYSTEM_TIME from, com.lib.sdk.struct.H264_DVR_TIME to) {
        to.st_0_dwYear = from.st_0_year;
        to.st_1_dwMonth = from.st_1_month;
        to.st_2_dwDay = from.st_2_day;
        to.st_3_dwHour = from.st_4_hour;
        to.st_4_dwMinute = from.st_5_minute;
        to.st_5_dwSecond = from.st_6_second;
    }

    /** The record being played, null when none is. */
    public H264_DVR_FILE_DATA getPlayingFileData() {
        return playingFile;
    }

    /** Same as getPlayingFileData (the name the base-station screen uses). */
    public H264_DVR_FILE_DATA getCurrentFileData() {
        return getPlayingFileData();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Stops following the record played; the hosting screen stops its player. */
    public void stopPlay() {
        playing = false;
        playingFile = null;
        progressTime = -1;
        adapter.notifyDataSetChanged();
        RecordSearchView api = getPlayBackApi();
        if (api != null) {
            api.onSearchDone();
        }
    }

    /**
     * The play position reported by the host (seconds of the day, or seconds since 1970) and its
     * state (0 playing). The list follows the record that holds the position.
     */
    public void updateProgress(int time, int state) {
        int seconds = time;
        if (time >= SECONDS_OF_DAY) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time * 1000L);
            seconds = secondsOfDay(calendar);
        }
        progressChanged = seconds != progressTime;
        progressTime = seconds;
        playing = state == 0;
        if (progressChanged) {
            followProgress();
        }
    }

    public boolean isProgressChanged() {
        return progressChanged;
    }

    private void followProgress() {
        for (H264_DVR_FILE_DATA file : files) {
            if (file.isContain(progressTime)) {
                if (file != playingFile) {
                    playingFile = file;
                    adapter.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    /**
     * The time the host plays: dates (year, month, day) and times (hour, minute, second), and
     * the host's state for it.
     */
    public void updateTimeAxis(String[] dates, String[] times, int state) {
        if (binding == null || dates == null || times == null || dates.length < 3 || times.length < 3) {
            return;
        }
        binding.tvPlayBackTime.setText(dates[0] + "-" + dates[1] + "-" + dates[2] + " "
                + times[0] + ":" + times[1] + ":" + times[2]);
        try {
            updateProgress(Integer.parseInt(times[0].trim()) * 3600 + Integer.parseInt(times[1].trim()) * 60
                    + Integer.parseInt(times[2].trim().substring(0, Math.min(2, times[2].trim().length()))), playing ? 0 : state);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** Refreshes the list and hands the day shown to the host again. */
    public void notifyPlayBackInfo() {
        adapter.notifyDataSetChanged();
        onEmptyStub(files.isEmpty());
        if (viewModel != null) {
            showDate(viewModel.selectedDate.getValue());
        }
    }

    /** Saves the record being played to the phone: its download is queued in the task list. */
    public void saveSnapshot() {
        if (playingFile == null || getActivity() == null) {
            ToastUtils.showTs("TR_Need_Video_Play_Can_Operation");
            return;
        }
        String fileName = MyApplication.getMediaSubDir(devId) + File.separator
                + FileNameUtils.getRecordMp4FileName(devId, playingFile, 0, false);
        List<DownloadInfo> infos = DataCenter.getInstance().getDownloadInfos();
        if (FileUtils.getFileLength(fileName) > 0) {
            ToastUtils.showTs("TR_File_Is_Already_Download");
            return;
        }
        int listIndex = DownloadTaskActivity.indexOfFileName(fileName);
        if (listIndex != -1 && infos != null) {
            infos.remove(listIndex);
        }
        playingFile.downloadStatus = -1;
        DownloadInfo<H264_DVR_FILE_DATA> info = new DownloadInfo<>(0, devId, playingFile);
        info.setFileName(fileName);
        info.setChnId(chnId);
        Intent intent = new Intent(getActivity(), VideoDownLoadService.class);
        intent.putExtra("download_info", info);
        getActivity().startService(intent);
        if (infos != null) {
            infos.add(info);
        }
        ToastUtils.showTs("TR_Add_To_Download_List");
    }

    public int getChannelId() {
        return chnId;
    }

    public String getDevId() {
        return devId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A search that waited runs once the tab is visible.
        if (requestOnly && isVisible() && viewModel != null && viewModel.files.getValue() == null) {
            setRequestOnly(false);
            searchSelectedDay();
        }
    }

    @Override
    public void onDestroyView() {
        hidePanels();
        super.onDestroyView();
        binding = null;
    }

    /** One row per record: its start and end time; the record played is marked. */
    public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playback_tab_file, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            H264_DVR_FILE_DATA file = files.get(position);
            TextView text = (TextView) holder.itemView;
            text.setText(file.getStartTimeOfDay() + " - " + file.getEndTimeOfDay());
            text.setSelected(file == playingFile);
            text.setOnClickListener(v -> {
                int index = holder.getAdapterPosition();
                checkCloudPermission(() -> {
                    playFile(index);
                    return Unit.INSTANCE;
                });
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
