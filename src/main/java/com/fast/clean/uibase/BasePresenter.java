package com.fast.clean.uibase;

/**
 * Base of the screens' logic holders; release() lets the owner drop what a presenter holds.
 */
public abstract class BasePresenter {

    public void release() {
    }
}
