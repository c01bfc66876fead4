/*
 * Gson model wrapping the "cropped_image_version" object, whose ImageUrl gives the image URL of a
 * highlight's cover.
 */
package insta.smart.com.model.highlight;

import com.google.gson.annotations.SerializedName;

public class CroppedImage {
    @SerializedName("cropped_image_version")
    private ImageUrl croppedImageVersion;

    public CroppedImage() {
    }

    public ImageUrl getCroppedImageVersion() {
        return croppedImageVersion;
    }
}
