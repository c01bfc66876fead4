/*
 * Gson model holding one image "url" string.
 */
package insta.smart.com.model.highlight;

import com.google.gson.annotations.SerializedName;

public class ImageUrl {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
