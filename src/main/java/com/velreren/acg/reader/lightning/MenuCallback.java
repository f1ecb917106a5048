package com.velreren.acg.reader.lightning;

/** Told when the main menu's day or night button picks a theme. */
public interface MenuCallback {

    void onThemeChanged(boolean isNight);
}
