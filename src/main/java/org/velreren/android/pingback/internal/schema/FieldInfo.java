package org.velreren.android.pingback.internal.schema;

/**
 * A parameter an event of the schema allows.
 */
public final class FieldInfo {
    public final String name;
    public final String type;

    public FieldInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
