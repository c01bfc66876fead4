/*
 * Key/value option with a position and a selected flag, carried between components as a
 * Parcelable.
 */
package insta.smart.com.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Option implements Parcelable {
    private String key;
    private String value;
    private Boolean selected;
    private int position;

    /**
     * Reads fields in the order writeToParcel writes them: key, value, position, then selected as
     * one byte, where any non-zero value means true.
     */
    protected Option(Parcel in) {
        key = in.readString();
        value = in.readString();
        position = in.readInt();
        selected = in.readByte() != 0;
    }

    public static final Creator<Option> CREATOR = new Creator<Option>() {
        @Override
        public Option createFromParcel(Parcel in) {
            return new Option(in);
        }

        @Override
        public Option[] newArray(int size) {
            return new Option[size];
        }
    };

    public Option() {
    }

    public Option(String key, String value, int position, Boolean selected) {
        this.key = key;
        this.value = value;
        this.position = position;
        this.selected = selected;
    }

    public String getKey() {
        return key;
    }

    public Boolean getSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(position);
        // selected is unboxed here, so it must be set before the object is parcelled; true is
        // written as 1 and false as 0.
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
