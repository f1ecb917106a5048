/*
 * Keeps one static bit mask; setFlag ORs in or clears the given bits, and isFlagSet tests for any
 * of them.
 */
package com.iqiyi.acg.runtime.baseutils;

public class BitFlags {
    private static int flags;

    public static void setFlag(int flag, boolean setAdd){
        flags = setAdd? (flags | flag) : (flags & (~flag));
    }

    public static boolean isFlagSet(int flag){
        return (flags & flag) != 0;
    }

}
