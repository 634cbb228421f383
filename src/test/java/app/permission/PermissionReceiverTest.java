/*
 * Tests PermissionReceiver under Robolectric. Listeners are put straight into the receiver's
 * tracker, and a result is broadcast with PermissionBroadcaster and delivered by idling the main
 * looper. The test checks that each listener hears only about its own permission, that the pending
 * set drains and the denial is logged, and that once nothing is pending later broadcasts reach no
 * listener.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.permission.request.PermissionBroadcaster;

import com.intentfilter.androidpermissions.models.DeniedPermission;
import com.intentfilter.androidpermissions.models.DeniedPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PermissionReceiverTest {

    /**
     * Records the last callback as text so one assertion can check both which callback ran and
     * which permissions it named.
     */
    static class Listener implements PermissionReceiver.PermissionListener {
        String result;

        @Override
        public void onGranted() {
            result = "granted";
        }

        @Override
        public void onDenied(DeniedPermissions deniedPermissions) {
            // stripped gives the permission names, so a single denied "B" prints as "denied [B]".
            result = "denied " + deniedPermissions.stripped();
        }
    }

    /**
     * Skips requestPermissions and writes the tracker's state directly: the listener waits on
     * exactly the given permissions, and those permissions are marked pending.
     */
    static Listener waitFor(PermissionReceiver receiver, String... permissions) {
        Listener listener = new Listener();
        receiver.tracker.listeners.put(listener, new HashSet<>(Arrays.asList(permissions)));
        receiver.tracker.pendingPermissions.addAll(Arrays.asList(permissions));
        return listener;
    }

    /**
     * Each result carries exactly one granted and one denied permission. Idling the main looper
     * delivers the broadcast before the method returns.
     */
    static void send(Context context, String granted, String denied) {
        DeniedPermissions deniedPermissions = new DeniedPermissions();
        deniedPermissions.add(new DeniedPermission(denied, true));
        new PermissionBroadcaster(context).sendRequest(Collections.singleton(granted), deniedPermissions);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultsReachTheWaitingListenersUntilNothingIsPending() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the singleton so getInstance builds a new receiver instead of reusing one left by
        // another test.
        PermissionReceiver.instance = null;
        PermissionReceiver receiver = PermissionReceiver.getInstance(context);
        Listener a = waitFor(receiver, "A");
        Listener b = waitFor(receiver, "B");

        send(context, "A", "B");

        assertEquals("granted", a.result);
        assertEquals("denied [B]", b.result);
        // A granted and B denied both leave the pending set; that it is empty is what makes the
        // receiver unregister.
        assertTrue(receiver.tracker.pendingPermissions.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("PermissionReceiver").get(0).msg.contains("Denied: [B]"));

        // nothing was pending, so the receiver unregistered: a later result reaches no one
        Listener late = waitFor(receiver, "A");
        send(context, "A", "B");
        // The late listener is in the tracker, yet the broadcast does not reach it.
        assertNull(late.result);

        Listener c = waitFor(receiver, "C");
        receiver.requestPermissions(Collections.singletonList("C"));
        // No looper idle comes between the call and the check, so the denial of "C" reaches the
        // listener during requestPermissions itself.
        assertEquals("denied [C]", c.result);
    }
}
