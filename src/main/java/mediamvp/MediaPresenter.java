package mediamvp;

import com.sydevia.utils.CallbackHub;
import com.ui.controls.ButtonCheck;

import java.util.HashMap;

import gallery.AlarmItemImpl;
import gallery.AlarmPicList;

/**
 * Loads the local pictures and videos for MediaView. It hears the pictures (listener, code 0)
 * and videos (sender) that other screens save through CallbackHub, and the clicks on the grid and
 * the edit bar.
 */
public interface MediaPresenter extends ButtonCheck.OnButtonClickListener, CallbackHub.EventListener,
        CallbackHub.MessageSender, AlarmPicList.PicClickListener {
    int TYPE_VIDEO = 1;
    int TYPE_IMAGE = 2;

    /** Loads every local picture and video and hands both lists to the view. */
    void loadMedia();

    /**
     * Loads one kind (TYPE_IMAGE or TYPE_VIDEO) of media, keeping only the files under the folders
     * of pathMap (all when it is empty or null) written in the last duration ms (all when 0).
     */
    void filterMedia(HashMap<String, String> pathMap, long duration, int type);

    /** The grid item for a newly saved file, or null when it is not a file of that kind. */
    AlarmItemImpl createMediaItem(String path, String dir, String name, int type);
}
