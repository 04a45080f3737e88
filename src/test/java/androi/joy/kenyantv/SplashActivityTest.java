/*
 * Checks SplashActivity. It reads the joytv address from the Firebase database, stores it as
 * NewData's mother URL, starts StartActivity and finishes. After the splash is destroyed, further
 * joytv changes start nothing. When no answer comes, a retry sheet appears after five seconds.
 * Settings are not preseeded, so each test relies on the splash's own work.
 */
package androi.joy.kenyantv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.NewData;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.FirebaseDatabase;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Backend backend = TestSupport.startApp(false);

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void storesTheUrlAndOpensTheMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishing is the sign that the address arrived and was stored.
        TestSupport.waitFor(splash::isFinishing);
        assertEquals(backend.url(), new NewData(splash).getMotherUrl());
        TestSupport.started(splash, StartActivity.class);
    }

    @Test
    public void aDestroyedSplashNoLongerAnswersChanges() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor(splash.get()::isFinishing);
        TestSupport.started(splash.get(), StartActivity.class);
        // Runs the lifecycle down to destroy before joytv is written again.
        splash.pause().stop().destroy();
        // A listener still attached would start another StartActivity on this write.
        FirebaseDatabase.getInstance().getReference().child("joytv").setValue(backend.url());
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void noAnswerShowsTheRetrySheetAfter5sAndALateAnswerMovesOn() {
        // Offline, the database never answers, so only the five-second timer acts.
        FirebaseDatabase.getInstance().goOffline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The looper clock moves only when idled; 4900 ms shows the sheet does not come early, and
        // another 200 ms shows it has come by 5100 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        sheet.findViewById(R.id.retry).performClick();
        // Retry hides the sheet, and going online afterwards lets the pending read finish the
        // splash.
        assertFalse(sheet.isShowing());
        FirebaseDatabase.getInstance().goOnline();
        TestSupport.waitFor(splash::isFinishing);
    }
}
