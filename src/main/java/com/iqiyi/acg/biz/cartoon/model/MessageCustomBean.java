/*
 * Plain holder for a custom message's image, title, description, text, display-type string and
 * jump target.
 */
package com.iqiyi.acg.biz.cartoon.model;

import com.iqiyi.acg.runtime.basemodel.ACGJumpData;

public class MessageCustomBean {
    public String image;
    public String title;
    public String description;
    public String text;
    public String showtype;
    public ACGJumpData jump;
    public int w;
    public int h;

}
