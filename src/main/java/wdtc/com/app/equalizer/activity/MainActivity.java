/*
 * Hosts the equalizer fragment under a title bar and passes events on to it. onCreate adds the
 * fragment once, wires the title's back and effect-switch clicks, and asks for RECORD_AUDIO; a
 * grant then has the fragment register its callbacks. Each later call reaches the fragment only
 * through getEqFragment, which looks it up in the container every time, so those calls need
 * onCreate to have run first.
 */
package wdtc.com.app.equalizer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.AudioEffects;
import unnamed.TitleClickListener;

import wdtc.com.app.equalizer.fragment.BaseEqFragment;
import wdtc.com.app.equalizer.fragment.EqFragment0;
import wdtc.com.app.equalizer.service.MusicService;
import wdtc.com.app.equalizer.widget.DeepDefaultTitle;

/**
 * The main screen: the title bar with the effect switch, and the equalizer fragment. The volume
 * keys move the fragment's volume bar instead of the system volume.
 */
public class MainActivity extends AppCompatActivity {
    public DeepDefaultTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleBar = findViewById(R.id.title_bar);
        // A recreated activity gets its fragment back from the fragment manager, so adding one
        // only on a fresh start keeps a single fragment in the container. commitNow attaches it at
        // once, so getEqFragment finds it as soon as onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new EqFragment0()).commitNow();
        }
        titleBar.setEqIconEnable(AudioEffects.isEnabled());
        titleBar.setTitleOnClickListener(new TitleClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            // Asks the fragment for the opposite of the current state, then reads AudioEffects
            // again, so the icon shows whatever state the fragment actually left.
            @Override
            public void onCloseClick() {
                getEqFragment().onSoundStateChanged(!AudioEffects.isEnabled());
                titleBar.setEqIconEnable(AudioEffects.isEnabled());
            }
        });
        // The visualizer meters need to record the output.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request can return empty arrays. Only the first result is read, since only
        // one permission was requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getEqFragment().registerCallbacks();
        }
    }

    /**
     * The cast assumes the container holds a BaseEqFragment.
     */
    public BaseEqFragment getEqFragment() {
        return (BaseEqFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Shows the effect switch's state and, with refresh, redraws the equalizer screen for it.
     */
    public void updateUi(boolean refresh) {
        titleBar.setEqIconEnable(AudioEffects.isEnabled());
        if (refresh) {
            getEqFragment().refreshView();
        }
    }

    /** The mode volume editor (request 1002) may have changed the music volume. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            getEqFragment().onBandsReset();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys return true, so the system never acts on them itself. Up calls
        // selectNextPreset only while AudioEffects.getVolume() is below
        // MusicService.maxMusicVolume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // At the maximum the key changes nothing.
            if (AudioEffects.getVolume() < MusicService.maxMusicVolume) {
                getEqFragment().selectNextPreset();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            getEqFragment().selectPreviousPreset();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
