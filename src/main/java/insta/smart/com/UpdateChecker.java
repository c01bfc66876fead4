package insta.smart.com;

import android.content.Context;

public class UpdateChecker {

    public static void checkForUpdates(final Context context) {
        b.b.b.a.a_2 checker = new b.b.b.a.a_2(context);
        checker.a(new b.b.b.a.a_2.c_2() {
            @Override
            public void a(b.b.b.a.j.b_2 result, Boolean update) {
                boolean isUpdateAvailable = update;
                if (isUpdateAvailable)
                    new NotificationHelper(context).showNotification("Update " + result.a() + " is Available.");
            }

            @Override
            public void a(b.b.b.a.h.a_2 error) {

            }
        });
        checker.a();
    }
}
