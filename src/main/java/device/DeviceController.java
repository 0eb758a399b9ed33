package device;

import player.BaseVideoPlayer;

/**
 * Pauses the live windows of a device while its page is in the background and resumes them when
 * it comes back.
 */
public class DeviceController {
    private final BaseVideoPlayer<?>[] players;

    public DeviceController(BaseVideoPlayer<?>... players) {
        this.players = players;
    }

    public void pause() {
        for (BaseVideoPlayer<?> player : players) {
            if (player != null) {
                player.pausePlay();
            }
        }
    }

    public void resume() {
        for (BaseVideoPlayer<?> player : players) {
            if (player != null) {
                player.resumePlay();
            }
        }
    }
}
