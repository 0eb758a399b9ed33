package mediamvp;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ui.controls.ButtonCheck;

import java.util.List;

import gallery.AlarmItem;
import gallery.AlarmPicList;

/**
 * The local media tab (pictures on page 0, videos on page 1) as MediaPresenter drives it. The
 * edit bar's buttons are handled by the view; the presenter hands their clicks on to it.
 */
public interface MediaView extends ButtonCheck.OnButtonClickListener {
    /** A null list leaves that page as it is. */
    void onMediaLoaded(List<AlarmItem> imageList, List<AlarmItem> videoList);

    void refreshMediaList();

    FragmentActivity getHostActivity();

    Context getViewContext();

    /** A picture was saved: its path, the folder it is in and its file name. */
    void onImageAdded(String path, String dir, String name);

    /** A video was saved: its path, the folder it is in and its file name. */
    void onVideoAdded(String path, String dir, String name);

    void setEditMode(AlarmPicList adapter, boolean is);

    /** The adapter of the page shown. */
    AlarmPicList getCurrentAdapter();
}
