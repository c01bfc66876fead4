/*
 * Gson model for a response whose "items" array becomes StoryItem objects, on top of the
 * BaseResponse fields.
 */
package insta.smart.com.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedResponse extends BaseResponse {
    @SerializedName("items")
    private ArrayList<StoryItem> items;

    public ArrayList<StoryItem> getItems() {
        return items;
    }

}
