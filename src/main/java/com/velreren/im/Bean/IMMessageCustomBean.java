/*
 * Serializable holder for a custom message payload: a display type, an image with width and
 * height, title, description and text strings, and a jump target.
 */
package com.velreren.im.Bean;

import com.iqiyi.acg.runtime.basemodel.ACGJumpData;

import java.io.Serializable;

public class IMMessageCustomBean implements Serializable {
    public String showtype;
    public String image;
    public String title;
    public String description;
    public String text;
    public int w;
    public int h;
    public ACGJumpData jump;
}
