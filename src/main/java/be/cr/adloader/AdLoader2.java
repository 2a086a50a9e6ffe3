/*
 * Loads a placement's ad by trying its configured units as ordered layers. Each layer goes to a
 * network adapter; a failure, a skipped or unusable unit, or a per-layer timeout posts the next
 * layer to LoadHandler, until a layer fills or none are left. All scheduling runs through
 * LoadHandler messages. Progress for each placement is kept in placementStates, keyed by name, and
 * fills go to cachedAds, keyed by the Placement. A 5-second LOAD_REFRESH tick destroys and reloads
 * the cached ads of sized placements once their interval has passed. Events are sampled to
 * analytics and passed on to the requester's AdListener2.
 */
package be.cr.adloader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.fast.adlibrary.Ad2;
import com.fast.adlibrary.AdError2;
import com.fast.adlibrary.AdListener2;
import com.fast.adlibrary.AdManager;
import com.fast.adlibrary.AdSize2;
import com.fast.adlibrary.internal.bean.AdConfig;
import com.fast.analytics.AnalyticsFacade;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 按层次加载广告位中的ad_unit，并定时刷新缓存的广告
 */
public class AdLoader2 {

    /**
     * 广告位的变量Map，包括当前的层次，加载的状态及时间戳等信息
     */
    private HashMap<String, PlacementState> placementStates = new HashMap<>();
    /**
     * 缓存的广告
     */
    private HashMap<AdConfig.Placement, Ad2> cachedAds = new HashMap<>();
    /**
     * 广告刷新的时间间隔，单位ms
     */
    private int refreshInterval = 60 * 1000;
    /**
     * 广告加载的超时时间
     */
    private int loadTimeout = 20 * 1000;
    /**
     * 广告上报的百分比
     */
    private int reportPercent = 10;
    /**
     * 加载任务调度器
     */
    private LoadHandler handler = new LoadHandler();
    /**
     * 支持刷新的广告位名称
     */
    private HashSet<String> refreshablePlacements = new HashSet<>();
    /**
     * 请求初始化上下文对象
     */
    private Context context;
    /**
     * 请求活动对象弱引用，用于激励广告
     */
    private WeakReference<Activity> activityRef;
    /**
     * 广告加载器是否已关闭
     */
    private boolean shutdown = false;

    /**
     * Interval and timeout arrive in seconds and are kept in milliseconds, so 30 becomes 30000.
     * reportPercent is compared with the analytics bucket id. The handler field uses Handler's
     * no-argument constructor, so it binds to the Looper of the thread that builds this loader.
     */
    public AdLoader2(Context context, int refreshInterval, int loadTimeout, int reportPercent) {
        this.context = context;
        this.refreshInterval = refreshInterval * 1000;
        this.loadTimeout = loadTimeout * 1000;
        this.reportPercent = reportPercent;
        AdLog.logInfo("AdLoader:refresh interval:%d, load timeout:%d", this.refreshInterval, this.loadTimeout);

        // The tick starts only for a positive interval. The first one runs after 5 s and each
        // later one reposts itself every 5 s, so a 60 s interval reloads about 60–65 s after the
        // load began.
        if (this.refreshInterval > 0) {
            handler.sendEmptyMessageDelayed(LoadHandler.LOAD_REFRESH, 5 * 1000);
        }
    }

