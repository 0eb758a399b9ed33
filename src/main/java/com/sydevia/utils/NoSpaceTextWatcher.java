/*
 * Removes every space from the watched EditText each time the text changes, then moves the cursor
 * to the end. The str argument is ignored.
 */
package com.sydevia.utils;

import android.widget.EditText;

import androidx.annotation.Nullable;

import com.sydevia.widget.SimpleTextWatcher;

public class NoSpaceTextWatcher extends SimpleTextWatcher {

    public EditText editText;

    public NoSpaceTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(@Nullable String str) {
        if (editText == null){
            return;
        }
        try {
            // If setText re-enters this watcher, the rewritten text has no spaces, so this check
            // ends that second pass.
            if (editText.getText().toString().contains(" ")){
                editText.setText(editText.getText().toString().replace(" ", ""));
                editText.setSelection(editText.getText().toString().length());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
