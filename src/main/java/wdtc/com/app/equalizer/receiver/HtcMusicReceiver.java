package wdtc.com.app.equalizer.receiver;

/**
 * The HTC player sends its playing state under "isplaying", all lower case. The other keys match
 * the base defaults.
 */
public class HtcMusicReceiver extends AbstractPlayerReceiver {
    public String artistKey2 = "artist";
    public String trackKey2 = "track";
    public String albumIdKey2 = "albumId";
    public String playingKey2 = "isplaying";

    public HtcMusicReceiver() {
        super("com.htc.music", "HTC Player");
        super.setKeys(this.trackKey2, this.artistKey2, this.albumIdKey2, this.playingKey2);
    }
}
