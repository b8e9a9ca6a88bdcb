package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.callevel.kolang.Application.Activity.ActSplash;
import com.callevel.kolang.R;

import app.media.Constants;

/**
 * Posts the notification of a push message as soon as it is made. The message id is kept in
 * messageId, which the screens opened afterwards report with NotifyClicked.
 */
public class PushToken {
    public static String messageId;
    private static final String CHANNEL_ID = "KolangPush";

    public PushToken(Context context, String title, String alert, String messageId, String event, String eventId, String eventTitle) {
        PushToken.messageId = messageId;
        post(context, title, alert, null);
    }

    /**
     * Posts a notification on the app's channel, with the image as a big picture when there is
     * one. A tap opens the app from its splash screen, whose screens then report messageId.
     */
    static void post(Context context, String title, String text, Bitmap image) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, Constants.appName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int notificationId = (int) System.currentTimeMillis();
        Intent intent = new Intent(context, ActSplash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags));
        if (image != null) {
            builder.setLargeIcon(image)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image));
        }
        manager.notify(notificationId, builder.build());
    }
}
