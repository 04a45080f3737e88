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
    private Intent opens(String where) {
        Bundle data = new Bundle();
        data.putString("jsonObject", "{\"where\":\"" + where + "\",\"cat\":\"Movies\"}");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(getMainLooper()).idle();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessageNotifiesOpeningCategoryOrMainScreen() {
        Intent category = opens("1");
        assertEquals(DActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Movies", category.getStringExtra("catTitle"));
        assertEquals(StartActivity.class.getName(), opens("0").getComponent().getClassName());
    }
}
