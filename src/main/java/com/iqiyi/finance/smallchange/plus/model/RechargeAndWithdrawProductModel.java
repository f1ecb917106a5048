/*
 * One product option for recharge or withdraw: id, name and description, a checked flag, input and
 * low-fee tips and popup text. It also holds long amounts for minimum recharge, maximum withdraw,
 * balance, single quota and activity fee.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class RechargeAndWithdrawProductModel extends PayBaseModel{

    public String productId = "";
    public String productName = "";
    public String productDesc = "";
    public String checked = "";
    public long minRechargeFee;
    public long maxWithdrawFee;
    public String inputTip = "";
    public String lessFeeTip = "";
    public long productBalance;
    public long singleQuota;
    public String popupComment = "";
    public long activityFee;

    /**
     * Has no default and can be null. It holds a protocol name, a URL and its own checked flag.
     */
    public ProductProtocol protocol;

    public static class ProductProtocol extends PayBaseModel{
        public String protocolName = "";
        public String protocolUrl = "";
        public String checked = "";

    }

}
