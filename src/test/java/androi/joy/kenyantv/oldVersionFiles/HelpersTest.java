/*
 * Checks three helpers: VideoCrypt's in-place reversible scramble, FileUtil's size text, and the
 * intents from BaseActivity's shareApp and openLink.
 */
package androi.joy.kenyantv.oldVersionFiles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androi.joy.kenyantv.TestSupport;
import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.oldVersionFiles.modelsN.FileUtil;
import android.content.Intent;
import android.net.Uri;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Backend backend = TestSupport.startApp(true);

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void videoCryptReversesUpTo1024FirstBytesAndDecryptRestores() throws Exception {
        // The two sizes cover both cases: at 3000 bytes only the first 1024 are reversed, while at
        // 10 bytes all ten are reversed.
        for (int size : new int[] {3000, 10}) {
            byte[] plain = new byte[size];
            // Seeding Random with the size gives the same bytes on every run.
            new Random(size).nextBytes(plain);
            File file = File.createTempFile("video", ".mp4");
            Files.write(file.toPath(), plain);
            assertTrue(VideoCrypt.encrypt(file.getPath()));
            byte[] enc = Files.readAllBytes(file.toPath());
            int n = Math.min(size, 1024);
            for (int i = 0; i < size; i++) {
                // For size 3000, enc[0] is plain[1023] and enc[1024] is plain[1024] unchanged; for
                // size 10, enc[0] is plain[9].
                assertEquals(i < n ? plain[n - 1 - i] : plain[i], enc[i]);
            }
            assertTrue(VideoCrypt.decrypt(file.getPath()));
            assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void formatFileSizeInBytesKAndM() {
        assertEquals("1023Bytes", FileUtil.formatFileSize(1023));
        // 1536 / 1024 = 1.5 gives 1.50K and 2359296 / 1048576 = 2.25 gives 2.25M; 1023 stays in
        // bytes, while 0 comes out as 0K rather than bytes.
        assertEquals("1.50K", FileUtil.formatFileSize(1536));
        assertEquals("2.25M", FileUtil.formatFileSize(2359296));
        assertEquals("0K", FileUtil.formatFileSize(0));
    }

    @Test
    public void shareAppAndOpenLinkStartTheirIntents() {
        // The share link stored in NewData is what shareApp puts after a space at the end of its
        // text.
        new NewData(RuntimeEnvironment.getApplication()).setShare("https://example.invalid/kenyantv");
        BaseActivity base = TestSupport.openItem(backend, 5, "Safari Sunrise", "0", "Free movies").get();
        base.shareApp();
        Intent chooser = shadowOf(base).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://example.invalid/kenyantv"));

        base.openLink("https://example.invalid/news");
        Intent view = shadowOf(base).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.invalid/news"), view.getData());
    }
}
