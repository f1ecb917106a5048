/*
 * Reads one boolean through QsonReader.readBoolean, autoboxing it; the target argument is never
 * consulted.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.codec.QsonReader;
import com.velreren.qson.codec.bind.Binding;

class BooleanBinding implements Binding<Boolean> {
    @Override
    public Boolean bind(QsonReader reader, Object target) {
        return reader.readBoolean();
    }
}
