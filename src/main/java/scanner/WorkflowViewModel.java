package scanner;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.mlkit.vision.barcode.Barcode;

/**
 * State of the live QR scan: what the scanner is doing, the last code it found, and whether the
 * camera picture is live or frozen.
 */
public class WorkflowViewModel extends ViewModel {

    public enum WorkflowState {
        NOT_STARTED,
        DETECTING,
        DETECTED,
        CONFIRMING,
        SEARCHING,
        SEARCHED
    }

    public final MutableLiveData<WorkflowState> workflowState = new MutableLiveData<>();
    public final MutableLiveData<Barcode> detectedBarcode = new MutableLiveData<>();

    private boolean cameraLive;

    /** Sets the state at once on the main thread (posts it from other threads). */
    public void setWorkflowState(WorkflowState state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            workflowState.setValue(state);
        } else {
            workflowState.postValue(state);
        }
    }

    public boolean isCameraLive() {
        return cameraLive;
    }

    public void markCameraLive() {
        cameraLive = true;
    }

    public void markCameraFrozen() {
        cameraLive = false;
    }
}
