/*
 * Plain result model for a verified or verifying user: status is an int code, while the text
 * fields and card list feed the screen; there is no logic.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.List;

/**
 * 已实名或者实名中
 */
public class VerifiedUser extends PayBaseModel {
    public String code = "";
    public String msg = "";

    public String title;

    public int status;

    public String description;
    public String content;
    public String supportBankComment;
    public String mobileComment;
    public String errorItem;
    public String goBackIcon;
    public String goBackComment;
    public String reg_mobile;

    public List<CardData> cards;
}
