/*
 * Shows the files of the app's SavedStories folder as a three-column grid, with one Option per
 * file handed to SavedStoryAdapter. The list is rebuilt in onResume, so files added or removed
 * while the screen was hidden show on return.
 */
package insta.smart.com.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import insta.smart.com.adapters.SavedStoryAdapter;
import insta.smart.com.model.Option;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The saved stories folder as a grid, newest first; read again each time the screen shows.
 */
public class SavedStoriesActivity extends AppCompatActivity {

    private RecyclerView savedList;

    /**
     * Creates the folder if it is absent, so callers can write into it at once; mkdirs returning
     * false for an existing folder is ignored.
     */
    public static File getSavedStoriesDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "SavedStories");
        dir.mkdirs();
        return dir;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedList = new RecyclerView(this);
        savedList.setLayoutManager(new GridLayoutManager(this, 3));
        setContentView(savedList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        File[] files = getSavedStoriesDir(this).listFiles();
        // Newest first: b comes before a when b has the larger modification time, e.g. times 200
        // and 100 give the 200 file first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<Option> stories = new ArrayList<>();
        for (File file : files) {
            // Position carries the media kind to the viewer: 1 for a ".mp4" name, 0 for any other,
            // which StoryFragment then loads as an image.
            int position = file.getName().endsWith(".mp4") ? 1 : 0;
            stories.add(new Option(file.getPath(), file.getName(), position, false));
        }
        savedList.setAdapter(new SavedStoryAdapter(this, stories));
    }
}
