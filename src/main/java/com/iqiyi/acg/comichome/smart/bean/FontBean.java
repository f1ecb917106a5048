package com.iqiyi.acg.comichome.smart.bean;

/**
 * A style's font: size in design units (750 to the screen's width), color as "#RRGGBB" or
 * "#AARRGGBB", weight (the text widget bolds 3, the button 2) and an optional shadow whose blur and
 * offsets are in design units.
 */
public class FontBean {
    private float size;
    private String color;
    private int weight;
    public String shadowColor;
    public float shadowBlur;
    public float shadowPosX;
    public float shadowPosY;

    public float getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public int getWeight() {
        return weight;
    }
}
