/*
 * Checks how the main screen follows outside players: track broadcasts, media-key buttons, the
 * started service that tracks playback, the left and right meters fed by the output Visualizer,
 * and app broadcasts that stop or refresh the screen. Robolectric shadows play the system's part.
 * ShadowAudioManager fakes whether music is active and records dispatched media keys, and
 * ShadowVisualizer feeds a chosen waveform.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.CallbackRegistry;
import unnamed.EqManager;

import wdtc.com.app.equalizer.activity.MainActivity;
import wdtc.com.app.equalizer.fragment.EqFragment0;
import wdtc.com.app.equalizer.receiver.DaemonActiviteService;
import wdtc.com.app.equalizer.receiver.HtcMusicReceiver;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * One application and its AudioManager are shared by every test; their shadows carry the faked
     * music state and the list of dispatched keys.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @After
    public void tearDown() {
        TestApp.resetStatics();
    }

    @Test
    public void showsTheTrackAPlayerBroadcasts() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        EqFragment0 fragment = TestApp.fragment(controller.get());
        int registered = htcReceivers();

        app.sendBroadcast(new Intent("com.htc.music.metachanged").putExtra("track", "Song A").putExtra("artist", "Band B"));
        TestApp.idle(100);
        assertEquals("Song A", fragment.trackNameText.getText().toString());
        assertEquals("Band B", fragment.trackArtistText.getText().toString());

        // A broadcast without an artist leaves the shown artist as it was.
        app.sendBroadcast(new Intent("com.htc.music.metachanged").putExtra("track", "Song C"));
        TestApp.idle(100);
        assertEquals("Song C", fragment.trackNameText.getText().toString());
        assertEquals("Band B", fragment.trackArtistText.getText().toString());

        // Destroying the activity must unregister exactly one HtcMusicReceiver, so the count
        // before is compared with the count after.
        controller.destroy();
        assertEquals(registered - 1, htcReceivers());
    }

    int htcReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            count += wrapper.broadcastReceiver instanceof HtcMusicReceiver ? 1 : 0;
        }
        return count;
    }

    @Test
    public void trackBroadcastWithoutMusicIsReported() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        // The audio shadow reports no active music unless a test sets it, so this broadcast meets
        // the no-music case.
        app.sendBroadcast(new Intent("net.coocent.eq.receive.action9"));
        TestApp.idle(100);
        assertEquals(fragment.getString(R.string.toast_song_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playButtonFollowsPlaybackThroughTheStartedService() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DaemonActiviteService.class.getName(), started.getComponent().getClassName());
        // Starting the main screen only queues the service intent. The test builds the service
        // from that intent and delivers a start command itself (flags 0, start id 1).
        Robolectric.buildService(DaemonActiviteService.class, started).create().startCommand(0, 1);

        shadowOf(audio).setIsMusicActive(true);
        TestApp.idle(2100);

        assertEquals(R.drawable.bg_bottom_pause_white,
                shadowOf(fragment.playButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playSendsTheMediaKeyWhileMusicPlays() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        shadowOf(audio).setIsMusicActive(true);

        fragment.playButton.performClick();
        fragment.nextButton.performClick();

        // Two clicks give four events, two each, so the next key's first event is at index 2.
        assertEquals(4, shadowOf(audio).getDispatchedMediaKeyEvents().size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, shadowOf(audio).getDispatchedMediaKeyEvents().get(2).getKeyCode());
    }

    @Test
    public void withNothingPlayingAndNoPlayerItSaysSo() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        // checkActivities makes starting an activity that no app can handle throw. The prev button
        // then cannot open a player, and it must show the toast without sending any key.
        shadowOf(app).checkActivities(true);

        fragment.prevButton.performClick();

        assertEquals(fragment.getString(R.string.can_not_open_musicplayer), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(audio).getDispatchedMediaKeyEvents().isEmpty());
    }

    @Test
    public void metersShowTheLeftAndRightLevelsOfTheOutput() {
        EqFragment0 fragment = TestApp.fragment(TestApp.startMain());
        Visualizer output = CallbackRegistry.getInstance().visualizer;
        output.setEnabled(false);
        // The capture size can only change while the Visualizer is disabled, hence the off,
        // resize, on order; 64 bytes hold 32 left and 32 right samples.
        output.setCaptureSize(64);
        output.setEnabled(true);
        ShadowVisualizer visualizer = Shadow.extract(output);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // even samples (left) swing fully, odd samples (right) a quarter
                for (int i = 0; i < waveform.length; i++) {
                    // Samples are unsigned 8-bit with 128 as silence. Left alternates 255 and 0, a
                    // full swing, while right holds 160: 32 above silence, a quarter of 128. As
                    // byte casts, 255 and 160 become -1 and -96.
                    waveform[i] = (byte) (i % 2 == 0 ? (i % 4 == 0 ? 255 : 0) : 128 + 32);
                }
                return 0;
            }
        });

        visualizer.triggerDataCapture();
        TestApp.idle(100);

        // A full swing gives the top level, 15. A quarter of 15 is 3.75, and the meter is expected
        // to show 3.
        assertEquals(15, fragment.leftVisualizer.level);
        assertEquals(3, fragment.rightVisualizer.level);
    }

    @Test
    public void stopBroadcastClosesTheScreen() {
        MainActivity main = TestApp.startMain();
        app.sendBroadcast(new Intent("bass.eq.music.player.theme.et_te"));
        TestApp.idle(100);
        assertEquals(main.getString(R.string.toast_eq_stop), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateUiBroadcastRefreshesTheScreenForTheEffectState() {
        MainActivity main = TestApp.startMain();
        EqFragment0 fragment = TestApp.fragment(main);
        // The effect state is changed directly, without the UI, so only the broadcast can bring
        // the close icon and sliders in line with it.
        EqManager.setEnabled(false);

        app.sendBroadcast(new Intent("bass.eq.music.player.theme.updateui"));
        TestApp.idle(100);

        assertEquals(R.drawable.eq_close_off, shadowOf(main.titleBar.closeIcon.getDrawable()).getCreatedFromResId());
        assertFalse(fragment.seekBars[0].isEnabled());
    }
}
