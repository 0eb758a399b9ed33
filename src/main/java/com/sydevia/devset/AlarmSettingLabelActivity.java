/*
 * Collects a label from a text field and returns it to the calling activity as the "Label" extra
 * with RESULT_OK. An empty entry shows a localized tip and leaves the screen open.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;

import androidx.appcompat.app.AppCompatActivity;

public class AlarmSettingLabelActivity extends AppCompatActivity {

    public TextView tv_sure;
    public EditText set_label;
    public String label;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_label);
        AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        tv_sure = findViewById(R.id.tv_sure);
        set_label = findViewById(R.id.set_label);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each tap, so the text present at that moment is what gets
                // checked and returned.
                label = set_label.getText().toString();
                if (label!=null && !label.isEmpty()){
                    Intent intent = new Intent();
                    intent.putExtra("Label",label);
                    // setResult has to come before finish so the caller's result callback receives
                    // this intent and its extra.
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Toast.makeText(getApplication(), FunSDK.TS("label_tip"),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    public boolean shouldHandle(boolean is) {
        return false;
    }
}
