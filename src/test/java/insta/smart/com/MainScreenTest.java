/*
 * Drives MainActivity and WebLoginActivity in Robolectric against the service from the StandIn
 * rule: login routing, the followed-accounts list and its search, the error and offline views, the
 * profile dialog, logout and the update notification. launch builds the main screen and waits for
 * the loading view to hide, and shownUsernames waits for layout before reading each row's user
 * name. Tests that need the list call TestSupport.signIn first.
 */
package insta.smart.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.activities.MainActivity;
import insta.smart.com.activities.WebLoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    /**
     * The update test sets a store version through a static call; clearing it after each test
     * keeps it out of the next one.
     */
    @After
    public void tearDown() throws Exception {
        AppUpdaterUtils.setStoreLatestVersion(null);
    }

    /**
     * Each call builds a new activity; once the loading view is hidden the first load has ended,
     * with rows or with an error view.
     */
    private MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loading_stories);
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        return activity;
    }

    private static List<String> shownUsernames(MainActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.stories_rv);
        // Rows become children only after layout; without this wait the loop below could read the
        // list before the new data is laid out.
        TestSupport.waitFor(() -> !list.isLayoutRequested());
        List<String> names = new ArrayList<>();
        // Only laid-out rows are children, so this lists what the screen shows rather than the
        // adapter's full data.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        return names;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void startWithoutASessionOpensTheLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Without a session the launcher starts the login and finishes; the default notification
        // channel must exist even on this path, which leaves onCreate before the update check.
        assertEquals(WebLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(context.getString(R.string.default_notification_channel_id)));
    }

    @Test
    public void loginPageWithSessionCookiesOpensTheMainScreen() {
        WebLoginActivity activity = Robolectric.buildActivity(WebLoginActivity.class).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertEquals(standIn.service.getUrl() + "/accounts/login/", url);

        // A csrftoken cookie alone is not a session, so no activity starts.
        CookieManager.getInstance().setCookie(url, "csrftoken=abc");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With sessionid and ds_user_id added, the cookie string holds all three, and the saved
        // session and user id come from these cookies.
        CookieManager.getInstance().setCookie(url, "sessionid=s1");
        CookieManager.getInstance().setCookie(url, "ds_user_id=1000000000");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("s1", InstagramClient.getSessionId(context));
        assertEquals("1000000000", InstagramClient.getUserId(context));
    }

    @Test
    public void listShowsFollowedAccountsWithStoriesAndSearchFiltersThem() throws Exception {
        TestSupport.signIn(context);
        MainActivity activity = launch();
        // Only followed accounts that have stories are listed, in the service's order.
        assertEquals(List.of("anna.berg", "carl_dunn"), shownUsernames(activity));

        Toolbar toolbar = activity.findViewById(R.id.action_bar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The filter ignores case and does not need the exact username: "carl DUNN" keeps
        // carl_dunn.
        search.setQuery("carl DUNN", false);
        // Waits on the adapter count, since filtering can finish after setQuery returns.
        TestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.stories_rv)).getAdapter().getItemCount() == 1);
        assertEquals(List.of("carl_dunn"), shownUsernames(activity));

        // A prefix of a username, "anna.b", matches as well.
        search.setQuery("anna.b", false);
        TestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.stories_rv)).getAdapter().getItemCount() == 1);
        assertEquals(List.of("anna.berg"), shownUsernames(activity));

        // A load while the search is active shows the new stories that match it.
        search.setQuery("nora", false);
        TestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.stories_rv)).getAdapter().getItemCount() == 0);
        // Following nora.q on the service and then refreshing checks that the reload applies the
        // current query, so the single match shows.
        InstagramClient.followUser(context);
        activity.findViewById(R.id.refresh_stories_button).performClick();
        TestSupport.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.stories_rv)).getAdapter().getItemCount() == 1);
        assertEquals(List.of("nora.q"), shownUsernames(activity));
    }

    @Test
    public void anInvalidSessionShowsTheServiceError() throws Exception {
        // A session id the service does not know makes the tray call fail, and the list area shows
        // the service's error title and message.
        InstagramClient.saveSessionId(context, "no-such-session");
        MainActivity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_stories).getVisibility());
        assertEquals("Not logged in", text(activity.findViewById(R.id.text1)));
        assertEquals("Log in to see this page.", text(activity.findViewById(R.id.text2)));
    }

    @Test
    public void offlineShowsTheRetryViewWhichLoadsAgain() throws Exception {
        InstagramClient.saveSessionId(context, "no-such-session");
        // With the network off the retry view shows right after setup, with no load to wait for;
        // after going online, the refresh button loads again and the unknown session brings up the
        // error view in its place.
        TestSupport.setOnline(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_net_stories).getVisibility());

        TestSupport.setOnline(true);
        activity.findViewById(R.id.refresh_stories_button).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.no_stories).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.no_net_stories).getVisibility());
    }

    @Test
    public void tappingAPictureOpensTheProfileDialog() throws Exception {
        TestSupport.signIn(context);
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.stories_rv);
        TestSupport.waitFor(() -> !list.isLayoutRequested());

        // Tapping the first row's picture opens a dialog for that account, whose button starts a
        // view intent for a profile web address ending in the username.
        list.getChildAt(0).findViewById(R.id.story_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("anna.berg", text(dialog.findViewById(R.id.overview_username)));

        dialog.findViewById(R.id.overview_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://instagram.com/anna.berg", intent.getDataString());
    }

    @Test
    public void logoutYesClearsTheSessionAndCancelKeepsIt() throws Exception {
        TestSupport.signIn(context);
        MainActivity activity = launch();

        // Cancel closes the dialog and keeps the session; the second attempt with yes resets the
        // session to "DEFAULT" and starts the login.
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(InstagramClient.getSessionId(context).equals("DEFAULT"));

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertEquals("DEFAULT", InstagramClient.getSessionId(context));
        assertEquals(WebLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateCheckNotifiesOnlyANewerVersion() throws Exception {
        TestSupport.signIn(context);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // A store version of "1.0" must not count as newer than the installed app while "1.1"
        // must, and the notification text names the newer version.
        AppUpdaterUtils.setStoreLatestVersion("1.0");
        launch();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        AppUpdaterUtils.setStoreLatestVersion("1.1");
        // A second launch builds another activity, whose onCreate runs the update check again with
        // the new store version.
        launch();
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Update 1.1 is Available.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
