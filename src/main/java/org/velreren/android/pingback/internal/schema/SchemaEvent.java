package org.velreren.android.pingback.internal.schema;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

/**
 * An event ("t") of the schema: the url its pingbacks go to and the parameters they may carry.
 */
public final class SchemaEvent {
    public final String name;
    public final String url;
    private final Map<String, FieldInfo> mFields;

    public SchemaEvent(String name, String url, @NonNull Map<String, FieldInfo> fields) {
        this.name = name;
        this.url = url;
        this.mFields = Collections.unmodifiableMap(fields);
    }

    @NonNull
    public Map<String, FieldInfo> findFields() {
        return mFields;
    }
}
