package insta.smart.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.activities.WebLoginActivity;

/**
 * Confirmation dialog. "Yes" ends the session and returns to WebLoginActivity, and "cancel" only
 * closes the dialog.
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private Button cancelButton;
    private Button yesButton;

    public LogoutDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                dismiss();
                break;
            case R.id.button_yes:
                // Both stores are cleared: preferences hold the session that InstagramClient
                // sends, and the cookie store holds the WebView's.
                PrefsHelper.clearPrefs(activity);
                InstagramClient.clearCookies(activity);
                Intent loginIntent = new Intent(activity, WebLoginActivity.class);
                activity.startActivity(loginIntent);
                // Must follow startActivity to apply to this transition.
                activity.overridePendingTransition(R.anim.enter_signin, R.anim.exit_main);
                activity.finish();
                break;
            default:
                break;
        }
        // Runs after every branch, so cancel calls dismiss twice; the second call has no effect.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.logout_dialog);
        cancelButton = findViewById(R.id.button_cancel);
        yesButton = findViewById(R.id.button_yes);

        cancelButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
    }
}
