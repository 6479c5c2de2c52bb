/*
 * Lets a path and name pair cross Android component or process boundaries as a Parcel:
 * writeToParcel writes both Strings, and CREATOR rebuilds an instance through the Parcel
 * constructor.
 */
package com.brarerio.system.infos;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfoParcelable implements Parcelable {
    public ImageInfoParcelable(Parcel p) {
        path = p.readString();
        name = p.readString();
    }

    /**
     * Leaves path and name null, and with no setters they stay null.
     */
    public ImageInfoParcelable() {

    }


    /**
     * Returns 0 because only Strings are written, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    // Same order as the Parcel constructor reads: path, then name
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
    }

    public static final Creator<ImageInfoParcelable> CREATOR = new Creator<ImageInfoParcelable>() {

        @Override
        public ImageInfoParcelable createFromParcel(Parcel source) {
            return new ImageInfoParcelable(source);
        }

        @Override
        public ImageInfoParcelable[] newArray(int size) {
            return new ImageInfoParcelable[size];
        }
    };
    private String path;
    private String name;
}
