/*
 * Gson model whose single field is filled from the JSON key named literally "highlightId".
 */
package insta.smart.com.model.highlight;

import com.google.gson.annotations.SerializedName;

public class HighlightReel {
    @SerializedName("highlightId")
    private HighlightItems highlight;

    public HighlightReel() {
    }

    public HighlightItems getHighlight() {
        return highlight;
    }
}
