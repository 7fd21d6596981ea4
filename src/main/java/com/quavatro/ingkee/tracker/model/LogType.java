package com.quavatro.ingkee.tracker.model;

import java.util.Locale;

/**
 * The kind of a tracking event, sent as md_etype.
 */
public enum LogType {
    Basic,
    Quality;

    public static String getName(LogType type) {
        // Locale.US keeps the result the same on every device locale: Basic gives "basic". A null
        // type throws.
        return type.name().toLowerCase(Locale.US);
    }
}
