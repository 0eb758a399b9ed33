package viewmodel;

import app.base.BaseViewModel;

/**
 * View model of the video call screen; the screen keeps its call state itself.
 */
public class VideoCallViewModel extends BaseViewModel {
}
