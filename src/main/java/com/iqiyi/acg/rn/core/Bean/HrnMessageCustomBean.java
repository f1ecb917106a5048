/*
 * A plain holder for a custom message: its show type, texts, image, jump target, and the int
 * fields w and h.
 */
package com.iqiyi.acg.rn.core.Bean;

import com.iqiyi.acg.runtime.basemodel.ACGJumpData;

public class HrnMessageCustomBean {
    public String showtype;
    public String title;
    public String description;
    public String image;
    public ACGJumpData jump;
    public String text;
    public int w;
    public int h;
}
