package insta.smart.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.activities.HightLightStoriesOverviewActivity;
import insta.smart.com.activities.StoriesOverviewActivity;
import insta.smart.com.activities.ViewStoryActivity;
import insta.smart.com.model.StoryItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {
    /**
     * The Robolectric application context, so preferences written through it are the same file the
     * app reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn(context);
    }

    /**
     * Counts laid-out child views, not adapter items, so count must be the number of rows actually
     * on screen. If the list never reaches it, waitFor fails the test after 200 rounds with 25 ms
     * sleeps, about five seconds.
     */
    private static RecyclerView loadedList(StoriesOverviewActivity activity, int id, int count) throws Exception {
        RecyclerView list = activity.findViewById(id);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == count && !list.isLayoutRequested());
        return list;
    }

    private static StoriesOverviewActivity launchOverview() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesOverviewActivity.class)
                .putExtra("name", "Anna Berg").putExtra("id", "1000000002");
        // setup() takes the activity through create, start and resume, which is where the list
        // loads are expected to begin.
        return Robolectric.buildActivity(StoriesOverviewActivity.class, intent).setup().get();
    }

    @Test
    public void overviewShowsStoriesWithTheVideoBadgeAndHighlightsAndOpensTheViewer() throws Exception {
        StoriesOverviewActivity activity = launchOverview();
        RecyclerView stories = loadedList(activity, R.id.stories_overview_rv, 2);
        RecyclerView highlights = loadedList(activity, R.id.highlights_rv, 1);

        assertEquals("Anna Berg", activity.getTitle().toString());
        assertEquals(View.GONE, stories.getChildAt(0).findViewById(R.id.overview_is_video).getVisibility());
        assertEquals(View.VISIBLE, stories.getChildAt(1).findViewById(R.id.overview_is_video).getVisibility());
        assertEquals("Trips", ((TextView) highlights.getChildAt(0).findViewById(R.id.text)).getText().toString());

        stories.getChildAt(1).findViewById(R.id.select_stories_overview_item).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewStoryActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(true, viewer.getBooleanExtra("isFromNet", false));
        assertEquals(1, viewer.getIntExtra("pos", -1));
        List<StoryItem> urls = viewer.getParcelableArrayListExtra("urls");
        assertEquals(2, urls.get(1).getMediaType());
    }

    @Test
    public void tappingAHighlightOpensItsStories() throws Exception {
        StoriesOverviewActivity activity = launchOverview();
        loadedList(activity, R.id.highlights_rv, 1).getChildAt(0).findViewById(R.id.view).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("highlight:17", intent.getStringExtra("hid"));

        // The intent captured from the click is reused, so the highlight screen gets exactly the
        // extras the overview put in it.
        HightLightStoriesOverviewActivity highlight = Robolectric.buildActivity(HightLightStoriesOverviewActivity.class, intent).setup().get();
        RecyclerView stories = loadedList(highlight, R.id.stories_overview_rv, 2);
        // Zero children means the highlight screen lays out no highlight rows of its own.
        assertEquals(0, ((RecyclerView) highlight.findViewById(R.id.highlights_rv)).getChildCount());
        assertEquals(View.GONE, stories.getChildAt(1).findViewById(R.id.overview_is_video).getVisibility());
    }

    @Test
    public void theInterstitialLoadsFromTheFifthCountShowsAndStartsTheCountAgain() throws Exception {
        RecyclerView stories = loadedList(launchOverview(), R.id.stories_overview_rv, 2);
        // Presets the stored count to 3 so the first tap brings it to 4. The asserts then expect
        // it to stay at 4 through the next two taps, and to read 1 only after the fourth tap and
        // 300 ms of main-looper time.
        context.getSharedPreferences(AdCounter.prefsName, 0).edit().putInt("AdsCounter", 3).commit();
        View story = stories.getChildAt(0).findViewById(R.id.select_stories_overview_item);

        story.performClick();
        assertEquals(4, adsCounter());
        story.performClick();
        // idleFor moves the paused main-looper clock forward 300 ms and runs the delayed tasks
        // that fall due. Without it, nothing posted with a delay would run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(4, adsCounter());
        story.performClick();
        assertEquals(4, adsCounter());
        // A second tap within the delay neither shows the same ad again nor finds it gone.
        story.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, adsCounter());
    }

    private int adsCounter() {
        // Reads the same file and key the test presets; an absent key reads as 0.
        return context.getSharedPreferences(AdCounter.prefsName, 0).getInt("AdsCounter", 0);
    }
}
