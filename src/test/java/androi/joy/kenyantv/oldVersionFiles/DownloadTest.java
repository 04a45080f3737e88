/*
 * Checks downloads from BaseActivity. A subscriber's download is saved in Paper's downloads book
 * and runs in DownloadActivity through pause, continue and completion. It ends encrypted under
 * MyChannelsTV/dec with a row in download_info.db, and it can be deleted. Without a link the
 * button shows a toast, and with the PAY link it shows a pay sheet. A page brought back to the
 * front downloads its own link.
 */
package androi.joy.kenyantv.oldVersionFiles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androi.joy.kenyantv.*;
import androi.joy.kenyantv.backend.Backend;
import androi.joy.kenyantv.models.DataHolder;
import androi.joy.kenyantv.oldVersionFiles.modelsN.MyBusinessInfo;
import android.content.*;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixuea.android.downloader.DownloadService;
import io.paperdb.Paper;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.*;
import java.util.List;
import javax.crypto.Cipher;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Backend backend = TestSupport.startApp(true);

    @Before
    public void setUp() {
        Paper.init(app);
        Paper.book().destroy(); // Paper keeps its books from test to test
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ActivityController<BaseActivity> subscribedOpen(int id, String name, String viewStatus, String cat) {
        // A far-future subscription date, together with the Backend knowing this installation id,
        // makes the page a subscriber's.
        new NewData(app).setSubDate("2099-12-31");
        backend.subscribe(Installation.id(app));
        ActivityController<BaseActivity> page = TestSupport.openItem(backend, id, name, viewStatus, cat);
        // The page is returned only once DataHolder holds a link, so the download click has one to
        // use.
        TestSupport.waitFor(() -> DataHolder.getUrl() != null);
        return page;
    }

    @Test
    public void subscriberDownloadsPausesContinuesEncryptsAndDeletes() throws Exception {
        BaseActivity base = subscribedOpen(5, "Safari Sunrise", "0", "Free movies").get();
        base.findViewById(R.id.download).performClick();
        // The click saves the item to the downloads book, so the book's first entry is this one.
        assertEquals("Safari Sunrise", Paper.book().<List<MyBusinessInfo>>read("downloads").get(0).getName());
        Intent next = shadowOf(base).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        TestSupport.layout(downloads.getWindow().getDecorView());
        TextView action = downloads.findViewById(R.id.bt_action);
        // Holding the download manager's monitor keeps the download from moving bytes, so the
        // second click pauses it before any data arrives.
        synchronized (DownloadService.getDownloadManager(app)) { // no byte moves before the pause
            action.performClick();
            // The first click starts the download, and the second pauses it.
            action.performClick();
        }
        // Continue shows once the download is paused; clicking it resumes until the button turns
        // to Delete on completion.
        TestSupport.waitFor(() -> action.getText().equals("Continue"));
        action.performClick();
        TestSupport.waitFor(() -> action.getText().equals("Delete"));

        // The plain file is gone after completion, leaving only the encrypted copy checked next.
        assertFalse(new File(app.getExternalFilesDir("MyChannelsTV"), "Safari Sunrise.mp4").exists());
        // Reflection reaches PlayerActivity's private getCipher, so the stored file is decrypted
        // with the player's own cipher and compared with the source media.
        Method getCipher = PlayerActivity.class.getDeclaredMethod("getCipher");
        getCipher.setAccessible(true);
        Cipher cipher = (Cipher) getCipher.invoke(new PlayerActivity());
        File dec = new File(app.getExternalFilesDir("MyChannelsTV/dec"), "Safari Sunrise_mctv.mp4");
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/backend/media/movie-free.mp4")),
                cipher.doFinal(Files.readAllBytes(dec.toPath())));
        // download_info.db records the download's name and the DataHolder link it came from.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("download_info.db").getPath(), null, 0);
                Cursor c = db.rawQuery("SELECT name, url FROM download_info", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Safari Sunrise", c.getString(0));
            assertEquals(DataHolder.getUrl(), c.getString(1));
        }

        // A second DownloadActivity built from the same intent must list the finished download
        // with status success.
        DownloadActivity again = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        TestSupport.layout(again.getWindow().getDecorView());
        TestSupport.waitFor(() -> TestSupport.text(again.getWindow().getDecorView(), R.id.tv_status).equals("success"));

        // Deleting through the first screen empties the saved list.
        downloads.findViewById(R.id.delete).performClick();
        assertTrue(Paper.book().<List<MyBusinessInfo>>read("downloads").isEmpty());
    }

    @Test
    public void downloadWithoutLinkToastsAndWithPayShowsPaySheet() {
        // Opened without subscribing, so the first click finds no link and only shows a toast.
        BaseActivity base = TestSupport.openItem(backend, 6, "Nairobi Nights", "1", "Movies").get();
        View download = base.findViewById(R.id.download);
        download.performClick();
        assertEquals("The download link is not ready", ShadowToast.getTextOfLatestToast());
        // Set to PAY, the link routes the click to the pay sheet instead of a save; the book is
        // never written, so reading it gives null.
        DataHolder.setUrl("PAY");
        download.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Paper.book().read("downloads"));
    }

    @Test
    public void pageBroughtBackDownloadsItsOwnLink() {
        // The first page is only stopped and stays alive in the background.
        ActivityController<BaseActivity> free = subscribedOpen(5, "Safari Sunrise", "0", "Free movies").pause().stop();
        // The second page fetches its own link into DataHolder before it is destroyed.
        subscribedOpen(6, "Nairobi Nights", "1", "Movies").pause().stop().destroy();
        // Brought back, the first page must download its own free-movie media URL, not the one the
        // second page left.
        free.restart().resume().get().findViewById(R.id.download).performClick();
        MyBusinessInfo saved = Paper.book().<List<MyBusinessInfo>>read("downloads").get(0);
        assertEquals(backend.url() + "/media/movie-free.mp4", saved.getUrl());
    }
}
