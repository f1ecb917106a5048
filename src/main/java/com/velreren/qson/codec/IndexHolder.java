/*
 * Holds a mutable int index inside a nested Slot object.
 */
package com.velreren.qson.codec;

class IndexHolder {

    static class Slot {
        int index;
    }

}
