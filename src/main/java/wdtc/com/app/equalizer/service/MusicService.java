package wdtc.com.app.equalizer.service;

/**
 * The app's shared volume state: each stream's maximum step, and for each sound mode the volume of
 * every stream. AppInitializer loads them when the app starts; the screens read and write them.
 */
public class MusicService {
    public static int maxMusicVolume, maxCallVolume, maxSystemVolume, maxRingVolume, maxAlarmVolume,
            maxNotificationVolume;

    public static float normalMusicVolume, normalCallVolume, normalSystemVolume, normalRingVolume,
            normalAlarmVolume, normalNotificationVolume;
    public static float musicModeMusicVolume, musicModeCallVolume, musicModeSystemVolume, musicModeRingVolume,
            musicModeAlarmVolume, musicModeNotificationVolume;
    public static float outdoorMusicVolume, outdoorCallVolume, outdoorSystemVolume, outdoorRingVolume,
            outdoorAlarmVolume, outdoorNotificationVolume;
    public static float meetingMusicVolume, meetingCallVolume, meetingSystemVolume, meetingRingVolume,
            meetingAlarmVolume, meetingNotificationVolume;
    public static float sleepMusicVolume, sleepCallVolume, sleepSystemVolume, sleepRingVolume,
            sleepAlarmVolume, sleepNotificationVolume;
    public static float muteMusicVolume, muteCallVolume, muteSystemVolume, muteRingVolume, muteAlarmVolume,
            muteNotificationVolume;

    /** The name of the selected preset tab. */
    public static String currentPresetName;
}
