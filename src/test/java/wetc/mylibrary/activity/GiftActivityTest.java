/*
 * Robolectric tests for GiftActivity, a grid of the other launchable apps found by GiftManager,
 * and for the privacy link that leads from SplashActivity to PrivacyActivity. Apps are installed
 * by registering launcher ResolveInfo entries with the shadow package manager.
 * GiftManager.loadGifts queries them and posts the list to the main looper, so the test idles that
 * looper before checking the grid. tearDown clears GiftManager's static list and clicks after each
 * test.
 */
package wetc.mylibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import equalizer.bassbooster.logicplayer.theme.pro.R;

import unnamed.GiftManager;

import wdtc.com.app.equalizer.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        GiftManager.gifts = null;
        GiftManager.clicks.clear();
    }

    /**
     * ResolveInfo.loadLabel returns nonLocalizedLabel when it is set, which is how the grid shows
     * the given label.
     */
    void install(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /**
     * A null page name leaves the "pro_pageName" extra out altogether.
     */
    GiftActivity open(String pageName) {
        Intent intent = new Intent(app, GiftActivity.class);
        if (pageName != null) {
            intent.putExtra("pro_pageName", pageName);
        }
        return Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
    }

    static boolean markedNew(GiftActivity activity, int position) {
        // With a null convert view the adapter builds a fresh cell, so the badge reflects the
        // current click state.
        View cell = activity.adapter.getView(position, null, activity.gridView);
        return cell.findViewById(R.id.tv_gift_new).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheOtherInstalledAppsAndRemembersAClick() {
        install("com.example.one", "App One");
        install("com.example.two", "App Two");
        // The app's own package is registered too; loadGifts leaves it out, so the grid holds two
        // items.
        install(app.getPackageName(), "This app");

        GiftActivity activity = open(null);
        // Runs the posted listener, which hides the loading view; without a page name the
        // remove-ads view stays hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.removeAdsView.getVisibility());

        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals(2, activity.gridView.getAdapter().getCount());
        View first = activity.adapter.getView(0, null, activity.gridView);
        assertEquals("App One", ((TextView) first.findViewById(R.id.tv_gift_name)).getText().toString());
        assertTrue(markedNew(activity, 0));
        assertTrue(markedNew(activity, 1));

        // A click stores the package name under itself in preferences and appends it to
        // GiftManager.clicks, which clears only that cell's new badge.
        activity.gridView.performItemClick(first, 0, 0);

        assertEquals("com.example.one",
                PreferenceManager.getDefaultSharedPreferences(app).getString("com.example.one", null));
        assertEquals(Arrays.asList("com.example.one"), GiftManager.clicks);
        assertFalse(markedNew(activity, 0));
        assertTrue(markedNew(activity, 1));

        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsShowsOnlyWithAPageNameAndIsNotPurchased() {
        // With a page name the remove-ads view shows; a click reaches GiftManager.removeAds, which
        // answers with the unpaid toast.
        GiftActivity activity = open("main");
        assertEquals(View.VISIBLE, activity.removeAdsView.getVisibility());

        activity.removeAdsView.performClick();

        assertEquals(app.getString(R.string.remove_ads_unpaid), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashPrivacyTextOpensThePolicyPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The click starts PrivacyActivity with a "privacy_url" extra, and that URL is the one its
        // web view loads.
        splash.privacyPolicyText.performClick();

        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("privacy_url"), shadowOf(privacy.webView).getLastLoadedUrl());
    }
}
