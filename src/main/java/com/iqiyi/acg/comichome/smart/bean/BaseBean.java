/*
 * Holds the base style of one smart-card element: text alignment, the maximum line count, the
 * image scale mode, and the background colour, image and corner radius. AbsCreator.setBackground
 * reads the background fields, and ButtonWidgetCreator reads the alignment and line count.
 */
package com.iqiyi.acg.comichome.smart.bean;

public class BaseBean {
    /**
     * LEFT, RIGHT and CENTER are values for align. The SCALE_* values for imageScaleMode reuse the
     * numbers 1 to 4, so a number only has meaning together with its field.
     */
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int CENTER = 3;
    public static final int SCALE_FILL = 1;// 缩放 填充 Scale default
    public static final int SCALE_CENTER = 2;// 缩放 居中(原比例、原大小)
    public static final int SCALE_CROP_END = 3;//剪裁，终点位置开始裁剪（即：剪裁原大小小铺满比例）
    public static final int SCALE_CROP_START = 4;//剪裁，起点位置开始裁剪（即：剪裁原大小小铺满比例）


    private int align = LEFT;// 1: 左对齐 2：右对齐 3：居中
    /**
     * A value of 0 or less sets no line limit in ButtonWidgetCreator.
     */
    private int numlines;// 行数（最多展示几行）
    private int imageScaleMode = SCALE_FILL;//图片铺放模式，具体数值见上

    public int getAlign() {
        return align;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public int getImageScaleMode() {
        return imageScaleMode;
    }

    public int getNumlines() {
        return numlines;
    }

    public String getRadius() {
        return radius;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    /**
     * Unlike the other setters, this one returns this, so calls can be chained.
     */
    public BaseBean setImageScaleMode(int imageScaleMode) {
        this.imageScaleMode = imageScaleMode;
        return this;
    }

    public void setNumlines(int numlines) {
        this.numlines = numlines;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    private String bgColor;//背景色
    private String bgImage;// 背景图url
    /**
     * AbsCreator accepts an empty radius, a single integer, or four comma-separated integers, one
     * per corner.
     */
    private String radius;// 圆角

}
