package org.velreren.basecore.card.model.unit;

import java.io.Serializable;

/**
 * A card's style: background colour or image, name, divider, point and button colours (colours
 * as ints, 0 / transparent = the card's default), and the button's texts and icons.
 */
public class STYLE implements Serializable {
    private static final long serialVersionUID = 1L;

    public int bg_color;
    public boolean bg_transparent;
    public String bg_img;
    public int card_name_color;
    public int divider_color;
    public boolean divider_transparent;
    public int point_color;
    public int btn_color;
    public int timeline_color;
    public String btn_text;
    public String btn_icon;
    public int btn_text_color;
    public String btn_selected_text;
    public String btn_selected_icon;
    public int btn_selected_color;
    public int btn_text_selected_color;
}
