/*
 * Contract for getting boolean and string values and putting string and long values, each
 * addressed by a context, a file name and a key; the getters also take a fallback value dft.
 */
package com.iqiyi.qystatistics.manager;

import android.content.Context;

public interface ISpControl {

    boolean getBoolean(Context context, String fileName, String key, boolean dft);

    String getString(Context context, String fileName, String key, String dft);

    void putString(Context context, String fileName, String key, String value);

    void putLong(Context context, String fileName, String key, long value);
}
