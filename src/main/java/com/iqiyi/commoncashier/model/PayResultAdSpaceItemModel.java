package com.iqiyi.commoncashier.model;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * One market row of the pay result page: its title and description, its button's name and the
 * link the row opens (each read under its own name).
 */
public class PayResultAdSpaceItemModel extends PayBaseModel {
    public String title = "";
    public String description = "";
    public String btnNane = "";
    public String bizData = "";

    public void parse(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        btnNane = json.optString("btnNane");
        bizData = json.optString("bizData");
    }
}
