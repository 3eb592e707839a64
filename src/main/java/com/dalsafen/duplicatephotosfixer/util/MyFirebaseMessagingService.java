/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification that opens
 * FirebaseNews_Activity, passing the message's "picture" data value as an extra. When that value
 * is a non-empty URL, the image is downloaded and shown in a big-picture style. On Android O and
 * later the channel is registered before every post. Each notification uses request code 0 and
 * notification id 0, so a new message replaces the previous one.
 */
package com.dalsafen.duplicatephotosfixer.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalsafen.duplicatephotosfixer.FirebaseNews_Activity;
import com.dalsafen.duplicatephotosfixer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String FCM_PARAM = "picture";
    private static final String CHANNEL_NAME = "FCM";
    private static final String CHANNEL_DESC = "Firebase Cloud Messaging";
    /**
     * Counts messages handled by this service object and is shown as the notification number; it
     * starts over whenever the service is recreated.
     */
    private int numMessages = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        Log.d("FROM", remoteMessage.getFrom()); //prints the sender of the message
        sendNotification(notification, data);
    }

    private void sendNotification(RemoteMessage.Notification notification, Map<String, String> data) {
        // A data-only message has no notification part, and then no title or body.
        String title = notification == null ? null : notification.getTitle();
        String body = notification == null ? null : notification.getBody();

        // put image in a new intent
        Bundle bundle = new Bundle();
        // Null when the message carries no picture value; the activity then receives a null extra.
        bundle.putString(FCM_PARAM, data.get(FCM_PARAM));
        Intent intent = new Intent(this, FirebaseNews_Activity.class);
        intent.putExtras(bundle);

        PendingIntent pendingIntent;
        // Android 12 and later require an explicit mutability flag. With request code 0 and
        // FLAG_UPDATE_CURRENT, every notification shares one PendingIntent whose extras are
        // replaced by the latest message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(this,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // This channel id must match the one registered below, or the notification will not show
        // on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                getString(R.string.notification_channel_id))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .setContentInfo("Hello")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.app_icon))
                .setColor(getColor(R.color.my_accent))
                .setLights(Color.RED, 1000, 300)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setNumber(++numMessages)
                .setSmallIcon(R.drawable.ic_launcher);

        try {
            String picture_url = data.get(FCM_PARAM);
            // A missing or empty value skips the download, leaving a plain text notification.
            if (picture_url != null && !"".equals(picture_url)) {
                URL url = new URL(picture_url);
                // A blocking download on the thread that called onMessageReceived; an IOException
                // is logged and the notification is posted without the image.
                InputStream in = url.openConnection().getInputStream();
                Bitmap bigPicture = BitmapFactory.decodeStream(in);
                in.close();
                builder.setStyle(
                        new NotificationCompat.BigPictureStyle().bigPicture(bigPicture)
                                .setSummaryText(body)
                );
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //If on Oreo then notification required a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering an id that already exists does not reset settings the user changed for
            // it, so repeating this on every message keeps those settings.
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notification_channel_id), CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(CHANNEL_DESC);
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 0 means each new message replaces the notification shown before it.
        notificationManager.notify(0, builder.build());
    }
}
