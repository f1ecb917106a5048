/*
 * Holds two immutable strings; toString renders them as {first,second}, e.g. "a" and "b" give
 * {a,b}, null as null.
 */
package com.iqiyi.android.qigsaw.core.splitload;

import androidx.annotation.NonNull;

final class StringPair {
    final String first;
    final String second;

    StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    @NonNull
    @Override
    public String toString() {
        return "{" +
                first +
                "," + second + '}';
    }
}
