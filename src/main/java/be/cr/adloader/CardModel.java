package be.cr.adloader;

/**
 * What an AllInOneCardView shows: icon, icon background colour, title and subtitle, and the
 * action a tap on the card runs.
 */
public class CardModel {

    private final int iconRes;
    private final int colorRes;
    private final CharSequence title;
    private final CharSequence subtitle;
    private final Runnable clickAction;

    public CardModel(int iconRes, int colorRes, CharSequence title, CharSequence subtitle, Runnable clickAction) {
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.title = title;
        this.subtitle = subtitle;
        this.clickAction = clickAction;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public void performClickAction() {
        if (clickAction != null) {
            clickAction.run();
        }
    }
}
