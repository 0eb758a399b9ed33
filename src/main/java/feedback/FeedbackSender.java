package feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lib.FunSDK;

import java.io.File;
import java.util.ArrayList;

import app.storage.FileStorage;
import app.util.AppUtils;

/**
 * Sends a feedback message as a mail: the question type is the subject and the text the body.
 * With withLog, the app's log files go along as attachments. The result tells whether a mail app
 * took the message.
 */
public class FeedbackSender {

    public interface Callback {
        void onSendResult(boolean bSuccess);
    }

    public static void send(Activity activity, String content, String type, boolean withLog, Callback callback) {
        boolean sent = false;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback" + (type == null || type.isEmpty() ? "" : " [" + type + "]"));
            intent.putExtra(Intent.EXTRA_TEXT, content);
            if (withLog) {
                ArrayList<Uri> logs = new ArrayList<>();
                File[] files = new File(FileStorage.getInstance(activity).getLogPath()).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.isFile()) {
                            logs.add(FileProvider.getUriForFile(activity, AppUtils.getPackageName(activity) + ".fileProvider", file));
                        }
                    }
                }
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logs);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(Intent.createChooser(intent, FunSDK.TS("choose_share_type")));
            sent = true;
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // No mail app, or a log file outside what the file provider shares.
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onSendResult(sent);
        }
    }
}
