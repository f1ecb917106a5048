/*
 * Reads one float via QsonReader.readFloat, autoboxing it; the target argument is never consulted.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.codec.QsonReader;
import com.velreren.qson.codec.bind.Binding;

class FloatBinding implements Binding<Float> {
    @Override
    public Float bind(QsonReader reader, Object target) {
        return reader.readFloat();
    }
}
