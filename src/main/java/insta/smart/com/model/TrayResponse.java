/*
 * Gson model of the tray response: a "tray" list of TrayEntry, each with its raw items, id and
 * user, plus the BaseResponse fields.
 */
package insta.smart.com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrayResponse extends BaseResponse {

    @SerializedName("tray")
    private List<TrayEntry> tray;

    public List<TrayEntry> getTray() {
        return tray;
    }

    /**
     * Only the user has a getter; the items are kept untyped as Object.
     */
    public class TrayEntry {

        @SerializedName("items")
        private List<Object> entryItems;
        @SerializedName("id")
        private String entryId;
        @SerializedName("user")
        private StoryUser entryUser;

        public TrayEntry() {
        }

        public StoryUser getEntryUser() {
            return entryUser;
        }
    }
}
