/*
 * One image URL with its width and height; Gson fills url from "url" and the others by field name,
 * and the class travels between screens as a Parcelable.
 */
package insta.smart.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImageCandidate implements Parcelable {

    @SerializedName("url")
    private String url;
    private int width;
    private int height;

    public final static Creator<ImageCandidate> CREATOR = new Creator<ImageCandidate>() {

        public ImageCandidate createFromParcel(Parcel in) {
            return new ImageCandidate(in);
        }

        public ImageCandidate[] newArray(int size) {
            return (new ImageCandidate[size]);
        }

    };

    /**
     * Reads in the order writeToParcel writes, url then width then height; changing one order
     * without the other mixes up the fields.
     */
    protected ImageCandidate(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public ImageCandidate() {
    }

    public String getUrl() {
        return url;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
