package unnamed;

import android.media.audiofx.Equalizer;

/**
 * The five-band equalizer on the output mix (audio session 0). Callers work in dB, -15 to 15; the
 * Equalizer itself takes millibels. It also holds the on/off state of every effect.
 */
public class EqManager {
    public static Equalizer equalizer;
    public static boolean enabled = true;

    /**
     * Creates the equalizer once, flat. It stays null when the device refuses it.
     */
    public static void init() {
        if (equalizer == null) {
            try {
                equalizer = new Equalizer(0, 0);
                for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                    equalizer.setBandLevel(band, (short) 0);
                }
                equalizer.setEnabled(enabled);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public static Equalizer getEqualizer() {
        return equalizer;
    }

    /** The band's level in dB, or 0 without an equalizer. */
    public static int getBandLevel(int band) {
        return equalizer == null ? 0 : equalizer.getBandLevel((short) band) / 100;
    }

    public static void setBandLevel(int band, int level) {
        equalizer.setBandLevel((short) band, (short) (level * 100));
    }

    /**
     * Switches the equalizer, bass boost and 3D on or off together.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
        if (equalizer != null) {
            equalizer.setEnabled(on);
        }
        if (AudioEffects.bassBoost != null) {
            AudioEffects.bassBoost.setEnabled(on);
        }
        if (AudioEffects.virtualizer != null) {
            AudioEffects.virtualizer.setEnabled(on);
        }
    }

    /**
     * The step of the music stream that the main screen's volume bar shows.
     */
    public static int getPresetIndex() {
        return AudioEffects.getVolume();
    }

    public static void setPresetIndex(int index) {
        AudioEffects.setVolume(index);
    }
}
