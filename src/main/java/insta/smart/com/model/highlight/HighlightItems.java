/*
 * Gson model for a set of highlight media, with the "items" array parsed into StoryItem objects.
 */
package insta.smart.com.model.highlight;

import com.google.gson.annotations.SerializedName;

import insta.smart.com.model.StoryItem;

import java.util.List;

public class HighlightItems {
    @SerializedName("items")
    private List<StoryItem> items;

    public HighlightItems() {
    }

    public List<StoryItem> getItems() {
        return items;
    }
}
