/* Stand-in for the reader plugin's native reading core (com.velreren.video.reader's JNI face, shipped as a native library with the plugin and served by no registry). This host has no such library: the calls are taken and do nothing. */
package com.velreren.video.reader.jni;

/** The native reading core's static entry points, as the reader's BookHelper calls them. */
public class c {

    /** Hands the core the style sheet, the font file and the font's name. */
    public static void aE(String styleSheet, String fontPath, String fontName) {
    }

    /** Starts the core once its library is loaded. */
    public static void aRt() {
    }

    /** Releases the core. */
    public static void aLK() {
    }
}
