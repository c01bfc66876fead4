/*
 * Sets up a ViewPager over StoriesPagerAdapter with either network story items or saved-file
 * Options from the intent, and one button whose label and action follow isFromNet. Saving
 * downloads the current page's media into the saved stories folder on a background task and
 * reports the result in a toast; deleting removes the current file and its page, and closes the
 * screen once no saved story is left.
 */
package insta.smart.com.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.PrefsHelper;
import insta.smart.com.adapters.StoriesPagerAdapter;
import insta.smart.com.commoners.BooleanCallback;
import insta.smart.com.fragments.StoryFragment;
import insta.smart.com.model.Option;
import insta.smart.com.model.StoryItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Pages network stories ("isFromNet", "urls") with a save button, or saved ones ("storylist") with
 * a delete button, starting at "pos".
 */
public class ViewStoryActivity extends AppCompatActivity {

    private ViewPager pager;
    private StoriesPagerAdapter adapter;
    private ArrayList<StoryItem> urls;
    private ArrayList<Option> savedStories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_story);
        final boolean isFromNet = getIntent().getBooleanExtra("isFromNet", false);
        // urls serves save mode and savedStories serves delete mode; each is indexed by the pager
        // position, so its order must match the adapter's pages.
        urls = getIntent().getParcelableArrayListExtra("urls");
        savedStories = getIntent().getParcelableArrayListExtra("storylist");
        adapter = new StoriesPagerAdapter(getSupportFragmentManager(), savedStories, isFromNet, urls);
        pager = findViewById(R.id.story_pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));

        Button actionButton = findViewById(R.id.story_action);
        actionButton.setText(isFromNet ? "Save" : "Delete");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromNet) {
                    saveStory();
                } else {
                    deleteStory();
                }
            }
        });
    }

    private void saveStory() {
        StoryItem item = urls.get(pager.getCurrentItem());
        // The name is the current time in milliseconds plus an extension from the media type: a
        // type 2 item gets ".mp4", which SavedStoriesActivity later reads as a video.
        String name = System.currentTimeMillis() + (item.getMediaType() == 2 ? ".mp4" : ".jpg");
        File target = new File(SavedStoriesActivity.getSavedStoriesDir(this), name);
        // The URL comes from the same rule StoryFragment uses to display the page, so the saved
        // file is the media shown.
        new DownloadTask(StoryFragment.getMediaUrl(item), target, new BooleanCallback() {
            @Override
            public void onResult(Boolean result) {
                PrefsHelper.showToast(ViewStoryActivity.this, result ? "Story saved" : "Could not save the story", Toast.LENGTH_LONG);
            }
        }).execute();
    }

    private void deleteStory() {
        int pos = pager.getCurrentItem();
        // The Option key is the file path, as SavedStoriesActivity builds it from file.getPath();
        // the file goes before the adapter drops the page.
        new File(savedStories.get(pos).getKey()).delete();
        adapter.removeStory(pos);
        if (savedStories.isEmpty()) {
            finish();
        }
    }

    private static class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        private final String url;
        private final File target;
        private final BooleanCallback callback;

        DownloadTask(String url, File target, BooleanCallback callback) {
            this.url = url;
            this.target = target;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Both streams close on success and on failure; the loop stops when read returns -1 at
            // the end of the stream.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return true;
            } catch (Exception e) {
                // A failed download removes the partly written file, so no broken file appears
                // among saved stories, and false yields the error toast.
                target.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread, which lets the callback show a toast.
            callback.onResult(result);
        }
    }
}
