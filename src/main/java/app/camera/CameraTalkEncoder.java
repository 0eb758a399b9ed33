/*
 * Streams a phone camera and microphone into a two-way AV talk session run through FunSDK.
 * startTalk picks the camera by lens facing, fits the requested frame size to the sizes the camera
 * supports, and starts the talk with the bean serialized to JSON. When the SDK's start result
 * arrives in OnFunSDKResult, the camera is opened, and its state callback builds an ImageReader
 * and a capture session. Each YUV frame is thinned by frameInterval, rotated when needed and sent
 * as type 1 data, while encoder output arrives through onEncodedData and is sent as type 2. talkId
 * is the shared gate: data and control are only sent while it is non-zero, and stopTalk clears it
 * after closing the camera and encoder.
 */
package app.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.encode.EncodeCameraBean;
import com.lib.sdk.bean.encode.EncodeVideoBean;

import com.sydevia.utils.Logger;
import util.YuvConverter;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives encoder output through VideoEncoder.FrameListener and SDK messages through
 * IFunSDKResult; each SDK message is handled here first and then passed on to the listener.
 */
public class CameraTalkEncoder implements VideoEncoder.FrameListener, IFunSDKResult {
    public CameraManager cameraManager;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder requestBuilder;
    public ImageReader imageReader;
    public boolean cameraEnabled = true;
    public TextureView textureView;
    public String deviceSn;
    public String cameraId;
    public int lensType;
    public Size defaultSize = new Size(864, 480);
    /**
     * previewSize starts as the requested size and becomes the size the camera can deliver after
     * chooseBestSize; outputSizes holds the supported sizes from the last lookup.
     */
    public Size previewSize = new Size(864, 480), outputSizes[];
    /**
     * Target frames per second sent to the talk; it is replaced by the bean's fps when that is
     * positive, and the camera itself runs at fps * frameInterval.
     */
    public int fps = 8;

