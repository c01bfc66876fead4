package insta.smart.com;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Every value lives in the single "Util" preferences file, so clearPrefs removes session data and
 * booleans alike.
 */
public class PrefsHelper {
    public static Boolean getBooleanPref(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("Util", Context.MODE_PRIVATE);
        // A missing key reads as false.
        return sharedPref.getBoolean(key, false);
    }

    public static Boolean setBooleanPref(Context context, String key, Boolean paramBoolean) {
        SharedPreferences sharedPref = context.getSharedPreferences("Util", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, paramBoolean);
        return editor.commit();
    }

    /**
     * A null activity is ignored.
     */
    public static void showToast(Activity activity, String text, int duration) {
        if (activity != null) {
            Toast.makeText(activity, text, duration).show();
        }
    }

    public static void clearPrefs(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("Util", Context.MODE_PRIVATE);
        sharedPref.edit().clear().commit();
    }

    /**
     * The value comes before the key. A null value removes the key. commit writes synchronously
     * and returns whether it succeeded.
     */
    public static boolean setStringPref(Context context, String value, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("Util", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static String getStringPref(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("Util", Context.MODE_PRIVATE);
        // A missing key reads as "DEFAULT", never null. InstagramClient also stores "DEFAULT" for
        // malformed cookies, so the two cases read the same.
        return sharedPref.getString(key, "DEFAULT");
    }

    /**
     * Only networks named WIFI or MOBILE count; any other connected type gives false.
     */
    public static boolean hasNetworkConnection(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
}
