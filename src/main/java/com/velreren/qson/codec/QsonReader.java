/*
 * Declares the read operations that the binding classes call to pull strings, numbers, booleans,
 * primitive arrays and type tags from Qson input; each binding picks one method by its target
 * type.
 */
package com.velreren.qson.codec;

/**
 * Qson 读取输入,包装数据读取协议
 */
public class QsonReader {

    public String readString() {
        throw null;
    }

    public int readInt() {
        throw null;
    }

    public long readLong() {
        throw null;
    }

    public float readFloat() {
        throw null;
    }

    public double readDouble() {
        throw null;
    }

    public boolean readBoolean() {
        throw null;
    }

    public int[] readIntArray() {
        throw null;
    }

    public long[] readLongArray() {
        throw null;
    }

    public float[] readFloatArray() {
        throw null;
    }

    public double[] readDoubleArray() {
        throw null;
    }

    public boolean[] readBooleanArray() {
        throw null;
    }

    /**
     * Called by POJOReflectionBinding.bind right after it creates the bean.
     */
    public int readTag() {
        throw null;
    }

    public String[] readStringArray() {
        throw null;
    }
}
