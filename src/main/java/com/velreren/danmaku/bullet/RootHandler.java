package com.velreren.danmaku.bullet;

/**
 * Checks on what the bullet engine is handed to draw.
 */
public class RootHandler {

    /**
     * Text that draws something: not null and not only white space.
     */
    public static boolean isValidText(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
