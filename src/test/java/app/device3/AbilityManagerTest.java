/*
 * Drives AbilityManager against the simulated SDK. A device made reachable with
 * FunSDK.putNearbyDevice answers a "SystemFunction" request, the main looper is idled so the reply
 * is delivered, and the listener's list and isSupported show the outcome. The first test also
 * checks that no sequence stays pending and that a repeated request is answered from the cache.
 * The second checks that an unknown serial gives one null result and no abilities.
 */
package app.device3;

import android.os.Looper;

import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Which features a device's screens offer: its SystemFunction abilities, read once and cached. */
@RunWith(RobolectricTestRunner.class)
public class AbilityManagerTest {

    @Test
    public void readsAndCachesTheAbilitiesOfADevice() {
        FunSDK.putNearbyDevice("ab11ab11ab11ab11", 0, "Camera");
        AbilityManager manager = new AbilityManager();
        List<Object> results = new ArrayList<>();
        manager.addListener((sn, channel, obj, fromCache) -> results.add(obj));
        // Before any request the manager knows nothing, so every ability reads as unsupported.
        assertFalse(manager.isSupported("ab11ab11ab11ab11", 0, "AlarmFunction/HumanPedDetection"));

        manager.requestAbility("ab11ab11ab11ab11", 0, "SystemFunction", false);
        // The reply is posted to the main looper; without this idle, results would still be empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertTrue(manager.isSupported("ab11ab11ab11ab11", 0, "AlarmFunction/HumanPedDetection"));
        assertFalse(manager.isSupported("ab11ab11ab11ab11", 0, "AlarmFunction/CarShapeDetection"));
        assertTrue(manager.pendingSeqs.isEmpty());

        // asked again, the cached answer comes at once
        manager.requestAbility("ab11ab11ab11ab11", 0, "SystemFunction", false);
        // No idle runs before this check, so the cached answer is delivered within the call
        // itself.
        assertEquals(2, results.size());
    }

    @Test
    public void anUnreachableDeviceAnswersNull() {
        AbilityManager manager = new AbilityManager();
        List<Object> results = new ArrayList<>();
        manager.addListener((sn, channel, obj, fromCache) -> results.add(obj));

        manager.requestAbility("NOSUCHDEVICE01", 0, "SystemFunction", false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertFalse(manager.isSupported("NOSUCHDEVICE01", 0, "AlarmFunction/HumanPedDetection"));
    }
}
