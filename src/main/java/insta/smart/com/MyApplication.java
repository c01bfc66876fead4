package insta.smart.com;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AudienceNetworkAds;
import com.smartapps.instagramstorydownloader.R;

import io.fabric.sdk.android.Fabric;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Started before the rest of startup so failures there can be reported.
        Fabric.with(this, new Crashlytics());

        createDefaultNotificationChannel();

        // The returned value is not used.
        AudienceNetworkAds.isInAdsProcess(this);
    }

    // Creates the default notification channel, needed on API level 26+
    public void createDefaultNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Runs on every start. Creating a channel whose id already exists only updates its
            // name.
            notificationManager.createNotificationChannel(
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before onCreate, so their classes can load.
        MultiDex.install(this);
    }
}
