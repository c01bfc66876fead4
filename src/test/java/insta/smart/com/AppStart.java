package insta.smart.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.activities.MainActivity;
import insta.smart.com.activities.WebLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (run by name: mvn test -Dtest=AppStart): launches the app against the service
 * stand-in with the sample data, signs the sample account in as the login page would, then prints
 * what the main screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startStandIn();
        // With no session saved, the launcher only starts the login and finishes. Its next started
        // intent opens the login screen.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();

        // Robolectric's WebView loads no page: do the page's part, whose form signs in and leaves
        // the session cookies in the WebView.
        WebView webView = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // Cookies are set for the URL the login screen loaded, the same URL onPageFinished reads
        // them for.
        String url = shadowOf(webView).getLastLoadedUrl();
        // signIn saves a session in the prefs. Copying its cookies out and then clearing the prefs
        // leaves the WebView cookies as the only source, as on a real login.
        TestSupport.signIn(login);
        String cookies = InstagramClient.getCookies(login);
        PrefsHelper.clearPrefs(login);
        for (String cookie : cookies.split("; ")) {
            CookieManager.getInstance().setCookie(url, cookie);
        }
        // Fires what a real page load would. With a session in the cookies, the login opens the
        // main screen.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);

        Intent main = shadowOf(login).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View loading = activity.findViewById(R.id.loading_stories);
        // The list is read only after loading_stories goes GONE, which marks the end of the
        // stories load.
        TestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
        // Glide clears each picture while it loads it.
        RecyclerView list = activity.findViewById(R.id.stories_rv);
        TestSupport.waitFor(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.story_icon)).getDrawable() != null);

        View screen = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        print(screen);
        // NATIVE graphics mode makes this draw real pixels of the laid-out screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under mvn test is the project root.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Prints the text of visible views only; a hidden parent hides its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
