/*
 * Base panel whose show and hide both route to the subclass's applyVisible, keeping a tag for
 * reporting.
 */
package com.iqiyi.acg.comic.creader.toolbar;

abstract class ToggleablePanel {
    protected String tag;

    abstract void applyVisible(boolean isVisiable);

    void hide() {
        applyVisible(false);
    }

    void show() {
        applyVisible(true);
    }

    public ToggleablePanel(String tag)
    {
        this.tag = tag;
    }
}
