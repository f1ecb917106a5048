package com.iqiyi.commoncashier.model;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * One market row of the pay result page: its title and description, its button's name and the
 * link the row opens, the colours and pictures of the card and its button, the coupon pick-up
 * link and the click's rseat (each read under its own name, a reading).
 */
public class PayResultAdSpaceItemModel extends PayBaseModel {
    public String title = "";
    public String description = "";
    public String btnNane = "";
    public String bizData = "";
    public String titleColor = "";
    public String descriptionColor = "";
    public String type = "";
    public String H5Link = "";
    public String couponsLink = "";
    public String buttonNameColor = "";
    public String buttonBackgroud = "";
    public String cardBackground = "";
    public String logo = "";
    public String rseat = "";

    public void parse(JSONObject json) {
        title = json.optString("title");
        description = json.optString("description");
        btnNane = json.optString("btnNane");
        bizData = json.optString("bizData");
        titleColor = json.optString("titleColor");
        descriptionColor = json.optString("descriptionColor");
        type = json.optString("type");
        H5Link = json.optString("H5Link");
        couponsLink = json.optString("couponsLink");
        buttonNameColor = json.optString("buttonNameColor");
        buttonBackgroud = json.optString("buttonBackgroud");
        cardBackground = json.optString("cardBackground");
        logo = json.optString("logo");
        rseat = json.optString("rseat");
    }
}
