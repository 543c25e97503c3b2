package unnamed;

import android.app.Activity;
import android.content.Intent;

import wdtc.com.app.equalizer.activity.VolumeActivity;

public class ModeSettings {
    /**
     * Opens the volume editor of a sound mode (0 normal to 5 mute).
     */
    public static void open(Activity activity, int mode, int requestCode) {
        Intent intent = new Intent(activity, VolumeActivity.class);
        intent.putExtra("volume_mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }
}
