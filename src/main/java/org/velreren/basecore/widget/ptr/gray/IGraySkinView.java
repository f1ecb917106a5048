package org.velreren.basecore.widget.ptr.gray;

/**
 * A view that can draw itself in gray (the mourning skin) when the page asks it to.
 */
public interface IGraySkinView {

    /** Turns the view's gray drawing on or off. */
    void apply(boolean enable);
}
