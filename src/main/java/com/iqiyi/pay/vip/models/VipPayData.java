/*
 * Carries everything the VIP purchase page needs: identity strings, user state, page location
 * entries, side commodity lists and two product lists. VipPayDataParser fills it. The product
 * lists and most Location fields stay null when their keys are missing, so readers must check for
 * null.
 */
package com.iqiyi.pay.vip.models;

import com.iqiyi.vipcashier.model.CommodityLocation;
import com.iqiyi.vipcashier.model.Location;
import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class VipPayData extends PayBaseModel {
    public String msg;
    public String name;
    public String serviceCode = "";
    public String pid = "";
    /**
     * Null when the response has no "selectMonthes" array; with productStyle "2" it also holds the
     * merged auto-renew products.
     */
    public List<VipProduct> productList = null;
    /**
     * Set to null again after the merge when productStyle is "2", so only productList is filled in
     * that style.
     */
    public List<VipProduct> autoProductList = null;
    public String platform;
    public String peopleIds = "";
    public String showCoupon = "";
    public String lang = "";
    public String app_lm = "";
    public String enableCustomCheckout = "";
    public String suiteABTestGroupId = "";

    // 是否显示该优惠自动续费功能 ("0"-不显示，"1"显示)
    public String showAutoRenew = "";

    public String code;
    public String vipType;
    public String vipTypeName;
    public List<Location> privilegeList;
    public List<Location> agreementList;
    public Location productTitleData; // 开通VIP
    public Location customServiceData; // 联系客服
    public Location expcodeData; // 兑换码
    public Location morePrivilegeData;
    public Location commonQuesData; // 常见问题
    public UserInfo userInfo;
    public Location upGoodsTitleData;
    public Location downGoodsTitleData;
    public List<CommodityLocation> upGoodsList; // 推荐商品列表
    public List<CommodityLocation> downGoodsList; // 其他商品列表
    public List<ResourceLocationGroup> mResourceLocationGroups = null; // 资源位置组

    public Location youngVipShowLocation1; // 青少年模式区域1
    public Location youngVipShowLocation2; // 青少年模式区域2
    public Location youngVipShowLocation3; // 青少年模式区域3

    /**
     * Read from the "selectMonthesStyle" key; the value "2" makes the parser merge both product
     * lists into productList.
     */
    public String productStyle = ""; // 展示套餐样式
}
