/*
 * Shows one rotary knob for each of six audio streams (music, call, system, ring, alarm and
 * notification) for the volume mode the caller passes in the int extra "volume_mode", where 0 to 5
 * are the known modes. onCreate reads the mode, inflates the layout, places each knob and its lit
 * arc from that mode's volumes in MusicService's static fields, and then attaches the listeners.
 * Dragging a knob writes its step to the mode's preference key for that stream. Releasing it hands
 * the step to VolumeControl, stores it in the matching MusicService field and moves the lit arc.
 * The reset button rewrites all six streams of the mode to fixed percentages of each stream
 * maximum in those same three places and then redraws the knobs.
 */
package wdtc.com.app.equalizer.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.VolumeControl;

import wdtc.com.app.equalizer.ArcProgressView;
import wdtc.com.app.equalizer.RotatView;
import wdtc.com.app.equalizer.fragment.BaseEqFragment;
import wdtc.com.app.equalizer.service.MusicService;

/**
 * Holds no volume state of its own except the mode. The levels are read from and written to static
 * MusicService fields and default SharedPreferences, so other screens that use the same fields and
 * keys see these changes.
 */
public class VolumeActivity extends AppCompatActivity {
    /**
     * Set in onCreate before any view exists, so every listener and resetVolumesToMode can commit
     * through it.
     */
    public SharedPreferences prefs;
    public TextView titleText;
    public ImageView backButton;
    /**
     * Background rings, one per stream, drawn as full 360-degree circles behind the lit arcs.
     */
    public ArcProgressView musicLevelBg;
    public ArcProgressView voiceCallLevelBg;
    public ArcProgressView systemLevelBg;
    public ArcProgressView ringLevelBg;
    public ArcProgressView alarmLevelBg;
    public ArcProgressView notificationLevelBg;
    /**
     * Lit arcs whose degree is copied from the matching knob, so each arc ends where its knob
     * points.
     */
    public ArcProgressView musicLevel;
    public ArcProgressView voiceCallLevel;
    public ArcProgressView systemLevel;
    public ArcProgressView ringLevel;
    public ArcProgressView alarmLevel;
    public ArcProgressView notificationLevel;
    /**
     * Draggable knobs. Their getFraction reading times the stream maximum gives the volume step,
     * and their degree is set from stored volumes.
     */
    public RotatView musicRotat;
    public RotatView voiceCallRotat;
    public RotatView systemRotat;
    public RotatView ringRotat;
    public RotatView alarmRotat;
    public RotatView notificationRotat;
    /**
     * -1 means no mode was given. Every mode switch matches only 0 to 5, so under -1 the title,
     * the knob angles, the preference writes and the MusicService fields are all left alone.
     */
    public int volumeMode = -1;

    @Override
    public void onBackPressed() {
        // The hardware back key closes the screen the same way the on-screen back button does.
        closeWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it only touches the window, not the layout.
        setNavigationBarColor();
        // Must come before the listeners are bound, since every drag and every reset commits
        // through prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs before findViews and applyModeDisplay so the title and the knob angles can be
        // chosen from the mode.
        readVolumeMode();
        // finish() inside readVolumeMode only schedules the close, so onCreate still inflates this
        // layout and binds the views even when no mode was given.
        setContentView(R.layout.activity_volume);
        // All view fields are null until this runs, and applyModeDisplay and bindListeners
        // dereference them.
        findViews();
        applyModeDisplay();
        // Listeners are attached only after the knobs have their starting angles.
        bindListeners();
        onSetupDone();
    }

    /**
     * Sets the title from the mode, styles the six rings, knobs and lit arcs, and then calls
     * updateDegrees so the knobs and arcs show the mode's stored volumes.
     */
    public final void applyModeDisplay() {
        // The Vibrator is fetched here rather than in onCreate. vibrate() checks it for null, so a
        // device without a vibrator service simply gets no feedback.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        int mode = this.volumeMode;
        // Modes 0 to 5 pick the title string; any other value keeps the layout's own title text.
        switch (mode) {
            case 0:
                this.titleText.setText(getResources().getString(R.string.nomal));
                break;
            case 1:
                this.titleText.setText(getResources().getString(R.string.music));
                break;
            case 2:
                this.titleText.setText(getResources().getString(R.string.outdoor));
                break;
            case 3:
                this.titleText.setText(getResources().getString(R.string.meeting));
                break;
            case 4:
                this.titleText.setText(getResources().getString(R.string.sleep));
                break;
            case 5:
                this.titleText.setText(getResources().getString(R.string.mute));
                break;
            default:
                break;
        }
        // Each ring gets the background drawable at a full 360 degrees, so the complete track is
        // visible behind the lit arc.
        this.musicLevelBg.setImageResource(R.drawable.pbb_bg);
        this.musicLevelBg.setDegree(360.0f);
        this.voiceCallLevelBg.setImageResource(R.drawable.pbb_bg);
        this.voiceCallLevelBg.setDegree(360.0f);
        this.systemLevelBg.setImageResource(R.drawable.pbb_bg);
        this.systemLevelBg.setDegree(360.0f);
        this.ringLevelBg.setImageResource(R.drawable.pbb_bg);
        this.ringLevelBg.setDegree(360.0f);
        this.alarmLevelBg.setImageResource(R.drawable.pbb_bg);
        this.alarmLevelBg.setDegree(360.0f);
        this.notificationLevelBg.setImageResource(R.drawable.pbb_bg);
        this.notificationLevelBg.setDegree(360.0f);
        // Every knob starts with arc 45 and degree 45. For modes 0 to 5, updateDegrees below
        // overwrites the degree, so 45 degrees stays only when the mode is out of range.
        this.musicRotat.setArc(45);
        this.musicRotat.setDegree(45.0f);
        this.voiceCallRotat.setArc(45);
        this.voiceCallRotat.setDegree(45.0f);
        this.systemRotat.setArc(45);
        this.systemRotat.setDegree(45.0f);
        this.ringRotat.setArc(45);
        this.ringRotat.setDegree(45.0f);
        this.alarmRotat.setArc(45);
        this.alarmRotat.setDegree(45.0f);
        this.notificationRotat.setArc(45);
        this.notificationRotat.setDegree(45.0f);
        // The lit arcs get the "on" drawable but no degree here; syncLevelDegrees, reached through
        // updateDegrees, sets their angle.
        this.musicLevel.setImageResource(R.drawable.pbb_on);
        this.voiceCallLevel.setImageResource(R.drawable.pbb_on);
        this.systemLevel.setImageResource(R.drawable.pbb_on);
        this.ringLevel.setImageResource(R.drawable.pbb_on);
        this.alarmLevel.setImageResource(R.drawable.pbb_on);
        this.notificationLevel.setImageResource(R.drawable.pbb_on);
        // Must run after the knob setup above, or the 45-degree start would replace the mode's
        // volumes.
        updateDegrees();
    }

