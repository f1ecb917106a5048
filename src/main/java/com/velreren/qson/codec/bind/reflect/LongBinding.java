/*
 * Reads one long via QsonReader.readLong, autoboxing it; the target argument is never consulted.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.codec.QsonReader;
import com.velreren.qson.codec.bind.Binding;

class LongBinding implements Binding<Long> {
    @Override
    public Long bind(QsonReader reader, Object target) {
        return reader.readLong();
    }
}
