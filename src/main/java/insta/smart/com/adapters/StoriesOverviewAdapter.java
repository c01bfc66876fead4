package insta.smart.com.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.InterstitialAd;
import com.smartapps.instagramstorydownloader.R;

import insta.smart.com.AdCounter;
import insta.smart.com.activities.ViewStoryActivity;
import insta.smart.com.commoners.SquareLayout;
import insta.smart.com.model.ImageCandidate;
import insta.smart.com.model.StoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a user's network stories; taps open the viewer and sometimes show an interstitial ad.
 */
public class StoriesOverviewAdapter extends RecyclerView.Adapter<StoriesOverviewAdapter.OverviewViewHolder> {

    private Context context;
    private InterstitialAd interstitialAd;
    private ArrayList<StoryItem> urls;

    public StoriesOverviewAdapter(Context context, ArrayList<StoryItem> urls) {
        this.context = context;
        this.urls = urls;
    }

    /**
     * Creates an ad only when the counter allows it, destroying the one it replaces; load failures
     * are ignored, leaving interstitialAd null or unloaded.
     */
    public void loadAd() {
        if (AdCounter.shouldShowAd(context)) {
            try {
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                interstitialAd = new InterstitialAd(context, context.getString(R.string.interstitial_ad_id));
                interstitialAd.loadAd();
            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onBindViewHolder(final OverviewViewHolder holder, final int position) {
        // Turning off recycling means every row gets a fresh holder, so the video badge shown for
        // one item never appears on another.
        holder.setIsRecyclable(false);

        StoryItem item = urls.get(position);

        // The last image candidate is used as the thumbnail
        List<ImageCandidate> data = item.getImageVersions().getCandidates();
        // Throws if there are no candidates; the last entry is taken as the thumbnail size.
        String url = data.get(data.size() - 1).getUrl();

        Glide.with(context).load(url).thumbnail(0.2f).into(holder.mediaHolder);

        holder.selectItem.setVisibility(View.VISIBLE);

        if (item.getMediaType() == 2) {
            holder.isVideo.setVisibility(View.VISIBLE);
        }


        holder.selectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ViewStoryActivity.class);
                i.putExtra("isFromNet", true);
                i.putParcelableArrayListExtra("urls", urls);
                i.putExtra("pos", position);
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.enter_main, R.anim.exit_splash);

                // With no ad yet, this tap only starts a load; an ad can show on a later tap.
                if (interstitialAd == null) {
                    loadAd();
                    return;
                }

                if (interstitialAd.isAdLoaded()) {
                    // This tap takes the ad: a later tap or loadAd within the delay neither shows it
                    // again nor replaces it.
                    final InterstitialAd ad = interstitialAd;
                    interstitialAd = null;
                    // The 250 ms delay lets the viewer activity start before the ad covers it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ad.show();

                            AdCounter.resetAdCounter(context);

                            // After showing, the ad is destroyed so the next loadAd builds a new
                            // one, which runs only if the counter allows it again.
                            ad.destroy();

                            loadAd();

                        }
                    }, 250);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return urls.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public OverviewViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.stories_overview_object, parent, false);

        // Runs for every new holder, and because recycling is off that means every row, replacing
        // (and destroying) any ad that was still loading.
        loadAd();

        return new OverviewViewHolder(view);
    }

    public class OverviewViewHolder extends RecyclerView.ViewHolder {
        private ImageView mediaHolder, isVideo;
        private SquareLayout selectItem;

        public OverviewViewHolder(View view) {
            super(view);

            mediaHolder = view.findViewById(R.id.overview_media_holder);
            isVideo = view.findViewById(R.id.overview_is_video);
            selectItem = view.findViewById(R.id.select_stories_overview_item);
        }

    }
}
