/*
 * Top-level vip title entry with selected and unselected titles, vip type, cashier name and flags.
 * It carries its own list of VipTab sub-tabs.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class VipTitle extends PayBaseModel
{
    public String name;
    public String unselectedTitle;
    public String selectedTitle;
    public String pid;
    public List<VipTab> subTitleList;
    public boolean isAllVip;
    public String vipType;
    public boolean isSelected;
    public boolean isUpgradeDiamond;
    public String cashierName;
    public String serviceCode;
}
