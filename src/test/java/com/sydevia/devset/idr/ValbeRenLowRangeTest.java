package com.sydevia.devset.idr;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.connect.cofeonline.smart.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.idr.valberen.ValbeRenSetActivity;
import com.ui.controls.ListSelectItem;

import devtype.DeviceTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static com.sydevia.devset.idr.SettingScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A doorbell whose low brightness range starts above 0 shows its own brightness, and its mode. */
@RunWith(RobolectricTestRunner.class)
public class ValbeRenLowRangeTest {
    private static final String SN = "d00rbe11c0ffee46";

    private static void command(String name, String json) {
        byte[] body = ("{\"Name\": \"" + name + "\", \"" + name + "\": " + json + "}").getBytes(StandardCharsets.UTF_8);
        FunSDK.DevCmdGeneral(0, SN, 1040, name, 0, 5000, body, body.length, 0);
        idle();
    }

    @Test
    public void theLowBarsShowTheBrightnessAndTheModeIsMarked() {
        FunSDK.putNearbyDevice(SN, DeviceTypes.TYPE_DOOR_BELL, "Porch");
        command("ValbeRenAbility", "{\"BrightnessControl\": true, \"SupportMode\": [\"LowLight\", \"HighLight\"],"
                + " \"HighLuminanceRange\": {\"Min\": 50, \"Max\": 100}, \"LowLuminanceRange\": {\"Min\": 10, \"Max\": 50}}");
        // the lamp is on at low brightness 20; its mode is the one the doorbell holds from the start
        command("Camera.ValbeRen", "{\"Enable\": 1, \"LowBrightness\": 20}");
        DataCenter.getInstance().setCurDevId(SN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class).putExtra("devId", SN);
        IDRMainSetActivity settings = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        idle();
        settings.findViewById(R.id.lsi_ValbeRen_set).performClick();
        ValbeRenSetActivity screen = Robolectric.buildActivity(ValbeRenSetActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        idle();

        assertEquals(FunSDK.TS("Bright") + "(20%)", ((TextView) screen.findViewById(R.id.tvLowLight)).getText().toString());
        assertEquals(FunSDK.TS("TR_Setting_No_Light") + "(20%)",
                ((TextView) screen.findViewById(R.id.tvNoPeopelLight)).getText().toString());
        // the value over the low bar
        TextView tip = (TextView) ((ViewGroup) screen.findViewById(R.id.sbLowLightModeTime)).getChildAt(0);
        assertEquals("20%", tip.getText().toString());
        ListSelectItem<?, ?> lowMode = screen.findViewById(R.id.lisLowLightMode);
        assertEquals(1, lowMode.getRightValue());
    }
}
