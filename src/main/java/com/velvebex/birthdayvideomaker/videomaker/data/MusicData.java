/*
 * Holds one music track's name, artist, file path and duration, and passes it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor form a pair: they write and
 * read the fields in the same order, and CREATOR relies on that order to rebuild instances.
 */
package com.velvebex.birthdayvideomaker.videomaker.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicData implements Parcelable {

    private String name;
    private String artist;
    private String path;
    private long duration;

    public MusicData() {
    }

    public MusicData(String name, String artist, String path, long duration) {
        this.name = name;
        this.artist = artist;
        this.path = path;
        this.duration = duration;
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, artist, path, then duration. A new
     * field must go at the same position in both methods.
     */
    protected MusicData(Parcel in) {
        name = in.readString();
        artist = in.readString();
        path = in.readString();
        duration = in.readLong();
    }



    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(path);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<MusicData> CREATOR = new Creator<MusicData>() {
        @Override
        public MusicData createFromParcel(Parcel in) {
            return new MusicData(in);
        }

        @Override
        public MusicData[] newArray(int size) {
            return new MusicData[size];
        }
    };
}
