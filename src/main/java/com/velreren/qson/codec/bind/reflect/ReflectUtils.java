/*
 * Static helpers for field binding: memoized raw-class lookup per Type, generic field-type
 * resolution, and coercion of decoded values to a field's declared class before reflective
 * assignment.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.codec.bind.reflect.type.$Gson$Types;
import com.velreren.qson.codec.exception.CodecException;
import com.velreren.qson.util.PrimaryTypeConverter;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

    private static final Map<Type, Class> rawTypeCache = new HashMap<Type, Class>();
    private static final Map<Type, Type> resolvedTypeCache = new HashMap<Type, Type>();
    private static final Map<Type, Type[]> typeArgsCache = new HashMap<Type, Type[]>();

    /**
     * Returns null for null; otherwise caches the $Gson$Types.d result per Type in a HashMap, and
     * a null result is stored but still counts as a miss.
     */
    public static Class rawType(Type cType) {
        if ( cType == null ) return null;
        Class raw = rawTypeCache.get(cType);
        if ( raw != null ) {
            return raw;
        }
        raw = $Gson$Types.d(cType);
        rawTypeCache.put(cType, raw);
        return raw;
    }

    public static Type resolveFieldType(Field f, Type cType, Class raw) {
        return $Gson$Types.a(cType, raw, f.getGenericType());
    }

    public static Object convert(Object value, Class target) {
        if ( target == null ) return value;
        // Primitive targets get the boxed value unchanged, leaving unboxing to Field.set in
        // BoundField.setValue.
        if ( target.isPrimitive() ) return value;
        if ( target == String.class ) return PrimaryTypeConverter.asString(value);
        if ( target == Integer.class ) return PrimaryTypeConverter.asInteger(value);
        if ( target == Long.class ) return PrimaryTypeConverter.asLong(value);
        if ( target == Float.class ) return PrimaryTypeConverter.asFloat(value);
        if ( target == Double.class ) return PrimaryTypeConverter.asDouble(value);
        if ( target == Boolean.class ) return PrimaryTypeConverter.asBoolean(value);
        if ( target == Byte.class ) return PrimaryTypeConverter.asByte(value);
        if ( target == Character.class ) return PrimaryTypeConverter.asCharacter(value);
        // Class.cast accepts null and instances of target or its subtypes; convert("x",
        // List.class) fails and is rethrown as CodecException.
        try {
            return target.cast( value );
        } catch ( ClassCastException ex ) {
            throw new CodecException(ex);
        }
    }

}
