package org.velreren.base;

/**
 * The window size change manager of the fold device tools. The app uses it only as the lock that
 * FoldContext's creation holds; no caller in the tree asks it for window size changes.
 */
public class WindowSizeChangeManager {
    private WindowSizeChangeManager() {
    }
}
