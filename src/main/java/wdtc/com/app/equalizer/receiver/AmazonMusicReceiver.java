/*
 * Reads Amazon Music's namespaced extra keys by overriding parseMusicInfo, so the shared key
 * fields and setKeys play no part for this player.
 */
package wdtc.com.app.equalizer.receiver;

import android.os.Bundle;

public class AmazonMusicReceiver extends AbstractPlayerReceiver {
    public AmazonMusicReceiver() {
        super("com.amazon.mp3", "Amazon Music");
    }

    @Override // wdtc.com.app.equalizer.receiver.AbstractPlayerReceiver
    public MusicInfo parseMusicInfo(String action, Bundle b) {
        if (b == null) {
            return null;
        }
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setArtist(b.getString("com.amazon.mp3.artist"));
        musicInfo.setTrack(b.getString("com.amazon.mp3.track"));
        musicInfo.setAlbumId(b.getLong("com.amazon.mp3.albumId"));
        // Playing is true for every previous_playstate other than 3, including 0 when the key is
        // absent.
        musicInfo.setPlaying(b.getInt("previous_playstate") != 3);
        return musicInfo;
    }
}
