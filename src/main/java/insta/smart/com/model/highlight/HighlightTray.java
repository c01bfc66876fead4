/*
 * Gson model of the highlights tray, with the "tray" array parsed into Highlight objects.
 */
package insta.smart.com.model.highlight;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HighlightTray {
    @SerializedName("tray")
    private List<Highlight> tray;

    public HighlightTray() {
    }

    public List<Highlight> getTray() {
        return tray;
    }

}
