package unnamed;

import android.media.audiofx.Visualizer;

/**
 * Captures the output mix with a Visualizer and hands the registered listener two levels, 0 to 15,
 * for each capture: the peak of the even (left) and of the odd (right) samples.
 */
public class CallbackRegistry {
    public static CallbackRegistry instance;
    public Visualizer visualizer;
    public WaveformListener listener;

    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    /**
     * Starts the capture if it is not running. Without RECORD_AUDIO the device refuses it, and a
     * later call can try again.
     */
    public void register(WaveformListener listener) {
        this.listener = listener;
        if (visualizer != null) {
            return;
        }
        try {
            visualizer = new Visualizer(0);
            visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                    if (CallbackRegistry.this.listener != null) {
                        CallbackRegistry.this.listener.onWaveformData(levels(waveform));
                    }
                }

                @Override
                public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            visualizer = null;
            e.printStackTrace();
        }
    }

    /** Waveform bytes are unsigned 8-bit samples centred on 128. */
    public static byte[] levels(byte[] waveform) {
        int[] peaks = new int[2];
        for (int i = 0; i < waveform.length; i++) {
            peaks[i % 2] = Math.max(peaks[i % 2], Math.abs((waveform[i] & 0xff) - 128));
        }
        return new byte[]{(byte) (peaks[0] * 15 / 128), (byte) (peaks[1] * 15 / 128)};
    }

    /** Stops and frees the capture and forgets the listener. */
    public static synchronized void release() {
        if (instance != null && instance.visualizer != null) {
            instance.visualizer.release();
        }
        instance = null;
    }
}
