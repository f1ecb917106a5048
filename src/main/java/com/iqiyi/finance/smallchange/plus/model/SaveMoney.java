/*
 * Result with code, message, an integer status, order code, icon, description, creation time and
 * two display flags.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class SaveMoney extends PayBaseModel {

    public String code;
    public String msg;
    public int status;
    public String order_code;
    public String icon;
    public String description;
    public String create_time;
    public String is_wipe_input;
    public String is_window_fold;


}
