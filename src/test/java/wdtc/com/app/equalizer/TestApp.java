package wdtc.com.app.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.time.Duration;

import org.robolectric.Robolectric;

import unnamed.AudioEffects;
import unnamed.CallbackRegistry;
import unnamed.EqManager;
import unnamed.GiftManager;

import wdtc.com.app.equalizer.activity.MainActivity;
import wdtc.com.app.equalizer.fragment.EqFragment0;

/** Shared steps of the tests. */
final class TestApp {
    /** Opens the main screen as SplashActivity does, and lets its delayed tab selection run. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        return main;
    }

    static EqFragment0 fragment(MainActivity main) {
        return (EqFragment0) main.getEqFragment();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger drag of a seek bar to progress, then its release. */
    static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    /** The first view of type found under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Robolectric keeps static fields from one test to the next in the same JVM; a new process of
     * the app starts without them.
     */
    static void resetStatics() {
        CallbackRegistry.release();
        EqManager.equalizer = null;
        EqManager.enabled = true;
        AudioEffects.bassBoost = null;
        AudioEffects.virtualizer = null;
        AudioEffects.mode = -1;
        EqFragment0.firstTime = true;
        GiftManager.gifts = null;
        GiftManager.clicks.clear();
    }
}
