package org.velreren.basecore.card.model.unit;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.Card;

/**
 * A text of a block (meta): the text, its line limit, its style type, and the extra values of a
 * rich text (extra_type names which ones the card shows: price, weather, user, rank ...).
 */
public class TEXT implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text;
    public int max_line;
    public int stype;
    public int extra_type;
    public Extra extra;
    public transient Card card;

    /** The values of a rich text, as MetaExtraParser reads them. */
    public static class Extra implements Serializable {
        private static final long serialVersionUID = 1L;

        public String price;
        public String name;
        public String color;
        public String r_color;
        public int r_type;
        public String txt;
        public String r_txt;
        public String r_img;
        public String highlight_color;
        public String is_bold;
        public String is_italic;
        public String img;
        public String id;
        public boolean btn;
        public int verified;
        public int type;
        public String avatar;
        public int verifiedType;
        public int iconType;
        public int border_type;
        public String bg_color;
        public String txt_color;
        public int txt_size;
        public String border_color;
        public String r_n;
        public String n;
        public String spaceShowTemplate;
        public String rseat_head;
        public String rseat_sub;
        public int font_size;
        public String head_icon;
        public String special_desc;
        public String relative_date;
        public String relative_date_icon;
        public String vv_icon;
        public String user_type;
        public String url;
        public String vv;
        public String reward_user;
        public int reward_total;
        public String vv_m;
        public String vv_p;
        public String vv_f;
        public String vv_t;
        public String title;
        public String subTitle;
        public String text;
        public List<CharacterForPad> characterForPadList;
        public long start_time;
        public long end_time;
        public String rank;
        public String start;
        public String desc;
        public String pm25;
        public String pm25_color;
        public String temperature;
        public String max_temp;
        public String min_temp;
        public String weather;
        public String weather_icon;
        public String alert;
        public String alert_color;
        public String is_biz;
        public String biz_plugin;
        public String biz_id;
        public String plugin_params_string;
        public String charactersJsonArrayString;
    }
}
