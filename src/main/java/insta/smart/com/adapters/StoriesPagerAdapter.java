/*
 * Supplies story pages to a ViewPager, each page a StoryFragment built either from a network
 * StoryItem or from a saved Option, chosen by the fromNetwork flag.
 */
package insta.smart.com.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import insta.smart.com.fragments.StoryFragment;
import insta.smart.com.model.Option;
import insta.smart.com.model.StoryItem;

import java.util.List;

public class StoriesPagerAdapter extends FragmentStatePagerAdapter {
    private List<Option> stories;
    private Boolean fromNetwork;
    private List<StoryItem> networkStories;

    public StoriesPagerAdapter(FragmentManager fm, List<Option> stories, Boolean isNetwork, List<StoryItem> netStories) {
        super(fm);
        this.stories = stories;
        this.fromNetwork = isNetwork;
        this.networkStories = netStories;
    }

    /**
     * Removes from the saved list only; an out-of-range pos throws, and an empty list is left as
     * is.
     */
    public void removeStory(int pos) {
        if (hasStories()) {
            this.stories.remove(pos);
            notifyDataSetChanged();
        }
    }

    boolean hasStories() {
        return stories.size() > 0;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        super.destroyItem(viewGroup, i, obj);
    }

    @Override
    public int getCount() {
        // fromNetwork must be non-null, since unboxing it here would throw.
        return (this.fromNetwork ? this.networkStories : this.stories).size();
    }

    @Override
    public Fragment getItem(int position) {
        StoryFragment storyFragment;
        if (this.fromNetwork) {
            storyFragment = StoryFragment.newInstance(true);
            storyFragment.setStoryItem(this.networkStories.get(position));
            return storyFragment;
        }
        storyFragment = StoryFragment.newInstance(false);
        storyFragment.setOption(this.stories.get(position));
        return storyFragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager drop and rebuild every page on
        // notifyDataSetChanged, so after removeStory the pages shift to match the shorter list.
        return POSITION_NONE;
    }
}
