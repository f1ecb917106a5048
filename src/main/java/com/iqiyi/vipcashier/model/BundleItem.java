package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

/**
 * An add-on sold with a VIP package, or the package's points (isPoints), as the cashier lists them.
 */
public class BundleItem implements PayBaseModel.ISortableData {

    public String showName;
    public int salesPrice;
    public String priceShowText;
    public String iconText;
    public String isShow;
    public int selected;
    public int sort;
    public boolean isPoints;
    public String icon;
    public String description;
    public int productAmount;
    public String productCode;
    public int skuAmount;
    public String skuId;
    public int originalPrice;
    public int defaultSelected;
    public String moneyUnit;

    @Override
    public int sortKey() {
        return sort;
    }
    public boolean locked;
    public int amount;
    public boolean clickable;
    public String promotionText;
    public String type;
    public String id;
}
