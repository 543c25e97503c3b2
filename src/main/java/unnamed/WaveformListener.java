package unnamed;

/** Receives the output's levels, 0 to 15: left at index 0, right at index 1. */
public interface WaveformListener {
    void onWaveformData(byte[] data);
}
