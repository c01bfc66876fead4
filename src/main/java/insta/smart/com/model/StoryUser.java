/*
 * A story author as read by Gson, with the service's pk kept as id, carried in intents as a
 * Parcelable of four strings.
 */
package insta.smart.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StoryUser implements Parcelable {

    @SerializedName("pk")
    private String id;
    @SerializedName("username")
    private String username;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("profile_pic_url")
    private String profilePicUrl;

    /**
     * Lets Android rebuild users from a parcel, e.g. when a list of them arrives in intent extras.
     */
    public final static Creator<StoryUser> CREATOR = new Creator<StoryUser>() {

        public StoryUser createFromParcel(Parcel in) {
            return new StoryUser(in);
        }

        public StoryUser[] newArray(int size) {
            return (new StoryUser[size]);
        }

    };

    /**
     * Field order must match writeToParcel: id, username, full name, then picture URL.
     */
    protected StoryUser(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.fullName = in.readString();
        this.profilePicUrl = in.readString();
    }

    public StoryUser() {
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFullName() {
        return fullName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(fullName);
        dest.writeString(profilePicUrl);
    }
}
