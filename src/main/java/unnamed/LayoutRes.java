package unnamed;

import equalizer.bassbooster.logicplayer.theme.pro.R;

/** The app's layouts that the gift library uses. */
public class LayoutRes {
    public static final int activity_gift = R.layout.activity_gift;
}
