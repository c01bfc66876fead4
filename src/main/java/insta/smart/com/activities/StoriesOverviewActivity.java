/*
 * Reads the title and user id from the intent, sets up a three-column stories grid and a
 * horizontal highlights row, then loads both lists on a background task and attaches adapters on
 * the main thread. fetchStories and fetchHighlights are the hooks a subclass overrides to show
 * other content; a null from either leaves that part of the screen without an adapter.
 */
package insta.smart.com.activities;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.InstagramClient;
import insta.smart.com.adapters.HighlightAdapter;
import insta.smart.com.adapters.StoriesOverviewAdapter;
import insta.smart.com.model.StoryItem;
import insta.smart.com.model.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's current stories in a grid, with the user's highlights in a row above them.
 */
public class StoriesOverviewActivity extends AppCompatActivity {

    private RecyclerView storiesList;
    private RecyclerView highlightsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories_overview);
        setTitle(getIntent().getStringExtra("name"));
        storiesList = findViewById(R.id.stories_overview_rv);
        storiesList.setLayoutManager(new GridLayoutManager(this, 3));
        highlightsList = findViewById(R.id.highlights_rv);
        highlightsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The task is an inner class that reaches this activity's lists and fetch hooks; it must
        // start after both lists are set up, since onPostExecute assigns their adapters.
        new LoadStoriesTask().execute();
    }

    // Both run off the main thread.
    protected List<StoryItem> fetchStories() {
        return InstagramClient.fetchUserStories(getIntent().getStringExtra("id"), this).getItems();
    }

    protected List<Highlight> fetchHighlights() {
        return InstagramClient.fetchHighlightsTray(getIntent().getStringExtra("id"), this).getTray();
    }

    private class LoadStoriesTask extends AsyncTask<Void, Void, Void> {
        private List<StoryItem> stories;
        private List<Highlight> highlights;

        @Override
        protected Void doInBackground(Void... voids) {
            // A failed fetch leaves its list null, and that part of the screen empty.
            try {
                // Both fetches share one try, so if fetchStories throws, fetchHighlights never
                // runs and highlights stays null as well.
                stories = fetchStories();
                highlights = fetchHighlights();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (stories != null) {
                // The stories are copied into a fresh ArrayList before the adapter receives them.
                storiesList.setAdapter(new StoriesOverviewAdapter(StoriesOverviewActivity.this, new ArrayList<>(stories)));
            }
            if (highlights != null) {
                highlightsList.setAdapter(new HighlightAdapter(StoriesOverviewActivity.this, highlights));
            }
        }
    }
}
