package com.sydevia.devset.idr;

import android.content.Intent;
import android.view.View;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doorbell's brightness settings: the bars stand with the lamp and the modes the doorbell has. */
@RunWith(RobolectricTestRunner.class)
public class RoadLampPanelsTest {
    /** The device settings screen that the last open() went through. */
    private static IDRMainSetActivity settings;

    private static void command(String sn, String name, String json) {
        byte[] body = ("{\"Name\": \"" + name + "\", \"" + name + "\": " + json + "}").getBytes(StandardCharsets.UTF_8);
        FunSDK.DevCmdGeneral(0, sn, 1040, name, 0, 5000, body, body.length, 0);
        idle();
    }

    /** Gives the doorbell sn its brightness ability and config, then opens its settings row as the app does. */
    private static ValbeRenSetActivity open(String sn, String lowRange, String config) {
        FunSDK.putNearbyDevice(sn, DeviceTypes.TYPE_DOOR_BELL, "Porch");
        // a doorbell whose lamp dims in low or high mode, with no smart mode
        command(sn, "ValbeRenAbility", "{\"BrightnessControl\": true, \"SupportMode\": [\"LowLight\", \"HighLight\"],"
                + " \"HighLuminanceRange\": {\"Min\": 50, \"Max\": 100}, \"LowLuminanceRange\": " + lowRange + "}");
        command(sn, "Camera.ValbeRen", config);
        // the live view makes the doorbell the current device before its settings open
        DataCenter.getInstance().setCurDevId(sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IDRMainSetActivity.class).putExtra("devId", sn);
        settings = Robolectric.buildActivity(IDRMainSetActivity.class, intent).setup().get();
        idle();
        settings.findViewById(R.id.lsi_ValbeRen_set).performClick();
        ValbeRenSetActivity screen = Robolectric.buildActivity(ValbeRenSetActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        idle();
        return screen;
    }

    @Test
    public void theBarsShowOnlyWithTheLampOn() {
        // the lamp is off
        ValbeRenSetActivity screen = open("d00rbe11f5a6b7c8", "{\"Min\": 0, \"Max\": 50}",
                "{\"Enable\": 0, \"WorkMode\": \"LowLight\", \"WorkState\": 0, \"HighBrightness\": 80, \"LowBrightness\": 20}");

        // the title says what the row that opened it says
        ListSelectItem<?, ?> row = settings.findViewById(R.id.lsi_ValbeRen_set);
        assertEquals(row.getTitleView().getText().toString(), screen.getBinding().xbValbeRenSet.getTitleText());
        // lamp off: no bar, no mode row
        assertFalse(screen.findViewById(R.id.sbLowLightModeTime).isShown());
        assertFalse(screen.findViewById(R.id.sbHighLightModeTime).isShown());
        assertFalse(screen.findViewById(R.id.sbHavePeopleLightTime).isShown());
        assertFalse(screen.findViewById(R.id.sbNoPeopleLightModeTime).isShown());
        assertFalse(screen.findViewById(R.id.lisLowLightMode).isShown());

        screen.findViewById(R.id.lisLampOpen).performClick();
        idle();
        // lamp on: the modes it has, the low bar of its mode, and none of the smart mode it lacks
        assertTrue(screen.findViewById(R.id.lisLowLightMode).isShown());
        assertTrue(screen.findViewById(R.id.lisHighLightMode).isShown());
        assertFalse(screen.findViewById(R.id.lisSmartLightMode).isShown());
        assertTrue(screen.findViewById(R.id.sbLowLightModeTime).isShown());
        assertFalse(screen.findViewById(R.id.sbHighLightModeTime).isShown());
        assertFalse(screen.findViewById(R.id.sbHavePeopleLightTime).isShown());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lisLampTimeSet).getVisibility());
    }

    /** A low brightness range that starts above 0: the low bars show the brightness itself, and the mode is marked. */
    @Test
    public void theLowBarsShowTheBrightnessAndTheModeIsMarked() {
        // the lamp is on at low brightness 20; its mode is the one the doorbell holds from the start
        ValbeRenSetActivity screen = open("d00rbe11c0ffee46", "{\"Min\": 10, \"Max\": 50}", "{\"Enable\": 1, \"LowBrightness\": 20}");

        assertEquals(FunSDK.TS("Bright") + "(20%)", ((TextView) screen.findViewById(R.id.tvLowLight)).getText().toString());
        assertEquals(FunSDK.TS("TR_Setting_No_Light") + "(20%)",
                ((TextView) screen.findViewById(R.id.tvNoPeopelLight)).getText().toString());
        // the value over the low bar
        TextView tip = (TextView) ((ViewGroup) screen.findViewById(R.id.sbLowLightModeTime)).getChildAt(0);
        assertEquals("20%", tip.getText().toString());
        ListSelectItem<?, ?> lowMode = screen.findViewById(R.id.lisLowLightMode);
        assertEquals(1, lowMode.getRightValue());
    }

    /** The doorbell doesn't answer (it is off line): once both requests have failed, the waiting bar goes. */
    @Test
    public void theWaitingBarGoesWhenTheDoorbellDoesNotAnswer() {
        // a doorbell that never comes on line
        DataCenter.getInstance().setCurDevId("d00rbe11ab1e0f72");
        ValbeRenSetActivity screen = Robolectric.buildActivity(ValbeRenSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ValbeRenSetActivity.class)).setup().visible().get();
        idle();

        assertFalse(screen.getBarHelper().isShowing());
    }
}
