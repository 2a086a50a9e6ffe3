package com.quataza.library.ui.main;

/**
 * Posted after an app's APK was backed up; the message is its package name.
 */
public class BackupEvent {

    private final String message;

    public BackupEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