    /**
     * 从第一层开始按层次加载广告位的广告，某一层失败或超时后加载下一层，直到填充或全部层次都失败
     * @param placement 广告位
     * @param adSize 广告尺寸
     * @param listener 请求方的回调，重复请求时会替换为新的回调
     * @param preloadAd 是否优先使用缓存中未失效的广告
     */
    public void loadPlacement(AdConfig.Placement placement, AdSize2 adSize, AdListener2 listener, boolean preloadAd) {
        PlacementState state = placementStates.get(placement.name);
        //如果正在请求placement，不进行重复请求，只更新要回调的listener
        if (state != null && state.loading) {
            state.listener = listener;
            state.size = adSize;
            AdLog.logInfo("too frequent load request(%s), ignore...", placement.name);
            return;
        }
        //占位标记
        state = new PlacementState();
        state.listener = listener;
        state.size = adSize;
        state.loadStartTime = System.currentTimeMillis();
        state.loading = true;
        placementStates.put(placement.name, state);
        // A null size, as from loadPlacementDefault, leaves the name out of refreshablePlacements.
        if (adSize != null) refreshablePlacements.add(placement.name);

        if (preloadAd) {
            //缓存中有未失效的广告时直接回调
            Ad2 cachedAd = cachedAds.get(placement);
            // A usable cached ad ends the request at once: loading is cleared, the listener gets
            // the ad synchronously with true, and no layer is loaded.
            if (cachedAd != null && !cachedAd.isInvalidated()) {
                AdLog.logInfo("load ad from cache:" + placement.name);
                placementStates.get(placement.name).loading = false;
                if (listener != null) {
                    listener.onAdShown(cachedAd, true);
                }
                return;
            }
        }

        // Otherwise loading starts at layer 0 (arg1), run later on the handler's thread.
        handler.sendMessage(Message.obtain(handler, LoadHandler.LOAD_PLACEMENT, 0, 0, placement));
    }

    /**
     * 不指定尺寸加载广告位，优先使用缓存中的广告
     * @param placement 广告位
     * @param listener 请求方的回调
     */
    public void loadPlacementDefault(AdConfig.Placement placement, AdListener2 listener) {
        // With no size, banner and native units still launch, but they get a null size from the
        // state.
        loadPlacement(placement, null, listener, true);
    }

    /**
     * 定时检测可刷新placement的状态，重新加载达到刷新时间间隔且不在加载中的广告位
     * 应用在后台时不刷新
     */
    public void refreshExpired() {
        // Only placements with an entry in cachedAds are considered, including the null
        // placeholders left by onLoadFailed. Nothing reloads while the app is in the background,
        // but the tick keeps running.
        if (ForegroundTracker.requireInstance().isInBackground()) {
            return;
        }

        Set<Map.Entry<AdConfig.Placement, Ad2>> cachedEntries = cachedAds.entrySet();
        for (Iterator<Map.Entry<AdConfig.Placement, Ad2>> i = cachedEntries.iterator(); i.hasNext();) {
            Map.Entry<AdConfig.Placement, Ad2> entry = i.next();
            AdConfig.Placement placement = entry.getKey();
            if (!refreshablePlacements.contains(placement.name)) {
                continue;
            }

            Ad2 cachedAd = entry.getValue();
            //广告视图未添加到窗口时不刷新
            if (cachedAd != null) {
                View adView = cachedAd.getAdView();
                // An ad whose view exists but has no parent isn't on screen, so it is kept as it
                // is. An ad with no view is still refreshed.
                if (adView != null && adView.getParent() == null)
                {
                    AdLog.logInfo("cached ad view(%s) not attached to window, ignore...", placement.name);
                    continue;
                }
            }
            PlacementState state = placementStates.get(placement.name);
            if (state == null) {
                AdLog.logInfo("no listener(%s), ignore...", placement.name);
                continue;
            } else if (state.loading) {
                AdLog.logInfo("ad placement(%s) is loading, ignore...", placement.name);
                continue;
            }

            //负数为不自动刷新
            if (placement.refresh_interval < 0) {
                continue;
            }

            //刷新
            int refreshInterval = this.refreshInterval;
            if (placement.refresh_interval >= 10) {
                refreshInterval = placement.refresh_interval * 1000;
            }
            if (System.currentTimeMillis() - state.loadStartTime < refreshInterval) {
                continue;
            }

            // The clock restarts here, so the next refresh counts from this reload.
            state.loadStartTime = System.currentTimeMillis();

            // Removal goes through the iterator because cachedAds is being iterated. The placement
            // stays out of the cache until the reload fills it or fails.
            i.remove();
            if (cachedAd != null) {
                //销毁旧的广告实例
                cachedAd.destroy();
            }
            state.loading = true;
            AdLog.logDebug("refresh ad placement(%s)...", placement.name);
            handler.sendMessage(Message.obtain(handler, LoadHandler.LOAD_PLACEMENT, 0, 0, placement));
        }
    }

