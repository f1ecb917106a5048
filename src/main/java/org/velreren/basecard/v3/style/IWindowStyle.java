package org.velreren.basecard.v3.style;

/**
 * A page (its activity) that tells the colour of its window's background; a row of that colour
 * draws no background of its own and follows the window's.
 */
public interface IWindowStyle {

    int getWindowBackgroundColor();
}
