package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * One way to pay for a video: a package or a single video, its prices (in fen) and where to pay.
 */
public class BuyData implements Serializable {
    public String code;
    public String name;
    public String pid;
    public String serviceCode;
    public String payUrl;
    public String period;
    public String periodUnit;
    public int type;
    public int packageType;
    public int price;
    public int originPrice;
    public int vipPrice;
    public int halfPrice;
    public int discountPrice;
}
