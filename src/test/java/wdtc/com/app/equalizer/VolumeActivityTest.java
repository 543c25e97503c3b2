/*
 * Robolectric tests for VolumeActivity, the per-mode volume editor opened with a "volume_mode"
 * extra that shows one RotatView knob per stream. Dragging a knob writes the mode's preference
 * key, and releasing it also sets the stream and the matching MusicService field. The reset button
 * restores the mode's preset volumes, back finishes with RESULT_OK, and a missing extra shows a
 * toast and closes. Statics are cleared after each test.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wdtc.com.app.equalizer.activity.VolumeActivity;
import wdtc.com.app.equalizer.service.MusicService;

@RunWith(RobolectricTestRunner.class)
public class VolumeActivityTest {
    final AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        TestApp.resetStatics();
    }

    /**
     * setup takes the activity through its start-up and gives the knobs their on-screen size,
     * which the touch coordinates below depend on.
     */
    static VolumeActivity open(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolumeActivity.class).putExtra("volume_mode", mode);
        return Robolectric.buildActivity(VolumeActivity.class, intent).setup().get();
    }

    /**
     * Sends one event at a point in the knob's own coordinates, using the same down and event
     * time.
     */
    static void touch(RotatView knob, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void draggingAKnobStoresTheModesValueAndReleaseSetsTheStream() {
        VolumeActivity activity = open(2);
        assertEquals("Outdoor volumes", activity.titleText.getText().toString());
        RotatView ring = activity.ringRotat;
        float middle = ring.getWidth() / 2f;

        // straight up is 180 degrees from the bottom: (180 - 46) / 269 of the range
        touch(ring, MotionEvent.ACTION_DOWN, middle, 0);
        // The key is read after the move and before any release, so the drag itself writes the
        // preference.
        touch(ring, MotionEvent.ACTION_MOVE, middle, 0);
        // 134 / 269 is about 0.498 of the ring maximum, and the cast truncates it.
        int expected = (int) ((180f - 46f) / 269f * MusicService.maxRingVolume);
        assertEquals(expected, prefs.getInt("USER_OUTDOOR_MODE_RING_VOLUME_KEY", -1));

        // The release copies the value to the ring stream and to MusicService.outdoorRingVolume,
        // and draws the level at 180 degrees.
        touch(ring, MotionEvent.ACTION_UP, middle, 0);
        assertEquals(expected, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(expected, MusicService.outdoorRingVolume, 0f);
        assertEquals(180f, activity.ringLevel.degree, 0.01f);

        // the bottom gap holds the knob at the end of its range
        touch(ring, MotionEvent.ACTION_UP, middle + 1, ring.getHeight());
        // A lone UP at the bottom, with no DOWN before it, is enough to set the stream.
        assertEquals(MusicService.maxRingVolume, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void resetRestoresTheModesPresetVolumes() {
        VolumeActivity activity = open(3);
        // Both values are written after the activity opened, so the reset must overwrite them.
        prefs.edit().putInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", 5).commit();
        MusicService.meetingMusicVolume = 12;

        activity.resetButton.performClick();

        // The meeting preset is 15% of music's 15, which truncates to 2, and it is written to both
        // the stream and the key.
        assertEquals(15 * 15 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(15 * 15 / 100, prefs.getInt("USER_MEETING_MODE_MUSIC_VOLUME_KEY", -1));
        // the stored notification volume is the one applied
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        // The stored 5 is replaced by the preset 0, the same value the stream received.
        assertEquals(0, prefs.getInt("USER_MEETING_MODE_NOFICATION_VOLUME_KEY", -1));
        // The knob follows the new volume: 46 + 2 / 15 * 269 is about 81.87 degrees.
        assertEquals(46f + 2f / 15f * 269f, activity.musicRotat.getDegree(), 0.01f);
    }

    @Test
    public void backReturnsOk() {
        VolumeActivity activity = open(0);
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutAModeItSaysSoAndCloses() {
        // The intent carries no "volume_mode" extra.
        VolumeActivity activity = Robolectric.buildActivity(VolumeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VolumeActivity.class)).setup().get();
        assertEquals("please select a volume mode!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
