/*
 * Immutable record of one offered app. GiftAdapter draws its name and icon and uses its package
 * name as a preferences key.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/** One app offered on the gift wall. */
public class GiftItem {
    /**
     * Also serves as the preferences key that marks the app as already seen.
     */
    public final String packageName;
    public final CharSequence name;
    public final Drawable icon;

    public GiftItem(String packageName, CharSequence name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
