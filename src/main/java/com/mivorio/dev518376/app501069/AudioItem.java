/*
 * A Parcelable with no fields, so it can travel as an extra in a broadcast.
 */
package com.mivorio.dev518376.app501069;

import android.os.Parcel;
import android.os.Parcelable;

/** The audio item that a playback-state broadcast carries. */
public class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Reads nothing from the parcel, in step with writeToParcel, which writes nothing; the
            // two sides must always read and write the same fields in the same order.
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
