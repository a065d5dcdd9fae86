/*
 * A Parcelable with no state: writing adds nothing to the parcel and reading consumes nothing, so
 * every unparceled AudioItem is a fresh empty instance built through the private constructor.
 */
package com.mivorio.dev623845.app1072955;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

    private AudioItem() {

    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
