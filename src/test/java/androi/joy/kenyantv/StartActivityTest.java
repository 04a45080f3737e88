/*
 * Checks that StartActivity hosts HomeFragment in fragmentContainer and stores the settings the
 * Backend serves into NewData. Only the mother URL is seeded here, so every other value checked
 * must come from the Backend's answer.
 */
package androi.joy.kenyantv;

import static org.junit.Assert.*;

import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.HomeFragment;
import androi.joy.kenyantv.oldVersionFiles.NewData;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Backend backend = TestSupport.startApp(false);

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void showsHomeAndStoresTheBackendSettings() {
        // Set before the activity starts so that its first settings request sees it.
        backend.setSetting("share", "S");
        NewData data = new NewData(org.robolectric.RuntimeEnvironment.getApplication());
        data.setMotherUrl(backend.url());
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);
        // With startApp(false) no share was seeded, so a non-null share means the settings answer
        // has been stored.
        TestSupport.waitFor(() -> data.getShare() != null);
        assertEquals(List.of("true", "KSh 20", "KSh 100", "KSh 300", "S"),
                List.of(data.getVpnallow(), data.getPay_day(), data.getPay_week(), data.getPay_month(), data.getShare()));
    }
}
