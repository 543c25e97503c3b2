package unnamed;

import android.app.Application;
import android.content.Intent;

import wdtc.com.app.equalizer.receiver.DaemonActiviteService;

/**
 * Starts the app's background service, which reports when music starts or stops.
 */
public class ComponentInstaller {
    public static void install(Application app) {
        try {
            app.startService(new Intent(app, DaemonActiviteService.class));
        } catch (IllegalStateException e) {
            // API 26+ refuses the start while the app is in the background.
            e.printStackTrace();
        }
    }
}