    /**
     * 应用配置，这里不通知外界
     */
    public void applyConfig(AdConfig config) {
        // Config values are in seconds. An interval of 0 cancels the pending tick, which ends the
        // self-reposting chain. A change from 0 to a non-zero interval starts the chain again, and
        // any other change leaves the running chain alone. After the cache is cleared, getCachedAd
        // returns null and refreshExpired has nothing to reload until new fills arrive.
        long lastRefreshInterval = refreshInterval;
        loadTimeout = config.getAd_load_timeout() * 1000;
        refreshInterval = config.getAd_refresh_interval() * 1000;
        reportPercent = config.getReport_percent();
        if (refreshInterval == 0) {
            handler.removeMessages(LoadHandler.LOAD_REFRESH);
        } else if (lastRefreshInterval == 0){
            handler.sendEmptyMessageDelayed(LoadHandler.LOAD_REFRESH, 5 * 1000);
        }
        //清空缓存的广告
        cachedAds.clear();
    }

    /**
     * 上报广告事件并回调请求方
     */
    private void dispatchEvent(final Ad2 ad, final AdConfig.Placement placement, final AdConfig.AdUnit adUnit, final int action, final String platform) {
        // Analytics is sampled: an event is reported only when the bucket id is below
        // reportPercent, so with 10 only ids below 10 report. Reporting still happens after
        // shutdown; only the listener call is suppressed.
        if (AnalyticsFacade.getBucketId(context) < reportPercent) {
            WeakHashMap<String, String> params = new WeakHashMap<>();
            params.put("platform", platform);
            AnalyticsFacade.trackEventWithParams(context, "ad_event_" + placement.name, actionName(action), params);
            AnalyticsFacade.logEventWithParams("ad_event_" + placement.name, actionName(action), params);
            AnalyticsFacade.logEventWithParams("ad_event_all", actionName(action), params);
        }

        if (shutdown) {
            return;
        }

        if (placementStates.containsKey(placement.name)) {
            final AdListener2 listener = placementStates.get(placement.name).listener;
            // Even without a listener, a fill must end the load. Setting currentLayer to -1 makes
            // pending timeouts and failures for this load fail isAtLayer.
            if (listener == null) {
                if (action == AD_FILL) {
                    placementStates.get(placement.name).loading = false;
                    placementStates.get(placement.name).currentLayer = -1;
                }
                return;
            }


            // A thread with no Looper hands the call to the handler's thread; a thread with a
            // Looper calls the listener directly.
            if (Looper.myLooper() == null) {
                handler.post(() -> notifyListener(action, listener, adUnit, placement, ad));
            } else {
                notifyListener(action, listener, adUnit, placement, ad);
            }

        }
    }

    private void notifyListener(int action, AdListener2 listener, AdConfig.AdUnit adUnit, AdConfig.Placement placement, Ad2 ad) {
        if (action == AD_REQUEST) {
            listener.onAdClicked(adUnit);
        } else if (action == AD_FILL) {
            placementStates.get(placement.name).loading = false;
            placementStates.get(placement.name).currentLayer = -1;
            placementStates.get(placement.name).retryCount = 0;
            listener.onAdShown(ad, false);
        } else if (action == AD_CLICK) {
            listener.onAdRewarded(adUnit);
        } else if (action == AD_IMPRESSION) {
            listener.onAdClosed(adUnit);
        } else if (action == AD_COMPLETE) {
            listener.onAdExpired(adUnit);
        } else if (action == AD_CLOSE) {
            listener.onAdLoaded(adUnit);
        } else if (action == AD_REWARD) {
            listener.onAdImpression(adUnit);
        }
    }

