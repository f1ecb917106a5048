/*
 * Aggregate response for the vip cashier page. It holds per-section models for titles, price,
 * switches, user, menu, privileges, agreement and bundle. It also holds product lists for plain,
 * auto-renew and upgrade purchases, each with a selected index, plus tab titles, pingback strings
 * and cache state.
 */
package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class VipPayData extends PayBaseModel
{
    public PopProductTitleModel popProductTitleModel;

    public PriceModel priceModel;

    public SwitchModel switchModel;

    public List<MarketingModule> marketingModuleList;

    public UserModel userModel;

    public MenuModel menuModel;

    public BigPrivilegeModel bigPrivilegeModel;
    public ListPrivilegeModel listPrivilegeModel;
    public SmallPrivilegeModel smallPrivilegeModel;
    public AgreeModel agreeModel;
    public ProductTitleModel productTitleModel;
    public CrossPriceModel crossPriceModel;
    public BundleModel bundleModel;
    public UpdateProductTitleModel updateProductTitleModel;
    /**
     * The product lists default to null rather than empty, so reading them needs a null check.
     */
    public List<CashierPayModel> productList = null;
    public String pidkey = "";

    public int updrateProductType = 0;
    public String code;
    public String msg;
    public List<CashierPayModel> upgradeProductList = null;
    public List<CashierPayModel> upgradeAutoProductList = null;
    public List<VipTitle> titleList;
    public String make_prices = "";
    public String self_bkt;
    public String self_r_area = "";
    public String storeCode;
    public String storeStyleType;
    public String cost;
    /**
     * The three selected indexes start at 0, the first entry of their lists.
     */
    public int selectProductIndex = 0;
    public int selectUpgrateAutoProuctIndex = 0;
    /**
     * loginResultType and needSendRedPacket are boxed Integers that start at 0 and can also hold
     * null.
     */
    public Integer loginResultType = 0;
    public Integer needSendRedPacket = 0;
    public String self_ext = "";
    public String abTest;
    public int selectUpgrateProuctIndex = 0;
    public String pid = "";
    public String self_e = "";
    public List<CashierPayModel> autoProductList = null;

    public String defaultLoginStr;
    public String autoRenewDialogStr;
    public String backPingBackData;

    public GPadPayTypeModel padPayTypeModel;

    // 会员详情接口数据
    public Location vipStatusDetails;

    /**
     * isCache defaults to false, and endCacheTime starts at 0 until it is set.
     */
    public boolean isCache = false;
    public long endCacheTime;
}
