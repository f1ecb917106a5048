/*
 * A serializable value holder for two images, one landscape and one portrait, each paired with an
 * integer X and Y position. The fields are public, so the getters and setters are a second,
 * equivalent way to reach them, and they perform no validation. Unset ints default to zero and
 * unset strings to null. UploadFeedBean keeps one of these in its cacheBgBean field.
 */
package com.iqiyi.dataloader.beans.feed;

import java.io.Serializable;

public class VirtualBGPositionBean implements Serializable{
    //横屏图
    public String horizontal;
    public int horizontalPosX;
    public int horizontalPosY;
    //竖屏图
    public String vertical;
    public int verticalPosX;
    public int verticalPosY;


    public String getHorizontal() {
        return horizontal;
    }

    public int getHorizontalPosX() {
        return horizontalPosX;
    }

    public int getHorizontalPosY() {
        return horizontalPosY;
    }

    public String getVertical() {
        return vertical;
    }

    public int getVerticalPosX() {
        return verticalPosX;
    }

    public int getVerticalPosY() {
        return verticalPosY;
    }

    public void setHorizontal(String horizontal) {
        this.horizontal = horizontal;
    }

    public void setHorizontalPosX(int horizontalPosX) {
        this.horizontalPosX = horizontalPosX;
    }

    public void setHorizontalPosY(int horizontalPosY) {
        this.horizontalPosY = horizontalPosY;
    }

    public void setVertical(String vertical) {
        this.vertical = vertical;
    }

    public void setVerticalPosX(int verticalPosX) {
        this.verticalPosX = verticalPosX;
    }

    public void setVerticalPosY(int verticalPosY) {
        this.verticalPosY = verticalPosY;
    }
}
