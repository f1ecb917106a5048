/*
 * Stand-in for a type of the native player engine (its native library registry, a device library
 * that is not rebuilt): the ids of the engine's own libraries.
 */
package com.norvabex;

public class NativeSoProvider {
    /** The HCDN downloader library. */
    public static final int NativeSoProvider_HCDN = 1;
}
