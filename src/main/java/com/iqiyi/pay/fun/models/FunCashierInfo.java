/*
 * Holds the cashier page response decoded by FunCashierInfoParser: the status code and message,
 * plus the lists, links, products and user data from its data object, which all stay unset when
 * data is missing.
 */
package com.iqiyi.pay.fun.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.pay.vip.models.ResourceLocationGroup;
import com.iqiyi.pay.vip.models.UserInfo;
import com.iqiyi.pay.vip.models.VipProduct;

import java.util.List;

public class FunCashierInfo extends PayBaseModel {
    public String code;
    public String msg;
    public String partner;
    public List<Location> privilegeList;
    /**
     * Agreement links, followed by the first autoRenewNotice item when that item parses.
     */
    public List<Location> agreementList;
    public Location autoRenewData;
    public String showAutoRenew;
    public boolean autoRenewRemindBubble;
    public int vipType;
    public String vipTypeName;
    public List<VipProduct> monthProducts;
    public List<VipProduct> autoProductList;
    public UserInfo userInfo;
    public Location subTitle;
    public Location morePrivilege;
    public Location commonQuesData;
    public List<ResourceLocationGroup> mResourceLocationGroups;

    public FunCashierInfo(){
        autoRenewRemindBubble=false;
    }
}
