/*
 * An image effect of type 1 that outputs no parameter JSON.
 */
package com.iqiyi.muses.model;

public class BlankEffectInfo extends MuseImageEffect.ImageEffectInfo {

    public BlankEffectInfo() {
        effectType = 1;
    }

    @Override
    public String generateJsonString() {
        return "";
    }
}
