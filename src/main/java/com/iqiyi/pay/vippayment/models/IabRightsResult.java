package com.iqiyi.pay.vippayment.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * The pay server's answer to opening the rights of a Google Play purchase. Filled by
 * IabRightsResultParser.
 */
public class IabRightsResult extends PayBaseModel {
    public String code = "";
    public String message = "";
    public IabRightsData data;
}
