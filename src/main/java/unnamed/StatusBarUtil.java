package unnamed;

import android.content.res.Resources;

public class StatusBarUtil {
    /** The system's status bar height in pixels, or 0 when it has none. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
