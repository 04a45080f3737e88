/*
 * Checks the home screen. StartActivity's rv_main lists category rows, and each row has a title, a
 * nested rv_outer of items and a details button. Details opens DActivity with a catTitle, and an
 * item opens BaseActivity with code "0". A failed load shows nonet until retry, and the fab's
 * label hides while scrolling down.
 */
package androi.joy.kenyantv;

import static androi.joy.kenyantv.TestSupport.started;
import static androi.joy.kenyantv.TestSupport.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.*;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Inner;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Backend backend = TestSupport.startApp(true);
    private StartActivity start;
    private RecyclerView rows;

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Without an intent, StartActivity relies on the mother URL seeded by startApp(true).
     */
    private void open() {
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        rows = start.findViewById(R.id.rv_main);
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        TestSupport.layout(start.getWindow().getDecorView());
    }

    @Test
    public void rowsShowTheirItemsAndOpenDetailsAndItems() {
        open();
        View channels = rows.getChildAt(0);
        assertEquals("TV channels", text(channels, R.id.tv_outer_category));
        assertEquals("Free movies", text(rows.getChildAt(2), R.id.tv_outer_category));
        ViewGroup items = channels.findViewById(R.id.rv_outer);
        assertEquals(3, items.getChildCount());
        assertEquals("KTN Home", text(items.getChildAt(1), R.id.title));
        channels.findViewById(R.id.details).performClick();
        // started consumes intents in order, so the item click below is checked against the next
        // started activity.
        assertEquals("Local channels", started(start, DActivity.class).getStringExtra("catTitle"));
        items.getChildAt(1).performClick();
        Intent item = started(start, BaseActivity.class);
        assertEquals("0", item.getStringExtra("code"));
        assertEquals(2, ((Inner) item.getSerializableExtra("content")).getId());
    }

    @Test
    public void failureShowsNonetAndRetryLoadsTheRows() {
        // Stopping the Backend first makes the initial request fail, and nonet shows once progress
        // hides.
        backend.stop();
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View progress = start.findViewById(R.id.progressBar), nonet = start.findViewById(R.id.nonet);
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, nonet.getVisibility());
        // The stored mother URL is unchanged, so retry reaches the restarted Backend with it.
        backend.restart();
        start.findViewById(R.id.retry).performClick();
        // rows is looked up only here because this test does not go through open().
        rows = start.findViewById(R.id.rv_main);
        // Five is the full row count the Backend serves, so the retried load must bring all of
        // them.
        TestSupport.waitFor(() -> rows.getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, nonet.getVisibility());
    }

    @Test
    public void fabCollapsesOnScrollDownExpandsOnScrollUpAndOpensSearch() {
        open();
        ViewGroup fab = start.findViewById(R.id.fab);
        // Scrolling down 100 px hides fab child 1 and scrolling back 50 px shows it again, so the
        // direction of the scroll decides, not the position.
        rows.scrollBy(0, 100);
        assertEquals(View.GONE, fab.getChildAt(1).getVisibility());
        rows.scrollBy(0, -50);
        assertEquals(View.VISIBLE, fab.getChildAt(1).getVisibility());
        fab.performClick();
        started(start, SearchActivity.class);
    }
}
