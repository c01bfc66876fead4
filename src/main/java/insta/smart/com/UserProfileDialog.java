package insta.smart.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.model.StoryUser;

import java.util.List;

/**
 * Shows a StoryUser's picture and username, with a button that opens the profile in the Instagram
 * app or a browser.
 */
public class UserProfileDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private Button overviewButton;
    private ImageView overviewImage;
    private TextView usernameText;
    private StoryUser profile;

    public UserProfileDialog(Activity activity, StoryUser profile) {
        super(activity);
        this.activity = activity;
        this.profile = profile;
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which startActivity
     * requires. So true means the intent can be started.
     */
    private boolean canHandleIntent(Context context, Intent intent) {
        int flags = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> list =
                context.getPackageManager()
                        .queryIntentActivities(intent, flags);
        return list.size() > 0;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.overview_button) {
            // The "_u/" path is used for the Instagram app; the browser fallback uses the plain
            // profile path.
            String instaProfileUrl = "http://instagram.com/_u/";
            String instaProfileUrl2 = "http://instagram.com/";
            String instaProfile = instaProfileUrl + profile.getUsername();
            String instaProfile2 = instaProfileUrl2 + profile.getUsername();
            Uri uri = Uri.parse(instaProfile);

            // Open the profile in the Instagram app if installed, otherwise in the browser
            Intent profileIntent = new Intent(Intent.ACTION_VIEW, uri);
            // Limits resolution to the Instagram app, so canHandleIntent is false when it is not
            // installed.
            profileIntent.setPackage("com.instagram.android");
            if (canHandleIntent(activity, profileIntent)) {
                activity.startActivity(profileIntent);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(instaProfile2)));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_prof_overview);
        overviewImage = findViewById(R.id.overview_image);
        overviewButton = findViewById(R.id.overview_button);
        usernameText = findViewById(R.id.overview_username);
        // A 20% size version is shown first while the full picture loads.
        Glide.with(activity).load(profile.getProfilePicUrl()).thumbnail(0.20f).into(overviewImage);
        usernameText.setText(profile.getUsername());
        overviewButton.setOnClickListener(this);
    }
}
