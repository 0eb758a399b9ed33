package app.talvetec;

import android.content.Context;

import presetcontract.PresetEditView;

/**
 * Edits the presets of a device whose sensors each start one preset: linking a preset replaces
 * whatever the sensor started before, unlinking leaves it with none.
 */
public class PresetSinglePresenter extends PresetListPresenter {

    public PresetSinglePresenter(Context context, PresetEditView view, String devId) {
        super(context, view, devId);
    }

    @Override
    public Object[][] linkPreset(Object[][] links, int presetId, boolean linked) {
        boolean has = links != null && links.length > 0 && isPresetEntry(links[0], presetId);
        if (has == linked && (links == null || links.length <= 1)) {
            return links;
        }
        if (linked) {
            return new Object[][]{{"Preset", presetId}};
        }
        // Taking the preset away from a sensor that starts another one changes nothing.
        return has ? new Object[0][] : links;
    }
}
