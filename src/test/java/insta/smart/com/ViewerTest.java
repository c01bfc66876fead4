package insta.smart.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.activities.MainActivity;
import insta.smart.com.activities.SavedStoriesActivity;
import insta.smart.com.activities.ViewStoryActivity;
import insta.smart.com.model.Option;
import insta.smart.com.model.StoryItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    @Rule
    public final TestSupport.StandIn standIn = new TestSupport.StandIn();

    private ArrayList<StoryItem> annasStories() throws Exception {
        TestSupport.signIn(context);
        return InstagramClient.fetchUserStories("1000000002", context).getItems();
    }

    /**
     * The file's content is its own name's bytes, and its modification time orders the saved list:
     * "2.mp4" at 2,000,000 ms is newer than "1.jpg" at 1,000,000 ms.
     */
    private static File savedFile(String name, long modified) throws Exception {
        File file = new File(SavedStoriesActivity.getSavedStoriesDir(RuntimeEnvironment.getApplication()), name);
        Files.write(file.toPath(), name.getBytes());
        file.setLastModified(modified);
        return file;
    }

    /**
     * A ViewPager keeps only the current page and one neighbour on each side as children by
     * default, so with two stories both pages are counted.
     */
    private static int visiblePages(ViewPager pager, int id) {
        int count = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            count += pager.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    @Test
    public void savingTheCurrentStoryWritesItsMediaToTheSavedFolder() throws Exception {
        // pos 1 opens the viewer on the second story, the video one.
        Intent intent = new Intent(context, ViewStoryActivity.class).putExtra("isFromNet", true)
                .putParcelableArrayListExtra("urls", annasStories()).putExtra("pos", 1);
        ViewStoryActivity activity = Robolectric.buildActivity(ViewStoryActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.story_pager);
        assertEquals(1, visiblePages(pager, R.id.story_video));
        assertEquals(1, visiblePages(pager, R.id.story_image));

        // The toast is awaited rather than asserted at once, since the save only finishes after
        // the click has returned.
        activity.findViewById(R.id.story_action).performClick();
        TestSupport.waitFor(() -> "Story saved".equals(ShadowToast.getTextOfLatestToast()));
        // Moves to the first story and saves again; the second toast shows that save has also
        // finished.
        pager.setCurrentItem(0);
        activity.findViewById(R.id.story_action).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Story saved", ShadowToast.getTextOfLatestToast());
        // One file per saved story, so two files after saving both pages.
        assertEquals(2, SavedStoriesActivity.getSavedStoriesDir(context).list().length);

        for (File file : SavedStoriesActivity.getSavedStoriesDir(context).listFiles()) {
            String media = file.getName().endsWith(".mp4") ? "clip.mp4" : "story-blue.png";
            assertArrayEquals(Files.readAllBytes(new File("stubs/service/media/" + media).toPath()), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void savedScreenListsTheFolderNewestFirstAndOpensTheViewer() throws Exception {
        savedFile("1.jpg", 1000000L);
        savedFile("2.mp4", 2000000L);
        InstagramClient.saveSessionId(context, "no-such-session");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_saved);
        Intent opened = shadowOf(main).getNextStartedActivity();
        SavedStoriesActivity activity = Robolectric.buildActivity(SavedStoriesActivity.class, opened).setup().get();
        // The saved screen's content view holds the grid as its only child, so it is taken from
        // there rather than by id.
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TestSupport.waitFor(() -> grid.getChildCount() == 2);

        // The video row comes first because 2.mp4 has the later modification time.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.is_video).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.is_video).getVisibility());
        grid.getChildAt(1).findViewById(R.id.select_saved_item).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        // The tapped row's index becomes pos, and the list keeps the grid's order, so index 1 is
        // 1.jpg.
        assertEquals(1, viewer.getIntExtra("pos", -1));
        ArrayList<Option> stories = viewer.getParcelableArrayListExtra("storylist");
        assertTrue(stories.get(1).getKey().endsWith("1.jpg"));
    }

    @Test
    public void deleteRemovesTheSavedFileAndItsPage() throws Exception {
        File first = savedFile("1.jpg", 1000000L);
        File second = savedFile("2.mp4", 2000000L);
        ArrayList<Option> stories = new ArrayList<>();
        // Each Option holds the file's path as key, its name, its list position and an unselected
        // flag.
        stories.add(new Option(first.getPath(), first.getName(), 0, false));
        stories.add(new Option(second.getPath(), second.getName(), 1, false));
        Intent intent = new Intent(context, ViewStoryActivity.class).putParcelableArrayListExtra("storylist", stories).putExtra("pos", 1);
        ViewStoryActivity activity = Robolectric.buildActivity(ViewStoryActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.story_pager);

        // pos 1 points at 2.mp4, so the first tap deletes that file and its page and leaves one
        // page while the activity stays open.
        activity.findViewById(R.id.story_action).performClick();
        assertFalse(second.exists());
        assertTrue(first.exists());
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());

        // Deleting the last remaining page leaves nothing to show, and the activity finishes.
        activity.findViewById(R.id.story_action).performClick();
        assertFalse(first.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionAndStoryItemComeBackWholeThroughAParcel() throws Exception {
        // Both objects go into one parcel in turn. setDataPosition(0) rewinds it, and the reads
        // must come in the same order as the writes.
        Parcel parcel = Parcel.obtain();
        new Option("/saved/2.mp4", "2.mp4", 1, true).writeToParcel(parcel, 0);
        annasStories().get(1).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        Option option = Option.CREATOR.createFromParcel(parcel);
        StoryItem item = StoryItem.CREATOR.createFromParcel(parcel);
        assertEquals("/saved/2.mp4", option.getKey());
        assertEquals(1, option.getPosition());
        assertTrue(option.getSelected());
        assertEquals(2, item.getMediaType());
        assertEquals(standIn.service.getUrl() + "/media/clip.mp4", item.getVideoVersions().get(0).getUrl());
        assertEquals(standIn.service.getUrl() + "/media/story-green.png", item.getImageVersions().getCandidates().get(0).getUrl());
    }
}
