/*
 * Wires the behaviour of an inflated keypad view: bind looks up the ten digit buttons, the input
 * field and the back, clear, cancel, go-to and save buttons, and attaches their listeners. The
 * caller hands over the device's presets through setPresets, because the go-to button accepts only
 * a number hasPreset finds there. The save button checks only the 1 to 255 range. Both buttons, on
 * success, call the bound PresetPresenter and then dismiss, which closes the dialog field when one
 * has been assigned.
 */
package menu;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.mobile.base.DeviceBaseActivity;
import com.ui.controls.BtnColorBK;

import java.util.ArrayList;
import java.util.List;

import preset.PresetPresenter;

/**
 * The "more presets" keypad: the user types a preset number (1 to 255) and saves the current
 * position under it or turns the camera to it.
 */
public class PresetMenuBuilder {

    public Context context;
    public View view;
    public Dialog dialog;
    public PresetPresenter presenter;
    /**
     * The list hasPreset scans. setPresets turns null into an empty list, so the loop never meets
     * null and every go-to then ends in the range tip.
     */
    public List<PresetBean> presets = new ArrayList<>();

    public BtnColorBK[] keypadButtons = new BtnColorBK[10];
    public EditText presetInput;

    public PresetMenuBuilder(Context context) {
        this.context = context;
    }

    public void setPresets(List<PresetBean> presets) {
        this.presets = presets != null ? presets : new ArrayList<>();
    }

    /**
     * A linear scan that returns true on the first bean whose presetId matches, so duplicate ids
     * in the list do no harm.
     */
    public final boolean hasPreset(int presetId) {
        for (PresetBean bean : presets) {
            if (bean.presetId == presetId) {
                return true;
            }
        }
        return false;
    }

    public final void showRangeTip() {
        Toast.makeText(context, FunSDK.TS("TR_CollectionLocationRadiusTips"), Toast.LENGTH_LONG).show();
    }

    public void bind(View view, PresetPresenter presenter) {
        this.view = view;
        this.presenter = presenter;
        DeviceBaseActivity.translateTexts((ViewGroup) view);
        // The ids are in digit order because the loop below makes each index both the button's tag
        // and the digit it types.
        int[] ids = {R.id.btn_keypad_0, R.id.btn_keypad_1, R.id.btn_keypad_2, R.id.btn_keypad_3,
                R.id.btn_keypad_4, R.id.btn_keypad_5, R.id.btn_keypad_6, R.id.btn_keypad_7,
                R.id.btn_keypad_8, R.id.btn_keypad_9};
        presetInput = view.findViewById(R.id.et_preset_input);
        // Digits come only from the keypad, inserted at the cursor.
        presetInput.setInputType(InputType.TYPE_NULL);
        View.OnClickListener keypadListener = v -> {
            // getSelectionEnd gives -1 when the field has no cursor, and Math.max turns that into
            // 0, so the digit then goes at the start.
            int index = presetInput.getSelectionEnd();
            presetInput.getEditableText().insert(Math.max(index, 0), "" + v.getTag());
        };
        for (int i = 0; i < ids.length; i++) {
            keypadButtons[i] = view.findViewById(ids[i]);
            keypadButtons[i].setTag(i);
            keypadButtons[i].setOnClickListener(keypadListener);
        }
        presetInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, left by clear or back, is skipped so parseInt is never handed an
                // empty string.
                if (s != null && !StringUtils.isStringNULL(s.toString())) {
                    int value = Integer.parseInt(s.toString());
                    int index = presetInput.getSelectionEnd();
                    // Presets run from 1 to 255: the digit that leaves that range is taken out.
                    if ((value == 0 || value > 255) && index > 0) {
                        presetInput.getEditableText().delete(index - 1, index);
                        showRangeTip();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView backButton = view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> {
            int index = presetInput.getSelectionEnd();
            Editable editable = presetInput.getEditableText();
            // Removes the character before the cursor and does nothing when the cursor is at the
            // start or the field is empty.
            if (editable.length() > 0 && index > 0) {
                editable.delete(index - 1, index);
            }
        });
        ImageView clearButton = view.findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(v -> presetInput.setText(""));
        BtnColorBK cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v -> dismiss());
        BtnColorBK ctrlButton = view.findViewById(R.id.btn_ctrl_preset);
        ctrlButton.setOnClickListener(v -> {
            String text = presetInput.getText().toString();
            // Only a preset the device has can be gone to.
            if (!StringUtils.isStringNULL(text) && hasPreset(Integer.parseInt(text))) {
                presenter.gotoPreset(Integer.parseInt(text));
                dismiss();
            } else {
                showRangeTip();
            }
        });
        BtnColorBK addButton = view.findViewById(R.id.btn_add_preset);
        addButton.setOnClickListener(v -> {
            String text = presetInput.getText().toString();
            // Presence in presets is not checked here, so a number the device does not have yet
            // can be saved as long as it is in range.
            if (!StringUtils.isStringNULL(text) && Integer.parseInt(text) >= 1 && Integer.parseInt(text) <= 255) {
                presenter.savePresetDefault(Integer.parseInt(text));
                dismiss();
            } else {
                showRangeTip();
            }
        });
    }

    /**
     * Does nothing until the dialog field has been given a dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
