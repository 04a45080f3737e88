/*
 * Turns incoming push messages into a system notification. Messages with a data payload are handed
 * to the main thread, which reads the "jsonObject" data entry and any notification body and passes
 * both to sendNotification. That method parses the entry and opens DActivity with the category
 * when "where" is "1", or StartActivity otherwise. Every notification uses the same ID, so each
 * new one replaces the last.
 */
package androi.joy.kenyantv.oldVersionFiles;

import androi.joy.kenyantv.R;
import androi.joy.kenyantv.StartActivity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with only a notification part ends after these logs; only a data payload can
        // lead to sendNotification.
        Log.d("TAG", "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("TAG", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Also handle JSON payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("TAG", "Message data payload: " + remoteMessage.getData());

            // Using a Handler to schedule the notification on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The data entry holds JSON as text; it is parsed later in sendNotification,
                    // where malformed text is only logged.
                    String jsonObject = remoteMessage.getData().get("jsonObject");
                    // Data-only messages carry no notification part
                    String body = remoteMessage.getNotification() != null
                            ? remoteMessage.getNotification().getBody() : null;
                    // A message without jsonObject has nothing to open
                    if (jsonObject != null) {
                        sendNotification(body, jsonObject);
                    }
                }
            });
        }
    }

    private void sendNotification(String messageBody, String jsonObject) {
        try {
            JSONObject jsonObjectReturn = new JSONObject(jsonObject);

            try {
                Intent intent;
                // getString throws when a key is missing, so both "where" and "cat" must be
                // present even when cat goes unused; the inner catch then logs and no notification
                // is shown.
                String who = jsonObjectReturn.getString("where");
                String cat = jsonObjectReturn.getString("cat");
                // Only the exact text "1" routes to DActivity, e.g. {"where":"1","cat":"News"}
                // opens it with catTitle "News", while "where":"2" opens StartActivity.
                if (who!=null && who.equals("1")){
                    intent = new Intent(this, DActivity.class);
                    intent.putExtra("catTitle", cat);
                }else {
                    intent = new Intent(this, StartActivity.class);
                }

                // With CLEAR_TOP, if the target activity is already in the task, the activities
                // above it are closed instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // FLAG_UPDATE_CURRENT: a later message's category replaces the one kept for request code 0
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // messageBody is null for data-only messages, in which case the notification has
                // no text line. setAutoCancel(false) keeps it shown after it is tapped.
                NotificationCompat.Builder notificationBuilder =
                        new NotificationCompat.Builder(this, "fcm_default_channel")
                                .setSmallIcon(R.drawable.flog)
                                .setContentText(messageBody)
                                .setAutoCancel(false)
                                .setSound(defaultSoundUri)
                                .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel ID must match the one given to the builder; creating a channel
                    // whose ID already exists does not add a second one.
                    NotificationChannel channel = new NotificationChannel("fcm_default_channel",
                            "Channel human readable title",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }

                // The fixed ID 0 makes each new message replace the previous notification rather
                // than add another.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            } catch (JSONException e) {
                Log.d("TAG", "Message data without where or cat: " + e);
            }

        } catch (JSONException e) {
            Log.d("TAG", "Message data that is not JSON: " + e);
        }
    }

}
