package com.velreren.qson.codec.bind;

import java.lang.reflect.Type;

/**
 * Makes the objects a reader fills, and sets their fields by name.
 */
public interface ObjectBinder<T> {

    /** A new, empty target for the value tagged typeTag. */
    T createTarget(int typeTag);

    /** The declared type of the field, or null when the target has no such field. */
    Type getType(String fieldName);

    void set(T target, String fieldName, Object value);
}
