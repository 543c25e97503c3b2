package wdtc.com.app.equalizer.receiver;

/**
 * Same keys as the base defaults, except the playing state, which is read from "isPlaying" instead
 * of "playing".
 */
public class RdioMusicReceiver extends AbstractPlayerReceiver {
    public String albumIdKey3;
    public String artistKey3;
    public String playingKey3;
    public String trackKey3;

    public RdioMusicReceiver() {
        super("com.rdio.android", "Rdio Player");
        this.albumIdKey3 = "albumId";
        this.playingKey3 = "isPlaying";
        this.artistKey3 = "artist";
        this.trackKey3 = "track";
        super.setKeys(this.trackKey3, this.artistKey3, this.albumIdKey3, this.playingKey3);
    }
}
