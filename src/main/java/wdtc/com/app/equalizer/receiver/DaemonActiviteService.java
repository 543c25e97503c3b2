/*
 * Polls the system AudioManager on a Handler and broadcasts the sound_state_change intent with an
 * isPlaying extra whenever music activity flips. onCreate takes a first reading, and
 * onStartCommand then posts pollRunnable. The runnable reschedules itself every 2000 ms until
 * onDestroy removes it. The playing field holds the last state sent, so an unchanged reading sends
 * nothing.
 */
package wdtc.com.app.equalizer.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;

public class DaemonActiviteService  extends Service {
    public AudioManager audioManager;
    /**
     * Starts false, so onCreate broadcasts only if music is already active when the service is
     * created.
     */
    public boolean playing;
    /**
     * Set by the first run of pollRunnable; once it is true, later start commands do not post
     * another loop.
     */
    public boolean started = false;
    public Handler handler = new Handler();
    /**
     * A single intent is reused for every broadcast, and its isPlaying extra is overwritten before
     * each send.
     */
    public Intent statusIntent = null;

    public DaemonActiviteService() {
        new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
            }
        };
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        this.audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        boolean playing = this.audioManager.isMusicActive();
        this.statusIntent = new Intent("bass.eq.music.player.theme.sound_state_change");
        if (playing != this.playing) {
            this.playing = playing;
            this.statusIntent.putExtra("isPlaying", this.playing);
            sendBroadcast(this.statusIntent);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacks(this.pollRunnable);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!this.started) {
            this.handler.post(this.pollRunnable);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again and so restarts polling.
        return Service.START_STICKY;
    }

    // Polls the playback state every 2 seconds and broadcasts it when it changes.
    public Runnable pollRunnable = new Runnable() {
        public void run() {
            DaemonActiviteService.this.started = true;
            boolean playing = DaemonActiviteService.this.audioManager.isMusicActive();
            if (playing != DaemonActiviteService.this.playing) {
                DaemonActiviteService.this.playing = playing;
                DaemonActiviteService.this.statusIntent.putExtra("isPlaying", DaemonActiviteService.this.playing);
                DaemonActiviteService.this.sendBroadcast(DaemonActiviteService.this.statusIntent);
            }
            // Posting again at the end of each run turns one post into a 2-second loop;
            // removeCallbacks in onDestroy cancels the pending run.
            DaemonActiviteService.this.handler.postDelayed(DaemonActiviteService.this.pollRunnable, 2000);
        }
    };
}
