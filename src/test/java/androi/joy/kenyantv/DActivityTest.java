/*
 * Checks the category screen DActivity. Opened with a catTitle extra, it loads that category's
 * items from the Backend and shows a free or prime badge on each. A tapped item opens BaseActivity
 * with code "1" and a CatDetails. Settings are preseeded with startApp(true), so the screen has a
 * mother URL without going through the splash.
 */
package androi.joy.kenyantv;

import static androi.joy.kenyantv.TestSupport.text;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.BaseActivity;
import androi.joy.kenyantv.oldVersionFiles.DActivity;
import androi.joy.kenyantv.oldVersionFiles.modelsN.CatDetails;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DActivityTest {
    private final Backend backend = TestSupport.startApp(true);
    private DActivity category;
    private RecyclerView list;

    @After
    public void stop() {
        backend.stop();
    }

    /**
     * Waits for rows, then lays the window out so that row views exist; child i is adapter
     * position i because the list has not scrolled.
     */
    private View row(String catTitle, int i) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DActivity.class).putExtra("catTitle", catTitle);
        category = Robolectric.buildActivity(DActivity.class, intent).setup().get();
        list = category.findViewById(R.id.recView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        TestSupport.layout(category.getWindow().getDecorView());
        return list.getChildAt(i);
    }

    @Test
    public void listsTheCategoryWithFreeBadgesAndOpensAnItem() {
        View row = row("Local channels", 2);
        // Index 2 used above is the last of this category's three items.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("NTV Kenya", text(row, R.id.title));
        assertEquals("TV channels", text(row, R.id.cat));
        assertEquals(View.VISIBLE, row.findViewById(R.id.free).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.prime).getVisibility());
        row.performClick();
        Intent item = TestSupport.started(category, BaseActivity.class);
        assertEquals("1", item.getStringExtra("code"));
        // The content extra is the tapped item itself, carried as a CatDetails.
        assertEquals(3, ((CatDetails) item.getSerializableExtra("content")).getId());
    }

    @Test
    public void primeItemShowsThePrimeBadge() {
        // The first Movies item carries the prime badge and hides the free one, the reverse of the
        // row checked above.
        View row = row("Movies", 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.prime).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.free).getVisibility());
    }
}
