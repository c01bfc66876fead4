/*
 * Top-level Gson model whose "reels" object is parsed into a HighlightReel.
 */
package insta.smart.com.model.highlight;

import com.google.gson.annotations.SerializedName;

public class HighlightsResponse {
    @SerializedName("reels")
    private HighlightReel reels;

    public HighlightsResponse() {
    }

    public HighlightReel getReels() {
        return reels;
    }
}
