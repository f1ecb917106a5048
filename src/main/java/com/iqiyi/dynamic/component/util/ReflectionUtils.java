/*
 * Wraps one object and reads or writes its fields by name through reflection, including private
 * and inherited ones. findField searches public fields first, then walks the class chain for
 * declared fields and makes each match accessible. get(name) returns a field's value by wrapping
 * it again, and set returns this so calls can chain. Every reflection failure surfaces as the
 * unchecked ReflectException.
 */
package com.iqiyi.dynamic.component.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * Reflection Tool.
 */
public class ReflectionUtils {

    private final Object object;
    private final boolean isClass;
    private final Class<?> clazz;

    /**
     * Unchecked, so callers of get and set need no try blocks.
     */
    public static class ReflectException extends RuntimeException {
        private static final long serialVersionUID = -2243843843843438438L;

        public ReflectException(String message) {
            super(message);
        }

        public ReflectException(String string, Throwable e) {
            super(string, e);
        }

        public ReflectException() {
            super();
        }

        public ReflectException(Throwable e) {
            super(e);
        }
    }

    private ReflectionUtils(Object o) {
        this.object = o;
        // The class is captured once here and reused by type() for every lookup.
        this.clazz = o != null ? o.getClass() : null;
        this.isClass = false;
    }

    public static ReflectionUtils wrap(Object o) {
        return new ReflectionUtils(o);
    }

    private static <T extends AccessibleObject> T accessible(T accessible) {
        if (!accessible.isAccessible()) {
            accessible.setAccessible(true);
        }

        if (accessible instanceof Member) {
            Member member = (Member) accessible;

            if (Modifier.isPublic(member.getModifiers())) {
                if (Modifier.isPublic(member.getDeclaringClass().getModifiers())) {
                }
            }
        }

        return accessible;
    }

    public <T> T get() {
        return (T) object;
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    public <T> T get(String name) throws ReflectException {
        return (T) getFieldValue(name).get();
    }

    /**
     * Sets the named field, declared here or in a superclass, of the wrapped object. Any failure
     * is rethrown as ReflectException.
     */
    public ReflectionUtils set(String name, Object value) throws ReflectException {
        try {
            findField(name).set(object, value);
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    private ReflectionUtils getFieldValue(String name) throws ReflectException {
        try {
            Field field = findField(name);
            Object value = field.get(object);
            return ReflectionUtils.wrap(value);
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /**
     * getField sees only public fields, including inherited ones. getDeclaredField sees any
     * visibility but only on one class, so the loop climbs the superclass chain until
     * getSuperclass returns null.
     */
    private Field findField(String name) throws ReflectException {
        Class<?> type = type();

        // Try getting a public field
        try {
            return accessible(type.getField(name));
        }

        // Try again, getting a non-public field
        catch (NoSuchFieldException e) {
            do {
                try {
                    return accessible(type.getDeclaredField(name));
                } catch (NoSuchFieldException ignore) {}

                type = type.getSuperclass();
            }
            while (type != null);

            // Thrown with the first NoSuchFieldException as its cause once no class in the chain
            // declares the name.
            throw new ReflectException(e);
        }
    }


    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashing follow the wrapped object, not the wrapper.
        if (obj instanceof ReflectionUtils) {
            return object.equals(((ReflectionUtils) obj).get());
        }

        return false;
    }

    @Override
    public String toString() {
        return object.toString();
    }

    private Class<?> type() {
        if (clazz != null)
            return clazz;
        else
            return isClass ? (Class<?>) object : object.getClass();
    }

}
