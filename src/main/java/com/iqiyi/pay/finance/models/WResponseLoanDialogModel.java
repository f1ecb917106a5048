package com.iqiyi.pay.finance.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The loan popups' answer: code, message and the popups in the server's order.
 */
public class WResponseLoanDialogModel extends PayBaseModel {
    private String code = "";
    private String msg = "";
    private List<WLoanDialogModel> data = new ArrayList<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<WLoanDialogModel> getData() {
        return data;
    }

    public void setData(List<WLoanDialogModel> data) {
        this.data = data;
    }
}
