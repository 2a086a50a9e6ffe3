/*
 * A lazily created singleton that holds the three largest power consumers from the single-table
 * ranking. Each addListener call starts a fresh load. When the ranking arrives, the three fields
 * are filled (null when there are fewer entries), the consumers list is rebuilt, every registered
 * listener is notified and ready is set.
 */
package com.fast.clean.modules.powerOptimize.manager;

import android.content.Context;

import be.cr.adloader.AppPowerRank;
import be.cr.adloader.Logger2;

import com.fast.common.App;

import java.util.ArrayList;
import java.util.List;

public class PowerConsumptionCache {
    
    private Context appContext;
    
    public AppPowerRank topConsumer;
    public AppPowerRank secondConsumer;
    public AppPowerRank thirdConsumer;
    
    private List<AppPowerRank> consumers = new ArrayList<AppPowerRank>();
    private List<CacheListener> listeners = new ArrayList<CacheListener>();
    
    /**
     * Becomes true after the first ranking has been delivered and the listeners notified.
     */
    private boolean ready = false;
    
    private static PowerConsumptionCache instance;
    
    /**
     * Created on first call with the context from App.get().
     */
    public static PowerConsumptionCache getInstance() {
        if (instance == null) {
            instance = new PowerConsumptionCache(App.get());
        }
        return instance;
    }
    
    private PowerConsumptionCache(Context context) {
        appContext = context;
    }
    
    /**
     * Rebuilds the list in rank order from the non-null fields and returns true if at least one
     * was present.
     */
    private boolean refreshConsumers() {
        consumers.clear();
        
        boolean isDataValid = false;
        if (topConsumer != null) {
            consumers.add(topConsumer);
            isDataValid = true;
        }
        if (secondConsumer != null) {
            consumers.add(secondConsumer);
            isDataValid = true;
        }
        if (thirdConsumer != null) {
            consumers.add(thirdConsumer);
            isDataValid = true;
        }
        return isDataValid;
    }
    
    /**
     * A null listener is not stored but still triggers a load.
     */
    public void addListener(CacheListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        loadConsumers();
    }
    
    private void loadConsumers() {
        long start = System.currentTimeMillis();
        AppPowerRankManager manager = new AppPowerRankManager(appContext);
        manager.loadRanking(0, new AppPowerRankManager.RankCallback() {
            @Override
            public void onRankReady(List<AppPowerRank> appPowerConsInfoShowings) {
                Logger2.log("cachemanager", "读取到 内容 appPowerConsInfoShowings size" + appPowerConsInfoShowings.size());
                // The ranking is sorted highest first, so indexes 0 to 2 are the top three.
                topConsumer = appPowerConsInfoShowings.size() > 0 ? appPowerConsInfoShowings.get(0) : null;
                secondConsumer = appPowerConsInfoShowings.size() > 1 ? appPowerConsInfoShowings.get(1) : null;
                thirdConsumer = appPowerConsInfoShowings.size() > 2 ? appPowerConsInfoShowings.get(2) : null;
                
                refreshConsumers();
                    for (CacheListener l : listeners) {
                        l.onConsumersLoaded();
                    }
                ready = true;
                // The elapsed time counts from the start of loadConsumers, so it includes listing
                // packages and querying.
                long cost = System.currentTimeMillis() - start;
                Logger2.log("timetest", "db time " + cost);
            }
        });
    }
    
    public interface CacheListener {
        void onConsumersLoaded();
    }
}
