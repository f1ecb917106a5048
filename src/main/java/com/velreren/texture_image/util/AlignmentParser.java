/*
 * Maps the channel's alignment code to an Alignment: codes 1 to 9 run through the grid row by row,
 * from topLeft to bottomRight, so 5 is center.
 */
package com.velreren.texture_image.util;

import com.velreren.texture_image.config.Alignment;

public class AlignmentParser {
    public static Alignment toAlignment(int alignIndex) {
        switch (alignIndex) {
            case 1:
                return Alignment.topLeft;
            case 2:
                return Alignment.topCenter;
            case 3:
                return Alignment.topRight;
            case 4:
                return Alignment.centerLeft;
            case 5:
                return Alignment.center;
            case 6:
                return Alignment.centerRight;
            case 7:
                return Alignment.bottomLeft;
            case 8:
                return Alignment.bottomCenter;
            case 9:
                return Alignment.bottomRight;
        }
        // Any other code, including 0 or a negative, falls back to center.
        return Alignment.center;
    }
}
