package com.velreren.kaizen.kzview;

import android.view.View;

/**
 * Draws a Kaizen view's background from its colours, borders and radii.
 */
public interface KaizenBackgroundRenderer {
    void renderBackground(View view, int color, int backgroundColor, int backgroundSelectedColor, int borderColor,
                          int borderWidth, float[] borderRadii, float borderRadius, int backgroundPressRippleColor,
                          int backgroundPressColor, int pressBorderColor, int pressBorderWidth, float[] pressBorderRadii,
                          float pressBorderRadius);
}
