/*
 * Reads one double through QsonReader.readDouble, autoboxing it; the target argument is never
 * consulted.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.codec.QsonReader;
import com.velreren.qson.codec.bind.Binding;

class DoubleBinding implements Binding<Double> {
    @Override
    public Double bind(QsonReader reader, Object target) {
        return reader.readDouble();
    }
}
