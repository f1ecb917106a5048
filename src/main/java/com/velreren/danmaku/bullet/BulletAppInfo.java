package com.velreren.danmaku.bullet;

import java.util.ArrayList;

/**
 * 弹幕引擎应用信息: what BulletEngine hands the native bullet engine when it starts it (the
 * screen, the fonts, the track and font sizes, the native callback handler).
 */
public class BulletAppInfo {
    /**
     * Screen size in pixels and the screen's dots per inch.
     */
    public int screenWidth;
    public int screenHeight;
    public int horizontalDPI;
    public int verticalDPI;
    /**
     * The font to draw with, and the system fonts to fall back to (none when a font is given).
     */
    public String fontPath;
    public ArrayList<FontInfo> fallbackFontPaths;
    /**
     * Font size in points the engine caches glyphs at, and the track height in pixels.
     */
    public int cacheFontSize;
    public int baseTrackHeight;
    /**
     * The native handle of the engine's callback handler.
     */
    public long handler;
}
