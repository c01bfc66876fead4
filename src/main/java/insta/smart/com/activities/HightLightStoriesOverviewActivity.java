package insta.smart.com.activities;

import insta.smart.com.InstagramClient;
import insta.smart.com.model.StoryItem;
import insta.smart.com.model.highlight.Highlight;

import java.util.List;

/**
 * The stories of one highlight (extra "hid"), in the same grid as a user's stories.
 */
public class HightLightStoriesOverviewActivity extends StoriesOverviewActivity {

    @Override
    protected List<StoryItem> fetchStories() {
        return InstagramClient.fetchReelsMedia(getIntent().getStringExtra("hid"), this).getReels().getHighlight().getItems();
    }

    @Override
    protected List<Highlight> fetchHighlights() {
        // No highlight row on this screen: returning null leaves the highlights list without an
        // adapter, just as a failed fetch would.
        return null;
    }
}
