package com.velreren.danmaku.bullet;

/**
 * A system font file the bullet engine may fall back to: its path and its index in a font
 * collection. Two infos of the same path and index are equal.
 */
public class FontInfo {
    public final String path;
    public final int index;

    public FontInfo(String path, int index) {
        this.path = path;
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FontInfo)) {
            return false;
        }
        FontInfo other = (FontInfo) o;
        return index == other.index && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return (path == null ? 0 : path.hashCode()) * 31 + index;
    }
}
