/*
 * Sets the device volume of each stream through a single setStreamVolume helper, with volumes
 * given in the stream's own steps, from 0 to the maximum that AppInitializer reads.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import wdtc.com.app.equalizer.base.BaseApplication;

/**
 * Sets the device volume of each stream, in the stream's own steps.
 */
public class VolumeControl {
    public static void setMusicVolume(int volume) {
        setStreamVolume(AudioManager.STREAM_MUSIC, volume);
    }

    public static void setCallVolume(int volume) {
        setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume);
    }

    public static void setSystemVolume(int volume) {
        setStreamVolume(AudioManager.STREAM_SYSTEM, volume);
    }

    public static void setRingVolume(int volume) {
        setStreamVolume(AudioManager.STREAM_RING, volume);
    }

    public static void setAlarmVolume(int volume) {
        setStreamVolume(AudioManager.STREAM_ALARM, volume);
    }

    public static void setNotificationVolume(int volume) {
        setStreamVolume(AudioManager.STREAM_NOTIFICATION, volume);
    }

    public static void setStreamVolume(int stream, int volume) {
        // Flags 0 shows no volume panel and plays no sound.
        audioManager().setStreamVolume(stream, volume, 0);
    }

    public static AudioManager audioManager() {
        // The AudioManager is looked up on the application context on every call.
        return (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }
}
