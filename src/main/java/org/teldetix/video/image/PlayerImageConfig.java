/*
 * Immutable image display options (corner radius, roundness, border colour and width, scale type)
 * that are created only through the nested Builder and read back through getters. build copies
 * every builder field into a fresh instance, but only cornersRadius has a setter, so isRound stays
 * false, actualScaleType 0 and both border values -1.
 */
package org.teldetix.video.image;

import androidx.annotation.ColorInt;

public class PlayerImageConfig {
    private int cornersRadius;

    private boolean isRound;

    @ColorInt
    private int borderColor = -1;

    private float borderWidth = -1;

    private int actualScaleType;

    /**
     * Private so that instances come only from Builder.build.
     */
    private PlayerImageConfig() {

    }


    public static class Builder {
        private int cornersRadius;

        private boolean isRound;

        private int borderColor = -1;

        private float borderWidth = -1;

        private int actualScaleType;


        public Builder cornersRadius(int cornersRadius) {
            this.cornersRadius = cornersRadius;
            return this;
        }

        /**
         * Each call returns a new config, so later changes to the builder do not reach configs
         * built earlier.
         */
        public PlayerImageConfig build() {
            PlayerImageConfig config = new PlayerImageConfig();
            config.cornersRadius = cornersRadius;
            config.isRound = isRound;
            config.borderColor = borderColor;
            config.borderWidth = borderWidth;
            config.actualScaleType = actualScaleType;
            return config;
        }
    }


    public int getCornersRadius() {
        return cornersRadius;
    }

    public boolean isRound() {
        return isRound;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public int getActualScaleType() {
        return actualScaleType;
    }

}
