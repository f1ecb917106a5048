package com.velreren.qson.codec.bind.reflect.type;

import java.lang.reflect.Type;

/**
 * Type helpers of the reflection binder, by the short names it calls them: the raw class of a type
 * (d) and a field's type resolved in its declaring type (a). Gson's own helpers do the work.
 */
public final class $Gson$Types {

    private $Gson$Types() {
    }

    public static Class<?> d(Type type) {
        return com.google.gson.internal.$Gson$Types.getRawType(type);
    }

    public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
        return com.google.gson.internal.$Gson$Types.resolve(context, contextRawType, toResolve);
    }
}
