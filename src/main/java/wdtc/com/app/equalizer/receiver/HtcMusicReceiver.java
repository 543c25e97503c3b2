/*
 * Uses the base parser for the HTC player, with only the playing key changed to "isplaying"; the
 * field initializers run after super() returns, so setKeys receives these values.
 */
package wdtc.com.app.equalizer.receiver;

public class HtcMusicReceiver extends AbstractPlayerReceiver {
    public String htcArtistKey = "artist";
    public String htcTrackKey = "track";
    public String htcAlbumIdKey = "albumId";
    public String htcPlayingKey = "isplaying";

    public HtcMusicReceiver() {
        super("com.htc.music", "HTC Player");
        super.setKeys(this.htcTrackKey, this.htcArtistKey, this.htcAlbumIdKey, this.htcPlayingKey);
    }
}