    /**
     * Wires the two buttons to one click handler and gives each knob its own listener, which picks
     * its preference key, maximum and MusicService field.
     */
    public final void bindListeners() {
        // One handler instance serves both buttons and tells them apart by view id.
        ClickEvent clickEvent = new ClickEvent();
        this.backButton.setOnClickListener(clickEvent);
        this.resetButton.setOnClickListener(clickEvent);
        // Each knob is paired with the listener that reads that same knob, so swapping these pairs
        // would write one stream's step under another stream's key.
        this.musicRotat.setOnChangeListener(this.musicListener);
        this.voiceCallRotat.setOnChangeListener(this.voiceCallListener);
        this.systemRotat.setOnChangeListener(this.systemListener);
        this.ringRotat.setOnChangeListener(this.ringListener);
        this.alarmRotat.setOnChangeListener(this.alarmListener);
        this.notificationRotat.setOnChangeListener(this.notificationListener);
    }

    /**
     * Shared by onBackPressed and the back button, so both leave this screen the same way.
     */
    public final void closeWithResult() {
        // The back key and the back button both report RESULT_OK, with an empty intent.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Every id here must exist in activity_volume. A missing id leaves its field null and fails
     * later, at the first setter call on it.
     */
    public final void findViews() {
        this.backButton = (ImageView) findViewById(R.id.backBtn);
        this.titleText = (TextView) findViewById(R.id.title_main_text);
        this.musicLevelBg = (ArcProgressView) findViewById(R.id.music_level_bg);
        this.voiceCallLevelBg = (ArcProgressView) findViewById(R.id.voice_call_level_bg);
        this.systemLevelBg = (ArcProgressView) findViewById(R.id.system_level_bg);
        this.ringLevelBg = (ArcProgressView) findViewById(R.id.ring_level_bg);
        this.alarmLevelBg = (ArcProgressView) findViewById(R.id.alarm_level_bg);
        this.notificationLevelBg = (ArcProgressView) findViewById(R.id.notification_level_bg);
        this.musicLevel = (ArcProgressView) findViewById(R.id.music_level);
        this.voiceCallLevel = (ArcProgressView) findViewById(R.id.voice_call_level);
        this.systemLevel = (ArcProgressView) findViewById(R.id.system_level);
        this.ringLevel = (ArcProgressView) findViewById(R.id.ring_level);
        this.alarmLevel = (ArcProgressView) findViewById(R.id.alarm_level);
        this.notificationLevel = (ArcProgressView) findViewById(R.id.notification_level);
        this.musicRotat = (RotatView) findViewById(R.id.music_rotatview);
        this.voiceCallRotat = (RotatView) findViewById(R.id.voice_call_rotatview);
        this.systemRotat = (RotatView) findViewById(R.id.system_rotatview);
        this.ringRotat = (RotatView) findViewById(R.id.ring_rotatview);
        this.alarmRotat = (RotatView) findViewById(R.id.alarm_rotatview);
        this.notificationRotat = (RotatView) findViewById(R.id.notification_rotatview);
        // resetButton is declared further down the class but is filled here along with the other
        // views.
        this.resetButton = (TextView) findViewById(R.id.tv_reset);
    }

    /**
     * Forces each knob to redraw after resetVolumesToMode has changed their degrees in code.
     */
    public final void invalidateRotats() {
        this.musicRotat.invalidate();
        this.voiceCallRotat.invalidate();
        this.systemRotat.invalidate();
        this.ringRotat.invalidate();
        this.alarmRotat.invalidate();
        this.notificationRotat.invalidate();
    }

    /**
     * Reads the mode once. It is never changed afterwards, so every later switch uses this value.
     */
    public final void readVolumeMode() {
        Intent intent = getIntent();
        // With no intent the mode stays -1 and no error toast is shown.
        if (intent != null) {
            // A missing extra falls back to -1, the same value as the field's initial one.
            this.volumeMode = intent.getIntExtra("volume_mode", -1);
            // Only the exact value -1 is rejected; any other number outside 0 to 5 is kept and
            // then simply matches no branch.
            if (this.volumeMode == -1) {
                showModeError();
                // Called after the toast is queued, so the message can still appear as the screen
                // closes.
                finish();
            }
        }
    }

    // Restores the preset volumes of the current mode.
    public final void resetVolumesToMode() {
        // Each branch does the same three steps for all six streams: compute a percentage of that
        // stream's maximum and store it in MusicService, commit it as an int under the mode's key,
        // and pass the same int to VolumeControl. A mode outside 0 to 5 writes nothing but still
        // redraws.
        int mode = this.volumeMode;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        if (mode != 4) {
                            // The mute preset sets every stream to 0 except call, which is set to
                            // 20 percent of the call maximum. No preset in this method sets call
                            // below 20 percent.
                            if (mode == 5) {
                                MusicService.muteMusicVolume = 0;
                                prefs.edit().putInt("USER_MUTE_MODE_MUSIC_VOLUME_KEY", (int) MusicService.muteMusicVolume).commit();
                                VolumeControl.setMusicVolume((int) MusicService.muteMusicVolume);
                                // Here the product is divided by 100 before the int cast. With a
                                // call maximum of 7, 20 * 7 / 100 gives 1.4 (or 1 in integer
                                // arithmetic), so the value stored and applied is 1.
                                MusicService.muteCallVolume = 20 * MusicService.maxCallVolume / 100;
                                prefs.edit().putInt("USER_MUTE_MODE_CALL_VOLUME_KEY", (int) MusicService.muteCallVolume).commit();
                                VolumeControl.setCallVolume((int) MusicService.muteCallVolume);
                                MusicService.muteSystemVolume = 0;
                                prefs.edit().putInt("USER_MUTE_MODE_SYSTEM_VOLUME_KEY", (int) MusicService.muteSystemVolume).commit();
                                VolumeControl.setSystemVolume((int) MusicService.muteSystemVolume);
                                MusicService.muteNotificationVolume = 0;
                                prefs.edit().putInt("USER_MUTE_MODE_NOFICATION_VOLUME_KEY", (int) MusicService.muteNotificationVolume).commit();
                                VolumeControl.setNotificationVolume((int) MusicService.muteNotificationVolume);
                                MusicService.muteRingVolume = 0;
                                prefs.edit().putInt("USER_MUTE_MODE_RING_VOLUME_KEY", (int) MusicService.muteRingVolume).commit();
                                VolumeControl.setRingVolume((int) MusicService.muteRingVolume);
                                MusicService.muteAlarmVolume = 0;
                                prefs.edit().putInt("USER_MUTE_MODE_ALARM_VOLUME_KEY", (int) MusicService.muteAlarmVolume).commit();
                                VolumeControl.setAlarmVolume((int) MusicService.muteAlarmVolume);
                            }
                        } else {
                            // The sleep preset is music 5, call 20, system 0, notification 0, ring
                            // 5 and alarm 50 percent. Small maxima can truncate to 0: 5 * 15 / 100
                            // gives 0.75 or 0, and either way the stored int is 0.
                            MusicService.sleepMusicVolume = 5 * MusicService.maxMusicVolume / 100;
                            prefs.edit().putInt("USER_SLEEP_MODE_MUSIC_VOLUME_KEY", (int) MusicService.sleepMusicVolume).commit();
                            VolumeControl.setMusicVolume((int) MusicService.sleepMusicVolume);
                            MusicService.sleepCallVolume = 20 * MusicService.maxCallVolume / 100;
                            prefs.edit().putInt("USER_SLEEP_MODE_CALL_VOLUME_KEY", (int) MusicService.sleepCallVolume).commit();
                            VolumeControl.setCallVolume((int) MusicService.sleepCallVolume);
                            MusicService.sleepSystemVolume = 0;
                            prefs.edit().putInt("USER_SLEEP_MODE_SYSTEM_VOLUME_KEY", (int) MusicService.sleepSystemVolume).commit();
                            VolumeControl.setSystemVolume((int) MusicService.sleepSystemVolume);
                            MusicService.sleepNotificationVolume = 0;
                            prefs.edit().putInt("USER_SLEEP_MODE_NOFICATION_VOLUME_KEY", (int) MusicService.sleepNotificationVolume).commit();
                            VolumeControl.setNotificationVolume((int) MusicService.sleepNotificationVolume);
                            MusicService.sleepRingVolume = 5 * MusicService.maxRingVolume / 100;
                            prefs.edit().putInt("USER_SLEEP_MODE_RING_VOLUME_KEY", (int) MusicService.sleepRingVolume).commit();
                            VolumeControl.setRingVolume((int) MusicService.sleepRingVolume);
                            // With an alarm maximum of 7, 50 * 7 / 100 gives 3.5 or 3, and the
                            // cast stores 3.
                            MusicService.sleepAlarmVolume = 50 * MusicService.maxAlarmVolume / 100;
                            prefs.edit().putInt("USER_SLEEP_MODE_ALARM_VOLUME_KEY", (int) MusicService.sleepAlarmVolume).commit();
                            VolumeControl.setAlarmVolume((int) MusicService.sleepAlarmVolume);
                        }
                    } else {
                        // The meeting preset is music 15, call 20, ring 20, and 0 for system,
                        // notification and alarm.
                        MusicService.meetingMusicVolume = 15 * MusicService.maxMusicVolume / 100;
                        prefs.edit().putInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", (int) MusicService.meetingMusicVolume).commit();
                        VolumeControl.setMusicVolume((int) MusicService.meetingMusicVolume);
                        MusicService.meetingCallVolume = 20 * MusicService.maxCallVolume / 100;
                        prefs.edit().putInt("USER_MEETING_MODE_CALL_VOLUME_KEY", (int) MusicService.meetingCallVolume).commit();
                        VolumeControl.setCallVolume((int) MusicService.meetingCallVolume);
                        MusicService.meetingSystemVolume = 0;
                        prefs.edit().putInt("USER_MEETING_MODE_SYSTEM_VOLUME_KEY", (int) MusicService.meetingSystemVolume).commit();
                        VolumeControl.setSystemVolume((int) MusicService.meetingSystemVolume);
                        MusicService.meetingNotificationVolume = 0;
                        prefs.edit().putInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", (int) MusicService.meetingNotificationVolume).commit();
                        VolumeControl.setNotificationVolume((int) MusicService.meetingNotificationVolume);
                        MusicService.meetingRingVolume = 20 * MusicService.maxRingVolume / 100;
                        prefs.edit().putInt("USER_MEETING_MODE_RING_VOLUME_KEY", (int) MusicService.meetingRingVolume).commit();
                        VolumeControl.setRingVolume((int) MusicService.meetingRingVolume);
                        MusicService.meetingAlarmVolume = 0;
                        prefs.edit().putInt("USER_MEETING_MODE_ALARM_VOLUME_KEY", (int) MusicService.meetingAlarmVolume).commit();
                        VolumeControl.setAlarmVolume((int) MusicService.meetingAlarmVolume);
                    }
                } else {
                    // The outdoor preset is music 85, call 75, and 70 percent for system,
                    // notification, ring and alarm. With a music maximum of 15, 85 * 15 / 100
                    // gives 12.75 or 12, stored as 12.
                    MusicService.outdoorMusicVolume = 85 * MusicService.maxMusicVolume / 100;
                    prefs.edit().putInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", (int) MusicService.outdoorMusicVolume).commit();
                    VolumeControl.setMusicVolume((int) MusicService.outdoorMusicVolume);
                    MusicService.outdoorCallVolume = 75 * MusicService.maxCallVolume / 100;
                    prefs.edit().putInt("USER_OUTDOOR_MODE_CALL_VOLUME_KEY", (int) MusicService.outdoorCallVolume).commit();
                    VolumeControl.setCallVolume((int) MusicService.outdoorCallVolume);
                    MusicService.outdoorSystemVolume = 70 * MusicService.maxSystemVolume / 100;
                    prefs.edit().putInt("USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY", (int) MusicService.outdoorSystemVolume).commit();
                    VolumeControl.setSystemVolume((int) MusicService.outdoorSystemVolume);
                    MusicService.outdoorNotificationVolume = 70 * MusicService.maxNotificationVolume / 100;
                    prefs.edit().putInt("USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY", (int) MusicService.outdoorNotificationVolume).commit();
                    VolumeControl.setNotificationVolume((int) MusicService.outdoorNotificationVolume);
                    MusicService.outdoorRingVolume = 70 * MusicService.maxRingVolume / 100;
                    prefs.edit().putInt("USER_OUTDOOR_MODE_RING_VOLUME_KEY", (int) MusicService.outdoorRingVolume).commit();
                    VolumeControl.setRingVolume((int) MusicService.outdoorRingVolume);
                    MusicService.outdoorAlarmVolume = 70 * MusicService.maxAlarmVolume / 100;
                    prefs.edit().putInt("USER_OUTDOOR_MODE_ALARM_VOLUME_KEY", (int) MusicService.outdoorAlarmVolume).commit();
                    VolumeControl.setAlarmVolume((int) MusicService.outdoorAlarmVolume);
                }
            } else {
                // The music preset is music 70, call 50, system 15, notification 15, ring 45 and
                // alarm 45 percent.
                MusicService.musicModeMusicVolume = 70 * MusicService.maxMusicVolume / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_MUSIC_VOLUME_KEY", (int) MusicService.musicModeMusicVolume).commit();
                VolumeControl.setMusicVolume((int) MusicService.musicModeMusicVolume);
                MusicService.musicModeCallVolume = 50 * MusicService.maxCallVolume / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_CALL_VOLUME_KEY", (int) MusicService.musicModeCallVolume).commit();
                VolumeControl.setCallVolume((int) MusicService.musicModeCallVolume);
                MusicService.musicModeSystemVolume = 15 * MusicService.maxSystemVolume / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_SYSTEM_VOLUME_KEY", (int) MusicService.musicModeSystemVolume).commit();
                VolumeControl.setSystemVolume((int) MusicService.musicModeSystemVolume);
                MusicService.musicModeNotificationVolume = 15 * MusicService.maxNotificationVolume / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_NOFICATION_VOLUME_KEY", (int) MusicService.musicModeNotificationVolume).commit();
                VolumeControl.setNotificationVolume((int) MusicService.musicModeNotificationVolume);
                MusicService.musicModeRingVolume = 45 * MusicService.maxRingVolume / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_RING_VOLUME_KEY", (int) MusicService.musicModeRingVolume).commit();
                VolumeControl.setRingVolume((int) MusicService.musicModeRingVolume);
                MusicService.musicModeAlarmVolume = 45 * MusicService.maxAlarmVolume / 100;
                prefs.edit().putInt("USER_MUSIC_MODE_ALARM_VOLUME_KEY", (int) MusicService.musicModeAlarmVolume).commit();
                VolumeControl.setAlarmVolume((int) MusicService.musicModeAlarmVolume);
            }
        } else {
            // The normal preset is 50 percent on every stream. A maximum of 15 gives 7.5 or 7,
            // stored and applied as 7.
            MusicService.normalMusicVolume = 50 * MusicService.maxMusicVolume / 100;
            prefs.edit().putInt("USER_NORMAL_MODE_MUSIC_VOLUME_KEY", (int) MusicService.normalMusicVolume).commit();
            VolumeControl.setMusicVolume((int) MusicService.normalMusicVolume);
            MusicService.normalCallVolume = 50 * MusicService.maxCallVolume / 100;
            prefs.edit().putInt("USER_NORMAL_MODE_CALL_VOLUME_KEY", (int) MusicService.normalCallVolume).commit();
            VolumeControl.setCallVolume((int) MusicService.normalCallVolume);
            MusicService.normalSystemVolume = 50 * MusicService.maxSystemVolume / 100;
            prefs.edit().putInt("USER_NORMAL_MODE_SYSTEM_VOLUME_KEY", (int) MusicService.normalSystemVolume).commit();
            VolumeControl.setSystemVolume((int) MusicService.normalSystemVolume);
            MusicService.normalNotificationVolume = 50 * MusicService.maxNotificationVolume / 100;
            prefs.edit().putInt("USER_NORMAL_MODE_NOFICATION_VOLUME_KEY", (int) MusicService.normalNotificationVolume).commit();
            VolumeControl.setNotificationVolume((int) MusicService.normalNotificationVolume);
            MusicService.normalRingVolume = 50 * MusicService.maxRingVolume / 100;
            prefs.edit().putInt("USER_NORMAL_MODE_RING_VOLUME_KEY", (int) MusicService.normalRingVolume).commit();
            VolumeControl.setRingVolume((int) MusicService.normalRingVolume);
            MusicService.normalAlarmVolume = 50 * MusicService.maxAlarmVolume / 100;
            prefs.edit().putInt("USER_NORMAL_MODE_ALARM_VOLUME_KEY", (int) MusicService.normalAlarmVolume).commit();
            VolumeControl.setAlarmVolume((int) MusicService.normalAlarmVolume);
        }
        // Moves the knobs and lit arcs to the new preset values. It reads the MusicService fields
        // just assigned, not the preferences.
        updateDegrees();
        // The knob degrees were changed in code, so each knob is asked to redraw.
        invalidateRotats();
    }

    /**
     * Shown only when the intent arrived without a usable mode extra.
     */
    public final void showModeError() {
        Toast.makeText(this, "please select a volume mode!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies each knob's current degree into its lit arc. It is called at the end of
     * updateDegrees, and the release handlers do the same for a single stream.
     */
    public final void syncLevelDegrees() {
        this.musicLevel.setDegree(this.musicRotat.getDegree());
        this.voiceCallLevel.setDegree(this.voiceCallRotat.getDegree());
        this.systemLevel.setDegree(this.systemRotat.getDegree());
        this.ringLevel.setDegree(this.ringRotat.getDegree());
        this.alarmLevel.setDegree(this.alarmRotat.getDegree());
        this.notificationLevel.setDegree(this.notificationRotat.getDegree());
    }

    // Maps each volume of the current mode onto a knob angle between 46 and 315 degrees.
    public final void updateDegrees() {
        // The same if-chain shape as resetVolumesToMode, so a mode outside 0 to 5 leaves the knob
        // degrees unchanged but still syncs the lit arcs.
        int mode = this.volumeMode;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        if (mode != 4) {
                            // Each stream uses its own maximum, so music and ring knobs at the
                            // same step can sit at different angles.
                            if (mode == 5) {
                                // In mute mode the music value reset to 0 gives 0 * 269 + 46 = 46
                                // degrees, the start of the knob's range.
                                this.musicRotat.setDegree(((MusicService.muteMusicVolume / MusicService.maxMusicVolume) * 269.0f) + 46.0f);
                                this.voiceCallRotat.setDegree(((MusicService.muteCallVolume / MusicService.maxCallVolume) * 269.0f) + 46.0f);
                                this.systemRotat.setDegree(((MusicService.muteSystemVolume / MusicService.maxSystemVolume) * 269.0f) + 46.0f);
                                this.ringRotat.setDegree(((MusicService.muteRingVolume / MusicService.maxRingVolume) * 269.0f) + 46.0f);
                                this.alarmRotat.setDegree(((MusicService.muteAlarmVolume / MusicService.maxAlarmVolume) * 269.0f) + 46.0f);
                                this.notificationRotat.setDegree(((MusicService.muteNotificationVolume / MusicService.maxNotificationVolume) * 269.0f) + 46.0f);
                            }
                        } else {
                            this.musicRotat.setDegree(((MusicService.sleepMusicVolume / MusicService.maxMusicVolume) * 269.0f) + 46.0f);
                            this.voiceCallRotat.setDegree(((MusicService.sleepCallVolume / MusicService.maxCallVolume) * 269.0f) + 46.0f);
                            this.systemRotat.setDegree(((MusicService.sleepSystemVolume / MusicService.maxSystemVolume) * 269.0f) + 46.0f);
                            this.ringRotat.setDegree(((MusicService.sleepRingVolume / MusicService.maxRingVolume) * 269.0f) + 46.0f);
                            this.alarmRotat.setDegree(((MusicService.sleepAlarmVolume / MusicService.maxAlarmVolume) * 269.0f) + 46.0f);
                            this.notificationRotat.setDegree(((MusicService.sleepNotificationVolume / MusicService.maxNotificationVolume) * 269.0f) + 46.0f);
                        }
                    } else {
                        this.musicRotat.setDegree(((MusicService.meetingMusicVolume / MusicService.maxMusicVolume) * 269.0f) + 46.0f);
                        this.voiceCallRotat.setDegree(((MusicService.meetingCallVolume / MusicService.maxCallVolume) * 269.0f) + 46.0f);
                        this.systemRotat.setDegree(((MusicService.meetingSystemVolume / MusicService.maxSystemVolume) * 269.0f) + 46.0f);
                        this.ringRotat.setDegree(((MusicService.meetingRingVolume / MusicService.maxRingVolume) * 269.0f) + 46.0f);
                        this.alarmRotat.setDegree(((MusicService.meetingAlarmVolume / MusicService.maxAlarmVolume) * 269.0f) + 46.0f);
                        this.notificationRotat.setDegree(((MusicService.meetingNotificationVolume / MusicService.maxNotificationVolume) * 269.0f) + 46.0f);
                    }
                } else {
                    this.musicRotat.setDegree(((MusicService.outdoorMusicVolume / MusicService.maxMusicVolume) * 269.0f) + 46.0f);
                    this.voiceCallRotat.setDegree(((MusicService.outdoorCallVolume / MusicService.maxCallVolume) * 269.0f) + 46.0f);
                    this.systemRotat.setDegree(((MusicService.outdoorSystemVolume / MusicService.maxSystemVolume) * 269.0f) + 46.0f);
                    this.ringRotat.setDegree(((MusicService.outdoorRingVolume / MusicService.maxRingVolume) * 269.0f) + 46.0f);
                    this.alarmRotat.setDegree(((MusicService.outdoorAlarmVolume / MusicService.maxAlarmVolume) * 269.0f) + 46.0f);
                    this.notificationRotat.setDegree(((MusicService.outdoorNotificationVolume / MusicService.maxNotificationVolume) * 269.0f) + 46.0f);
                }
            } else {
                this.musicRotat.setDegree(((MusicService.musicModeMusicVolume / MusicService.maxMusicVolume) * 269.0f) + 46.0f);
                this.voiceCallRotat.setDegree(((MusicService.musicModeCallVolume / MusicService.maxCallVolume) * 269.0f) + 46.0f);
                this.systemRotat.setDegree(((MusicService.musicModeSystemVolume / MusicService.maxSystemVolume) * 269.0f) + 46.0f);
                this.ringRotat.setDegree(((MusicService.musicModeRingVolume / MusicService.maxRingVolume) * 269.0f) + 46.0f);
                this.alarmRotat.setDegree(((MusicService.musicModeAlarmVolume / MusicService.maxAlarmVolume) * 269.0f) + 46.0f);
                this.notificationRotat.setDegree(((MusicService.musicModeNotificationVolume / MusicService.maxNotificationVolume) * 269.0f) + 46.0f);
            }
        } else {
            // A stored value equal to half its maximum gives a ratio of 0.5, so 0.5 * 269 + 46 =
            // 180.5 degrees.
            this.musicRotat.setDegree(((MusicService.normalMusicVolume / MusicService.maxMusicVolume) * 269.0f) + 46.0f);
            this.voiceCallRotat.setDegree(((MusicService.normalCallVolume / MusicService.maxCallVolume) * 269.0f) + 46.0f);
            this.systemRotat.setDegree(((MusicService.normalSystemVolume / MusicService.maxSystemVolume) * 269.0f) + 46.0f);
            this.ringRotat.setDegree(((MusicService.normalRingVolume / MusicService.maxRingVolume) * 269.0f) + 46.0f);
            this.alarmRotat.setDegree(((MusicService.normalAlarmVolume / MusicService.maxAlarmVolume) * 269.0f) + 46.0f);
            this.notificationRotat.setDegree(((MusicService.normalNotificationVolume / MusicService.maxNotificationVolume) * 269.0f) + 46.0f);
        }
        // Runs after the knobs are set so each lit arc copies the new angle.
        syncLevelDegrees();
    }

    /**
     * Filled in applyModeDisplay; stays null if the system returns no vibrator service.
     */
    public Vibrator vibrator;

    /**
     * Short haptic tick played when a knob is released.
     */
    public void vibrate() {
        // Needs both a vibrator and the static flag in BaseEqFragment. The pattern {0, 30} with
        // repeat -1 means no delay, a 30 ms buzz, and no repeat.
        if (vibrator != null && BaseEqFragment.vibrationEnabled)
            vibrator.vibrate(new long[]{0, 30}, -1);
    }

    /**
     * Filled in findViews and handed the shared click handler in bindListeners.
     */
    public TextView resetButton;
    /**
     * Music knob handler. Drags store the step under the mode's music key, and the release applies
     * it and records it in MusicService.
     */
    public RotatView.OnChangeListener musicListener = new RotatView.OnChangeListener() {
        @Override
        public void onDrag(float f) {
            // Runs on every drag event. volume holds a step: the knob reading times
            // the stream maximum, truncated to int. For example, a reading of 0.5 against a
            // maximum of 15 gives 7.5, stored as 7. Only the preference is written here; the
            // device volume and the MusicService field change on release.
            int volume = (int) (musicRotat.getFraction() * MusicService.maxMusicVolume);
            String string;
            switch (volumeMode) {
                case 0:
                    string = "USER_NORMAL_MODE_MUSIC_VOLUME_KEY";
                    break;
                case 1:
                    string = "USER_MUSIC_MODE_MUSIC_VOLUME_KEY";
                    break;
                case 2:
                    string = "USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY";
                    break;
                case 3:
                    string = "USER_MEETING_MODE_MUSIC_VOLUME_KEY";
                    break;
                case 4:
                    string = "USER_SLEEP_MODE_MUSIC_VOLUME_KEY";
                    break;
                case 5:
                    string = "USER_MUTE_MODE_MUSIC_VOLUME_KEY";
                    break;
                default:
                    return;
            }
            // commit() writes synchronously on each drag event. The default case returns before
            // this, so an unknown mode stores nothing.
            prefs.edit().putInt(string, volume).commit();
        }

        @Override
        public void onRelease(float f) {
            // The step is computed again from the knob, the same way onDrag computes it, so the
            // applied value matches the last stored one when the reading has not moved.
            int volume = (int) (musicRotat.getFraction() * MusicService.maxMusicVolume);
            // Runs before the mode check, so VolumeControl receives the step even when the mode
            // matches none of 0 to 5.
            VolumeControl.setMusicVolume(volume);
            // Only the MusicService field of the current mode is updated; the other modes keep
            // their music values.
            int mode = volumeMode;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode != 4) {
                                if (mode == 5) {
                                    MusicService.muteMusicVolume = volume;
                                }
                            } else {
                                MusicService.sleepMusicVolume = volume;
                            }
                        } else {
                            MusicService.meetingMusicVolume = volume;
                        }
                    } else {
                        MusicService.outdoorMusicVolume = volume;
                    }
                } else {
                    MusicService.musicModeMusicVolume = volume;
                }
            } else {
                MusicService.normalMusicVolume = volume;
            }
            // Moves the lit music arc to where the knob was released. During a drag the arc is not
            // moved by this listener.
            musicLevel.setDegree(musicRotat.getDegree());
            // Vibrates only on release, not on each drag event.
            vibrate();
        }
    };
    /**
     * Call knob handler. It has the same drag and release steps as the music handler, but uses the
     * call maximum, the CALL keys and the call fields.
     */
    public RotatView.OnChangeListener voiceCallListener = new RotatView.OnChangeListener() {
        @Override
        public void onDrag(float f) {
            // With a call maximum of 7, a reading of 0.2 gives 1.4, truncated to step 1.
            int volume = (int) (voiceCallRotat.getFraction() * MusicService.maxCallVolume);
            String string;
            switch (volumeMode) {
                case 0:
                    string = "USER_NORMAL_MODE_CALL_VOLUME_KEY";
                    break;
                case 1:
                    string = "USER_MUSIC_MODE_CALL_VOLUME_KEY";
                    break;
                case 2:
                    string = "USER_OUTDOOR_MODE_CALL_VOLUME_KEY";
                    break;
                case 3:
                    string = "USER_MEETING_MODE_CALL_VOLUME_KEY";
                    break;
                case 4:
                    string = "USER_SLEEP_MODE_CALL_VOLUME_KEY";
                    break;
                case 5:
                    string = "USER_MUTE_MODE_CALL_VOLUME_KEY";
                    break;
                default:
                    return;
            }
            // Mode outside 0 to 5 returned above, so only a known mode's CALL key is written here.
            prefs.edit().putInt(string, volume).commit();
        }

        @Override
        public void onRelease(float f) {
            // Re-reads the knob at release, giving the same truncated step as the last drag event
            // for the same reading.
            int volume = (int) (voiceCallRotat.getFraction() * MusicService.maxCallVolume);
            VolumeControl.setCallVolume(volume);
            int mode = volumeMode;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode != 4) {
                                if (mode == 5) {
                                    MusicService.muteCallVolume = volume;
                                }
                            } else {
                                MusicService.sleepCallVolume = volume;
                            }
                        } else {
                            MusicService.meetingCallVolume = volume;
                        }
                    } else {
                        MusicService.outdoorCallVolume = volume;
                    }
                } else {
                    MusicService.musicModeCallVolume = volume;
                }
            } else {
                MusicService.normalCallVolume = volume;
            }
            // Moves the lit call arc to the release angle.
            voiceCallLevel.setDegree(voiceCallRotat.getDegree());
            vibrate();
        }
    };
    /**
     * System knob handler, using maxSystemVolume, the SYSTEM keys and the system fields in
     * MusicService.
     */
    public RotatView.OnChangeListener systemListener = new RotatView.OnChangeListener() {
        @Override
        public void onDrag(float f) {
            int volume = (int) (systemRotat.getFraction() * MusicService.maxSystemVolume);
            String string;
            switch (volumeMode) {
                case 0:
                    string = "USER_NORMAL_MODE_SYSTEM_VOLUME_KEY";
                    break;
                case 1:
                    string = "USER_MUSIC_MODE_SYSTEM_VOLUME_KEY";
                    break;
                case 2:
                    string = "USER_OUTDOOR_MODE_SYSTEM_VOLUME_KEY";
                    break;
                case 3:
                    string = "USER_MEETING_MODE_SYSTEM_VOLUME_KEY";
                    break;
                case 4:
                    string = "USER_SLEEP_MODE_SYSTEM_VOLUME_KEY";
                    break;
                case 5:
                    string = "USER_MUTE_MODE_SYSTEM_VOLUME_KEY";
                    break;
                default:
                    return;
            }
            // Stores the truncated system step; a reading of 0 stores 0.
            prefs.edit().putInt(string, volume).commit();
        }

        @Override
        public void onRelease(float f) {
            // The system step passed to VolumeControl comes from the same fraction-times-maximum
            // formula as the drag.
            int volume = (int) (systemRotat.getFraction() * MusicService.maxSystemVolume);
            VolumeControl.setSystemVolume(volume);
            int mode = volumeMode;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode != 4) {
                                if (mode == 5) {
                                    MusicService.muteSystemVolume = volume;
                                }
                            } else {
                                MusicService.sleepSystemVolume = volume;
                            }
                        } else {
                            MusicService.meetingSystemVolume = volume;
                        }
                    } else {
                        MusicService.outdoorSystemVolume = volume;
                    }
                } else {
                    MusicService.musicModeSystemVolume = volume;
                }
            } else {
                MusicService.normalSystemVolume = volume;
            }
            systemLevel.setDegree(systemRotat.getDegree());
            vibrate();
        }
    };
    /**
     * Ring knob handler. The drag path stores under the RING keys, and the release updates the
     * ring fields and the ring arc.
     */
    public RotatView.OnChangeListener ringListener = new RotatView.OnChangeListener() {
        @Override
        public void onDrag(float f) {
            int volume = (int) (ringRotat.getFraction() * MusicService.maxRingVolume);
            String string;
            switch (volumeMode) {
                case 0:
                    string = "USER_NORMAL_MODE_RING_VOLUME_KEY";
                    break;
                case 1:
                    string = "USER_MUSIC_MODE_RING_VOLUME_KEY";
                    break;
                case 2:
                    string = "USER_OUTDOOR_MODE_RING_VOLUME_KEY";
                    break;
                case 3:
                    string = "USER_MEETING_MODE_RING_VOLUME_KEY";
                    break;
                case 4:
                    string = "USER_SLEEP_MODE_RING_VOLUME_KEY";
                    break;
                case 5:
                    string = "USER_MUTE_MODE_RING_VOLUME_KEY";
                    break;
                default:
                    return;
            }
            prefs.edit().putInt(string, volume).commit();
        }

        @Override
        public void onRelease(float f) {
            // With a ring maximum of 7 and a reading of 0.5, 3.5 truncates to step 3.
            int volume = (int) (ringRotat.getFraction() * MusicService.maxRingVolume);
            VolumeControl.setRingVolume(volume);
            int mode = volumeMode;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode != 4) {
                                if (mode == 5) {
                                    MusicService.muteRingVolume = volume;
                                }
                            } else {
                                MusicService.sleepRingVolume = volume;
                            }
                        } else {
                            MusicService.meetingRingVolume = volume;
                        }
                    } else {
                        MusicService.outdoorRingVolume = volume;
                    }
                } else {
                    MusicService.musicModeRingVolume = volume;
                }
            } else {
                MusicService.normalRingVolume = volume;
            }
            ringLevel.setDegree(ringRotat.getDegree());
            vibrate();
        }
    };
    /**
     * Alarm knob handler, following the same drag-then-release sequence with the alarm maximum and
     * keys.
     */
    public RotatView.OnChangeListener alarmListener = new RotatView.OnChangeListener() {
        @Override
        public void onDrag(float f) {
            int volume = (int) (alarmRotat.getFraction() * MusicService.maxAlarmVolume);
            String string;
            switch (volumeMode) {
                case 0:
                    string = "USER_NORMAL_MODE_ALARM_VOLUME_KEY";
                    break;
                case 1:
                    string = "USER_MUSIC_MODE_ALARM_VOLUME_KEY";
                    break;
                case 2:
                    string = "USER_OUTDOOR_MODE_ALARM_VOLUME_KEY";
                    break;
                case 3:
                    string = "USER_MEETING_MODE_ALARM_VOLUME_KEY";
                    break;
                case 4:
                    string = "USER_SLEEP_MODE_ALARM_VOLUME_KEY";
                    break;
                case 5:
                    string = "USER_MUTE_MODE_ALARM_VOLUME_KEY";
                    break;
                default:
                    return;
            }
            prefs.edit().putInt(string, volume).commit();
        }

        @Override
        public void onRelease(float f) {
            // The alarm step applied on release; the preference itself was written by the drag
            // events before it.
            int volume = (int) (alarmRotat.getFraction() * MusicService.maxAlarmVolume);
            VolumeControl.setAlarmVolume(volume);
            int mode = volumeMode;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode != 4) {
                                if (mode == 5) {
                                    MusicService.muteAlarmVolume = volume;
                                }
                            } else {
                                MusicService.sleepAlarmVolume = volume;
                            }
                        } else {
                            MusicService.meetingAlarmVolume = volume;
                        }
                    } else {
                        MusicService.outdoorAlarmVolume = volume;
                    }
                } else {
                    MusicService.musicModeAlarmVolume = volume;
                }
            } else {
                MusicService.normalAlarmVolume = volume;
            }
            alarmLevel.setDegree(alarmRotat.getDegree());
            vibrate();
        }
    };
    /**
     * Notification knob handler. Its preference keys end in NOFICATION_VOLUME_KEY, the same
     * spelling resetVolumesToMode uses, so both write to the same entries.
     */
    public RotatView.OnChangeListener notificationListener = new RotatView.OnChangeListener() {
        @Override
        public void onDrag(float f) {
            int volume = (int) (notificationRotat.getFraction() * MusicService.maxNotificationVolume);
            String string;
            switch (volumeMode) {
                case 0:
                    string = "USER_NORMAL_MODE_NOFICATION_VOLUME_KEY";
                    break;
                case 1:
                    string = "USER_MUSIC_MODE_NOFICATION_VOLUME_KEY";
                    break;
                case 2:
                    string = "USER_OUTDOOR_MODE_NOFICATION_VOLUME_KEY";
                    break;
                case 3:
                    string = "USER_MEETING_MODE_NOFICATION_VOLUME_KEY";
                    break;
                case 4:
                    string = "USER_SLEEP_MODE_NOFICATION_VOLUME_KEY";
                    break;
                case 5:
                    string = "USER_MUTE_MODE_NOFICATION_VOLUME_KEY";
                    break;
                default:
                    return;
            }
            prefs.edit().putInt(string, volume).commit();
        }

        @Override
        public void onRelease(float f) {
            // Uses maxNotificationVolume, so the step range differs from the other streams
            // whenever their maxima differ.
            int volume = (int) (notificationRotat.getFraction() * MusicService.maxNotificationVolume);
            VolumeControl.setNotificationVolume(volume);
            int mode = volumeMode;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode != 4) {
                                if (mode == 5) {
                                    MusicService.muteNotificationVolume = volume;
                                }
                            } else {
                                MusicService.sleepNotificationVolume = volume;
                            }
                        } else {
                            MusicService.meetingNotificationVolume = volume;
                        }
                    } else {
                        MusicService.outdoorNotificationVolume = volume;
                    }
                } else {
                    MusicService.musicModeNotificationVolume = volume;
                }
            } else {
                MusicService.normalNotificationVolume = volume;
            }
            notificationLevel.setDegree(notificationRotat.getDegree());
            vibrate();
        }
    };

    /**
     * Private click handler shared by the back button and the reset text. Any other view id does
     * nothing.
     */
    private class ClickEvent implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Matches by id rather than by view reference, so only views carrying these two ids
            // trigger an action.
            int id = view.getId();
            if (id == R.id.backBtn) {
                closeWithResult();
            } else if (id == R.id.tv_reset) {
                // Reset acts only on the current mode's six streams; the other modes keep their
                // values.
                resetVolumesToMode();
            }
        }
    }

    /**
     * Last step of onCreate; its body does nothing.
     */
    public final void onSetupDone() {
    }

    /**
     * Colors the system navigation bar with the app's primary color.
     */
    public final void setNavigationBarColor() {
        // Window.setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep
        // their default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }
}
