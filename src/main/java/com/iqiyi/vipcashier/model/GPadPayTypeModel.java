package com.iqiyi.vipcashier.model;

/**
 * The pad cashier's recommended scan-pay type: its text and icon.
 */
public class GPadPayTypeModel extends MarketBaseModel {

    public String text;
    public String lightModeIcon;
    public boolean isMoreSence;
    public boolean defaultScanPayType;
}
