/*
 * Top-level home response. It holds status, login and password flags, one submodel each for the
 * logged-out screen, the wallet and a second wallet, and footer button texts with activity
 * content.
 */
package com.iqiyi.finance.smallchange.plus.model;

import com.iqiyi.basefinance.parser.PayBaseModel;

import java.util.ArrayList;
import java.util.List;

public class PlusHomeModel extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public String title = "";
    public String status = "";
    public String isLogin = "";
    public PlusHomeNotLoginModel notLogin = new PlusHomeNotLoginModel();
    public PlusHomeWalletModel wallet = new PlusHomeWalletModel();
    public PlusHomeQiyiWalletModel qiyiWallet = new PlusHomeQiyiWalletModel();
    /**
     * HomeUpgradedFragment passes buttonContent and activityContent straight to the footer.
     */
    public List<String> buttonContent = new ArrayList<>();
    public String activityContent ="";
    public String isSetPwd = "";
}
