/*
 * Holds the shared BassBoost and Virtualizer on the global output mix and the number of the
 * current sound mode. init creates the effects once and restores the mode number from the default
 * preferences. Each apply method passes one mode's six per-stream volumes, read from
 * MusicService's static fields, through VolumeControl, then stores the mode number. The effects'
 * on/off state lives in EqManager.enabled, and EqManager.setEnabled also switches these two
 * objects. getVolume and setVolume act on the music stream directly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.preference.PreferenceManager;

import wdtc.com.app.equalizer.base.BaseApplication;
import wdtc.com.app.equalizer.service.MusicService;

/**
 * Bass boost and 3D (virtualizer) on the output mix, the music volume, and the sound modes. A mode
 * sets every stream to the volumes stored for it in MusicService and is remembered across starts.
 */
public class AudioEffects {
    /**
     * Preferences key written by applyMode and by clearMode with save set, and read by init.
     */
    public static final String MODE_KEY = "sound_mode";
    /**
     * Stays null when the device refuses the effect. The getters then return 0 and the setters do
     * nothing.
     */
    public static BassBoost bassBoost;
    public static Virtualizer virtualizer;
    // 0 normal, 1 music, 2 outdoor, 3 meeting, 4 sleep, 5 mute, -1 none
    public static int mode = -1;

    /**
     * Creates the effects once, at strength 0, and reads back the last mode.
     */
    public static void init(Context context) {
        // A failure is only logged. If the bass boost throws, the virtualizer is not tried in this
        // call, and a later init retries whichever effect is still null.
        try {
            if (bassBoost == null) {
                // Priority 0 on audio session 0, the output mix shared by all players.
                bassBoost = new BassBoost(0, 0);
                bassBoost.setStrength((short) 0);
                bassBoost.setEnabled(EqManager.enabled);
            }
            if (virtualizer == null) {
                virtualizer = new Virtualizer(0, 0);
                virtualizer.setStrength((short) 0);
                virtualizer.setEnabled(EqManager.enabled);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Read even when the effects failed. It gives -1 when no mode was ever stored.
        mode = prefs().getInt(MODE_KEY, -1);
    }

    /** Bass strength, 0 to 1000. */
    public static int getBassStrength() {
        return bassBoost == null ? 0 : bassBoost.getRoundedStrength();
    }

    public static void setBassStrength(int strength) {
        if (bassBoost != null) {
            // The cast keeps only the low 16 bits, so callers must stay within 0 to 1000.
            bassBoost.setStrength((short) strength);
        }
    }

    /** 3D strength, 0 to 1000. */
    public static int getSurroundStrength() {
        return virtualizer == null ? 0 : virtualizer.getRoundedStrength();
    }

    public static void setSurroundStrength(int strength) {
        if (virtualizer != null) {
            virtualizer.setStrength((short) strength);
        }
    }

    public static int getVolume() {
        // Reads the device's current step, so it also reflects volume changes made outside the
        // app.
        return VolumeControl.audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(int volume) {
        VolumeControl.setMusicVolume(volume);
    }

    /** The state that EqManager.setEnabled sets. */
    public static boolean isEnabled() {
        return EqManager.enabled;
    }

    public static int getMode() {
        return mode;
    }

    public static void applyNormalMode() {
        // applyMode takes its arguments in the order music, call, system, ring, alarm,
        // notification, which is not the order the fields are loaded in.
        applyMode(0, MusicService.normalMusicVolume, MusicService.normalCallVolume, MusicService.normalSystemVolume,
                MusicService.normalRingVolume, MusicService.normalAlarmVolume, MusicService.normalNotificationVolume);
    }

    public static void applyMusicMode() {
        applyMode(1, MusicService.musicModeMusicVolume, MusicService.musicModeCallVolume, MusicService.musicModeSystemVolume,
                MusicService.musicModeRingVolume, MusicService.musicModeAlarmVolume, MusicService.musicModeNotificationVolume);
    }

    public static void applyOutdoorMode() {
        applyMode(2, MusicService.outdoorMusicVolume, MusicService.outdoorCallVolume, MusicService.outdoorSystemVolume,
                MusicService.outdoorRingVolume, MusicService.outdoorAlarmVolume, MusicService.outdoorNotificationVolume);
    }

    public static void applyMeetingMode() {
        applyMode(3, MusicService.meetingMusicVolume, MusicService.meetingCallVolume, MusicService.meetingSystemVolume,
                MusicService.meetingRingVolume, MusicService.meetingAlarmVolume, MusicService.meetingNotificationVolume);
    }

    public static void applySleepMode() {
        applyMode(4, MusicService.sleepMusicVolume, MusicService.sleepCallVolume, MusicService.sleepSystemVolume,
                MusicService.sleepRingVolume, MusicService.sleepAlarmVolume, MusicService.sleepNotificationVolume);
    }

    public static void applyMuteMode() {
        applyMode(5, MusicService.muteMusicVolume, MusicService.muteCallVolume, MusicService.muteSystemVolume,
                MusicService.muteRingVolume, MusicService.muteAlarmVolume, MusicService.muteNotificationVolume);
    }

    /**
     * The float volumes are truncated to whole steps by the int casts. For example, 7.0 becomes
     * step 7.
     */
    public static void applyMode(int newMode, float music, float call, float system, float ring, float alarm,
                                 float notification) {
        VolumeControl.setMusicVolume((int) music);
        VolumeControl.setCallVolume((int) call);
        VolumeControl.setSystemVolume((int) system);
        VolumeControl.setRingVolume((int) ring);
        VolumeControl.setAlarmVolume((int) alarm);
        VolumeControl.setNotificationVolume((int) notification);
        // The mode number changes only after all six streams have been set.
        mode = newMode;
        // apply() writes to disk asynchronously; the in-memory preferences see the new value at
        // once.
        prefs().edit().putInt(MODE_KEY, mode).apply();
    }

    /**
     * Forgets the mode; with save the next start has no mode either.
     */
    public static void clearMode(boolean save) {
        // With save false only the in-memory mode is cleared, so the next init restores the stored
        // mode again.
        mode = -1;
        if (save) {
            prefs().edit().putInt(MODE_KEY, mode).apply();
        }
    }

    /**
     * Asks the open screens to refresh after MusicService.currentPresetName changed.
     */
    public static void notifyPresetChanged(boolean updateUi) {
        if (updateUi) {
            // The intent carries no extras, so receivers must read the new preset name from
            // MusicService themselves.
            BaseApplication.getInstance().sendBroadcast(new Intent("bass.eq.music.player.theme.updateui"));
        }
    }

    public static SharedPreferences prefs() {
        // The preferences are looked up on the application context on every call.
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
    }
}
