package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {
    /**
     * The value stored under key in the default preferences, or defaultValue when there is none.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
