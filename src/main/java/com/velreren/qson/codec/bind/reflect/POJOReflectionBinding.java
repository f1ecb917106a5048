/*
 * Supplies Binding instances per Java class from a shared cache: bindings for int, long, float,
 * double, boolean and String are registered up front, and any other class gets a reflection-based
 * binding created on first request and reused afterwards. Each reflection-based binding builds its
 * field map once in its constructor. Its bind creates a new instance of the class, consumes one
 * tag from the reader and returns that instance; the target argument is not read.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.codec.QsonReader;
import com.velreren.qson.codec.bind.Binding;
import com.velreren.qson.codec.exception.CodecException;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class POJOReflectionBinding implements Binding<Object> {

    /**
     * The class this binding instantiates; also the key it is cached under by obtain.
     */
    private final Class type;
    /**
     * Keyed by serialized name and underscore alias; null when collectFields rejects the class,
     * for instance an abstract one.
     */
    private final Map<String, BoundField> fields; //所有的字段

    /**
     * A plain HashMap shared by all callers; after static initialisation it is touched only inside
     * the synchronized obtain.
     */
    private static final Map<Class, Binding> CACHE = new HashMap<Class, Binding>();

    static {
        // Primitive and wrapper keys map to separate instances of the same binding class, so
        // obtain(int.class) and obtain(Integer.class) both read via readInt.
        CACHE.put(Integer.class,   new IntegerBinding());
        CACHE.put(Integer.TYPE,    new IntegerBinding());
        CACHE.put(Long.class,      new LongBinding());
        CACHE.put(Long.TYPE,       new LongBinding());
        CACHE.put(Float.class,     new FloatBinding());
        CACHE.put(Float.TYPE,      new FloatBinding());
        CACHE.put(Double.class,    new DoubleBinding());
        CACHE.put(Double.TYPE,     new DoubleBinding());
        CACHE.put(Boolean.class,   new BooleanBinding());
        CACHE.put(Boolean.TYPE,    new BooleanBinding());
        CACHE.put(String.class,    new StringBinding());
    }

    private POJOReflectionBinding(Class type) {
        this.type = type;
        fields = BoundField.collectFields(type, type);
    }

    private boolean bindPrimary(Class type, QsonReader reader, BoundField field, Object target) {
        if ( type == String.class ) {
            field.setValue(target, reader.readString());
            return true;
        } else if ( type == Integer.TYPE || type == Integer.class ) {
            field.setValue(target, reader.readInt());
            return true;
        } else if ( type == Long.TYPE || type == Long.class ) {
            field.setValue(target, reader.readLong());
            return true;
        } else if ( type == Float.TYPE || type == Float.class ) {
            field.setValue(target, reader.readFloat());
            return true;
        } else if ( type == Double.TYPE || type == Double.class ) {
            field.setValue(target, reader.readDouble());
            return true;
        } else if ( type == Boolean.TYPE || type == Boolean.class ) {
            field.setValue(target, reader.readBoolean());
            return true;
        } else if ( type == String[].class ) {
            field.setValue(target, reader.readStringArray()); //目标对象上放数组
            return true;
        } else if ( type == int[].class ) {
            field.setValue(target, reader.readIntArray()); //目标对象上放数组
            return true;
        } else if ( type == long[].class ) {
            field.setValue(target, reader.readLongArray()); //目标对象上放数组
            return true;
        } else if ( type == float[].class ) {
            field.setValue(target, reader.readFloatArray()); //目标对象上放数组
            return true;
        } else if ( type == double[].class ) {
            field.setValue(target, reader.readDoubleArray()); //目标对象上放数组
            return true;
        } else if ( type == boolean[].class ) {
            field.setValue(target, reader.readBooleanArray()); //目标对象上放数组
            return true;
        } else if ( type == Integer[].class ) {
            field.setValue(target, reader.readIntArray()); //目标对象上放数组
            return true;
        } else if ( type == Long[].class ) {
            field.setValue(target, reader.readLongArray()); //目标对象上放数组
            return true;
        } else if ( type == Float[].class ) {
            field.setValue(target, reader.readFloatArray()); //目标对象上放数组
            return true;
        } else if ( type == Double[].class ) {
            field.setValue(target, reader.readDoubleArray()); //目标对象上放数组
            return true;
        } else if ( type == Boolean[].class ) {
            field.setValue(target, reader.readBooleanArray()); //目标对象上放数组
            return true;
        }
        return false;
    }

    /**
     * Requires an accessible no-argument constructor; abstract classes and interfaces fail with
     * InstantiationException, wrapped as CodecException, while exceptions thrown by the
     * constructor itself escape unwrapped.
     */
    private static Object createBean(Class type) {
        try {
            return type.newInstance();
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        } catch (InstantiationException e) {
            throw new CodecException(e);
        }
    }

    private static Object createCollection(Class collectionType, Collection collection) {
        try {
            return collectionType.getConstructor(Collection.class).newInstance(collection);
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        } catch (InstantiationException e) {
            throw new CodecException(e);
        } catch (NoSuchMethodException e) {
            throw new CodecException(e);
        } catch (InvocationTargetException e) {
            throw new CodecException(e);
        }
    }

    /**
     * Synchronized on the class because CACHE is an unsynchronized HashMap. A first call for
     * Foo.class builds and stores a binding, and later calls return that same object; entries are
     * never removed.
     */
    public static synchronized Binding obtain(Class type) {
        Binding bd = CACHE.get(type);
        if ( bd != null ) return bd;
        bd = new POJOReflectionBinding(type);
        CACHE.put(type, bd);
        return bd;
    }

    @Override
    public Object bind(QsonReader reader, Object target) {
        Object bean = createBean(type);
        // Consumes exactly one tag from the stream; its value is discarded.
        reader.readTag();
        return bean;
    }
}
