package insta.smart.com;

import android.content.Context;
import android.content.SharedPreferences;

public class AdCounter {

    public static String prefsName = "COUNTER";
    public static int adLimit = 5;

    /**
     * Returns true once the stored count plus one reaches adLimit. With a limit of 5, calls one to
     * four store 1 to 4 and return false, and the fifth returns true.
     */
    public static boolean shouldShowAd(Context context) {
        // Get SharedPrefs
        SharedPreferences shared = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Get Ad Counter
        int currentCount = shared.getInt("AdsCounter", 0);
        // Increase the int by 1
        currentCount = currentCount + 1;
        boolean shouldShowAd = false;

        SharedPreferences.Editor editor = shared.edit();
        // On true the count is not saved, so every later call also returns true until
        // resetAdCounter stores 0.
        if (currentCount >= adLimit) {
            shouldShowAd = true;
        } else {
            // Increment the counter by 1
            editor.putInt("AdsCounter", currentCount);
        }
        editor.commit();
        return shouldShowAd;
    }

    public static void resetAdCounter(Context context) {
        // Get SharedPrefs
        SharedPreferences shared = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Reset AdCounter
        editor.putInt("AdsCounter", 0);
        editor.commit();
    }
}
