/*
 * Holds the "candidates" image list of a media item; Gson parses it, and as a Parcelable it is
 * passed between Android components.
 */
package insta.smart.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ImageVersions implements Parcelable
{

    @SerializedName("candidates")
    private List<ImageCandidate> candidates = null;
    public final static Parcelable.Creator<ImageVersions> CREATOR = new Creator<ImageVersions>() {


        public ImageVersions createFromParcel(Parcel in) {
            return new ImageVersions(in);
        }

        public ImageVersions[] newArray(int size) {
            return (new ImageVersions[size]);
        }

    };

    /**
     * Reads the list written by writeToParcel into a fresh list and uses ImageCandidate's class
     * loader to rebuild its elements. Reading and writing must stay in step, or the parcel is
     * misread.
     */
    protected ImageVersions(Parcel in) {
        this.candidates = new ArrayList<ImageCandidate>();
        in.readList(this.candidates, (ImageCandidate.class.getClassLoader()));
    }

    public ImageVersions() {
    }

    public List<ImageCandidate> getCandidates() {
        return candidates;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(candidates);
    }
}