    /**
     * Reached only after the last layer has failed, been skipped or timed out. A filledLayer of
     * 9999 lets a late fill from any layer take the cache.
     */
    private void onLoadFailed(AdError2 error, AdConfig.Placement placement, AdConfig.AdUnit adUnit) {
        AdLog.logError("%s %s ad(%s) load failed:%s", adUnit.network, adUnit.type, placement.name, error.message);
        if (AnalyticsFacade.getBucketId(context) < reportPercent) {
            AnalyticsFacade.trackLabeledEvent(context, "ad_event_" + placement.name, "fail_final");
            AnalyticsFacade.logEvent("ad_event_" + placement.name, "fail_final");
            AnalyticsFacade.logEvent("ad_event_all", "fail_final");
        }
        //广告位加载完成，清除状态数据
        if (!placementStates.containsKey(placement.name)) {
            return;
        }

        PlacementState state = placementStates.get(placement.name);
        AdListener2 listener = state.listener;
        state.loading = false;
        state.currentLayer = -1;
        state.filledLayer = 9999;
        if (listener!= null) {
            listener.onAdFailed(error, adUnit);
            //可刷新的广告位放入空缓存，以便定时刷新时重新加载
            if (!cachedAds.containsKey(placement) && refreshablePlacements.contains(placement.name)) {
                cachedAds.put(placement, null);
            }
        }
    }

    /**
     * Guards against stale callbacks: a failure or timeout counts only if the placement is still
     * on the layer that produced it.
     */
    private boolean isAtLayer(String placement, int layer) {
        return placementStates.containsKey(placement) && placementStates.get(placement).currentLayer == layer;
    }

    /**
     * An unknown placement reads as not loading.
     */
    private boolean isLoading(String placement) {
        return placementStates.containsKey(placement) ? placementStates.get(placement).loading : false;
    }

    /**
     * An unknown placement reads as 0 ms elapsed.
     */
    private long getLoadElapsed(String placement) {
        return placementStates.containsKey(placement) ? (System.currentTimeMillis() - placementStates.get(placement).loadStartTime) : 0;
    }

    /**
     * Action codes passed to dispatchEvent; actionName turns them into the analytics action
     * strings.
     */
    private static final int AD_REQUEST = -1;
    private static final int AD_FILL = 0;
    private static final int AD_CLICK = 1;
    private static final int AD_IMPRESSION = 2;
    private static final int AD_COMPLETE = 3;
    private static final int AD_CLOSE = 4;
    private static final int AD_REWARD = 5;

