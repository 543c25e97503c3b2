/*
 * Stand-in for the cross-promotion and ad service behind the gift wall. The real service is not
 * rebuilt: the gifts are the launchable apps installed on this device, a click is only recorded,
 * and removing ads always answers that it is not purchased.
 */

package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import equalizer.bassbooster.logicplayer.theme.pro.R;

public class GiftManager {
    public static List<GiftItem> gifts;
    /** Package names of the clicked gifts, in click order. */
    public static final List<String> clicks = new ArrayList<>();

    /** Null until loadGifts has run. */
    public static List<GiftItem> getGifts() {
        return gifts;
    }

    /**
     * Lists the launchable apps other than this one and hands them to the listener on the main
     * thread, after the caller's own set-up has finished.
     */
    public static void loadGifts(Context context, final GiftListener listener) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final List<GiftItem> items = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(context.getPackageName())) {
                items.add(new GiftItem(packageName, info.loadLabel(packageManager), info.loadIcon(packageManager)));
            }
        }
        gifts = items;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGiftsLoaded(items);
            }
        });
    }

    public static void reportClick(Context context, String packageName, String from) {
        clicks.add(packageName);
    }

    /** There is no store here: removing ads is never purchased, and nothing is removed. */
    public static void removeAds(Context context, String pageName) {
        Toast.makeText(context, R.string.remove_ads_unpaid, Toast.LENGTH_SHORT).show();
    }
}
