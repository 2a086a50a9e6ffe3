package com.fast.clean.util;

import be.cr.adloader.Logger2;

/**
 * The same logger as Logger2 under another name.
 */
public class DebugLog extends Logger2 {

    public static void logFormat(String format, Object... args) {
        if (isEnabled()) {
            log(String.format(format, args));
        }
    }
}
