/*
 * Flip effect built on the texture effect, adding a flip type.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

public class FlipEffectInfo extends TextureEffectInfo {

    @SerializedName("flip_type") public int flipType;

    /**
     * The superclass constructor runs first and sets type 19; this line then replaces it with 23.
     */
    public FlipEffectInfo() {
        effectType = 23;
    }

    @Override
    public MuseImageEffect.ImageEffectInfo copy() {
        // The texture copy has already carried over property, path and loadTexturesAtOnce, so only
        // flipType is added here.
        MuseImageEffect.ImageEffectInfo info = super.copy();
        if (info instanceof FlipEffectInfo) {
            ((FlipEffectInfo) info).flipType = flipType;
        }
        return info;
    }
}
