/*
 * Gson model of one story media item that also travels between components as a Parcelable. It
 * holds an audio flag, image versions, capture time, video versions, a user and a media type. The
 * nested ImageVersions and StoryUser are written as parcelables, and the video versions as a list.
 */
package insta.smart.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StoryItem implements Parcelable
{

    public final static Creator<StoryItem> CREATOR = new Creator<StoryItem>() {


        public StoryItem createFromParcel(Parcel in) {
            return new StoryItem(in);
        }

        public StoryItem[] newArray(int size) {
            return (new StoryItem[size]);
        }

    };
    @SerializedName("has_audio")
    private boolean hasAudio = false;
    @SerializedName("image_versions2")
    private ImageVersions imageVersions;
    @SerializedName("taken_at")
    private long takenAt;
    @SerializedName("video_versions")
    private List<VideoVersion> videoVersions = null;
    @SerializedName("user")
    private StoryUser user;



    @SerializedName("media_type")
    private int mediaType;

    /**
     * Field order must mirror writeToParcel exactly: audio byte, image versions, takenAt, video
     * list, user, media type. Reading out of step would misread every later field.
     */
    protected StoryItem(Parcel in) {
        this.hasAudio = in.readByte() != 0;

        this.imageVersions = in.readParcelable(ImageVersions.class.getClassLoader());
        this.takenAt = in.readLong();

        // readList adds into an existing list, so a new one is created first; VideoVersion's class
        // loader rebuilds the elements.
        this.videoVersions = new ArrayList<VideoVersion>();
        in.readList(this.videoVersions, (VideoVersion.class.getClassLoader()));
        this.user = in.readParcelable(StoryUser.class.getClassLoader());
        this.mediaType = in.readInt();
    }

    public StoryItem() {
    }

    public ImageVersions getImageVersions() {
        return imageVersions;
    }

    public int getMediaType() {
        return mediaType;
    }

    public List<VideoVersion> getVideoVersions() {
        return videoVersions;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as one byte, 1 for true and 0 for false, and is read back as true for
        // any non-zero byte.
        dest.writeByte((byte) (hasAudio ? 1 : 0));
        dest.writeParcelable(imageVersions, flags);
        dest.writeLong(takenAt);
        dest.writeList(videoVersions);
        dest.writeParcelable(user, flags);
        dest.writeInt(mediaType);
    }

}
