package be.cr.adloader;

import android.view.ViewGroup;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdSize2;

/**
 * A native ad card on a result screen: loads the placement into the card's container and keeps
 * the id of the bound ad, under which AdManager.destroyAd releases it.
 */
public class NativeAdCardModel {
    private final String placement;
    private String adKey;

    public NativeAdCardModel(String placement) {
        this.placement = placement;
    }

    public void loadInto(ViewGroup container, AdSize2 size) {
        AdManager.getInstance().requestAd(container, placement, size, false, new AdManager.AdCallback() {
            @Override
            public void onAdBound() {
                Ad2 ad = com.fast.adlibrary.AdManager.getInstance().getAd(placement);
                if (ad != null) {
                    adKey = ad.getAdID();
                }
            }
        }, true);
    }

    /**
     * Null until an ad has been bound.
     */
    public String getAdKey() {
        return adKey;
    }
}
