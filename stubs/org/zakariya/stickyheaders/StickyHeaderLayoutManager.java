/*
 * Stand-in for org.zakariya.stickyheaders.StickyHeaderLayoutManager (the stickyheaders library is
 * not served by Maven Central). Lays the sections of a SectioningAdapter out as a vertical list;
 * headers scroll with their items instead of staying pinned at the top.
 */
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager does not use the context it is given.
        super(null, VERTICAL, false);
    }
}
