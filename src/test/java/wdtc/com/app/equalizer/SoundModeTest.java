/*
 * Robolectric tests drive the main equalizer screen through its EqFragment0 and check what its
 * seek bars, sound-mode cells, snackbar and volume keys do to the emulated AudioManager streams,
 * the static fields of AudioEffects and MusicService, and the default SharedPreferences. Each test
 * opens MainActivity with TestApp.startMain, which also lets the delayed tab selection run, and
 * then acts on the fragment's public views. Static fields outlive a test in the same JVM, so
 * tearDown clears them after every test; otherwise, for example, a mode chosen in one test would
 * still be selected in the next.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.AppInitializer;
import unnamed.AudioEffects;

import wdtc.com.app.equalizer.activity.MainActivity;
import wdtc.com.app.equalizer.activity.VolumeActivity;
import wdtc.com.app.equalizer.fragment.EqFragment0;
import wdtc.com.app.equalizer.service.MusicService;

@RunWith(RobolectricTestRunner.class)
public class SoundModeTest {
    /**
     * The same audio service the app writes to, so stream volumes set by the fragment or the
     * editor can be read back here.
     */
    final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    /**
     * The mode volume keys checked below live in these default preferences.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        TestApp.resetStatics();
    }

    @Test
    public void bassAnd3dSetTheirEffects() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());

        // TestApp.drag wraps setProgress in start and stop tracking calls, so code that only runs
        // on release is exercised too.
        TestApp.drag(fragment.bassSeekBar, 500);
        TestApp.drag(fragment.surroundSeekBar, 1000);

        assertEquals(500, AudioEffects.bassBoost.getRoundedStrength());
        // The labels show a scaled figure, not the raw strength: 500 shows "7" and 1000 shows
        // "15".
        assertEquals("7", fragment.bassValue.getText().toString());
        assertEquals(1000, AudioEffects.virtualizer.getRoundedStrength());
        assertEquals("15", fragment.d3Value.getText().toString());
    }

    @Test
    public void volumeBarSetsMusicAndIsStoredForTheModeOnRelease() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        // Selecting outdoor first decides which mode key the released volume is saved under.
        fragment.outdoorLayout.performClick();

        // This bar's progress is the music stream volume itself, so progress 9 means volume 9.
        TestApp.drag(fragment.balanceSeekBar, 9);

        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(9f, MusicService.outdoorMusicVolume, 0f);
        assertEquals(9, prefs.getInt("USER_OUTDOOR_MODE_MUSIC_VOLUME_KEY", -1));
        assertEquals(View.VISIBLE, fragment.volumeValue.getVisibility());
        // The value label hides itself after about two seconds; idling 2100 ms passes that delay.
        TestApp.idle(2100);
        assertEquals(View.GONE, fragment.volumeValue.getVisibility());
    }

    @Test
    public void modeSetsEveryStreamAndTappingItAgainCancelsIt() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());

        fragment.outdoorLayout.performClick();

        // outdoor presets: music 85%, call 75%, the others 70% of each stream's maximum
        assertEquals(85 * 15 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The music check above uses 15 because that is the music maximum (asserted in the loading
        // test): 85 * 15 / 100 truncates to 12. Integer division truncates the same way here, so a
        // maximum of 7 gives 70 * 7 / 100 = 4.
        for (int stream : new int[]{AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING,
                AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION}) {
            assertEquals(70 * audio.getStreamMaxVolume(stream) / 100, audio.getStreamVolume(stream));
        }
        assertEquals(75 * audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) / 100,
                audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        // The selected mode's label turns to the accent colour, and AudioEffects records the
        // outdoor cell as mode 2.
        assertEquals(fragment.getResources().getColor(R.color.colorAccent), fragment.screenText.getCurrentTextColor());
        assertEquals(2, AudioEffects.getMode());

        // A second tap on the already selected cell clears the mode to -1 and returns the label to
        // white.
        fragment.outdoorLayout.performClick();
        assertEquals(-1, AudioEffects.getMode());
        assertEquals(fragment.getResources().getColor(R.color.a_white), fragment.screenText.getCurrentTextColor());
    }

    @Test
    public void snackbarSettingsOpensTheModesVolumeEditor() {
        MainActivity main = TestApp.startMain();
        EqFragment0 fragment = TestApp.fragment(main);

        fragment.meetingLayout.performClick();
        // The snackbar is added as the second child of the fragment's root: a row with the message
        // at index 0 and the settings action at index 1.
        LinearLayout bar = (LinearLayout) ((ViewGroup) fragment.rootView).getChildAt(1);
        assertEquals("Sound mode: Meeting", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(1).performClick();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The editor is started for result with request code 1002 and gets the meeting mode's
        // index, 3, as "volume_mode".
        assertEquals(1002, started.requestCode);
        assertEquals(VolumeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(3, started.intent.getIntExtra("volume_mode", -1));
    }

    @Test
    public void editorsResultShowsTheMusicVolumeOnTheBar() {
        MainActivity main = TestApp.startMain();
        EqFragment0 fragment = TestApp.fragment(main);
        fragment.outdoorLayout.performClick();
        ((ViewGroup) ((ViewGroup) fragment.rootView).getChildAt(1)).getChildAt(1).performClick();
        // Keeping the started intent lets the test hand the editor's result back below.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();

        // the editor's music knob set the stream from 12 to 7
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The result carries no data, so the fragment can only learn the new volume by reading the
        // stream again.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);

        assertEquals(7, fragment.balanceSeekBar.getProgress());
    }

    @Test
    public void snackbarHasNoActionWhenModesAreCancelledAndHidesAfterItsDuration() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        // The first tap selects sleep and its snackbar hides after the idle; the second tap
        // cancels the mode and shows a new snackbar.
        fragment.sleepLayout.performClick();
        TestApp.idle(2100);
        fragment.sleepLayout.performClick();

        LinearLayout bar = (LinearLayout) ((ViewGroup) fragment.rootView).getChildAt(1);
        // With the mode cancelled the row holds only the message, with no settings action.
        assertEquals(1, bar.getChildCount());
        TestApp.idle(2100);
        // Once its duration passes the snackbar is removed, leaving the root with its single
        // original child.
        assertEquals(1, ((ViewGroup) fragment.rootView).getChildCount());
    }

    @Test
    public void lastModeIsSelectedAgainAfterARestart() {
        // Mute is chosen, and this choice has to outlive the in-memory reset that follows.
        TestApp.fragment(TestApp.startMain()).muteLayout.performClick();

        // Clearing the mode and rerunning AppInitializer.init acts like a fresh process, so the
        // selection can only come back from what was stored.
        AudioEffects.mode = -1;
        AppInitializer.init(RuntimeEnvironment.getApplication());
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());

        // Mode 5 is mute, whose label is novoiceText.
        assertEquals(5, fragment.currentMode);
        assertEquals(fragment.getResources().getColor(R.color.colorAccent), fragment.novoiceText.getCurrentTextColor());
    }

    @Test
    public void modeVolumesAreLoadedFromTheirKeysOrStartAtTheResetValues() {
        // commit writes synchronously, so the value is in place before init reads it. The key must
        // keep its spelling as it stands.
        prefs.edit().putInt("USER_SLEEP_MODE_NOFICATION_VOLUME_KEY", 4).commit();
        AppInitializer.init(RuntimeEnvironment.getApplication());

        assertEquals(4f, MusicService.sleepNotificationVolume, 0f);
        // A key never written starts at the reset value, 50% of the alarm maximum, truncated.
        assertEquals(50 * MusicService.maxAlarmVolume / 100, MusicService.sleepAlarmVolume, 0f);
        // The percentage checks in the other tests rely on this maximum of 15.
        assertEquals(15, MusicService.maxMusicVolume);
    }

    @Test
    public void volumeKeysMoveTheVolumeBarAndShowTheValue() {
        MainActivity main = TestApp.startMain();
        EqFragment0 fragment = TestApp.fragment(main);
        // The starting volume is read rather than assumed, since each step is checked relative to
        // it.
        int start = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        assertEquals(start + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(start + 1, fragment.balanceSeekBar.getProgress());
        assertEquals(String.valueOf(start + 1), fragment.volumeValue.getText().toString());

        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(start, fragment.balanceSeekBar.getProgress());

        // at the maximum the key changes nothing
        fragment.balanceSeekBar.setProgress(15);
        TestApp.idle(2100);
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // At the maximum the key neither changes the stream nor shows the label again, which is
        // why the label was first left to hide.
        assertEquals(View.GONE, fragment.volumeValue.getVisibility());
    }
}
