package org.velreren.basecard.v3.style.unit;

/**
 * An alignment that a css align value names.
 */
public enum Aligning {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
