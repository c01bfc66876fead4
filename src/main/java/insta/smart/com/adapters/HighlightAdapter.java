/*
 * Shows a list of story highlights as rows of a circular cover image and title, and opens the
 * highlight's stories on tap. The list passed in is held by reference, so callers that change it
 * must notify the adapter themselves. Each bound row loads its cover through Glide tied to the
 * activity. The tap starts the overview activity with only the highlight id filled in.
 */
package insta.smart.com.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.smartapps.instagramstorydownloader.R;

import de.hdodenhof.circleimageview.CircleImageView;

import insta.smart.com.activities.HightLightStoriesOverviewActivity;
import insta.smart.com.model.highlight.Highlight;

import java.util.List;

public class HighlightAdapter extends RecyclerView.Adapter<HighlightAdapter.HighlightViewHolder> {

    private Activity activity;
    private List<Highlight> highlights;

    public HighlightAdapter(Activity activity, List<Highlight> highlights){
        this.highlights = highlights;
        this.activity = activity;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onBindViewHolder(@NonNull HighlightViewHolder holder, int position) {
        // Position indexes straight into the held list, so it must stay below getItemCount, which
        // reads the same list.
        Highlight highlight = highlights.get(position);

        holder.title.setText(highlight.getTitle());

        // Assumes every highlight has cover media with a cropped image version; a missing one throws here
        // during binding.
        Glide.with(activity).load(highlight.getCoverMedia().getCroppedImageVersion().getUrl()).thumbnail(0.2f).into(holder.icon);


        // The listener is reattached on every bind, so a reused holder always opens the highlight
        // it currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, HightLightStoriesOverviewActivity.class);

                // Name and user id are sent as empty strings; only hid identifies what to open.
                i.putExtra("name", "");
                i.putExtra("id", "");
                i.putExtra("hid", highlight.getHighlightId());

                activity.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return highlights.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, which yields one view type for every row, so all rows share one
        // layout.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public HighlightViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hight_light_list_object, parent, false);
        return new HighlightViewHolder(view);
    }

    public class HighlightViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView icon;
        private TextView title;
        private View container;

        public HighlightViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.view);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.text);
        }
    }

}
