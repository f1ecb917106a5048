package org.velreren.android.coreplayer.utils;

import android.os.Trace;

/**
 * Marks sections of the player's work in the system trace (systrace / Perfetto). Each
 * beginSection is closed by an endSection on the same thread.
 */
public final class TraceUtils {
    /** The system trace refuses longer section names. */
    private static final int MAX_SECTION_NAME_LENGTH = 127;

    private TraceUtils() {
    }

    public static void beginSection(String sectionName) {
        String name = sectionName == null ? "" : sectionName;
        if (name.length() > MAX_SECTION_NAME_LENGTH) {
            name = name.substring(0, MAX_SECTION_NAME_LENGTH);
        }
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }
}
