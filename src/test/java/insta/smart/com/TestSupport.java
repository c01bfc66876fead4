package insta.smart.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import service.ServiceStandIn;

/**
 * Starts the service stand-in with the sample data and points the client's hosts at it; waits for
 * work that the app hands to other threads.
 */
public class TestSupport {
    public static final String USERNAME = "sample_user";
    public static final String PASSWORD = "sample-password";

    public static ServiceStandIn startStandIn() throws Exception {
        ServiceStandIn standIn = ServiceStandIn.start(new File("stubs/service/sample-data.json"));
        InstagramClient.apiHost = standIn.getUrl();
        InstagramClient.webHost = standIn.getUrl();
        return standIn;
    }

    public static void signIn(Context context) throws Exception {
        if (!InstagramClient.loginAccount(context, USERNAME, PASSWORD).equals("true")) {
            fail("the stand-in refused the sample account");
        }
    }

    // Runs the main looper until the condition holds (background tasks post their results to it).
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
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
