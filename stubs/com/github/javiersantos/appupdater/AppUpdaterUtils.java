package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

/**
 * App-store stand-in for AppUpdater's AppUpdaterUtils (the library is not served, and no store can
 * be reached here). The store's latest version is the installed one, so no update is reported,
 * unless a test sets it with setStoreLatestVersion.
 */
public class AppUpdaterUtils {

    private static String storeLatestVersion;

    private final Context context;
    private UpdateListener listener;

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);

        void onFailed(AppUpdaterError error);
    }

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public static void setStoreLatestVersion(String version) {
        storeLatestVersion = version;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The listener is called at once on the caller's thread here, whereas the library's start()
     * queries the store in a background task and reports later.
     */
    public void start() {
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            listener.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE);
            return;
        }
        String latest = storeLatestVersion == null ? installed : storeLatestVersion;
        listener.onSuccess(new Update(latest), isNewer(latest, installed));
    }

    private static boolean isNewer(String latest, String installed) {
        String[] a = latest.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
