package com.evvofen.trueme.util.log;

import timber.log.Timber;

/**
 * Static logging entry points over Timber: log and debug write debug-level lines, error writes
 * error-level lines.
 */
public final class AppLogger {

    public static void log(String message) {
        Timber.d(message);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void error(String message) {
        Timber.e(message);
    }
}
