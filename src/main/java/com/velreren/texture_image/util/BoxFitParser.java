/*
 * Maps the channel's fit codes 1 to 7 to BoxFit in declaration order, from fill to scaleDown.
 */
package com.velreren.texture_image.util;

import com.velreren.texture_image.config.BoxFit;

public class BoxFitParser {
    public static BoxFit toBoxFit(int fit) {
        switch (fit) {
            case 1:
                return BoxFit.fill;
            case 2:
                return BoxFit.contain;
            case 3:
                return BoxFit.cover;
            case 4:
                return BoxFit.fitWidth;
            case 5:
                return BoxFit.fitHeight;
            case 6:
                return BoxFit.none;
            case 7:
                return BoxFit.scaleDown;
        }
        // Any other code falls back to none, which draws the image unscaled.
        return BoxFit.none;
    }
}
