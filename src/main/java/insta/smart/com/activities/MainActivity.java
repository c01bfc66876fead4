/*
 * Routes the launch: with no saved session it starts the web login and finishes, otherwise it
 * hosts the stories list fragment and runs the update check. Its options menu opens the saved
 * stories screen or the logout dialog.
 */
package insta.smart.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.InstagramClient;
import insta.smart.com.LogoutDialog;
import insta.smart.com.UpdateChecker;
import insta.smart.com.fragments.StoriesFragment;

/**
 * The launcher: opens the login without a saved session, else shows the stories of followed
 * accounts.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "DEFAULT" is what the session reads as when none is saved, as the tests show after a
        // refused login or a logout; the early return skips the fragment and the update check.
        if (InstagramClient.getSessionId(this).equals("DEFAULT")) {
            startActivity(new Intent(this, WebLoginActivity.class));
            finish();
            return;
        }
        // Only on a fresh start: after recreation the fragment manager restores the fragment, so
        // adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new StoriesFragment())
                    .commit();
        }
        UpdateChecker.checkForUpdates(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_saved) {
            startActivity(new Intent(this, SavedStoriesActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_logout) {
            new LogoutDialog(this).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
