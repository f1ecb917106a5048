/*
 * Describes one loan pop-up: its id and type, its image and button text, how often it may be
 * shown, and where a tap leads (a business target, an H5 link, or closing). Its fields are private
 * and are reached through getters and setters. WLoanDialogParser fills them item by item from the
 * server list. The class is Serializable, so a whole dialog can be passed as one object. The
 * constants give the expected freq_type, show-style and jump-type values, plus two key strings
 * named after the frequency types.
 */
package com.iqiyi.pay.finance.models;

import com.iqiyi.pay.biz.BizModel;

import java.io.Serializable;

public class WLoanDialogModel implements Serializable {

    /**
     * Key string paired with the SHOW_NUM frequency type; a separate key below is paired with
     * DAY_NUM.
     */
    public static final String SP_LOAN_DIALOG_FREQ_TYPE_SHOW_NUM = "sp_loan_dialog_freq_type_show_num";


    // 弹窗弹出频率
    public static final String LOAN_DIALOG_FREQ_TYPE_SHOW_NUM = "SHOW_NUM";

    // 日期模式
    public static final String LOAN_DIALOG_FREQ_TYPE_DAY_NUM = "DAY_NUM";


    public static final String SP_LOAN_DIALOG_FREQ_TYPE_DAY_NUM = "sp_loan_dialog_freq_type_day_num";

    // 弹窗展示样式
    public static final String LOAN_DIALOG_SHOW_TYPE_ONE_BUTTON = "one_button";
    public static final String LOAN_DIALOG_SHOW_TYPE_NO_BUTTON = "no_button";


    // 跳转类型
    public static final String LOAN_DIALOG_JUMP_TYPE_BIZ = "biz";
    public static final String LOAN_DIALOG_JUMP_TYPE_H5 = "h5";
    public static final String LOAN_DIALOG_JUMP_TYPE_CLOSE = "close";


    // 弹窗类型
    private String popupType = "";
    private String popupId = "";
    private String imageUrl = "";
    private String buttonDesc = "";

    // 弹窗展示频率类型
    private String freqType = "";


    // 频率值
    private String freqValue = "";


    // 跳转类型 biz、h5、close
    private String type = "";

    private String jumpUrl = "";


    /**
     * Unlike the string fields this starts as null, but the parser always sets a BizModel, even
     * when an item has no biz_data.
     */
    private BizModel bizData;

    public String getPopupId() {
        return popupId;
    }

    public void setPopupId(String popupId) {
        this.popupId = popupId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getButtonDesc() {
        return buttonDesc;
    }

    public void setButtonDesc(String buttonDesc) {
        this.buttonDesc = buttonDesc;
    }

    public String getFreqType() {
        return freqType;
    }

    public void setFreqType(String freqType) {
        this.freqType = freqType;
    }

    public String getFreqValue() {
        return freqValue;
    }

    public void setFreqValue(String freqValue) {
        this.freqValue = freqValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public BizModel getBizData() {
        return bizData;
    }

    public void setBizData(BizModel bizData) {
        this.bizData = bizData;
    }

    public String getPopupType() {
        return popupType;
    }

    public void setPopupType(String popupType) {
        this.popupType = popupType;
    }

    /**
     * Lists every field for logging; bizData is printed through its own toString, or as null when
     * unset.
     */
    @Override
    public String toString() {
        return "WLoanDialogModel{" +
                "popupType='" + popupType + '\'' +
                ", popupId='" + popupId + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", buttonDesc='" + buttonDesc + '\'' +
                ", freqType='" + freqType + '\'' +
                ", freqValue='" + freqValue + '\'' +
                ", type='" + type + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", bizData=" + bizData +
                '}';
    }
}
