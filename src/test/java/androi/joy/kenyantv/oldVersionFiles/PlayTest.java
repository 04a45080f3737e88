/*
 * Drives BaseActivity's play button against the Backend server. A channel or radio item must start
 * EplayerActivity for result with request code 1, carrying the backend's link and the name, and a
 * thumbnail only for radio. A "vpnon" result must raise the VPN DETECTED alert. With vpnallow
 * "false" and a VPN network present, play must show that alert and start nothing, and
 * EplayerActivity must finish at once with that same "vpnon" result; with "true", both go ahead.
 * EncryptUtils must round-trip only under the same key.
 */
package androi.joy.kenyantv.oldVersionFiles;

import static android.app.Activity.RESULT_OK;
import static androi.joy.kenyantv.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.*;
import androi.joy.kenyantv.*;
import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Inner;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    Backend backend = startApp(true);
    Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void stop() { backend.stop(); }

    /**
     * Builds BaseActivity for one catalogue item and taps play. The player starts later, so
     * callers wait through started().
     */
    BaseActivity play(int id, String name, String cat) {
        Inner item = new Inner(name, backend.url() + "/media/thumb.png", "1", "", "none", "0", cat, id);
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class,
                new Intent().putExtra("content", item).putExtra("code", "0")).setup().get();
        a.findViewById(R.id.ply).performClick();
        return a;
    }

    static Intent started(BaseActivity a) {
        // Polls because the expected link is one only the Backend's gecl answer builds (its URL
        // plus /media/ and the item's media name), so the start follows that round trip.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(EplayerActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1, r.requestCode);
        return r.intent;
    }

    static boolean vpnAlert() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only a showing dialog with exactly this title counts, so a dismissed alert or one with
        // another title reads as false.
        return d != null && d.isShowing() && "VPN DETECTED".equals(shadowOf(d).getTitle().toString());
    }

    @Test
    public void channelAndRadioOpenThePlayerAndItsVpnResultShowsTheAlert() {
        BaseActivity tv = play(1, "Citizen TV", "Local channels");
        Intent i = started(tv);
        assertEquals(backend.url() + "/media/clip.mp4", i.getStringExtra("link"));
        assertEquals("Citizen TV", i.getStringExtra("name"));
        assertNull(i.getStringExtra("thumb"));
        assertFalse(vpnAlert());
        // Feeds back the result EplayerActivity gives when it meets a VPN (see the second test),
        // which must raise the alert on the calling screen.
        shadowOf(tv).receiveResult(i, RESULT_OK, new Intent().putExtra("on_off", "vpnon"));
        assertTrue(vpnAlert());

        Intent radio = started(play(4, "Radio Jambo", "Radio"));
        assertEquals("Radio Jambo", radio.getStringExtra("name"));
        assertEquals(backend.url() + "/media/thumb.png", radio.getStringExtra("thumb"));
    }

    @Test
    public void vpnIsRefusedOnlyWhenNotAllowed() {
        new NewData(ctx).setVpnallow("false");
        ConnectivityManager cm = ctx.getSystemService(ConnectivityManager.class);
        Network[] all = cm.getAllNetworks();
        // The first network reports a VPN transport and every other one Wi-Fi, so a check over all
        // networks finds exactly one VPN.
        for (int n = 0; n < all.length; n++) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(n == 0 ? NetworkCapabilities.TRANSPORT_VPN : NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(all[n], caps);
        }
        BaseActivity a = play(1, "Citizen TV", "Local channels");
        assertTrue(vpnAlert());

        Intent link = new Intent(ctx, EplayerActivity.class).putExtra("link", backend.url() + "/media/clip.mp4");
        EplayerActivity p = Robolectric.buildActivity(EplayerActivity.class, link).setup().get();
        assertTrue(p.isFinishing());
        assertEquals(RESULT_OK, shadowOf(p).getResultCode());
        assertEquals("vpnon", shadowOf(p).getResultIntent().getStringExtra("on_off"));

        // The VPN-marked networks stay in place, so only the stored setting decides whether play
        // goes ahead.
        new NewData(ctx).setVpnallow("true");
        assertFalse(Robolectric.buildActivity(EplayerActivity.class, link).setup().get().isFinishing());
        BaseActivity ok = play(2, "KTN Home", "Local channels");
        waitFor(() -> shadowOf(ok).peekNextStartedActivity() != null);
        assertEquals("KTN Home", shadowOf(ok).getNextStartedActivity().getStringExtra("name"));
        assertNull(shadowOf(a).getNextStartedActivity()); // the refused play started nothing
    }

    @Test
    public void encryptUtilsRoundTripsOnlyWithTheKey() throws Exception {
        // Uses the same key string as the Backend's KEY, so this also covers the format of the
        // messages and requests exchanged with it; decrypting under any other key must throw
        // rather than return altered text.
        String sealed = EncryptUtils.encrypt("{\"id\":1}", "YOUR_SECRET_KEY");
        assertEquals("{\"id\":1}", EncryptUtils.decrypt(sealed, "YOUR_SECRET_KEY"));
        assertThrows(Exception.class, () -> EncryptUtils.decrypt(sealed, "OTHER_KEY"));
    }
}
