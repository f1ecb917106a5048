/*
 * Plain result of an SMS code request, with public string fields that start empty.
 */
package com.iqiyi.pay.common.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WGetSmsCodeModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String uid = "";
    public String sms_key = "";
}
