/*
 * Holds the parsed security settings; code and msg start as null, phone, cardId and real_name
 * start empty, password_set starts false and real_info starts at "0".
 */
package org.velreren.android.video.pay.wallet.pwd.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WSecuritySettingModel extends PayBaseModel {
    public String code;
    public String msg;
    public String phone = "";
    public String cardId = "";
    public String real_name = "";
    /** 是否设置交易密码 */
    public boolean password_set;
    //是否实名：0未实名，1已实名
    public String real_info = "0";
}
