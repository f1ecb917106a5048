/*
 * Holds a width, a height and the top, bottom, left and right offsets as strings. Setters return
 * this for chaining, and unset values read as null.
 */
package com.velreren.liveshow.webplugin.bean;

public class WPSizeEntity {
    /**
     * Kept as String and never parsed here, so whatever format or unit the value was given in
     * passes through unchanged.
     */
    private String width;
    private String height;
    private String top;
    private String bottom;
    private String left;
    private String right;

    public String getBottom() {
        return bottom;
    }

    public String getHeight() {
        return height;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public String getTop() {
        return top;
    }

    public String getWidth() {
        return width;
    }

    /**
     * Stores the value as given, with no check for empty or numeric text.
     */
    public WPSizeEntity setBottom(String bottom) {
        this.bottom = bottom;
        return this;
    }

    public WPSizeEntity setHeight(String height) {
        this.height = height;
        return this;
    }

    public WPSizeEntity setLeft(String left) {
        this.left = left;
        return this;
    }

    public WPSizeEntity setRight(String right) {
        this.right = right;
        return this;
    }

    public WPSizeEntity setTop(String top) {
        this.top = top;
        return this;
    }

    public WPSizeEntity setWidth(String width) {
        this.width = width;
        return this;
    }
}
