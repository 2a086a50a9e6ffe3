/*
 * Keeps one main-thread instance that asks the ad library to load ads, caches each shown ad under
 * its ad ID with an auto-refresh flag, and puts the ad's view into a caller's container. loadAd
 * and both showAd overloads all go through requestAd. Its listener fills adCache in onAdShown and
 * reads it in onAdClosed to invalidate ads that were marked for auto-refresh. destroyAd is the
 * only method that removes cache entries.
 */
package be.cr.adloader;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.common.App;

import java.util.HashMap;

public class AdManager {
    private HashMap<String, AdEntry> adCache = new HashMap<>();
    private HashMap<String, Integer> adLoadCounts = new HashMap<>();

    private AdManager() {}

    /**
     * The nested holder delays creating the instance until getInstance first touches Holder, and
     * class initialization makes that creation happen once.
     */
    private static final class Holder {
        private static AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        // A call from any other thread fails with IllegalThreadStateException before the instance
        // is returned.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalThreadStateException("Must run on UI Thread");
        }
        return Holder.instance;
    }

    public void destroyAd(String adId){
        // An ID that is not cached does nothing; otherwise the ad is destroyed before its entry is
        // dropped.
        if(adCache.containsKey(adId)){
            Ad2 ad = adCache.get(adId).ad;
            ad.destroy();
            adCache.remove(adId);
        }
    }

    public void loadAd(String id, AdSize2 size) {
        // VIP users get no request at all. Otherwise the ad is only loaded: no container is
        // passed, so onAdShown caches it and binds nothing.
        if (App.isVIP()) {
            return;
        }

        requestAd(null, id, size, true, null, true);
    }
    private void bindAdView(ViewGroup container, Ad2 ad){
        View adContainer = ad.getAdView();
        // A view can have only one parent, so it is detached from any earlier container first;
        // addView would throw otherwise.
        if(adContainer.getParent() != null){
            ((ViewGroup) adContainer.getParent()).removeView(adContainer);
        }
        // Clearing the container leaves the ad as its only child.
        container.removeAllViews();
        container.addView(adContainer);
        container.setVisibility(View.VISIBLE);
    }

    public void showAd(ViewGroup container, AdSize2 size, String id){
        // This overload turns auto-refresh on.
        requestAd(container, id, size, false, null, true);
    }

    public void showAd(ViewGroup container, AdSize2 size, String id, boolean autoRefresh){
        requestAd(container, id, size, false, null, autoRefresh);
    }

    private static class AdEntry {
        Ad2 ad;
        boolean autoRefresh;
    }

    public void requestAd(final ViewGroup container, String id, AdSize2 size, boolean loadOnly, final AdCallback callback, final boolean autoRefresh) {
        com.fast.adlibrary.AdManager.getInstance().loadAd(id, size, new AdListener2() {
            @Override
            public void onAdShown(Ad2 ad, boolean fromCache) {
                String uuid = ad.getAdID();
                // An ad with an empty ID is never cached, so onAdClosed cannot refresh it and
                // destroyAd cannot find it.
                if (!TextUtils.isEmpty(uuid)) {
                    AdEntry adEntry = new AdEntry();
                    adEntry.ad = ad;
                    adEntry.autoRefresh = autoRefresh;
                    adCache.put(uuid, adEntry);
                }
                Logger2.info("loaded adid:" + uuid);
                if (!loadOnly && container != null) {
                    // The callback fires before the height is set and the view is attached.
                    if (callback != null) {
                        callback.onAdBound();
                    }
                    ad.setHeight(size.height);
                    bindAdView(container, ad);
                }
            }

            @Override
            public void onAdClosed(AdConfig.AdUnit adUnit) {
                // 开始展现,广告配置
                String adid = adUnit.ad_id;
                Logger2.info("impression adid:" + adUnit.ad_id);
                if (!TextUtils.isEmpty(adid)) {
                    // The lookup uses the closed ad unit's ID, so only an entry cached under that
                    // same string is refreshed, and only if it was loaded with autoRefresh true.
                    AdEntry adEntry = adCache.get(adid);
                    if (adEntry != null && adEntry.autoRefresh) {
                        adEntry.ad.invalidate();
                    }
                }
            }
        });
    }

    public interface AdCallback {
        void onAdBound();
    }
}