    public Context context;
    /**
     * Zero means no talk is running; startTalk sets it from DevStartAVTalk and stopTalk resets it.
     */
    public int talkId;
    /**
     * Compared with the shape of previewSize to decide whether frames are rotated and whether
     * reported width and height are swapped.
     */
    public boolean landscape;
    /**
     * Replaced by a positive sample rate from the bean's audio info, but it reaches the encoder
     * only when the encoder is created.
     */
    public int sampleRate = 8000;// default
    public VideoEncoder encoder;
    /**
     * Degrees read from the camera characteristics, passed as the rotation for frames whose shape
     * does not match the landscape flag.
     */
    public int sensorOrientation;
    /**
     * Id from FunSDK.GetId that routes SDK results for this object to OnFunSDKResult.
     */
    public int funSdkHandle;
    public TalkCallback listener;
    /**
     * onOpened builds the reader before the session, because createCaptureSession takes the
     * reader's surface as a target; disconnect and error both close the device and the reader.
     */
    public CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            cameraDevice = camera;
            initializeImageReader();
            createCaptureSession();
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            camera.close();
            cameraDevice = null;
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
            if (imageReader != null) {
                imageReader.close();
                imageReader = null;
            }
        }
    };

    // 是否需要发送帧的标志
    public boolean frameReady = true;
    /**
     * Becomes true once the first-second calibration of frameInterval has finished;
     * initializeImageReader resets it each time the camera opens.
     */
    public boolean intervalReady = false;
    // 发送间隔，默认每 2 帧发送一次，可以根据需要调整
    public int frameInterval = 2;
    // 当前帧计数
    public int frameCounter = 0;
    /**
     * Frames counted inside the calibration window.
     */
    public int sendCount = 0;
    /**
     * Start of the calibration window in milliseconds; 0 means the window has not started yet.
     */
    public long lastFrameTime = 0;

    /**
     * Gets the camera service and registers this object with FunSDK, so talk results are delivered
     * to OnFunSDKResult.
     */
    public CameraTalkEncoder(Context context, TalkCallback listener, String deviceSn) {
        if (cameraManager == null) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        }
        this.context = context;
        this.listener = listener;
        this.deviceSn = deviceSn;
        this.funSdkHandle = FunSDK.GetId(this.funSdkHandle, this);
    }

    /**
     * Closes the current camera, selects the new lens, fits the previous previewSize to that
     * lens's sizes, tells the peer about a size change, and reopens.
     */
    public void switchLens(int lens) {
        releaseCamera();
        try {
            int oldW = previewSize.getWidth();
            int oldH = previewSize.getHeight();
            selectCamera(lens);
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap sc = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            outputSizes = sc.getOutputSizes(MediaRecorder.class);
            previewSize = chooseBestSize(previewSize, outputSizes);
            // Comparing min and max makes 864x480 and 480x864 count as the same size, so only a
            // real change such as 864x480 to 640x480 sends a command.
            if (Math.min(oldW, oldH) != Math.min(previewSize.getWidth(), previewSize.getHeight()) || Math.max(oldW, oldH) != Math.max(previewSize.getWidth(), previewSize.getHeight())) {
                // The same orientation rule as in applyVideoInfo: with landscape set and a wide
                // 640x480 frame, the command reports 480x640.
                if ((landscape && previewSize.getWidth() > previewSize.getHeight()) ||
                        (!landscape && previewSize.getWidth() < previewSize.getHeight())) {
                    String json = buildCommandWithSize("switching_resolution", previewSize.getHeight(), previewSize.getWidth());
                    sendTalkControl(json, 0);
                } else {
                    String json = buildCommandWithSize("switching_resolution", previewSize.getWidth(), previewSize.getHeight());
                    sendTalkControl(json, 0);
                }
            }
            // When no camera matches the lens, selectCamera leaves the previous cameraId in place,
            // so the old camera is reopened.
            if (cameraId != null) {
                openCamera();
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing requestBuilder makes applyFpsRange return false until a new session builds another
     * request.
     */
    public void releaseCamera() {
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        requestBuilder = null;
    }

    /**
     * seq counts attempts; a failed reply in OnFunSDKResult resends the command with seq + 1.
     */
    public void sendTalkControl(String json, int seq) {
        if (talkId != 0) {
            FunSDK.DevControlAVTalk(talkId, json, seq);
        }
    }

    /**
     * Needs cameraDevice and imageReader to be set, which onOpened guarantees by calling
     * initializeImageReader first.
     */
    public final void createCaptureSession() {
        try {
            List<Surface> outputList = new ArrayList<>();
            Surface surface = imageReader.getSurface();
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            // The fps range is set before targets are added, so every frame of the repeating
            // request uses it.
            applyFpsRange();
            requestBuilder.addTarget(surface);
            outputList.add(surface);
            // The preview surface is added only when the texture already exists, with its buffer
            // sized to previewSize so the preview matches the frames sent.
            if (textureView != null) {
                SurfaceTexture surfaceTexture = textureView.getSurfaceTexture();
                if (surfaceTexture != null) {
                    surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                    Surface surfaceP = new Surface(surfaceTexture);
                    requestBuilder.addTarget(surfaceP);
                    outputList.add(surfaceP);
                }
            }
            cameraDevice.createCaptureSession(outputList, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession captureSession) {
                    // If the camera was closed while configuration was running, the session is
                    // neither kept nor started.
                    if (cameraDevice == null) return;
                    CameraTalkEncoder.this.captureSession = captureSession;
                    try {
                        CameraTalkEncoder.this.captureSession.setRepeatingRequest(requestBuilder.build(), null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Logs the range that applyFpsRange placed on the request.
                    Range<Integer> currentFpsRange = requestBuilder.get(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE);
                    if (currentFpsRange != null) {
                        Logger.log("[APP_VIDEO_ENCODE]->", "2 current range Lower:" + currentFpsRange.getLower() + " upper:" + currentFpsRange.getUpper() + "  fps:" + fps);
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    Logger.log("[APP_VIDEO_ENCODE]->", "onConfigureFailed:" + session);
                }
            }, null);
            // Only logs the supported fps ranges, stopping at the first fixed 30 fps range;
            // nothing else depends on it.
            try {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                Range<Integer>[] ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                for (Range<Integer> range : ranges) {
                    if (range.getLower() == 30 && range.getUpper() == 30) {
                        break;
                    }
                    Logger.log("[APP_VIDEO_ENCODE]->", "support range Lower:" + range.getLower() + " upper:" + range.getUpper());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a command with no info object.
     */
    public String buildCommand(String command) {
        return buildCommandWithSize(command, -1, -1);
    }

    /**
     * For example ("switching_resolution", 480, 864) gives the command plus an info object whose
     * src and dst sizes are both 480x864; a non-positive width or height leaves info out.
     */
    public final String buildCommandWithSize(String command, int w, int h) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("command", command);

        if (w > 0 && h > 0) {
            JSONObject info = new JSONObject();
            info.put("srcwidth", w);
            info.put("srcheight", h);
            info.put("dstwidth", w);
            info.put("dstheight", h);
            jsonObject.put("info", info);
        }

        return jsonObject.toJSONString();
    }

    /**
     * Needs cameraId set by selectCamera.
     */
    public final void readSensorOrientation() {
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no request exists. For the manufacturers matched by name, it takes the
     * last fixed range (lower equals upper) and sets frameInterval = ceil(upper / fps), e.g. a
     * fixed 30 with fps 8 gives ceil(3.75) = 4. Otherwise it asks for a fixed range of fps *
     * frameInterval, e.g. 8 * 2 gives 16..16. In both cases the camera runs faster than fps, and
     * the frame listener keeps one frame in frameInterval.
     */
    public final boolean applyFpsRange() throws CameraAccessException {
        if (requestBuilder == null) return false;
        CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
        Range<Integer>[] ranges = cameraCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Range<Integer> maxStaticRange = null;
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (manufacturer.contains("sony") || manufacturer.contains("xperia")) {
            Logger.log("[VideoEncodeFPSRange]", "current mobile model is Sony phone!");
            for (int i = ranges.length - 1; i >= 0; i--) {
                if (ranges[i].getLower().intValue() == ranges[i].getUpper().intValue()) {
                    maxStaticRange = ranges[i];
                    frameInterval = (int) Math.ceil(ranges[i].getUpper() / (fps * 1.0));
                    Logger.log("[VideoEncodeFPSRange]", "current find maxStaticRange,  range lower:" + ranges[i].getLower() + "  range upper : " + ranges[i].getUpper());
                    break;
                }
            }
        }
        if (maxStaticRange != null) {
            requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, maxStaticRange);
        } else {
            requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(fps * frameInterval, fps * frameInterval));
        }

        Logger.log("[VideoEncodeFPSRange]", "needSendInterval :[" + frameInterval + "]");
        return true;
    }

    /**
     * Fits the bean's requested size to the camera, then writes the fitted size back into the
     * bean, so the talk starts with the real frame size; a bean without video info changes only
     * outputSizes.
     */
    public final void applyVideoInfo(EncodeCameraBean encodeCameraBean, boolean isLandscape) throws CameraAccessException {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap sc = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        outputSizes = sc.getOutputSizes(MediaRecorder.class);
        EncodeVideoBean videoBean = encodeCameraBean.getVideoinfo();
        if (videoBean != null) {
            if (videoBean.getSrcwidth() > 0 && videoBean.getSrcheight() > 0) {
                previewSize = new Size(videoBean.getSrcwidth(), videoBean.getSrcheight());
            }
            previewSize = chooseBestSize(previewSize, outputSizes);
            // Example: with landscape set and a fitted 864x480, the bean gets 480x864, which
            // matches the frames that the image listener rotates by sensorOrientation.
            if ((isLandscape && previewSize.getWidth() > previewSize.getHeight()) ||
                    (!isLandscape && previewSize.getWidth() < previewSize.getHeight())) {
                videoBean.setSrcwidth(previewSize.getHeight());
                videoBean.setSrcheight(previewSize.getWidth());
                videoBean.setDstwidth(previewSize.getHeight());
                videoBean.setDstheight(previewSize.getWidth());
            } else {
                videoBean.setSrcwidth(previewSize.getWidth());
                videoBean.setSrcheight(previewSize.getHeight());
                videoBean.setDstwidth(previewSize.getWidth());
                videoBean.setDstheight(previewSize.getHeight());
            }
            // fps must be set before startTalk serializes the bean and before applyFpsRange runs.
            if (videoBean.getFps() > 0) {
                fps = videoBean.getFps();
            }
            videoBean.setQp(50);
            videoBean.setGopsize(4);
        }
    }

    /**
     * Only sizes with no more pixels than the reference are considered, and an exact match in
     * either orientation is returned at once. Sizes whose ratio lies within 0.6 to 1.15 of the
     * reference ratio or of its inverse become candidates. If there are none, the last size
     * scanned that is not too large is returned, or the reference itself if no size fits.
     */
    public final Size chooseBestSize(Size reference, Size[] outputSizes) {
        List<Size> candidates = new ArrayList<>();
        double reference_ratio = (double) reference.getWidth() / reference.getHeight();
        double reference_ratio_ = (double) reference.getHeight() / reference.getWidth();
        long reference_pixels = (long) reference.getWidth() * reference.getHeight();
        Size bestSize = reference;
        for (Size size : outputSizes) {
            long pixels = (long) size.getWidth() * size.getHeight();
            if (pixels <= reference_pixels) {
                if ((size.getWidth() == reference.getWidth() && size.getHeight() == reference.getHeight()) ||
                        (size.getWidth() == reference.getHeight() && size.getHeight() == reference.getWidth())) {
                    return size;
                }
                double ratio = (double) size.getWidth() / size.getHeight();
                // Example: reference 864x480 has ratio 1.8, so wide sizes between 1.08 and 2.07
                // qualify; 800x480 (1.667) and 640x480 (1.333) both do, while 1280x720 is already
                // excluded by pixel count.
                if ((reference_ratio * 0.6 <= ratio && ratio <= reference_ratio * 1.15) ||
                        (reference_ratio_ * 0.6 <= ratio && ratio <= reference_ratio_ * 1.15)) {
                    candidates.add(size);
                }
                bestSize = size;
            }
        }
        if (!candidates.isEmpty()) {
            double minPixelsDiff = Double.MAX_VALUE;
            bestSize = null;
            double minRatioDiff = Double.MAX_VALUE;
            for (Size candidate : candidates) {
                double candidate_ratio = (double) candidate.getWidth() / candidate.getHeight();
                // A signed sum of width and height differences, so 800x480 against 864x480 scores
                // 64 and 640x480 scores 224, which makes 800x480 the choice.
                double candidatePixelsDiff = Math.abs(candidate.getHeight() - reference.getHeight() + candidate.getWidth() - reference.getWidth());
                double candidateRatioDiff = 0;
                // Wide candidates are compared with the wide form of the reference ratio and tall
                // ones with the tall form; this difference only breaks ties in the size score.
                if (reference_ratio >= reference_ratio_) {
                    candidateRatioDiff = Math.abs(candidate_ratio > 1.0 ? reference_ratio - candidate_ratio : reference_ratio_ - candidate_ratio);
                } else {
                    candidateRatioDiff = Math.abs(candidate_ratio > 1.0 ? reference_ratio_ - candidate_ratio : reference_ratio - candidate_ratio);
                }
                if (candidatePixelsDiff < minPixelsDiff) {
                    Logger.log("[APP_VIDEO_ENCODE]->", "w:" + candidate.getWidth() + " h:" + candidate.getHeight());
                    bestSize = candidate;
                    minPixelsDiff = candidatePixelsDiff;
                    minRatioDiff = candidateRatioDiff;
                } else if (candidatePixelsDiff == minPixelsDiff && candidateRatioDiff < minRatioDiff) {
                    Logger.log("[APP_VIDEO_ENCODE]->", "w:" + candidate.getWidth() + " h:" + candidate.getHeight());
                    bestSize = candidate;
                    minRatioDiff = candidateRatioDiff;
                }
            }
        }
        return bestSize;
    }

    /**
     * Only the first call configures the encoder, so later changes to sampleRate or lens do not
     * reach an existing encoder; a negative lens type is not passed on.
     */
    public final void createEncoder(int cameraLensType) {
        if (encoder == null) {
            encoder = new VideoEncoder(context);
            encoder.setSampleRate(sampleRate);
            encoder.setFrameListener(this);
            if (cameraLensType >= 0) {
                encoder.setLensType(cameraLensType);
            }
        }
    }

    /**
     * lensType is compared with LENS_FACING, so it takes those constant values; the first camera
     * that matches wins and has its sensor orientation read.
     */
    public final void selectCamera(int lensType) throws CameraAccessException {
        this.lensType = lensType;
        for (String id : cameraManager.getCameraIdList()) {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == lensType) {
                cameraId = id;
                readSensorOrientation();
                break;
            }
        }
    }

    /**
     * The size becomes the reference for the next fit, or the reader size directly if no fit runs
     * before the camera opens.
     */
    public void setPreviewSize(int width, int height) {
        previewSize = new Size(width, height);
    }

    /**
     * Runs on every camera open and restarts the calibration; with one buffer and
     * acquireLatestImage, frames that pile up are skipped rather than queued.
     */
    public final void initializeImageReader() {
        frameReady = true;
        intervalReady = false;
        lastFrameTime = 0;
        sendCount = 0;
        Logger.log("[APP_VIDEO_ENCODE]->", "initializeImageReader");
        imageReader = ImageReader.newInstance(
                previewSize.getWidth(),
                previewSize.getHeight(),
                ImageFormat.YUV_420_888,
                1);

        imageReader.setOnImageAvailableListener(reader -> {
            try (Image image = reader.acquireLatestImage()) {
                if (image != null) {
                    Logger.log("[APP_VIDEO_ENCODE]->", "onImageAvailable");
                    // During about the first second, arriving frames are counted to measure the
                    // camera's real rate, and frameInterval is then chosen so that sendCount /
                    // frameInterval comes close to fps.
                    if (!intervalReady) {
                        if (lastFrameTime == 0) {
                            lastFrameTime = System.currentTimeMillis();
                        }
                        int fpsInterval = fps * frameInterval;
                        // Example: fps 8 and interval 2 give fpsInterval 16 and a window of 1000 -
                        // 1000 / 17 = 942 ms.
                        int maxInterval = 1000 - (1000 / (fpsInterval + 1));
                        if (System.currentTimeMillis() - lastFrameTime > maxInterval) {
                            // Example: 30 frames counted with fps 8 differs from 16 by more than
                            // 1, so expected = ceil(3.75) = 4 and floor = 3; |30 - 32| = 2 beats
                            // |30 - 24| = 6, so the interval becomes 4. A count of 17 leaves the
                            // interval unchanged.
                            int expectedInterval = (int) Math.ceil(sendCount / (fps * 1.0));
                            if (Math.abs(sendCount - fpsInterval) > 1 && expectedInterval > 0) {
                                int floorInterval = Math.max(1, (int) Math.floor(sendCount / (fps * 1.0)));
                                if (Math.abs(sendCount - fps * expectedInterval) > Math.abs(sendCount - fps * floorInterval)) {
                                    frameInterval = floorInterval;
                                } else {
                                    frameInterval = expectedInterval;
                                }
                            }
                            intervalReady = true;
                            Logger.log("[APP_VIDEO_ENCODE]->", "current needSendInterval:" + frameInterval);
                        } else {
                            sendCount++;
                        }
                    }
                    // With interval 2 the counter runs 0 (send, reset, then 1), 1, 2 (send), so
                    // exactly one frame in each frameInterval is sent.
                    frameReady = (frameCounter % frameInterval == 0);
                    if (frameReady) {
                        frameCounter = 0;
                        byte[] yuvData;
                        // Uses the same orientation test as the size written into the bean, so the
                        // rotated frame matches the size the peer was told.
                        if ((landscape && previewSize.getWidth() > previewSize.getHeight()) ||
                                (!landscape && previewSize.getWidth() < previewSize.getHeight())) {
                            yuvData = YuvConverter.convert(image, 0, sensorOrientation);
                        } else {
                            yuvData = YuvConverter.convert(image, 0, 0);
                        }
                        // Frames are dropped while no talk is running; type 1 marks these raw
                        // frames, and type 2 marks encoder output in onEncodedData.
                        if (talkId != 0) {
                            long time = System.currentTimeMillis();
                            Map<String, Object> head = new HashMap<>();
                            head.put("timestamp", String.valueOf(time));
                            head.put("type", 1);
                            Logger.log("[APP_VIDEO_ENCODE]->", "frameTime:" + time);
                            FunSDK.DevSendAVTalkData(talkId, new Gson().toJson(head), yuvData, yuvData.length);
                        }
                    }
                    frameCounter++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, null);
    }

    /**
     * Does nothing without camera permission or when the camera is disabled; the result arrives
     * through cameraStateCallback.
     */
    public void openCamera() {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (!cameraEnabled) return;
                cameraManager.openCamera(cameraId, cameraStateCallback, null);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgC) {
        switch (msg.what) {
            // talk start result
            case 5556: {
                // A talk stopped before its start result arrives stays stopped.
                if (talkId == 0) {
                    break;
                }
                // A negative arg1 is a failure: the camera is opened only on success, but the
                // listener hears either way, with width and height swapped by the same orientation
                // rule.
                if (msg.arg1 >= 0) {
                    try {
                        if (cameraId != null && context != null) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && cameraEnabled) {
                                cameraManager.openCamera(cameraId, cameraStateCallback, null);
                                Logger.log("[APP_VIDEO_ENCODE]->", "打开摄像头");
                            } else {
                                Logger.log("[APP_VIDEO_ENCODE]->", "打开摄像头失败，没有权限");
                            }
                        }
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.log("[APP_VIDEO_ENCODE]->", "视频对讲初始化失败:" + msg.arg1);
                }
                if (listener != null) {
                    if ((landscape && previewSize.getWidth() > previewSize.getHeight()) ||
                            (!landscape && previewSize.getWidth() < previewSize.getHeight())) {
                        listener.onTalkStarted(msg.arg1 >= 0, previewSize.getHeight(), previewSize.getWidth(), fps, msg.arg1);
                    } else {
                        listener.onTalkStarted(msg.arg1 >= 0, previewSize.getWidth(), previewSize.getHeight(), fps, msg.arg1);
                    }
                }
            }
            break;
            // talk stop result
            case 5558: {
                Logger.log("[APP_VIDEO_ENCODE]->", "停止视频对讲:" + msg.arg1);
                if (listener != null) {
                    listener.onTalkStopped(msg.arg1 >= 0);
                }
            }
            break;
            // connection lost
            case 5103:
            case 5114:
            case 5513: {
                // stopTalk runs before the listener is told, so talkId is already 0 and no more
                // data is sent.
                this.stopTalk();
                Logger.log("[APP_VIDEO_ENCODE]->", "主链接/媒体链接已经断开");
                if (listener != null) {
                    listener.onTalkDisconnected();
                }
            }
            break;
            // talk control reply, retried up to twice on failure
            case 5559: {
                if (msg.arg1 < 0) {
                    if (msgC.seq < 2) {
                        // msgC carries the command text and seq back, which lets the same JSON be
                        // resent.
                        sendTalkControl(msgC.str, msgC.seq + 1);
                    }
                } else {
                    // Any successful reply whose text mentions video_pause counts as paused; every
                    // other successful reply, switching_resolution included, reports resumed.
                    if (!TextUtils.isEmpty(msgC.str) && msgC.str.contains("video_pause")) {
                        if (listener != null) {
                            listener.onVideoPaused(true);
                        }
                    } else {
                        if (listener != null) {
                            listener.onVideoResumed(true);
                        }
                    }
                }
                Logger.log("[APP_VIDEO_ENCODE]->", "DEV_CONTROL_AV_TALK CODE: [" + msg.arg1 + "]");
            }
            break;
            default:
                break;
        }
        if (listener != null) {
            listener.OnFunSDKResult(msg, msgC);
        }
        return 0;
    }

    /**
     * Checked only when the camera is opened; an open camera stays open.
     */
    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    /**
     * Creates the encoder if needed and then starts it.
     */
    public void startEncoder(int cameraLensType) {
        if (encoder == null) {
            createEncoder(cameraLensType);
        }
        encoder.start();
    }

    /**
     * Order matters: selectCamera sets cameraId for applyVideoInfo, and applyVideoInfo fixes the
     * bean before Gson serializes it. The camera is not opened here but on the start result, so
     * true means only that the request was made.
     */
    public boolean startTalk(TextureView tv, EncodeCameraBean encodeCameraBean, int cameraLensType, boolean isLandscape) {
        try {
            if (tv == null) {
                Logger.log("[APP_VIDEO_ENCODE]->", "textureView is null");
                return false;
            }
            if (encodeCameraBean == null) {
                Logger.log("[APP_VIDEO_ENCODE]->", "encodeCameraBean is null");
                return false;
            }
            if (cameraManager == null) {
                Logger.log("[APP_VIDEO_ENCODE]->", "cameraManager is null");
                return false;
            }
            // The new rate applies only if the encoder has not been created yet.
            if (encodeCameraBean.getAudioinfo() != null && encodeCameraBean.getAudioinfo().getSampleRate() > 0) {
                sampleRate = encodeCameraBean.getAudioinfo().getSampleRate();
            }

            Logger.log("[APP_VIDEO_ENCODE]->", "[cameraLensType] is " + cameraLensType);

            landscape = isLandscape;
            textureView = tv;
            selectCamera(cameraLensType);
            applyVideoInfo(encodeCameraBean, isLandscape);
            talkId = FunSDK.DevStartAVTalk(funSdkHandle, deviceSn, new Gson().toJson(encodeCameraBean), 5000, 0);
            return true;
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void stopEncoder() {
        if (encoder != null) {
            encoder.stop();
        }
    }

    /**
     * Camera and encoder are stopped first, then the talk is stopped and talkId cleared, so
     * callbacks that arrive later send nothing.
     */
    public void stopTalk() {
        releaseCamera();
        stopEncoder();
        if (talkId != 0) {
            FunSDK.DevStopAVTalkData(talkId);
            talkId = 0;
        }
    }

    /**
     * Encoder output is dropped when no talk is running.
     */
    @Override
    public void onEncodedData(byte[] data, int length) {
        if (talkId != 0) {
            Map<String, Object> head = new HashMap<>();
            head.put("timestamp", String.valueOf(System.currentTimeMillis()));
            head.put("type", 2);
            FunSDK.DevSendAVTalkData(talkId, new Gson().toJson(head), data, length);
        }
    }

    /** Starts sending the microphone, with the echo canceller unless echoMode is 0. */
    public void startAudio(int echoMode) {
        createEncoder(lensType);
        encoder.setEchoMode(echoMode);
        startEncoder(lensType);
    }

    /**
     * Only the encoder stops; camera frames keep being sent.
     */
    public void stopAudio() {
        stopEncoder();
    }

    /** Opens the camera again (if it is enabled and not open), so frames are sent again. */
    public void resumeVideo() {
        if (cameraDevice == null && cameraId != null) {
            openCamera();
        }
    }

    /** Closes the camera: no more frames are sent until resumeVideo. */
    public void pauseVideo() {
        releaseCamera();
    }

    /**
     * Besides these callbacks, every raw SDK message is passed on through OnFunSDKResult after the
     * matching callback.
     */
    public interface TalkCallback extends IFunSDKResult {
        void onVideoResumed(boolean success);

        void onVideoPaused(boolean success);

        void onTalkDisconnected();

        void onTalkStopped(boolean success);

        /**
         * width and height are already swapped by the orientation rule, so they match the size
         * written into the bean.
         */
        void onTalkStarted(boolean success, int width, int height, int fps, int msgId);
    }

}
