package org.velreren.basecard.v3.style.unit;

/**
 * A line style that a css border line value names.
 */
public enum Line {
    UNKNOWN,
    SOLID,
    DOTTED,
    DASHED
}
