/*
 * Runs the app from the splash screen to the home screen under Robolectric and prints every
 * visible text. Settings are not preseeded, so the splash has to read the joytv address itself.
 * Its started intent is then replayed into StartActivity. The test waits for the home rows, lays
 * the window out and walks the view tree.
 */
package androi.joy.kenyantv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androi.joy.kenyantv.backend.Backend;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: the backend stand-in, joytv seeded with its
 * address, SplashActivity launched and followed to StartActivity, then prints the texts the
 * screen shows. Run with: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Backend backend = TestSupport.startApp(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued so that the getNextStartedActivity
        // below can take it.
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building StartActivity from that intent hands it whatever extras the splash set.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        RecyclerView rows = start.findViewById(R.id.rv_main);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        View screen = start.getWindow().getDecorView();
        TestSupport.layout(screen);
        print(screen);
        backend.stop();
    }

    /**
     * Walks depth-first in child order; a view that is not visible is skipped together with its
     * whole subtree, and empty TextViews print nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
