/*
 * Handles the size result for one app: it stores the two reported sizes on the item, adds their
 * sum to the counters kept on the shared AppSizeSource, and emits {app count, total size} and
 * completes once the number of callbacks reaches the list size.
 */
package com.fast.clean.modules.main;

import io.reactivex.ObservableEmitter;
import be.cr.adloader.SizeCallback;
import be.cr.adloader.SizedItem;

import java.util.List;

// Adds up the sizes of one app and emits the totals once every app has reported.
class AppSizeCounter implements SizeCallback {
    final AppSizeSource parent;
    final SizedItem sizedItem;
    final List sizedItems;
    final ObservableEmitter emitter;

    AppSizeCounter(AppSizeSource parent, SizedItem sizedItem, List sizedItems, ObservableEmitter emitter) {
        this.parent = parent;
        this.sizedItem = sizedItem;
        this.sizedItems = sizedItems;
        this.emitter = emitter;
    }

    @Override
    public void onSizeCalculated(long primarySize, long secondarySize) {
        sizedItem.setCodeSize(primarySize);
        sizedItem.setDataSize(secondarySize);
        parent.processedCount++;
        parent.totalSize += primarySize + secondarySize;
        // With 3 apps, the third callback brings processedCount to 3 and triggers the emit. An
        // empty list never calls back, so nothing is emitted.
        if (parent.processedCount >= sizedItems.size()) {
            emitter.onNext(new Long[]{(long) sizedItems.size(), parent.totalSize});
            emitter.onComplete();
        }

    }
}
