package detection;

import android.content.Context;
import android.util.Log;

import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.qrcode.camera.GraphicOverlay;

import java.util.List;

import scanner.CameraSource;
import scanner.WorkflowViewModel;

/**
 * Frame processor of the live scan: runs ML Kit's QR detection on each camera frame. The first
 * code found is posted to the workflow model and the state becomes DETECTED.
 */
public class QrDetectionListener implements CameraSource.FrameProcessor {

    private static final String TAG = "QrDetectionListener";

    private final WorkflowViewModel workflowModel;
    private final BarcodeScanner scanner;

    public QrDetectionListener(Context context, GraphicOverlay graphicOverlay, WorkflowViewModel workflowModel) {
        // the overlay only shows the picture here: nothing is drawn on it
        this.workflowModel = workflowModel;
        this.scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE)
                .build());
    }

    @Override
    public void process(byte[] data, int width, int height, int rotation, final CameraSource source) {
        // Frames that come while the camera is frozen (a code was already found) are skipped.
        if (!workflowModel.isCameraLive()) {
            source.done();
            return;
        }
        InputImage image = InputImage.fromByteArray(data, width, height, rotation, InputImage.IMAGE_FORMAT_NV21);
        scanner.process(image)
                .addOnSuccessListener(barcodes -> {
                    onDetected(barcodes);
                    source.done();
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Barcode detection failed", e);
                    source.done();
                });
    }

    private void onDetected(List<Barcode> barcodes) {
        if (barcodes == null || barcodes.isEmpty() || !workflowModel.isCameraLive()) {
            return;
        }
        // Detection answers arrive on the main thread: the state change freezes the camera before
        // the code is handed on, so a later frame can't report it again.
        Barcode barcode = barcodes.get(0);
        workflowModel.setWorkflowState(WorkflowViewModel.WorkflowState.DETECTED);
        workflowModel.detectedBarcode.setValue(barcode);
    }

    @Override
    public void stop() {
        scanner.close();
    }
}
