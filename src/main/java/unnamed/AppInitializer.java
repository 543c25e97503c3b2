/*
 * Reads each audio stream's maximum volume step from the AudioManager into MusicService's static
 * fields. It then fills MusicService's per-mode volume fields from the default preferences, and
 * finally creates the equalizer, bass boost and 3D effects. The maximums are read first because
 * each mode's default volume is a percentage of its stream's maximum. AudioEffects.applyMode later
 * reads the same MusicService fields when a mode is chosen.
 */
package unnamed;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import wdtc.com.app.equalizer.service.MusicService;

/**
 * Start-up setup: the streams' maximum volumes, every mode's stored volumes and the audio effects.
 */
public class AppInitializer {
    /**
     * The six maximums must be assigned before any load call, since load uses them to compute each
     * default.
     */
    public static void init(Application app) {
        AudioManager audioManager = VolumeControl.audioManager();
        // Maximums are counted in the stream's own volume steps, not percent, and they differ per
        // stream and per device.
        MusicService.maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        MusicService.maxCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        MusicService.maxSystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        MusicService.maxRingVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        MusicService.maxAlarmVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        MusicService.maxNotificationVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

        // A mode that was never edited starts at the percentages that VolumeActivity's reset uses.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A value already stored under the key wins and the percentage is ignored. For example,
        // with maxMusicVolume 15, normal music defaults to 50 * 15 / 100 = 7.
        MusicService.normalMusicVolume = load(prefs, "USER_NORMAL_MODE_MUSIC_VOLUME_KEY", 50, MusicService.maxMusicVolume);
        MusicService.normalCallVolume = load(prefs, "USER_NORMAL_MODE_CALL_VOLUME_KEY", 50, MusicService.maxCallVolume);
        MusicService.normalSystemVolume = load(prefs, "USER_NORMAL_MODE_SYSTEM_VOLUME_KEY", 50, MusicService.maxSystemVolume);
        // Keys are read exactly as written, spelling included, so renaming one would leave the
        // value already stored under the old key unread.
        MusicService.normalNotificationVolume = load(prefs, "USER_NORMAL_MODE_NOFICATION_VOLUME_KEY", 50, MusicService.maxNotificationVolume);
        MusicService.normalRingVolume = load(prefs, "USER_NORMAL_MODE_RING_VOLUME_KEY", 50, MusicService.maxRingVolume);
        MusicService.normalAlarmVolume = load(prefs, "USER_NORMAL_MODE_ALARM_VOLUME_KEY", 50, MusicService.maxAlarmVolume);
        MusicService.musicModeMusicVolume = load(prefs, "USER_MUSIC_MODE_MUSIC_VOLUME_KEY", 70, MusicService.maxMusicVolume);
        MusicService.musicModeCallVolume = load(prefs, "USER_MUSIC_MODE_CALL_VOLUME_KEY", 50, MusicService.maxCallVolume);
        MusicService.musicModeSystemVolume = load(prefs, "USER_MUSIC_MODE_SYSTEM_VOLUME_KEY", 15, MusicService.maxSystemVolume);
        MusicService.musicModeNotificationVolume = load(prefs, "USER_MUSIC_MODE_NOFICATION_VOLUME_KEY", 15, MusicService.maxNotificationVolume);
        MusicService.musicModeRingVolume = load(prefs, "USER_MUSIC_MODE_RING_VOLUME_KEY", 45, MusicService.maxRingVolume);
        MusicService.musicModeAlarmVolume = load(prefs, "USER_MUSIC_MODE_ALARM_VOLUME_KEY", 45, MusicService.maxAlarmVolume);
        MusicService.outdoorMusicVolume = load(prefs, "USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", 85, MusicService.maxMusicVolume);
        MusicService.outdoorCallVolume = load(prefs, "USER_OUTDOOR_MODE_CALL_VOLUME_KEY", 75, MusicService.maxCallVolume);
        MusicService.outdoorSystemVolume = load(prefs, "USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY", 70, MusicService.maxSystemVolume);
        MusicService.outdoorNotificationVolume = load(prefs, "USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY", 70, MusicService.maxNotificationVolume);
        MusicService.outdoorRingVolume = load(prefs, "USER_OUTDOOR_MODE_RING_VOLUME_KEY", 70, MusicService.maxRingVolume);
        MusicService.outdoorAlarmVolume = load(prefs, "USER_OUTDOOR_MODE_ALARM_VOLUME_KEY", 70, MusicService.maxAlarmVolume);
        MusicService.meetingMusicVolume = load(prefs, "USER_MEETING_MODE_MUSIC_VOLUME_KEY", 15, MusicService.maxMusicVolume);
        MusicService.meetingCallVolume = load(prefs, "USER_MEETING_MODE_CALL_VOLUME_KEY", 20, MusicService.maxCallVolume);
        // Meeting mode defaults system, notification and alarm to step 0, while call and ring keep
        // 20 percent.
        MusicService.meetingSystemVolume = load(prefs, "USER_MEETING_MODE_SYSTEM_VOLUME_KEY", 0, MusicService.maxSystemVolume);
        MusicService.meetingNotificationVolume = load(prefs, "USER_MEETING_MODE_NOFICATION_VOLUME_KEY", 0, MusicService.maxNotificationVolume);
        MusicService.meetingRingVolume = load(prefs, "USER_MEETING_MODE_RING_VOLUME_KEY", 20, MusicService.maxRingVolume);
        MusicService.meetingAlarmVolume = load(prefs, "USER_MEETING_MODE_ALARM_VOLUME_KEY", 0, MusicService.maxAlarmVolume);
        MusicService.sleepMusicVolume = load(prefs, "USER_SLEEP_MODE_MUSIC_VOLUME_KEY", 5, MusicService.maxMusicVolume);
        MusicService.sleepCallVolume = load(prefs, "USER_SLEEP_MODE_CALL_VOLUME_KEY", 20, MusicService.maxCallVolume);
        MusicService.sleepSystemVolume = load(prefs, "USER_SLEEP_MODE_SYSTEM_VOLUME_KEY", 0, MusicService.maxSystemVolume);
        MusicService.sleepNotificationVolume = load(prefs, "USER_SLEEP_MODE_NOFICATION_VOLUME_KEY", 0, MusicService.maxNotificationVolume);
        MusicService.sleepRingVolume = load(prefs, "USER_SLEEP_MODE_RING_VOLUME_KEY", 5, MusicService.maxRingVolume);
        MusicService.sleepAlarmVolume = load(prefs, "USER_SLEEP_MODE_ALARM_VOLUME_KEY", 50, MusicService.maxAlarmVolume);
        MusicService.muteMusicVolume = load(prefs, "USER_MUTE_MODE_MUSIC_VOLUME_KEY", 0, MusicService.maxMusicVolume);
        MusicService.muteCallVolume = load(prefs, "USER_MUTE_MODE_CALL_VOLUME_KEY", 20, MusicService.maxCallVolume);
        MusicService.muteSystemVolume = load(prefs, "USER_MUTE_MODE_SYSTEM_VOLUME_KEY", 0, MusicService.maxSystemVolume);
        MusicService.muteNotificationVolume = load(prefs, "USER_MUTE_MODE_NOFICATION_VOLUME_KEY", 0, MusicService.maxNotificationVolume);
        MusicService.muteRingVolume = load(prefs, "USER_MUTE_MODE_RING_VOLUME_KEY", 0, MusicService.maxRingVolume);
        MusicService.muteAlarmVolume = load(prefs, "USER_MUTE_MODE_ALARM_VOLUME_KEY", 0, MusicService.maxAlarmVolume);

        // AudioEffects.init also reads back the last chosen mode number, but it does not reapply
        // that mode's volumes.
        EqManager.init();
        AudioEffects.init(app);
    }

    /**
     * percent * max is computed in int before dividing, so the default is rounded down. For
     * example, 45 percent of a maximum of 7 gives 315 / 100 = 3. The stored or default int is
     * widened to float. A key that holds a non-int value makes getInt throw ClassCastException.
     */
    public static float load(SharedPreferences prefs, String key, int percent, int max) {
        return prefs.getInt(key, percent * max / 100);
    }
}
