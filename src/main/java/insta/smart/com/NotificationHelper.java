package insta.smart.com;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.smartapps.instagramstorydownloader.R;

public class NotificationHelper {

    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void showNotification(String text) {
        // prepare intent which is triggered if the
        // notification is selected
        String channelId = context.getString(R.string.default_notification_channel_id);
        // On API 26+ this id must name the channel created in MyApplication, or the notification
        // is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(R.drawable.ic_stat_ic_notification);
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Request code 0, so each call reuses the same pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        // build notification
        builder.setContentIntent(pIntent);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(text);
        builder.setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With a fixed id of 100, each new notification replaces the previous one instead of
        // adding another.
        notificationManager.notify(100, builder.build());
    }
}
