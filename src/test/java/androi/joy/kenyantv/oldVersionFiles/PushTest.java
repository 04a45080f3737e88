/*
 * Feeds data messages to MyFirebaseMessagingService and inspects the notification it posts. A
 * "where" of "1" must open DActivity with the message's cat as catTitle, and "0" must open
 * StartActivity. Data that is not JSON, lacks "where" or lacks the jsonObject key must post
 * nothing.
 */
package androi.joy.kenyantv.oldVersionFiles;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androi.joy.kenyantv.StartActivity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import com.google.firebase.messaging.RemoteMessage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    private Intent opens(String where, String cat) {
        receive("jsonObject", "{\"where\":\"" + where + "\",\"cat\":\"" + cat + "\"}");
        // Reads notification id 0 every time, so successive calls rely on each message replacing
        // the previous notification under that id.
        return shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
    }

    private void receive(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // Idling the main looper runs any work the service posted, so the notification exists
        // before it is read.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dataMessageNotifiesOpeningCategoryOrMainScreen() {
        Intent category = opens("1", "Movies");
        assertEquals(DActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Movies", category.getStringExtra("catTitle"));
        assertEquals(StartActivity.class.getName(), opens("0", "Movies").getComponent().getClassName());
        assertEquals("Radio", opens("1", "Radio").getStringExtra("catTitle"));
    }

    @Test
    public void dataThatIsNotJsonOrLacksItsFieldsPostsNothing() {
        receive("jsonObject", "not json");
        receive("jsonObject", "{\"cat\":\"Movies\"}");
        receive("other", "1");
        assertEquals(0, shadowOf(manager).size());
    }
}
