/*
 * Checks SearchActivity. Typing into the search box queries the Backend, and the matches fill
 * recView whatever the letter case. A tapped result opens BaseActivity with code "2" and an Slist,
 * and a failed request shows a toast.
 */
package androi.joy.kenyantv;

import static androi.joy.kenyantv.TestSupport.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.BaseActivity;
import androi.joy.kenyantv.oldVersionFiles.SearchActivity;
import androi.joy.kenyantv.oldVersionFiles.modelsN.Slist;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.NetworkDispatcher;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Backend backend = TestSupport.startApp(true);
    /**
     * Declared after backend, since field initializers run in order; the activity is built only
     * once the Backend runs and the settings are stored.
     */
    private final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void typedTextListsTheMatchesInAnyCaseAndOpensOne() {
        // The mixed-case query "tV" set below must still match titles written with other casing.
        RecyclerView list = search.findViewById(R.id.recView);
        ((EditText) search.findViewById(R.id.search)).setText("tV");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        TestSupport.layout(search.getWindow().getDecorView());
        // Both matches fit on screen, so child indexes equal result positions.
        assertEquals(2, list.getChildCount());
        assertEquals("Citizen TV", text(list.getChildAt(0), R.id.title));
        assertEquals("NTV Kenya", text(list.getChildAt(1), R.id.title));
        list.getChildAt(1).performClick();
        Intent item = TestSupport.started(search, BaseActivity.class);
        assertEquals("2", item.getStringExtra("code"));
        assertEquals(3, ((Slist) item.getSerializableExtra("content")).getId());
    }

    @Test
    public void typingKeepsOneRequestQueue() {
        long before = networkThreads();
        EditText box = search.findViewById(R.id.search);
        box.setText("t");
        box.setText("tv");
        box.setText("tvs");
        // A Volley RequestQueue starts four NetworkDispatcher threads by default, so growth below
        // four means the three edits started no new queue.
        assertTrue(networkThreads() - before < 4);
    }

    private static long networkThreads() {
        // Counts live threads of Volley's dispatcher class across the whole JVM, including threads
        // of queues that were already running before the test.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void backendDownShowsTheErrorToast() {
        backend.stop();
        ((EditText) search.findViewById(R.id.search)).setText("tV");
        // The toast text is matched exactly, spelling included.
        TestSupport.waitFor(() -> "Error Occured".equals(ShadowToast.getTextOfLatestToast()));
    }
}
