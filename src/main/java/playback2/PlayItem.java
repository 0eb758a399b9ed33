/*
 * Extends the shared play info with a source URL and a playback speed.
 */
package playback2;

import media.PlayInfo;

public class PlayItem extends PlayInfo {
    public String url;
    //播放速度
    public int speed;

}
