package preset;

import com.lib.sdk.bean.preset.PresetBean;

/**
 * A preset shown in the preset grid, with its place in the tour (markIndex, -1 when it is in
 * none).
 */
public class PresetItem {

    public PresetBean preset;
    public int markIndex = -1;

    public PresetItem(PresetBean preset) {
        this.preset = preset;
    }

    public PresetBean getPreset() {
        return preset;
    }

    public int getMarkIndex() {
        return markIndex;
    }

    public void setMarkIndex(int markIndex) {
        this.markIndex = markIndex;
    }
}
