/*
 * Adapts one Java type to the ObjectBinder contract by resolving its raw class and field map once
 * at construction; field names are matched against serialized names and underscore aliases.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.codec.bind.ObjectBinder;
import com.velreren.qson.codec.exception.CodecException;

import java.lang.reflect.Type;
import java.util.Map;

@Deprecated
public class POJOReflectionBinder implements ObjectBinder<Object> {

    private Class cls;
    private Map<String, BoundField> fields;

    public POJOReflectionBinder(Type type) {
        cls = ReflectUtils.rawType(type);
        fields = BoundField.collectFields(type, cls);
    }

    /**
     * Ignores typeTag and always uses the no-argument constructor, wrapping access and
     * instantiation failures in CodecException.
     */
    @Override
    public Object createTarget(int typeTag) {
        try {
            return cls.newInstance();
        } catch (IllegalAccessException e) {
            throw new CodecException(e);
        } catch (InstantiationException e) {
            throw new CodecException(e);
        }
    }

    @Override
    public Type getType(String fieldName) {
        BoundField f = fields.get(fieldName);
        return f != null ? f.type : null;
    }

    /**
     * Unknown field names are skipped without error.
     */
    @Override
    public void set(Object target, String fieldName, Object value) {
        BoundField f = fields.get(fieldName);
        if (f != null) {
            f.setValue(target, value);
        }
    }
}
