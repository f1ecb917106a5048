package com.iqiyi.payment.model;

import com.iqiyi.payment.paytype.models.PayType;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The digital-currency wallet's account step: the answer's code and message, and for the account
 * popup the price, its unit and the wallets to pay with.
 */
public class DecpAcountData extends PayBaseModel implements Serializable {
    public String code;
    public String message;
    public String moneyUnit;
    public int originalPrice;
    public List<PayType> payTypeList;
}
