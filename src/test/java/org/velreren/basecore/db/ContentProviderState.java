package org.velreren.basecore.db;

import java.lang.reflect.Field;

/** Tests of one JVM share QiyiContentProvider's static database: each such test starts it anew. */
public final class ContentProviderState {
    private ContentProviderState() {
    }

    public static void reset() throws Exception {
        set("sInited", false);
        set("sAdapter", null);
    }

    private static void set(String name, Object value) throws Exception {
        Field f = QiyiContentProvider.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
