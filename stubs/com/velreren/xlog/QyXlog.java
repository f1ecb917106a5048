/* Stand-in for the native log writer (xlog), which no registry serves: this app writes its logs through android.util.Log, so nothing is buffered and flush has nothing to write. */
package com.velreren.xlog;

public class QyXlog {
    public static void flush() {
    }
}
