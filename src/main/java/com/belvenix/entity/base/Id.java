/*
 * Parcelable wrapper around a single string identifier, so it can travel through Android bundles
 * and intents. The private constructor reads that one string back in the same order writeToParcel
 * writes it, and CREATOR is the hook the platform uses to rebuild instances and arrays.
 */
package com.belvenix.entity.base;

import android.os.Parcel;
import android.os.Parcelable;

public class Id implements Parcelable {


    private String $id;

    public Id() {
    }

    private Id(Parcel in) {
        this.$id = in.readString();
    }

    public static final Creator<Id> CREATOR = new Creator<Id>() {
        @Override
        public Id createFromParcel(Parcel in) {
            return new Id(in);
        }

        @Override
        public Id[] newArray(int size) {
            return new Id[size];
        }
    };

    public String get$id() {
        return $id;
    }

    public void set$id(String $id) {
        this.$id = $id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.$id);
    }
}
