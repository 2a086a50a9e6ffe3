package be.cr.adloader;

/**
 * Display settings of a native interstitial unit, taken from its AdConfig.AdUnit: which parts
 * of the ad are clickable ("all", "content", or only the call to action), close button size in dp,
 * seconds before the ad may be closed, call-to-action colour (0 layout default, 1 or 2 the two
 * alternative backgrounds) and top margin of the media in dp.
 */
public class NativeAdConfig {
    public String clickableArea;
    public int closeButtonSize;
    public int minShowTime;
    public int actionColor;
    public int topMargin;
    /**
     * Layout of a MAX native ad view; 0 uses the layout of the view binder.
     */
    public int layoutId;

    public NativeAdConfig(String clickableArea, int closeButtonSize, int minShowTime, int actionColor, int topMargin) {
        this.clickableArea = clickableArea;
        this.closeButtonSize = closeButtonSize;
        this.minShowTime = minShowTime;
        this.actionColor = actionColor;
        this.topMargin = topMargin;
    }
}
