package com.iqiyi.vipcashier.model;

/**
 * A points activity of a VIP package: its texts, icons and bubble.
 */
public class PointsActivityModel {

    public int activityType;
    public String pointsActCode;
    public int priceFloor;
    public String title;
    public String tips;
    public String darkModeIcon;
    public String lightModeIcon;
    public String firstHalfPromotion;
    public String latterHalfPromotion;
    public int bubbleFrequency;
    public String bubbleText;
    public int buttonSwitchOpen;
    public String buttonSwitchTips;
    public String roundedIcon;
}
