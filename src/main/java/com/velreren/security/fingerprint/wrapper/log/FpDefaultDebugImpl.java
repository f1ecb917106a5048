/*
 * Default debug logger. log() joins its arguments into one string and writes it with Log.d, but
 * only while the class-wide flag set through setDebug() is true.
 */
package com.velreren.security.fingerprint.wrapper.log;

import android.util.Log;

class FpDefaultDebugImpl implements IFingerPrintDebugLog {

    /**
     * This is static and assigned through setDebug(), so log() writes nothing while it stays
     * false.
     */
    private static boolean isDebug = false;

    /**
     * Each thread gets its own builder, reused across its calls, so concurrent log calls never
     * share a buffer.
     */
    private ThreadLocal<StringBuilder> localStrBuilder = new ThreadLocal<StringBuilder>() {
        @Override
        protected StringBuilder initialValue() {
            return new StringBuilder();
        }
    };

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public void setDebug(boolean isDebug) {
        FpDefaultDebugImpl.isDebug = isDebug;
    }

    @Override
    public void log(String tag, Object... message) {
        if (this.isDebug()) {
            Log.d(tag, connectMsg(message));
        }
    }

    private String connectMsg(Object... messages) {
        if (messages == null) {
            return "";
        }

        // A single argument skips the builder, and a null element becomes "null"; with two or more
        // arguments, null elements are dropped, so ("a", null, "b") gives "ab".
        if (messages.length == 1) {
            return String.valueOf(messages[0]);
        }
        StringBuilder stringBuilder = localStrBuilder.get();
        if (stringBuilder == null) {
            stringBuilder = new StringBuilder();
        } else {
            // The reused builder must be cleared, or the previous message on this thread would
            // prefix the new one.
            stringBuilder.setLength(0);
        }
        for (Object message : messages) {
            if (message == null) {
                continue;
            }
            try {
                stringBuilder.append(String.valueOf(message));
            } catch (Exception e) {

            }
        }
        return stringBuilder.toString();
    }
}
