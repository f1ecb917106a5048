package com.velreren.texture_image.config;

/**
 * BoxFitParser maps values 1 to 7 to these constants in declaration order; any other value becomes
 * none.
 */
public enum BoxFit {
    /**
     * see {@link ImageView.ScaleType#FIT_XY}
     */
    fill,

    /**
     * see {@link ImageView.ScaleType#FIT_CENTER} (fit long edge)
     */
    contain,

    /**
     * see {@link ImageView.ScaleType#CENTER_CROP} (fit short edge)
     */
    cover,

    /**
     * see {@link ImageView.ScaleType#FIT_CENTER} and
     * bitmap landscape mode
     */
    fitWidth,

    /**
     * see {@link ImageView.ScaleType#FIT_CENTER} and
     * bitmap portrait mode
     */
    fitHeight,

    /**
     * see {@link ImageView.ScaleType#CENTER}
     */
    none,

    /**
     * see {@link ImageView.ScaleType#CENTER_INSIDE}
     */
    scaleDown
}
