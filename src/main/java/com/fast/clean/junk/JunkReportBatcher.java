/*
 * Base for junk-scan reporters: each public report method passes its count and item list to the
 * matching abstract handler, then feeds the count to maybeFlush. Subclasses supply the handlers,
 * logging and flush. The only shared state is pendingCount, which makes flush fire once enough
 * large reports have arrived.
 */
package com.fast.clean.junk;

import be.cr.adloader.JunkItem;

import java.util.ConcurrentModificationException;
import java.util.List;

public abstract class JunkReportBatcher{

    // 每次汇报数量不少于 100 时减一，减到 0 及以下时调用 flush()
    private int pendingCount = 5;

    protected abstract void handleApp(int appCount,List<JunkItem> cleanList);
    protected abstract void handleAd(int adCount,List<JunkItem> cleanList);
    protected abstract void handleResidual(int residualCount,List<JunkItem> cleanList);
    protected abstract void handleUselessApk(int uselessApkCount,List<JunkItem> cleanList);
    protected abstract void handleOther(int otherCount,List<JunkItem> cleanList);
    protected abstract void logLine(String line);
    protected abstract void flush();

    public void reportApp(int appCount,List<JunkItem> cleanList){
        handleApp(appCount,cleanList);
        maybeFlush(appCount);
    }

    public void reportAd(int adCount,List<JunkItem> cleanList){
        handleAd( adCount,cleanList);
        maybeFlush(adCount);
    }

    public void reportResidual(int residualCount,List<JunkItem> cleanList){
        handleResidual( residualCount,cleanList);
        maybeFlush(residualCount);
    }

    public void reportUselessApk(int uselessApkCount,List<JunkItem> cleanList){
        handleUselessApk(uselessApkCount,cleanList);
        maybeFlush(uselessApkCount);
    }

    public void reportOther(int otherCount,List<JunkItem> cleanList){
        handleOther( otherCount,cleanList);
        maybeFlush(otherCount);
    }

    /**
     * Counts under 100 leave the counter alone. From the initial 5, reports of 120, 50, 300, 100,
     * 150 and 200 take it to 4, unchanged, 3, 2, 1 and 0, so flush runs on the sixth. The counter
     * is never reset, so every later report of 100 or more flushes again.
     */
    protected void maybeFlush(int addCount){
        if (addCount < 100) return;
        if(--pendingCount <= 0) {
            flush();
        }
    }

    /**
     * If the list is changed while being iterated, the ConcurrentModificationException is
     * swallowed and the partial sum gathered so far is returned.
     */
    protected long sumSize(List<JunkItem> list){
        long sum = 0;
        try {
            for(JunkItem junk : list) {
                sum += junk.getSize();
            }
        }catch (ConcurrentModificationException e){

        }
        return sum;
    }
}
