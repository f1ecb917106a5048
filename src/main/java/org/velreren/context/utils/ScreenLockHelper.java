package org.velreren.context.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Which activities (by their hashCode) a player keeps the screen on for. The cards ask it before
 * they clear the keep-screen-on flag of a window that they set; no player of the app takes the
 * screen lock, so none is held.
 */
public class ScreenLockHelper {
    private static final Set<Integer> sScreenOnHashCodes = Collections.synchronizedSet(new HashSet<Integer>());

    public static boolean isScreenOn(int hashCode) {
        return sScreenOnHashCodes.contains(hashCode);
    }
}
