/*
 * Holds one set of barrage display settings as plain getters and setters with no range checks;
 * RightPanelBarrageView reads it to fill its controls and writes each changed value back.
 * Transparency is stored in the field fontSize, default 80, and font size in fontSize2, default
 * the SIZE_NORMAL size of 19.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.barrage;

public class BarrageConfig {
    private int fontSize = 80;
    private int fontSize2 = RightPanelBarrageView.FontSizeType.SIZE_NORMAL.size;
    private int speed = 6;
    private int quantity = 40;
    boolean top = false;
    boolean bottom = true;
    boolean area = true;
    boolean color = false;
    boolean switchEnabled = true;
    /**
     * Read by RightPanelBarrageView.applyConfig: at zero or less, the quantity shown is forced to
     * 40 and this is set to 1, while the stored quantity is left as it was.
     */
    public int initialized = 0;

    public void setSwitchEnabled(boolean enabled) {
        this.switchEnabled = enabled;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getSpeed() {
        return speed;
    }

    public int getTransparency() {
        return fontSize;
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public boolean isBottom() {
        return bottom;
    }

    public boolean isArea() {
        return area;
    }

    public boolean isTop() {
        return top;
    }

    public int getFontSize() {
        return fontSize2;
    }

    public boolean isColor() {
        return color;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setColor(boolean color) {
       this.color = color;
    }

    public void setTransparency(int transparency) {
        this.fontSize = transparency;
    }

    public void setFontSize(int fontSize) {
        this.fontSize2 = fontSize;
    }

    public void setArea(boolean area) {
        this.area = area;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public void setTop(boolean top) {
        this.top = top;
    }
}
