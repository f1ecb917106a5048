package org.velreren.basecard.common.video;

/**
 * The texts the player's error-code service gives for an account error code (concurrent play, a
 * locked account): the title and button in simplified and traditional Chinese, and where the
 * button leads.
 */
public class CardErrorCodeInfo {

    public String mbd_error_code;
    public String platform;
    public String proper_title;
    public String proper_title_traditional;
    public String button_name;
    public String button_name_traditional;
    public String button_name_new;
    public String button_name_new_traditional;
    public String entity_url;
    public String url_new;
    public String unfreeze_time_min;
    public String unfreeze_time_max;
}
