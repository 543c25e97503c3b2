/*
 * Uses the base parser for the Rdio player, with the playing key set to "isPlaying"; the track,
 * artist and album keys assigned here equal the base defaults, so only that one key differs.
 */
package wdtc.com.app.equalizer.receiver;

public class RdioMusicReceiver extends AbstractPlayerReceiver {
    public String rdioAlbumIdKey;
    public String rdioArtistKey;
    public String rdioPlayingKey;
    public String rdioTrackKey;

    public RdioMusicReceiver() {
        super("com.rdio.android", "Rdio Player");
        this.rdioAlbumIdKey = "albumId";
        this.rdioPlayingKey = "isPlaying";
        this.rdioArtistKey = "artist";
        this.rdioTrackKey = "track";
        super.setKeys(this.rdioTrackKey, this.rdioArtistKey, this.rdioAlbumIdKey, this.rdioPlayingKey);
    }
}
