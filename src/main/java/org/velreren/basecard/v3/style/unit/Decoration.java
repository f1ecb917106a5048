package org.velreren.basecard.v3.style.unit;

/**
 * A text decoration that a css text-decoration value names.
 */
public enum Decoration {
    NONE,
    UNDERLINE,
    OVERLINE,
    THROUGHLINE
}
