/*
 * Drives the User Messaging Platform consent flow for one activity and reports its end through one
 * ConsentCallback. requestConsentUpdate refreshes consent information and, on success, loads the
 * form through loadConsentForm. requestConsentForm loads a form at once. The load, error and
 * dismiss handlers share consentInfo and consentForm and end by calling notifyFinished, so
 * setCallback should come before either request starts.
 */
package app.consent;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.mobile.main.MyApplication;
import com.sydevia.utils.DebugLog;

// Requests consent information and shows the consent form through the User Messaging Platform
public class ConsentManager {
    public Activity activity;
    public ConsentInformation consentInfo;
    public ConsentForm consentForm;
    public ConsentCallback callback;

    public ConsentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads availability from the application-wide consent information, so it needs no instance or
     * activity.
     */
    public static boolean isFormAvailable() {
        return UserMessagingPlatform.getConsentInformation(MyApplication.getInstance()).isConsentFormAvailable();
    }

    private void onFormLoaded(ConsentForm form) {
        consentForm = form;
        // The form is shown when consent is REQUIRED or already OBTAINED, so a user who has
        // answered can see it again; any other status finishes without showing it.
        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED ||
                consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            if (consentInfo.isConsentFormAvailable()) {
                // The SDK calls this listener when the form is dismissed, with a null error on a
                // normal close, so onFormShowError also ends the flow after a successful form.
                form.show(activity, formError -> onFormShowError(formError));
            } else {
                notifyFinished();
            }
        } else {
            notifyFinished();
        }
    }

    private void onFormShowError(FormError formError) {
        DebugLog.logErrorMessage("tag1", "loadForm2 formError:" + formError);
        notifyFinished();
    }

    private void onRetryFormLoaded(ConsentForm form) {
        consentForm = form;
        // Unlike onFormLoaded, only REQUIRED shows the form, so after an information update a user
        // whose consent is OBTAINED is not asked again.
        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED &&
                consentInfo.isConsentFormAvailable()) {
            form.show(activity, formError -> onRetryFormError(formError));
        } else {
            notifyFinished();
        }
    }

    private void onUpdateFormError(FormError formError) {
        DebugLog.logErrorMessage("tag1", "loadForm formError:" + formError);
        notifyFinished();
    }

    private void onFormError(FormError formError) {
        DebugLog.logErrorMessage("tag1", "loadForm formError:" + formError);
        notifyFinished();
    }

    private void onRetryFormError(FormError formError) {
        DebugLog.logErrorMessage("tag1", "loadForm2 formError:" + formError);
        notifyFinished();
    }

    private void onConsentUpdated() {
        // The form is loaded only after the update succeeds, so onRetryFormLoaded checks a fresh
        // status.
        loadConsentForm();
        DebugLog.logErrorMessage("tag1", "updateConsentInformation success");
    }

    private void onConsentUpdateError(FormError formError) {
        DebugLog.logErrorMessage("tag1", "updateConsentInformation formError:" + formError);
        notifyFinished();
    }

    public final void notifyFinished() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void requestConsentForm() {
        new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        if (activity == null) {
            notifyFinished();
        } else {
            // No consent information update comes first, so onFormLoaded reads whatever status
            // consentInfo already holds.
            UserMessagingPlatform.loadConsentForm(activity, this::onFormLoaded, this::onFormError
            );
        }
    }

    public void loadConsentForm() {
        // consentInfo is set only by the two request methods, so a call before either of them
        // finishes at once.
        if (activity != null && consentInfo != null) {
            UserMessagingPlatform.loadConsentForm(activity, this::onRetryFormLoaded, this::onUpdateFormError
            );
        } else {
            notifyFinished();
        }
    }

    public ConsentManager setCallback(ConsentCallback callback) {
        this.callback = callback;
        return this;
    }

    public void requestConsentUpdate() {
        ConsentRequestParameters request = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        consentInfo.requestConsentInfoUpdate(activity, request,
                () -> onConsentUpdated(),
                formError -> onConsentUpdateError(formError)
        );
    }

    public interface ConsentCallback {
        void onFinished();
    }
}
