package unnamed;

/** Clicks on the title bar's icons: back or home, and the effect switch. */
public interface TitleClickListener {
    void onBackClick();

    void onCloseClick();
}
