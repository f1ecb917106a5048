/*
 * Lets adapters read the item width chosen by their hosting view.
 */
package com.velreren.mixui.widget.base;

public interface MixContainer {
    int getItemWidth();
}
