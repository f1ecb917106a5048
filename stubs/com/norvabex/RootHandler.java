/*
 * Stand-in for a type of the native player engine (a device library that is not rebuilt): what
 * the loaded engine says of its libraries. No engine is loaded here, so it supports no version.
 */
package com.norvabex;

public class RootHandler {

    /** The lowest version of the library (a NativeSoProvider id) that the engine works with; "" without an engine. */
    public static String getSupportVersion(int nativeSoProvider) {
        return "";
    }
}
