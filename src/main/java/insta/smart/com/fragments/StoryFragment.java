/*
 * newInstance stores the source mode in the arguments, and setStoryItem or setOption adds what to
 * show; onCreateView reads them back to get a URL or file path and whether it is a video. Videos
 * play in the VideoView and images load through Glide. getMediaUrl is also used by the viewer to
 * choose the file it downloads.
 */
package insta.smart.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.model.Option;
import insta.smart.com.model.StoryItem;

/**
 * One page of the story viewer: the image, or the video of a media type 2 story or a saved video
 * (position 1).
 */
public class StoryFragment extends Fragment {

    public static StoryFragment newInstance(boolean isFromNet) {
        StoryFragment fragment = new StoryFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFromNet", isFromNet);
        fragment.setArguments(args);
        return fragment;
    }

    // The first video version of a video story, else the first image candidate.
    public static String getMediaUrl(StoryItem item) {
        if (item.getMediaType() == 2) {
            return item.getVideoVersions().get(0).getUrl();
        }
        return item.getImageVersions().getCandidates().get(0).getUrl();
    }

    /**
     * Writes into the bundle made by newInstance, so the fragment must come from newInstance and
     * this must run before its view is created.
     */
    public void setStoryItem(StoryItem item) {
        getArguments().putParcelable("story", item);
    }

    public void setOption(Option option) {
        getArguments().putParcelable("option", option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story, container, false);
        ImageView image = view.findViewById(R.id.story_image);
        VideoView video = view.findViewById(R.id.story_video);

        String url;
        boolean isVideo;
        if (getArguments().getBoolean("isFromNet")) {
            StoryItem item = getArguments().getParcelable("story");
            url = getMediaUrl(item);
            isVideo = item.getMediaType() == 2;
        } else {
            Option option = getArguments().getParcelable("option");
            url = option.getKey();
            isVideo = option.getPosition() == 1;
        }

        // Only the video path changes visibility; for images both views stay as the layout sets
        // them.
        if (isVideo) {
            image.setVisibility(View.GONE);
            video.setVisibility(View.VISIBLE);
            video.setVideoPath(url);
            video.start();
        } else {
            Glide.with(this).load(url).into(image);
        }
        return view;
    }
}
