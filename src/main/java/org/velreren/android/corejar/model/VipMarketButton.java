package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * A button of a VIP marketing cover: its type, text and pingback fc.
 */
public class VipMarketButton implements Serializable {
    public String type;
    public String text;
    public String fc;
    public String url;
    public String fv;
    public String rPage;
    public String bubble;
    public String isLoginFirst;
    public String autoRenew;
    public String marketExtendContent;
    public String vipCashierType;
    public String vipProduct;
    public String interfaceCode;
    public String strategyCode;
    public String coverCode;
    public String token;
    public String phone;
    public String areaCode;
}
