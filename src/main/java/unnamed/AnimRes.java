package unnamed;

import equalizer.bassbooster.logicplayer.theme.pro.R;

/** The app's animations that the gift library uses. */
public class AnimRes {
    public static final int loading = R.anim.loading;
}
