/*
 * Calls the client directly against the service from the StandIn rule, checking login, cookie
 * parsing, following and the error answer of the tray.
 */
package insta.smart.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import insta.smart.com.model.TrayResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstagramClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * Usernames of the tray entries in the service's order, used to see whether a followed account
     * has appeared.
     */
    private List<String> trayUsernames() {
        List<String> names = new ArrayList<>();
        for (TrayResponse.TrayEntry entry : InstagramClient.fetchReelsTray(context).getTray()) {
            names.add(entry.getEntryUser().getUsername());
        }
        return names;
    }

    @Test
    public void loginSavesTheSessionAndRefusesAWrongPassword() throws Exception {
        // Login answers with the strings "true" or "false", not a boolean; a refused password
        // leaves the session at "DEFAULT".
        assertEquals("false", InstagramClient.loginAccount(context, TestSupport.USERNAME, "wrong"));
        assertEquals("DEFAULT", InstagramClient.getSessionId(context));

        assertEquals("true", InstagramClient.loginAccount(context, TestSupport.USERNAME, TestSupport.PASSWORD));
        assertNotEquals("DEFAULT", InstagramClient.getSessionId(context));
        assertEquals("1000000000", InstagramClient.getUserId(context));
        // The saved CSRF token must equal the csrftoken value inside the saved cookie string.
        assertTrue(InstagramClient.getCookies(context).contains("csrftoken=" + InstagramClient.getCsrfToken(context) + ";"));
    }

    @Test
    public void aHomePageAnswerWithoutCookiesIsStillRead() throws Exception {
        // The stand-in's media answers set no cookies.
        InstagramClient.webHost = standIn.service.getUrl() + "/media/story-red.png";

        assertTrue(InstagramClient.fetchHomePage(context).contains("PNG"));
        assertEquals("DEFAULT", InstagramClient.getCsrfToken(context));
    }

    @Test
    public void followUserIsRecordedByTheService() throws Exception {
        TestSupport.signIn(context);
        assertEquals(false, trayUsernames().contains("nora.q"));

        // followUser takes only the context; after it, nora.q must show up among the tray's users.
        InstagramClient.followUser(context);

        assertTrue(trayUsernames().contains("nora.q"));
    }

    @Test
    public void trayWithoutASessionFailsWithTheServiceError() {
        TrayResponse response = InstagramClient.fetchReelsTray(context);

        assertEquals("fail", response.getStatus());
        assertEquals("Not logged in", response.getErrorTitle());
        assertEquals("Log in to see this page.", response.getErrorMessage());
    }
}
