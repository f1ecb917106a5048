package org.velreren.basecard.common.widget.row;

/**
 * Hears that a row moved: laid out again, offset up or down, or taken off the window.
 */
public interface ILocationChangeListener {

    void onLocationChange();
}
