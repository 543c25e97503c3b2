/*
 * Callback that receives the list of GiftItem objects for the gift wall.
 */
package unnamed;

import java.util.List;

public interface GiftListener {
    void onGiftsLoaded(List<GiftItem> gifts);
}
