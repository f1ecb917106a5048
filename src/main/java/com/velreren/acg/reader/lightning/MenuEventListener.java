package com.velreren.acg.reader.lightning;

/**
 * What the reader hears from its menu: an action by name ("toBack", "openMoreMenu",
 * "openSettings", "openBrightness", "dayNightChanged", "openCatalog", "toDetail", "toShare"), the
 * menu leaving, and a seek to a page.
 */
public interface MenuEventListener {

    void onMenuAction(String action);

    void hideMenu();

    void onSeek(int pageIndex);
}
