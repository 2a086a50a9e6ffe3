/*
 * Single-method callback fired when a selection changes, carrying one boolean all-chosen flag.
 */
package com.fast.clean.junk;

public interface ChooseChangeListener {
    void onChooseChanged(boolean isAllChoosed);
}
