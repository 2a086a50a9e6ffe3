/*
 * Builds the stream that reports how many apps are installed and how much space they use.
 * subscribe scans the installed apps and starts one size query per app, each with an
 * AppSizeCounter that updates processedCount and totalSize here.
 */
package com.fast.clean.modules.main;

import be.cr.adloader.AppScanner;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import be.cr.adloader.SizedItem;

import com.fast.common.App;

import java.util.List;

// Emits the number of apps and their total size.
class AppSizeSource implements ObservableOnSubscribe<Long[]> {
    /**
     * Shared by every AppSizeCounter of one subscription; a new AppSizeSource starts both at zero.
     */
    int processedCount;
    long totalSize;
    final RecommendFragment outer;

    AppSizeSource(RecommendFragment fragment) {
        outer = fragment;
        processedCount = 0;
        totalSize = 0L;
    }

    @Override
    public void subscribe(final ObservableEmitter<Long[]> emitter) throws Exception {
        List<SizedItem> items = AppScanner.scanInstalled(App.get());
        for (final SizedItem sizedItem : items) {
            AppScanner.querySize(sizedItem.getPackageName(), new AppSizeCounter(this, sizedItem, items, emitter));
        }
    }
}
