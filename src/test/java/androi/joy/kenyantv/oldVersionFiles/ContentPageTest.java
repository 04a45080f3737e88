/*
 * Checks BaseActivity on a series episode. It shows the title and image, and it lists subsections
 * in rvSubsec page by page as the list scrolls. A tapped subsection opens with code "3" and a
 * SubSecList. When loading fails, nonet shows and retry works. The test sits in the
 * oldVersionFiles package so that it can read BaseActivity's nonet and retry fields.
 */
package androi.joy.kenyantv.oldVersionFiles;

import static android.os.Looper.getMainLooper;
import static androi.joy.kenyantv.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import androi.joy.kenyantv.R;
import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.modelsN.*;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ContentPageTest {
    Backend backend = startApp(true);

    @After
    public void stop() { backend.stop(); }

    BaseActivity open() {
        // The subsections value "series-1" makes the page load that series' episodes.
        Inner ep = new Inner("Mlima Stories E01", backend.url() + "/media/thumb.png", "1", "", "series-1", "0", "Series", 101);
        return Robolectric.buildActivity(BaseActivity.class,
                new Intent().putExtra("content", ep).putExtra("code", "0")).setup().get();
    }

    /**
     * Returns 0 while no adapter is attached, so a wait can start before loading sets one.
     */
    static int rows(BaseActivity a) {
        RecyclerView.Adapter<?> ad = ((RecyclerView) a.findViewById(R.id.rvSubsec)).getAdapter();
        return ad == null ? 0 : ad.getItemCount();
    }

    @Test
    public void showsItemPagesEpisodesAndOpensOne() {
        BaseActivity a = open();
        View root = a.getWindow().getDecorView();
        assertEquals("Mlima Stories E01", ((TextView) a.findViewById(R.id.ti)).getText().toString());
        // The first page holds 16 episodes.
        waitFor(() -> rows(a) == 16);
        // Picasso delivers after a delay of the paused clock
        waitFor(() -> { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            return ((ImageView) a.findViewById(R.id.img)).getDrawable() != null; });
        RecyclerView rv = a.findViewById(R.id.rvSubsec);
        layout(root);
        // Scrolling to the last loaded row and laying out again binds that row, which asks for the
        // next page, taking the count from 16 to 18.
        rv.scrollToPosition(15);
        layout(root);
        waitFor(() -> rows(a) == 18);
        // Position 17 is the 18th episode, the last of the second page, and it needs its own
        // scroll and layout before it has a view holder.
        rv.scrollToPosition(17);
        layout(root);
        rv.findViewHolderForAdapterPosition(17).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("code"));
        assertEquals("Mlima Stories E18", ((SubSecList) next.getSerializableExtra("content")).getName());
    }

    @Test
    public void failedLoadShowsNonetAndRetryReloads() {
        // With the Backend down before the page opens, the first subsection request fails.
        backend.stop();
        BaseActivity a = open();
        waitFor(() -> a.nonet.getVisibility() == View.VISIBLE);
        backend.restart();
        a.retry.performClick();
        waitFor(() -> rows(a) == 16);
        assertEquals(View.GONE, a.nonet.getVisibility());
    }
}
