/*
 * Subclass of Location that adds five public String fields (fc, defaultShow, marketingText,
 * subheading and vipType) and no behavior.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.vipcashier.model.Location;

public class CommodityLocation extends Location {
    public String fc;
    public String defaultShow;
    public String marketingText;
    public String subheading;
    public String vipType;
}
