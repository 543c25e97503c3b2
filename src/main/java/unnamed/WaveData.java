package unnamed;

/** One capture of waveform bytes. */
public class WaveData {
    public final byte[] bytes;

    public WaveData(byte[] bytes) {
        this.bytes = bytes;
    }
}
