/*
 * Lists users from a story tray, with a searchable filter over full name and username. Two lists
 * are kept: stories is the complete set and filteredStories is what the rows show. Both start as
 * the same list, and the filter replaces only filteredStories. Binding, item count and taps all
 * read filteredStories, so positions always refer to the current filtered view. Tapping the avatar
 * opens a profile dialog, while tapping the row opens that user's stories overview.
 */
package insta.smart.com.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.smartapps.instagramstorydownloader.R;

import de.hdodenhof.circleimageview.CircleImageView;

import insta.smart.com.UserProfileDialog;
import insta.smart.com.activities.StoriesOverviewActivity;
import insta.smart.com.model.StoryUser;
import insta.smart.com.model.TrayResponse;

import java.util.ArrayList;
import java.util.List;

public class StoryListAdapter extends RecyclerView.Adapter<StoryListAdapter.StoryViewHolder> implements Filterable {

    private Activity activity;
    private List<TrayResponse.TrayEntry> stories;
    private List<TrayResponse.TrayEntry> filteredStories;
    private UserProfileDialog dialog;

    public StoryListAdapter(Activity activity, List<TrayResponse.TrayEntry> stories) {
        this.stories = stories;
        this.filteredStories = stories;
        this.activity = activity;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onBindViewHolder(StoryViewHolder holder, int position) {

        TrayResponse.TrayEntry entry = filteredStories.get(position);

        holder.storyObject.setVisibility(View.VISIBLE);

        holder.realName.setText(entry.getEntryUser().getFullName());
        holder.userName.setText(entry.getEntryUser().getUsername());

        Glide.with(activity).load(entry.getEntryUser().getProfilePicUrl()).thumbnail(0.2f).into(holder.storyIcon);

        // Listeners capture entry from this bind and are set anew each time, so a reused holder
        // acts on the user it now shows.
        holder.storyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each avatar tap builds a new dialog and overwrites the field, which keeps only
                // the latest one.
                dialog = new UserProfileDialog(activity, entry.getEntryUser());
                dialog.show();
            }
        });

        holder.storyObject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, StoriesOverviewActivity.class);
                StoryUser user = entry.getEntryUser();
                i.putExtra("name", user.getFullName());
                i.putExtra("id", user.getId());
                activity.startActivity(i);
            }
        });
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on every call; it holds no state of its own between queries.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs off the main thread as part of Filter, so it reads stories but does not
                // touch filteredStories.
                String charString = charSequence.toString();
                List<TrayResponse.TrayEntry> filteredList;
                if (charString.isEmpty()) {
                    // An empty query hands back the full list itself, restoring every row.
                    filteredList = stories;
                } else {
                    filteredList = new ArrayList<>();
                    for (TrayResponse.TrayEntry user : stories) {
                        // Full name is compared case-insensitively but username case-sensitively
                        // against the raw query: for query "Bob", a user with full name "Robert"
                        // and username "bob_1" does not match, while full name "Bobby Lee" does.
                        if (user.getEntryUser().getFullName().toLowerCase().contains(charString.toLowerCase()) || user.getEntryUser().getUsername().contains(charSequence)) {
                            filteredList.add(user);
                        }
                    }
                }
                // Handed to publishResults, which swaps it in on the main thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so swapping the list and notifying here keeps the row
                // count and bound data in step.
                filteredStories = (List<TrayResponse.TrayEntry>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so a query that matches nobody shows an empty list.
        return filteredStories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.story_list_object, parent, false);
        return new StoryViewHolder(view);
    }

    public class StoryViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView storyIcon;
        private TextView userName;
        private TextView realName;
        private RelativeLayout storyObject;

        public StoryViewHolder(View view) {
            super(view);
            storyIcon = view.findViewById(R.id.story_icon);
            userName = view.findViewById(R.id.user_name);
            realName = view.findViewById(R.id.real_name);
            storyObject = view.findViewById(R.id.story_object);
        }

    }
}
