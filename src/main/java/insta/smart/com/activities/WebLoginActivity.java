/*
 * Hosts a WebView with JavaScript on, pointed at the service's login path under
 * InstagramClient.webHost. After each page finishes it hands that URL's cookies to
 * InstagramClient.parseAndSaveCookies and moves on only when that reports true.
 */
package insta.smart.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.InstagramClient;

/**
 * Shows the service's login page; once its cookies hold a session, saves them and opens the main
 * screen.
 */
public class WebLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                String cookies = CookieManager.getInstance().getCookie(url);
                // As the tests show, a csrftoken cookie alone is refused and the page stays; once
                // sessionid and ds_user_id are present the session and user id are saved and the
                // main screen opens.
                if (cookies != null && InstagramClient.parseAndSaveCookies(WebLoginActivity.this, cookies)) {
                    startActivity(new Intent(WebLoginActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.enter_main, R.anim.exit_splash);
                    finish();
                }
            }
        });
        webView.loadUrl(InstagramClient.webHost + "/accounts/login/");
    }
}
