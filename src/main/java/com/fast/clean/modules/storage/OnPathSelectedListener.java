/*
 * Callback that receives one path string when a path is chosen.
 */
package com.fast.clean.modules.storage;

public interface OnPathSelectedListener {
    void onPathSelected(String path);
}
