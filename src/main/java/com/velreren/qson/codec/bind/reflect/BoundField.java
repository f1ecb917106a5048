/*
 * Describes one reflectively settable field of a class: the name it is looked up by, an underscore
 * alias, its declared class and its resolved generic type. collectFields walks a class and its
 * superclasses, builds one BoundField per eligible field and indexes it under both its name and
 * its alias. setValue later writes a converted value into a target instance through reflection.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.annotation.SerializedName;
import com.velreren.qson.codec.exception.CodecException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoundField {

    /**
     * Classes for which collectFields builds no field map; matched with equals on the exact class,
     * so a subclass such as ArrayList is not caught here.
     */
    private static final List<Type> SIMPLE_TYPES = new ArrayList<Type>();

    public final String serializedName;      //序列化名称
    public final List<String> underscoredNames = new ArrayList<String>(); //下划线形式的别名

    private final Field field;
    public final Class rawType;
    public final Type type;

    static {
        SIMPLE_TYPES.add(String.class);
        SIMPLE_TYPES.add(List.class);
        SIMPLE_TYPES.add(Map.class);
        SIMPLE_TYPES.add(Collection.class);
        SIMPLE_TYPES.add(Integer.class);
        SIMPLE_TYPES.add(Long.class);
        SIMPLE_TYPES.add(Float.class);
        SIMPLE_TYPES.add(Double.class);
        SIMPLE_TYPES.add(Boolean.class);
        SIMPLE_TYPES.add(Byte.class);
        SIMPLE_TYPES.add(Character.class);
    }

    private BoundField(Field field, Type type) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        if ( name != null ) {
            serializedName = name.value();
        } else {
            serializedName = field.getName();
        }
        // Only names containing an uppercase letter get an alias, so an all-lowercase name is
        // indexed just once.
        if ( hasUpperCase(serializedName) ) {
            underscoredNames.add( toUnderscoreCase(serializedName) );
        }
        this.field = field;
        rawType = field.getType(); //raw type
        this.type = type;
    }

    private boolean hasUpperCase(String name) {
        for (int i = 0; i < name.length(); i++) {
            if ( Character.isUpperCase(name.charAt(i)) ) return true;
        }
        return false;
    }

    /**
     * Lowercases each uppercase letter and prefixes it with an underscore except at index 0:
     * "userId" becomes "user_id", "URL" becomes "u_r_l", "Name" becomes "name".
     */
    private String toUnderscoreCase(String name) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if ( Character.isUpperCase(c) ) {
                if ( i == 0 ) buf.append( Character.toLowerCase(c) );
                else buf.append('_').append( Character.toLowerCase(c) );
            } else buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Converts to the declared class first; a value Field.set still rejects, such as null for a
     * primitive field, throws IllegalArgumentException unwrapped.
     */
    public void setValue(Object target, Object value) {
        try {
            field.set( target, ReflectUtils.convert(value, rawType) );
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        }
    }

    static Map<String, BoundField> collectFields(Type cType, Class raw) {
        if ( cType == null || raw == null ) return null;
        if ( SIMPLE_TYPES.contains(raw) ) return null;
        if ( Modifier.isAbstract(raw.getModifiers()) ) return null;
        Map<String, BoundField> fields = new HashMap<String, BoundField>();
        Class c = raw;
        // Subclass fields are put first, so a superclass field with the same name or alias
        // replaces the subclass entry.
        while ( c != null && c != Object.class ) {
            Field[] fs = c.getDeclaredFields();
            for (Field f : fs) {
                if ( isIgnored(f) ) continue;
                // Needed so that setValue can write private fields.
                f.setAccessible(true);
                Type t = ReflectUtils.resolveFieldType(f, cType, raw);
                BoundField bf = new BoundField(f, t);
                fields.put(bf.serializedName, bf);
                for (String n : bf.underscoredNames) {
                    fields.put(n, bf);
                }
            }
            c = c.getSuperclass();
        }
        return fields;
    }

    private static boolean isIgnored(Field field) {
        return (field.getModifiers() & (Modifier.TRANSIENT | Modifier.STATIC)) != 0
                || field.isSynthetic();
    }

}