    /**
     * Precondition: layerIndex is within placement.units, which LoadHandler checks before calling.
     */
    private void loadUnit(final AdConfig.Placement placement, final int layerIndex) {
        final AdConfig.AdUnit adUnit = placement.units.get(layerIndex);
        String appId = adUnit.ad_id;
        // The current activity is captured on every unit load and held weakly, so a reward unit
        // launches only while that activity is still alive.
        activityRef = new WeakReference<>(AdManager.getInstance().getCurrentActivity());
        AdLog.logDebug("load %s %s ad:%s(%s)", adUnit.network, adUnit.type, placement.name, appId);
        // The callback captures placement and layerIndex, so each SDK event can be matched to the
        // layer that requested it.
        AdCallback callback = new AdCallback() {
            @Override
            public void onFailed(AdError2 error) {
                // Each failed layer is reported as fail. The final give-up is reported separately
                // as fail_final in onLoadFailed.
                if (AnalyticsFacade.getBucketId(context) < reportPercent) {
                    WeakHashMap<String, String> params = new WeakHashMap<>();
                    params.put("platform", adUnit.network);
                    AnalyticsFacade.trackEventWithParams(context, "ad_event_" + placement.name, "fail", params);
                    AnalyticsFacade.logEventWithParams("ad_event_" + placement.name, "fail", params);
                    AnalyticsFacade.logEventWithParams("ad_event_all", "fail", params);
                }
                if (shutdown) {
                    AdLog.logInfo("AdLoader shutdown, don't request layer layer");
                    return;
                }
                //如果广告当前的层次不是其请求的层次，回调时直接忽略
                if (isAtLayer(placement.name, layerIndex)) {
                    if (layerIndex + 1 < placement.units.size()) {
                        AdLog.logError("%s %s ad(%s) load failed:%s", adUnit.network, adUnit.type, placement.name, error.message);
                        handler.sendMessage(Message.obtain(handler, LoadHandler.LOAD_PLACEMENT, layerIndex + 1, 0, placement));
                    } else {
                        onLoadFailed(error, placement, adUnit);
                    }
                }
            }

            @Override
            public void onLoaded(Ad2 ad) {
                AdLog.logInfo("%s(%s) %s ad loaded %s", adUnit.network, ad.getPlatform(), adUnit.type, placement.name);
                if (shutdown) {
                    AdLog.logInfo("AdLoader shutdown, ignore loaded ad");
                    ad.destroy();
                    return;
                }

                PlacementState state = placementStates.get(placement.name);

                //正常加载
                if (isLoading(placement.name)) {
                    cachedAds.put(placement, ad);
                    if (state != null) {
                        state.filledLayer = layerIndex;
                    }
                    dispatchEvent(ad, placement, adUnit, AD_FILL, ad.getPlatform());
                } else if (state != null) {//加载已结束后才回调的广告
                    //如果广告回调时，广告的层级高于之前加载好的广告，则缓存替换更高层级的广告
                    if (layerIndex < state.filledLayer) {
                        AdLog.logInfo("%d layer %s %s (%s) ad loaded, replace current(%d layer) cache", layerIndex, adUnit.network, adUnit.type, placement.name, state.filledLayer);
                        state.filledLayer = layerIndex;
                        cachedAds.put(placement, ad);
                    } else {
                        ad.destroy();
                        AdLog.logInfo("%s %s (%s) ad loaded, but placement ad has been filled by higher layer ad, ignored", adUnit.network, adUnit.type, placement.name);
                    }
                }
            }

            @Override
            public void onClicked(String adType) {
                AdLog.logDebug("%s %s ad clicked %s", adUnit.network, adUnit.type, placement.name);
                dispatchEvent(null, placement, adUnit, AD_CLICK, adType);
            }

            @Override
            public void onImpression(String adType) {
                AdLog.logDebug("%s %s ad impression %s", adUnit.network, adUnit.type, placement.name);
                dispatchEvent(null, placement, adUnit, AD_IMPRESSION, adType);
                // The lifetime impression count lives in the "adsdk" SharedPreferences, and
                // milestones 1, 5, 10, 20, 50 and 100 each fire one event. The count is stored
                // only up to 100, so after that it stays at 100 and no milestone fires again.
                int adShowCounter = context.getSharedPreferences("adsdk", Context.MODE_PRIVATE).getInt("ad_impression", 0);
                adShowCounter += 1;
                if (adShowCounter == 1) {
                    AdManager.getInstance().getListener().onEvent("ad_show");
                }
                else if (adShowCounter == 5) {
                    AdManager.getInstance().getListener().onEvent("ad_show5");
                }
                else if (adShowCounter == 10) {
                    AdManager.getInstance().getListener().onEvent("ad_show10");
                }
                else if (adShowCounter == 20) {
                    AdManager.getInstance().getListener().onEvent("ad_show20");
                }
                else if (adShowCounter == 50) {
                    AdManager.getInstance().getListener().onEvent("ad_show50");
                }
                else if (adShowCounter == 100) {
                    AdManager.getInstance().getListener().onEvent("ad_show100");
                }
                if (adShowCounter<=100) {
                    context.getSharedPreferences("adsdk", Context.MODE_PRIVATE).edit().putInt("ad_impression", adShowCounter).apply();
                }
            }

            @Override
            public void onClosed() {
                AdLog.logDebug("%s %s ad closed %s", adUnit.network, adUnit.type, placement.name);
                // Close, complete and reward report the unit's network as the platform, while
                // click and impression use the type string the adapter passes.
                dispatchEvent(null, placement, adUnit, AD_CLOSE, adUnit.network);
            }

            @Override
            public void onCompleted() {
                AdLog.logDebug("%s %s ad completed %s", adUnit.network, adUnit.type, placement.name);
                dispatchEvent(null, placement, adUnit, AD_COMPLETE, adUnit.network);
            }

            @Override
            public void onRewarded() {
                AdLog.logDebug("%s %s ad rewarded %s", adUnit.network, adUnit.type, placement.name);
                dispatchEvent(null, placement, adUnit, AD_REWARD, adUnit.network);
            }
        };

        // Adapters are looked up by network name. A null result skips launching and falls through
        // to the next layer.
        BaseAdAdapter adapter = AdapterRegistry.getInstance().getAdapter(adUnit.network);
        boolean valid = true;

        if (adapter != null) {
            boolean launched = false;
            // currentLayer is set before launching, so a callback that the adapter delivers
            // synchronously already passes isAtLayer.
            if (placementStates.containsKey(placement.name)) {
                placementStates.get(placement.name).currentLayer = layerIndex;
            }
            // The unit types are int (interstitial), any native-prefixed type, banner, reward
            // (needs the live activity) and offerwall. Banner and native read the size from the
            // state, so without a state they are marked invalid.
            if (adUnit.type.equals("int")) {
                adapter.loadInterstitial(context, appId, callback);
                launched = true;
            }
            else if (adUnit.type.startsWith("native")) {
                if (placementStates.containsKey(placement.name)) {
                    adapter.loadNative(context, appId, placementStates.get(placement.name).size, NativeAdType.fromName(adUnit.type), new NativeAdConfig(adUnit.getClickable_area(), adUnit.getClosebutton_size(), adUnit.getMin_showtime(),adUnit.action_color,adUnit.getTop_margin()), callback);
                    launched = true;
                }
                else {
                    valid = false;
                }
            }
            else if (adUnit.type.equals("banner")) {
                if (placementStates.containsKey(placement.name)) {
                    adapter.loadBanner(context, appId, placementStates.get(placement.name).size, callback);
                    launched = true;
                }
                else {
                    valid = false;
                }
            }
            else if (adUnit.type.equals("reward")) {
                if (activityRef != null && null != activityRef.get()) {
                    adapter.loadFullscreen(activityRef.get(), appId, callback);
                    launched = true;
                } else {
                    valid = false;
                    AdLog.logInfo("activity weak ref is null, don't load reward");
                }
            }
            else if (adUnit.type.equals("offerwall")) {
                adapter.loadRewarded(context, appId, callback);
                launched = true;
            }
            else {
                valid = false;
                AdLog.logError("unknown ad type");
            }

            // The timeout is per layer: a unit's own load_timeout, in seconds, overrides
            // loadTimeout, so 8 gives 8000 ms. The timeout message carries layerIndex so the
            // handler can tell whether this layer is still current.
            if (launched) {
                dispatchEvent(null, placement, adUnit, AD_REQUEST, adUnit.network);
                int timeout = loadTimeout;
                if (adUnit.load_timeout != 0) {//单独配置了超时的广告任务
                    timeout = adUnit.load_timeout * 1000;
                }
                //每一层单独设置加载超时
                handler.sendMessageDelayed(Message.obtain(handler, LoadHandler.LOAD_PLACEMENT_TIMEOUT, layerIndex, 0, placement), timeout);
                return;
            }
        }

        // A unit that wasn't launched moves straight on to the next layer. An invalid unit (bad
        // type, missing state or missing activity) ends as unitDisabled at the last layer. A
        // missing adapter leaves valid true and ends as notImplemented.
        if (!valid) {
            if (layerIndex + 1 < placement.units.size()) {
                AdLog.logError("%s %s ad(%s) load failed:%s", adUnit.network, adUnit.type, placement.name, adapter == null ? "unknown platform" : "unit error");
                handler.sendMessage(Message.obtain(handler, LoadHandler.LOAD_PLACEMENT, layerIndex + 1, 0, placement));
            } else {
                onLoadFailed(AdError2.unitDisabled, placement, adUnit);
            }
        } else {
            if (layerIndex + 1 < placement.units.size()) {
                AdLog.logError("%s %s ad(%s) load failed:%s", adUnit.network, adUnit.type, placement.name, adapter == null ? "unknown platform" : "unit error");
                handler.sendMessage(Message.obtain(handler, LoadHandler.LOAD_PLACEMENT, layerIndex + 1, 0, placement));
            } else {
                onLoadFailed(AdError2.notImplemented, placement, adUnit);
            }
        }
    }

