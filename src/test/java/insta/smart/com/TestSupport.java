package insta.smart.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import service.ServiceStandIn;

/**
 * Starts the service stand-in with the sample data and points the client's hosts at it; waits for
 * work that the app hands to other threads.
 */
public class TestSupport {
    /**
     * Must match an account's username and password in the sample data, or signIn fails.
     */
    public static final String USERNAME = "sample_user";
    public static final String PASSWORD = "sample-password";

    // Runs the stand-in for each test of a class that holds it as a @Rule.
    public static class StandIn extends ExternalResource {
        public ServiceStandIn service;

        @Override
        protected void before() throws Exception {
            service = startStandIn();
        }

        @Override
        protected void after() {
            service.stop();
        }
    }

    public static ServiceStandIn startStandIn() throws Exception {
        // Relative to the working directory, so tests must run from the folder that holds stubs.
        ServiceStandIn standIn = ServiceStandIn.start(new File("stubs/service/sample-data.json"));
        // One server answers both web and API paths, so both hosts get its URL, whose port is
        // chosen anew at each start.
        InstagramClient.apiHost = standIn.getUrl();
        InstagramClient.webHost = standIn.getUrl();
        setOnline(true);
        return standIn;
    }

    // Robolectric's default network infos have no type name, which PrefsHelper reads.
    public static void setOnline(boolean wifiConnected) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Wi-Fi is always available and connected only when asked; mobile is available but never
        // connected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(wifiConnected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifiConnected);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    public static void signIn(Context context) throws Exception {
        if (!InstagramClient.loginAccount(context, USERNAME, PASSWORD).equals("true")) {
            fail("the stand-in refused the sample account");
        }
    }

    // Runs the main looper until the condition holds (background tasks post their results to it).
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds with 25 ms sleeps, about 5 s in all, giving background threads time
        // between idles.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out");
    }
}
