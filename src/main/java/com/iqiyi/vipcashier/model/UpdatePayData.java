/*
 * Holds the parsed upgrade-difference payment response, filled field by field by
 * UpdatePayDataParser.parse. Prices are integers that the parser turns into display text with
 * PriceFormatter, and several title fields are built from those prices. Fields whose JSON object
 * or array is missing stay null. code and msg come from the top level and are set even when "data"
 * is absent.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.vipcashier.model.Location;
import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.basepay.paytype.models.PayType;

import java.util.List;

/**
 * 补差支付的数据模型
 * 包括各个节点的文案
 */
public class UpdatePayData extends PayBaseModel
{

    // 当前订单PID
    public String pid;
    // 商品名称
    public String productName;
    // 是否自动续费的展示样式
    public String showAutoRenew;
    // 自动续费气泡
    public boolean autoRenewRemindBubble;
    // 原价
    public int price;
    // 普通用户价格
    public int normalPrice;
    // 普通用户限时价
    public int discountPrice;
    // 自动续费用户支付金额（当前商品价）
    public int autoRenewPrice;
    // 自动续费用户限时优惠金额（当前商品优惠价）
    public int autoRenewDiscountPrice;
    // 用户信息
    public UserInfo userInfo;
    // 支付方式
    public List<PayType> commonPayTypeList;
    /**
     * Filled from "dutPayList" by the same helper as the common list. A non-empty list always has
     * at least one entry whose recommend is "1".
     */
    public List<PayType> dutPayTypeList;
    // 协议列表
    public List<Location> agreementList;
    // 价格节点
    public String line1Title;
    /**
     * Set only from the text of priceCardLeftBubble. The normalDiscountLocationPromotion text goes
     * to the first product's bubble, not to this field.
     */
    public String line2Title1;
    public String line2Title2;
    /**
     * Holds the formatted price plus "元/天" only when price is greater than normalPrice. Otherwise
     * it is an empty string.
     */
    public String line2Title3;
    /**
     * Built as the maxUpgradeDaysTip text, then canUpgradeMaxDays, then "天". Left null when the
     * tip is missing.
     */
    public String line3Title;
    /**
     * Parsed only when userInfo.userAutoRenew is "1". Otherwise it stays null.
     */
    public Location autoRenewServiceLocation;
    public String arTitle;
    // 套餐
    public List<UpdateProduct> productList;
    // 其他商品推荐
    public Location upGoodsTitleData;
    public Location downGoodsTitleData;
    /**
     * Both goods lists are null, never empty, when the array is missing or has no object entries.
     */
    public List<CommodityLocation> upGoodsList;
    public List<CommodityLocation> downGoodsList;
    // 卡券
    public Location giftCardTitleLocation1;
    public List<GiftCardLocation> giftCardLocationGroup1;
    public Location giftCardTitleLocation2;
    public List<GiftCardLocation> giftCardLocationGroup2;
    // 资源位
    public List<ResourceLocationGroup> mResourceLocationGroups = null;

    /**
     * Both msg and code default to an empty string when the key is missing.
     */
    public String msg;
    public String code;

    // 权益文案绑定
    public Location selectAllAndAutoRenewLocation;
    public Location selectPartAndAutoRenewLocation;
    public Location selectAllAndNotAutoRenewLocation;
    public Location selectPartAndNotAutoRenewLocation;
    public Location notSelectAutoRenewLocation;
    // 自动续费用户且是限时优惠商品且该商品支持自动续费
    public Location autoRenewDiscountAndSelectAutoRenewPromotion;
    // 自动续费用户且是限时优惠商品但该商品不支持自动续费
    public Location autoRenewDiscountAndNotSelectAutoRenewPromotion;
    public Location customServiceLocation;
    // 会员特权图片
    public Location corePriBigImg;
    public Location corePriLeftTitle;
    public Location corePriRightTitle;
    public Location basePriLeftTitle;
    public List<Location> basePriList;
    // 常见问题
    public Location commonQuesData;
    // 会员服务协议
    public Location vipServiceAgreementLocation;
}
