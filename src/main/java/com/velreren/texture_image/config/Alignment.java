package com.velreren.texture_image.config;

/**
 * AlignmentParser maps values 1 to 9 to these constants in declaration order.
 */
public enum Alignment {
    /// The top left corner.
    topLeft,

    /// The center of the top edge.
    topCenter,

    /// The top right corner.
    topRight,

    /// The center of the left edge.
    centerLeft,

    /// The center point, both horizontally and vertically.
    center,

    /// The center of the right edge.
    centerRight,

    /// The bottom left corner.
    bottomLeft,

    /// The center of the bottom edge.
    bottomCenter,

    /// The bottom right corner.
    bottomRight
}
