package com.iqiyi.android.qigsaw.core.splitload;

/**
 * A split's file could not be loaded.
 */
public class SplitLoadException extends Exception {
}
