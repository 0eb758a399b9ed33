package scanner;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.qrcode.camera.GraphicOverlay;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera, shows its picture on a surface and hands every preview frame (NV21) to
 * the frame processor. One frame is processed at a time; frames arriving meanwhile are dropped.
 */
@SuppressWarnings("deprecation")
public class CameraSource {

    private static final String TAG = "CameraSource";
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;

    /** Takes one preview frame; calls done() once it no longer needs the bytes. */
    public interface FrameProcessor {
        void process(byte[] data, int width, int height, int rotation, CameraSource source);

        void stop();
    }

    private final Object processorLock = new Object();
    private Camera camera;
    private FrameProcessor frameProcessor;
    private boolean processing;
    private int previewWidth;
    private int previewHeight;

    /** The overlay only lies over the picture; detections are not drawn on it. */
    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
    }

    /** Opens the camera and starts its preview on the given surface. */
    public synchronized void start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera cam;
        try {
            cam = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("Could not open camera", e);
        }
        if (cam == null) {
            throw new IOException("No back camera");
        }
        Camera.Parameters parameters = cam.getParameters();
        Camera.Size size = pickPreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            previewWidth = size.width;
            previewHeight = size.height;
        } else {
            Camera.Size current = parameters.getPreviewSize();
            previewWidth = current != null ? current.width : PREVIEW_WIDTH;
            previewHeight = current != null ? current.height : PREVIEW_HEIGHT;
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        try {
            cam.setParameters(parameters);
            cam.setDisplayOrientation(90);
            cam.setPreviewDisplay(holder);
            cam.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    onFrame(data);
                }
            });
            cam.startPreview();
            camera = cam;
        } finally {
            if (camera != cam) {
                cam.setPreviewCallback(null);
                cam.release();
            }
        }
    }

    /** Stops the preview and closes the camera. */
    public synchronized void stop() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            try {
                camera.setPreviewDisplay(null);
            } catch (IOException e) {
                Log.e(TAG, "Failed to clear camera preview", e);
            }
            camera.release();
            camera = null;
        }
        synchronized (processorLock) {
            processing = false;
        }
    }

    /** Stops the camera and the frame processor for good. */
    public void release() {
        stop();
        synchronized (processorLock) {
            if (frameProcessor != null) {
                frameProcessor.stop();
                frameProcessor = null;
            }
        }
    }

    public void setFrameProcessor(FrameProcessor processor) {
        synchronized (processorLock) {
            if (frameProcessor != null && frameProcessor != processor) {
                frameProcessor.stop();
            }
            frameProcessor = processor;
            processing = false;
        }
    }

    /** "torch" turns the light on, "off" turns it off. */
    public synchronized void updateFlashMode(String flashMode) {
        if (camera == null) {
            throw new IllegalStateException("Camera not started");
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashMode);
        camera.setParameters(parameters);
    }

    /** Called by the frame processor when it has finished with the last frame. */
    public void done() {
        synchronized (processorLock) {
            processing = false;
        }
    }

    private void onFrame(byte[] data) {
        FrameProcessor processor;
        synchronized (processorLock) {
            if (frameProcessor == null || processing || data == null) {
                return;
            }
            processing = true;
            processor = frameProcessor;
        }
        processor.process(data, previewWidth, previewHeight, 90, this);
    }

    private static Camera.Size pickPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            int diff = Math.abs(s.width - PREVIEW_WIDTH) + Math.abs(s.height - PREVIEW_HEIGHT);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = s;
            }
        }
        return best;
    }
}
