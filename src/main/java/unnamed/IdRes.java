package unnamed;

import equalizer.bassbooster.logicplayer.theme.pro.R;

/** The app's view ids that the gift library uses. */
public class IdRes {
    public static final int backBtn = R.id.backBtn;
    public static final int iv_gift_loading = R.id.iv_gift_loading;
    public static final int lvGift = R.id.lvGift;
    public static final int tv_remove_ads = R.id.tv_remove_ads;
}
