/*
 * Turns a music player's broadcast extras into a MusicInfo and rebroadcasts it under one shared
 * action, tagged with this receiver's package name. onReceive reads the intent's extras and passes
 * them to parseMusicInfo. It sends the result only when the extras and the parsed info are both
 * non-null. Subclasses either swap the four extra keys through setKeys or override parseMusicInfo
 * entirely.
 */
package wdtc.com.app.equalizer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class AbstractPlayerReceiver extends BroadcastReceiver {
    /**
     * The four key fields start with these defaults and can be replaced by setKeys; parseMusicInfo
     * reads the extras under whatever they hold when it runs.
     */
    public String albumIdKey = "albumId";
    public String artistKey = "artist";
    public final String packageName;
    public String playingKey = "playing";
    public String trackKey = "track";

    /**
     * Absent keys do not fail, because Bundle getters return false, null or 0 for missing entries.
     * An empty bundle therefore yields a MusicInfo with null strings. Any exception is printed and
     * null is returned, which makes onReceive skip the rebroadcast.
     */
    public MusicInfo parseMusicInfo(String action, Bundle extra) {
        try {
            // The class loader must be set before the first read, because reading is what
            // unparcels the bundle's values.
            extra.setClassLoader(getClass().getClassLoader());
            boolean isPlaying = extra.getBoolean(this.playingKey);
            String artist = extra.getString(this.artistKey);
            String track = extra.getString(this.trackKey);
            long albumId = extra.getLong(this.albumIdKey);
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setTrack(track);
            musicInfo.setArtist(artist);
            musicInfo.setPlaying(isPlaying);
            musicInfo.setAlbumId(albumId);
            return musicInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setKeys(String trackKey, String artistKey, String albumIndexKey, String isPlayingKey) {
        this.trackKey = trackKey;
        this.artistKey = artistKey;
        this.albumIdKey = albumIndexKey;
        this.playingKey = isPlayingKey;
    }

    public AbstractPlayerReceiver(String packageName, String defaultName) {
        this.packageName = packageName;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            Bundle b = intent.getExtras();
            if (b != null) {
                MusicInfo musicInfo = parseMusicInfo(action, b);
                if (musicInfo != null) {
                    // The rebroadcast carries the parsed info under "music" and this receiver's
                    // fixed package name under "packageName", so listeners can tell which player
                    // it came from.
                    Intent music = new Intent("net.coocent.eq.receive.action9");
                    music.putExtra("music", musicInfo);
                    music.putExtra("packageName", this.packageName);
                    context.sendBroadcast(music);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed so that a malformed intent does not crash the
            // receiver.
            e.printStackTrace();
        }
    }
}
