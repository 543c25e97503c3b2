/*
 * Carries a track's title, artist, playing flag and album id as a Parcelable. writeToParcel and
 * CREATOR must keep the same field order (title, artist, playing, albumId), or reading shifts
 * every later value.
 */
package wdtc.com.app.equalizer.receiver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a player broadcast about its current track.
 */
public class MusicInfo implements Parcelable {
    public String title;
    public String artist;
    public boolean playing;
    public long albumId;

    /**
     * Fills title; there is no separate track field.
     */
    public void setTrack(String track) {
        this.title = track;
    }

    public String getTitle() {
        return title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtist() {
        return artist;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(artist);
        // playing is written as the int 1 or 0; on reading, any non-zero int counts as true.
        dest.writeInt(playing ? 1 : 0);
        dest.writeLong(albumId);
    }

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            MusicInfo info = new MusicInfo();
            info.title = in.readString();
            info.artist = in.readString();
            info.playing = in.readInt() != 0;
            info.albumId = in.readLong();
            return info;
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
