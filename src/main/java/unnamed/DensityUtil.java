/*
 * Caches the display density and pixel width in static fields once init has run, and converts dp
 * to pixels.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's density and width, read once at start-up.
 */
public class DensityUtil {
    /**
     * Stays 1 until init is called.
     */
    public static float density = 1f;
    public static int screenWidth;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Reads the live density rather than the cached field and rounds to the nearest pixel. For
        // example, 10 dp at density 2.625 gives 26.25 + 0.5, which becomes 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
