/*
 * One highlight from the highlights tray, holding its id, title, cover image and StoryItem list.
 * Gson fills these from the "id", "title", "cover_media" and "items" keys; the items have no
 * getter.
 */
package insta.smart.com.model.highlight;

import com.google.gson.annotations.SerializedName;

import insta.smart.com.model.StoryItem;

import java.util.List;

public class Highlight {
    @SerializedName("cover_media")
    private CroppedImage coverMedia;
    @SerializedName("id")
    private String highlightId;
    @SerializedName("items")
    private List<StoryItem> items;
    @SerializedName("title")
    private String title;

    public Highlight() {
    }

    public CroppedImage getCoverMedia() {
        return coverMedia;
    }

    public String getHighlightId() {
        return highlightId;
    }

    public String getTitle() {
        return title;
    }
}
