package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * One styled part of a purchase button's text (value shown, its colours, size and weight).
 */
public class UpgradeTextDic implements Serializable {
    private String value;
    private String color;
    private String darkColor;
    private String fontSize;
    private String landFontSize;
    private String isBold;
    private int transform;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public void setDarkColor(String darkColor) {
        this.darkColor = darkColor;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getLandFontSize() {
        return landFontSize;
    }

    public void setLandFontSize(String landFontSize) {
        this.landFontSize = landFontSize;
    }

    public String getIsBold() {
        return isBold;
    }

    public void setIsBold(String isBold) {
        this.isBold = isBold;
    }

    public int getTransform() {
        return transform;
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }
}
