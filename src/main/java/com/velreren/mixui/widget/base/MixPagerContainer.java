/*
 * Marker type passed to BaseMixPagerAdapter.setMixPagerContainer; declares no methods.
 */
package com.velreren.mixui.widget.base;

public interface MixPagerContainer {
}
