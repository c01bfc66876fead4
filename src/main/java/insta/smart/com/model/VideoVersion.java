/*
 * One video rendition, with its URL and size, parsed from JSON and passed between components as a
 * Parcelable.
 */
package insta.smart.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoVersion implements Parcelable {

    @SerializedName("url")
    private String url;
    /**
     * width and height have no SerializedName, so Gson maps them from JSON keys with the same
     * names.
     */
    private int width;
    private int height;

    public final static Creator<VideoVersion> CREATOR = new Creator<VideoVersion>() {


        public VideoVersion createFromParcel(Parcel in) {
            return new VideoVersion(in);
        }

        public VideoVersion[] newArray(int size) {
            return (new VideoVersion[size]);
        }

    };

    /**
     * Reads url, width and height in the same order writeToParcel writes them.
     */
    protected VideoVersion(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public VideoVersion() {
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
