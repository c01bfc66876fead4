/*
 * Shows saved story media in a grid and opens a full-screen viewer at the tapped item. Each
 * Option's getPosition acts as a media-kind flag: 0 shows the image with the video badge hidden,
 * and 1 shows it with the badge visible. A tap hands the whole list plus the index to the viewer,
 * so the viewer can page through the saved items starting from the one chosen.
 */
package insta.smart.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.activities.ViewStoryActivity;
import insta.smart.com.model.Option;

import java.util.ArrayList;

public class SavedStoryAdapter extends RecyclerView.Adapter<SavedStoryAdapter.SavedStoryViewHolder> {

    private Context context;
    private ArrayList<Option> stories = new ArrayList<>();

    /**
     * Replaces the empty default list with the caller's list by reference; it must not be null,
     * since getItemCount reads its size.
     */
    public SavedStoryAdapter(Context context, ArrayList<Option> savedStories) {
        this.context = context;
        this.stories = savedStories;
    }


    @Override
    public void onBindViewHolder(final SavedStoryViewHolder holder, final int position) {

        Option option = stories.get(position);

        // Both branches load getKey the same way; other values load nothing and leave the badge as
        // it was.
        if (option.getPosition() == 0) {

            Glide.with(context).load(option.getKey()).thumbnail(0.5f).into(holder.mediaHolder);

            holder.isVideo.setVisibility(View.GONE);

        } else if (option.getPosition() == 1) {

            Glide.with(context).load(option.getKey()).thumbnail(0.5f).into(holder.mediaHolder);

            holder.isVideo.setVisibility(View.VISIBLE);
        }

        holder.selectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ViewStoryActivity.class);
                i.putParcelableArrayListExtra("storylist", stories);
                // pos is the adapter position captured at bind time and tells the viewer which
                // item to show first.
                i.putExtra("pos", position);
                // Context must be an Activity, because the next line casts it to apply the enter
                // and exit animations.
                context.startActivity(i);
                ((Activity)context).overridePendingTransition(R.anim.enter_main, R.anim.exit_splash);
            }
        });

    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public SavedStoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.saved_story_object, parent, false);
        return new SavedStoryViewHolder(view);
    }

    public static class SavedStoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView mediaHolder;
        private RelativeLayout selectItem;
        private ImageView isVideo;

        public SavedStoryViewHolder(View view) {
            super(view);

            mediaHolder = view.findViewById(R.id.media_holder);
            selectItem = view.findViewById(R.id.select_saved_item);
            isVideo = view.findViewById(R.id.is_video);
        }

    }
}