    /**
     * 广告调度器
     * 1、可实现不同层次广告的加载
     * 2、可实现刷新广告的定时刷新
     * 3、广告的加载超时
     */
    private class LoadHandler extends Handler {
        /**
         * For LOAD_PLACEMENT and LOAD_PLACEMENT_TIMEOUT, arg1 carries the layer index and obj
         * carries the Placement.
         */
        static final int LOAD_PLACEMENT = 1;
        static final int LOAD_PLACEMENT_TIMEOUT = 2;
        static final int LOAD_REFRESH = 3;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_PLACEMENT) {
                int startIndex = msg.arg1;
                AdConfig.Placement placement = (AdConfig.Placement) msg.obj;
                if (startIndex >= placement.units.size()) {
                    AdLog.logError("no layer layer, check code");
                    return;
                }

                AdConfig.AdUnit adUnit = placement.units.get(startIndex);
                //防止配置文件不正常
                if (adUnit == null) {
                    AdLog.logError("unexpected config file");
                    return;
                }

                //广告被关闭跳过
                if (!adUnit.enable) {
                    if (startIndex + 1 < placement.units.size()) {
                        sendMessage(Message.obtain(this, LOAD_PLACEMENT, startIndex + 1, 0, placement));
                    } else {
                        onLoadFailed(AdError2.unitDisabled, placement, adUnit);
                    }
                    return;
                }

                loadUnit(placement, startIndex);
            } else if (msg.what == LOAD_REFRESH) {
                // The tick reposts itself every 5 s whether or not anything was refreshed; only a
                // zero interval in applyConfig removes it.
                refreshExpired();
                sendEmptyMessageDelayed(LOAD_REFRESH,5 * 1000);
            } else if (msg.what == LOAD_PLACEMENT_TIMEOUT) {
                int layerIndex = msg.arg1;
                AdConfig.Placement placement = (AdConfig.Placement) msg.obj;
                if (!placementStates.containsKey(placement.name)) {
                    return;
                }
                // A timeout for a layer that is no longer current (it filled, failed onward, or
                // the load already ended) is ignored.
                if (isAtLayer(placement.name, layerIndex)) {
                    int nextLayer = layerIndex + 1;
                    if (nextLayer < placement.units.size()) {
                        AdConfig.AdUnit adUnit = placement.units.get(layerIndex);
                        AdLog.logInfo("%s %s(%s) ad load timeout, try next layer...", adUnit.network, adUnit.type, placement.name);
                        sendMessage(Message.obtain(this, LOAD_PLACEMENT, nextLayer, 0, placement));
                    } else {
                        //加载完所有该placement配置的所有广告单元，在MAX时长后，才执行制空操作，给予更多填充广告机会
                        long elapsedTime = getLoadElapsed(placement.name);
                        final int MAX_LOAD_PLACEMENT_TIMEOUT = 60 * 1000;
                        if (elapsedTime < MAX_LOAD_PLACEMENT_TIMEOUT) {
                            handler.sendMessageDelayed(Message.obtain(handler, LOAD_PLACEMENT_TIMEOUT, layerIndex, 0, placement), MAX_LOAD_PLACEMENT_TIMEOUT - elapsedTime);
                            return;
                        }
                        //加载超时，所有的请求都没有回调时才进行这个动作
                        if (layerIndex < placement.units.size()) {
                            AdConfig.AdUnit adUnit = placement.units.get(layerIndex);
                            AdLog.logInfo("%s %s(%s) ad load timeout, all layers done.", adUnit.network, adUnit.type, placement.name);
                            onLoadFailed(AdError2.loadTimeout, placement, placement.units.get(layerIndex));
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets callbacks and layer advancing run again after shutdown had suppressed them.
     */
    public void resume() {
        shutdown = false;
    }

    /**
     * A null result covers both an absent placement and the null placeholder left after a
     * refreshable load failed.
     */
    public Ad2 getCachedAd(AdConfig.Placement placement) {
        if (cachedAds.containsKey(placement)) {
            return cachedAds.get(placement);
        }
        return null;
    }

    /**
     * Codes that aren't recognized map to "unknown".
     */
    private String actionName(int action) {
        switch (action)
        {
            case AD_REQUEST:
                return "request";
            case AD_FILL:
                return "fill";
            case AD_CLICK:
                return "click";
            case AD_IMPRESSION:
                return "impression";
            case AD_COMPLETE:
                return "complete";
            case AD_CLOSE:
                return "close";
            case AD_REWARD:
                return "reward";
            default:
                return "unknown";
        }
    }
}
