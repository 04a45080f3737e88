/*
 * Shared helpers for the Robolectric tests. startApp brings up the Backend and the app state that
 * each test class creates in a field. waitFor polls the main looper until a condition holds, and
 * layout gives a window a size so that list rows exist. started, text and openItem read or open
 * screens. Each test instance gets a fresh Backend and stops it in its @After.
 */
package androi.joy.kenyantv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.BaseActivity;
import androi.joy.kenyantv.oldVersionFiles.NewData;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Inner;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What every job's test shares: the backend stand-in, the app's settings, and a bounded wait. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the backend, seeds joytv with its address and sets Picasso up; pastSplash also stores
     * what the splash and the main screen would have stored (the mother URL, the settings, no subscription).
     */
    public static Backend startApp(boolean pastSplash) {
        Backend backend = Backend.start();
        // goOnline undoes a goOffline left by an earlier test, so the joytv write reaches the
        // database.
        FirebaseDatabase.getInstance().goOnline();
        FirebaseDatabase.getInstance().getReference().child("joytv").setValue(backend.url());
        // Registers Picasso's provider so that Picasso has a context for its image loads.
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (pastSplash) {
            // These are the values StartActivity would store from the Backend, the same as
            // StartActivityTest's expected list; subDate "no" marks no subscription.
            NewData data = new NewData(RuntimeEnvironment.getApplication());
            data.setMotherUrl(backend.url());
            data.setVpnallow("true");
            data.setPay_day("KSh 20");
            data.setPay_week("KSh 100");
            data.setPay_month("KSh 300");
            data.setSubDate("no");
        }
        return backend;
    }

    /** Idles the main looper (Volley and the stand-ins answer there) until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall time because network answers come from real threads, not
        // from the paused looper clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs callbacks already posted, so a condition that already holds
            // returns without sleeping.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so it gets one last try even at the
            // limit; after that, assertTrue fails the test.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The 20 ms pause gives the network threads time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lays the view tree out again so that new list rows are created. */
    public static void layout(View root) {
        // An exact 480 by 800 size gives RecyclerViews bounds, so they create only the rows that
        // fit; rows further down need a scroll and another layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The next activity that the given one started, which must be of class c. */
    public static Intent started(Activity from, Class<?> c) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls walk through
        // the started activities in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the TextView with this id under view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Starts BaseActivity on a catalogue item (subsections "movie") as a home row opens it (code "0"). */
    public static ActivityController<BaseActivity> openItem(Backend backend, int id, String name, String viewStatus, String cat) {
        // The thumbnail points at the Backend's media path, and status "1" with an empty
        // description fills the remaining Inner fields.
        Inner item = new Inner(name, backend.url() + "/media/thumb.png", "1", "", "movie", viewStatus, cat, id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("content", item).putExtra("code", "0");
        return Robolectric.buildActivity(BaseActivity.class, intent).setup();
    }
}
