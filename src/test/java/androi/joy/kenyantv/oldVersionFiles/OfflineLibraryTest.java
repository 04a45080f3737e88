/*
 * Encrypts two small files into the app's external MyChannelsTV/dec folder, opens the downloads
 * list from the start screen, then checks listing, deleting and playing in turn. Deleting must
 * remove the file at once and leave one row. Tapping that row must start the player with position
 * 0, whose video path must be a URL that yields the decrypted text. Each test instance starts its
 * own Backend, and tearDown stops it.
 */
package androi.joy.kenyantv.oldVersionFiles;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androi.joy.kenyantv.*;
import androi.joy.kenyantv.backend.Backend;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OfflineLibraryTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own server, which tearDown
     * stops.
     */
    private final Backend backend = TestSupport.startApp(true);

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listsDeletesAndPlaysDecryptedThroughLocalServer() throws Exception {
        File dec = RuntimeEnvironment.getApplication().getExternalFilesDir("MyChannelsTV/dec");
        for (String name : new String[] {"A", "B"}) {
            File plain = File.createTempFile("plain", name);
            Files.writeString(plain.toPath(), "movie " + name);
            // Each file becomes name_mctv.mp4, and the list is expected to show A_mctv.mp4 first
            // and B_mctv.mp4 second.
            assertTrue(BatchCrypter.encrypt(plain.getPath(), new File(dec, name + "_mctv.mp4").getPath()));
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.goto_downloads).performClick();
        shadowOf(getMainLooper()).idle();
        TestSupport.layout(start.getWindow().getDecorView());
        RecyclerView rv = start.findViewById(R.id.rv_videos);
        assertEquals(2, rv.getChildCount());
        assertEquals("A_mctv.mp4", ((TextView) rv.getChildAt(0).findViewById(R.id.txt_videoFileName)).getText());

        rv.getChildAt(0).findViewById(R.id.delete).performClick();
        // This is checked before the looper is idled, so the file must be removed during the click
        // itself rather than in posted work.
        assertFalse(new File(dec, "A_mctv.mp4").exists());
        shadowOf(getMainLooper()).idle();
        TestSupport.layout(start.getWindow().getDecorView());
        assertEquals(1, rv.getAdapter().getItemCount());
        // After the delete, B holds adapter position 0, which is why the player intent carries
        // position 0 and must serve "movie B".
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent play = shadowOf(start).getNextStartedActivity();
        assertEquals(0, play.getIntExtra("position", -1));
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        VideoView video = player.get().findViewById(R.id.vwVideo);
        try (InputStream in = new URL(shadowOf(video).getVideoPath()).openStream()) {
            assertEquals("movie B", new String(in.readAllBytes()));
        }
        player.destroy();
    }
}
