package org.teldetix.datareact;

import java.util.HashMap;

/**
 * One piece of data sent through {@link DataReact}: its type (the observers' key), the id of what it
 * belongs to, its value, and named extras in {@code _B}.
 */
public class Data {

    public final String type;
    public String id;
    public Object value;
    public final HashMap<String, Object> _B = new HashMap<>();

    public Data(String type) {
        this.type = type;
    }

    public Data(String type, String id, Object value) {
        this.type = type;
        this.id = id;
        this.value = value;
    }

    public Data setId(String id) {
        this.id = id;
        return this;
    }
}
