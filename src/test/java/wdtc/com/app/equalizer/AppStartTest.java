/*
 * Drives app start under Robolectric. The first test takes whatever activity the package's launch
 * intent names, expects it to be the splash, then follows the privacy tick and the start button to
 * MainActivity. The other two tests set is_first_open to false in the default shared preferences
 * and check the splash's delayed hand-off, both when it fires and when the splash is left before
 * it. save idles the main looper, draws the decor view into a bitmap and writes it as a PNG.
 */
package wdtc.com.app.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import wdtc.com.app.equalizer.activity.MainActivity;
import wdtc.com.app.equalizer.activity.SplashActivity;
import wdtc.com.app.equalizer.fragment.EqFragment0;

/**
 * Starts the app as Android does (the manifest's application, then its launcher activity), goes
 * through the first-open splash, prints each screen it reaches and saves it as target/screens/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * Static fields outlive a test within one JVM, so each test ends with TestApp.resetStatics.
     */
    @After
    public void tearDown() {
        TestApp.resetStatics();
    }

    @Test
    public void startsAtSplashAndReachesMainScreenAfterPrivacyIsAccepted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager tests the manifest's launcher
        // entry instead of naming SplashActivity; the cast below fails if another activity is the
        // launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        SplashActivity splash = (SplashActivity) launcher;
        save(splash, "1-splash");

        splash.startButton.performClick();
        assertNull("start does nothing until the box is ticked", shadowOf(splash).getNextStartedActivity());

        splash.privacyCheckBox.performClick();
        splash.startButton.performClick();
        // getNextStartedActivity takes each intent off Robolectric's queue, so the earlier null
        // check leaves nothing behind and this call sees the intent from the second click.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main screen is built from the splash's own intent. Then 500 ms of looper time lets
        // delayed work run before the tabs are counted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        EqFragment0 fragment = (EqFragment0) main.getEqFragment();
        assertEquals(10, fragment.tabLayout.getTabCount());
        save(main, "2-main");
    }

    @Test
    public void laterOpensGoToTheMainScreenByThemselves() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_open", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.bottomLayout.getVisibility());

        // 2500 ms of simulated time on the main looper lets the splash's delayed start run without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNothing() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_open", false).commit();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Leaving and destroying the splash before the looper advances checks that its delayed
        // start is dropped along with it.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    static void save(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The screen configured as w360dp-h640dp at xhdpi (2x) is 720 by 1280 px. Native graphics
        // mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}
