/*
 * Reads one string through QsonReader.readString and returns it; the target argument is never
 * consulted.
 */
package com.velreren.qson.codec.bind.reflect;

import com.velreren.qson.codec.QsonReader;
import com.velreren.qson.codec.bind.Binding;

class StringBinding implements Binding<String> {
    @Override
    public String bind(QsonReader reader, Object target) {
        return reader.readString();
    }
}
