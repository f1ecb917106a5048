/* Stand-in for the ad SDK's click areas (the part of an ad that was clicked), the ones the cards report. The values are the stand-in's own. */
package com.norvabex.ads.constants;

public enum ClickArea {
    AD_CLICK_AREA_BUTTON("button"),
    AD_CLICK_AREA_ACCOUNT("account"),
    AD_CLICK_AREA_PORTRAIT("portrait"),
    AD_CLICK_AREA_COMMENT("comment"),
    AD_CLICK_AREA_GRAPHIC("graphic"),
    AD_CLICK_AREA_EXT_BUTTON("extButton"),
    AD_CLICK_AREA_EXT_GRAPHIC("extGraphic"),
    AD_CLICK_AREA_NEGATIVE("negative"),
    AD_CLICK_AREA_PLAYER("player"),
    AD_CLICK_AREA_VOLUME_BUTTON("volumeButton");

    private final String value;

    ClickArea(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
