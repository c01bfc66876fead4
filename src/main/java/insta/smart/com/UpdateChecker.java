package insta.smart.com;

import android.content.Context;

import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

public class UpdateChecker {

    /**
     * Runs asynchronously. It notifies only when a newer version exists, and failures are ignored.
     */
    public static void checkForUpdates(final Context context) {
        AppUpdaterUtils checker = new AppUpdaterUtils(context);
        checker.withListener(new AppUpdaterUtils.UpdateListener() {
            @Override
            public void onSuccess(Update result, Boolean update) {
                if (update)
                    new NotificationHelper(context).showNotification("Update " + result.getLatestVersion() + " is Available.");
            }

            @Override
            public void onFailed(AppUpdaterError error) {

            }
        });
        checker.start();
    }
}
