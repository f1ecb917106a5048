/*
 * Reads one int through QsonReader.readInt, autoboxing it to Integer; the target argument is
 * ignored.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.codec.QsonReader;
import com.velreren.qson.codec.bind.Binding;

class IntegerBinding implements Binding<Integer> {
    @Override
    public Integer bind(QsonReader reader, Object target) {
        return reader.readInt();
    }
}
