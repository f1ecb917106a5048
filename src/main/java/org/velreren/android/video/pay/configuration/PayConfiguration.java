/*
 * Carries the settings for one pay flow as a single object: many mostly String fields with
 * defaults, public String constants grouped under marker annotations, getters, and a nested
 * Builder. The Builder owns one instance made when the builder itself is created. Each of its
 * setters writes one private field directly and returns the builder so calls chain, and build()
 * hands back that same instance. Outside the builder, setProductid is the only mutator. No value
 * is checked against the constants, so any String, null included, is stored as given.
 */
package org.velreren.android.video.pay.configuration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

/**
 * Read-only from outside but for the product line (setProductid, which the router's monthly-manager
 * jump sets): fields are private and have getters. The nested Builder writes the others, since a
 * nested class can reach the private fields directly. A plain new
 * PayConfiguration() gives an object holding every default below.
 */
public class PayConfiguration {

    /**
     * No initializer, so this reads null until set. The same holds for applyPermissionsToken,
     * from, hideCancel, isSupportDarkMode, marketExtendContent, movieName, moviePid, s2 to s4,
     * scenecode, selectAll, supportVipDiscount and both maps, so callers of those getters must
     * handle null, unlike the fields that start as an empty string.
     */
    private String actCode;  //活动码

    /**
     * Starts as an empty string rather than null, like most String fields here, so its getter on
     * an untouched object returns "" and String calls on the result don't throw; a builder setter
     * given null still replaces it with null.
     */
    private String albumId = ""; //专辑ID

    private String amount = "";

    private String applyPermissionsToken;

    private String autoRenewType = "";  //扣费类型

    private String block = "";

    private String commonCashierType = "";

    private String couponCode = "";

    private String fc = "";

    private String fr = "";

    private String from;

    /**
     * Starts at -1 rather than the int default 0, so getFromtype returns -1 unless setFromtype was
     * called with another value.
     */
    private int fromtype = -1;

    private String fv = "";

    private String globalCashierType = "";

    private String myWalltType = "";  //钱包页: my_balance, my_bank_card, my_balance_plus

    private String googleAppid = "";

    private String hideCancel;  //是否隐藏标识位
    /**
     * These three flags are Strings, not booleans, and start as "0". They compare as text, so a
     * reader must match the exact string the setter stored; "0 " or "false" would not equal "0".
     */
    private String isAppoint = "0";  //是否为预约购买
    private String isShowPop = "0";  //是否弹气泡
    private String isToResultPage = "0";  //是否直接跳转结果页

    private String isSupportDarkMode; //标识是否支持暗黑模式
    private String marketExtendContent; //营销自定义延伸内容

    private String movieName;

    private String moviePid;

    private String needRechargeQD = "";

    private String orderCode = "";

    private String packageName = "";

    private String pageType = "";

    /**
     * Holds the reference handed to setParamMap with no copy made, so later changes to the
     * caller's map show through getParamMap, and the other way round.
     */
    private Map<String, String> paramMap;

    private String partner = "";

    private String partnerOrderNo = "";

    private String pid = "";

    private String platform = "";

    /**
     * No initializer, so it reads 0 until setProductid or nothing else changes it.
     */
    private int productid;  //产品线，VIP 收银台按它选页面（如 10005 包月管理）

    private String serviceCode = "";

    private String rpage = "";

    private String rseat = "";

    private String s2;

    private String s3;

    private String s4;

    private String scenecode;

    private String selectAll; //标识是否全选

    private String singleCashierType = "";

    /**
     * Like paramMap, null until set and shared with the caller's map rather than copied.
     */
    private Map<String, String> statisticsMap;

    private String supportVipDiscount;  //是否支持VIP折扣

    private String test = "";

    private String tvId = "";

    private String upgradeSingleCashierType = "";

    private String vipCashierType = "";  //标识VIP 档位信息和单独的 VIP 页面

    private String vipPayAutoRenew = "";
    private String viptype = "";

    /**
     * Marker annotation with SOURCE retention and no members: the compiler discards it, and
     * nothing in it ties a field or argument to the constants below, so the matching setter
     * accepts any String.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipCashierType {
    }

    /**
     * Constants grouped after VipCashierType. They are plain text for the vipCashierType field,
     * and setVipCashierType stores whatever String it gets without comparing it to these.
     */
    public static final String VIP_CASHIER_TYPE_GOLD = "vip";
    public static final String VIP_CASHIER_TYPE_GOLD_TO_PLATINUM = "gold_to_plantinum";
    public static final String VIP_CASHIER_TYPE_PLATINUM = "platinum";
    public static final String VIP_CASHIER_TYPE_PLATINUM_TO_DIAMOND = "plantinum_to_diamond";
    public static final String VIP_CASHIER_TYPE_UPGRADE_DIAMOND = "upgradediamond";
    public static final String VIP_CASHIER_TYPE_DIAMOND = "diamond";
    public static final String VIP_CASHIER_TYPE_BASIC = "basic";
    public static final String VIP_CASHIER_TYPE_FUN = "fun";
    public static final String VIP_CASHIER_TYPE_ALL = "allvips";
    public static final String VIP_CASHIER_TYPE_TENNIS = "tennis";
    public static final String VIP_CASHIER_TYPE_FLOAT_BASIC = "floatbasic";
    public static final String VIP_CASHIER_TYPE_FLOAT_DIAMOND = "floatdiamond";
    public static final String VIP_CASHIER_TYPE_FLOAT_FUN = "floatfun";
    public static final String VIP_CASHIER_TYPE_FLOAT_GOLD = "floatvip";
    public static final String VIP_CASHIER_TYPE_FLOAT_PLATINUM = "floatplatinum";

    @Retention(RetentionPolicy.SOURCE)
    public @interface CommonCashierType {
    }

    /**
     * Values grouped after CommonCashierType for the commonCashierType field, which starts empty
     * and so matches none of them until set.
     */
    public static final String COMMON_CASHIER_TYPE_DEFAULT = "common";
    public static final String COMMON_CASHIER_TYPE_HALF_QD = "half_qidou";
    public static final String COMMON_CASHIER_TYPE_QD = "qidou";
    public static final String COMMON_CASHIER_TYPE_TEL_QD = "tel_qidou";
    public static final String COMMON_CASHIER_TYPE_WITHHOLDING = "withholding";


    @Retention(RetentionPolicy.SOURCE)
    public @interface SingleCashierType {
    }

    /**
     * Values grouped after SingleCashierType for the singleCashierType field; as with the other
     * groups, membership is not enforced.
     */
    public static final String SINGLE_CASHIER_TYPE_LIVE = "live";
    public static final String SINGLE_CASHIER_TYPE_EDUCATE = "educate";
    @Deprecated
    public static final String SINGLE_CASHIER_TYPE_GET_COUPON = "coupon";
    public static final String SINGLE_CASHIER_TYPE_DEMAND = "demand";


    @Retention(RetentionPolicy.SOURCE)
    public @interface UpgradeSingleCashierType {
    }

    /**
     * The pair grouped after UpgradeSingleCashierType for the upgradeSingleCashierType field.
     */
    public static final String UPGRADE_SINGLE_CASHIER_TYPE = "upgradesingle";
    public static final String UPGRADE_SINGLE_PAY_RESULT = "upgradesingle_payresult";


    @Retention(RetentionPolicy.SOURCE)
    public @interface GlobalCashierType {
    }

    /**
     * Values grouped after GlobalCashierType for the globalCashierType field, which starts as an
     * empty string.
     */
    public static final String GLOBAL_CASHIER = "globalvip";
    public static final String GLOBAL_AUTORENEW = "globalautorenew";


    @Retention(RetentionPolicy.SOURCE)
    public @interface AutoRenewType {
    }

    /**
     * Auto-renew codes are numeric Strings, not ints, and compare as text: "13" equals
     * FUN_AUTO_RENEW, but "013" or " 13" does not.
     */
    public static final String VIP_AUTO_RENEW = "1";
    public static final String DIAMOND_AUTO_RENEW = "4";
    public static final String VIP_TW = "6";
    public static final String TENNIS_AUTO_RENEW = "7";
    public static final String FUN_AUTO_RENEW = "13";
    public static final String YOUTH_AUTO_RENEW = "16";
    public static final String BASIC_AUTO_RENEW = "56";
    public static final String PLATINUM_AUTO_RENEW = "58";


    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
    }

    /**
     * Values for the pageType field, which starts empty and so equals neither constant until
     * setPageType is called.
     */
    public static final String MULTI_PAGE_TYPE = "multi";
    public static final String MULTICASHIER_PAGE_TYPE = "multicashier";


    public String getActCode() {
        return actCode;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAmount() {
        return amount;
    }

    public String getApplyPermissionsToken() {
        return applyPermissionsToken;
    }

    public String getAutoRenewType() {
        return autoRenewType;
    }

    public String getMyWalltType() {
        return myWalltType;
    }

    public String getBlock() {
        return block;
    }

    public String getCommonCashierType() {
        return commonCashierType;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getFc() {
        return fc;
    }

    public int getProductid() {
        return productid;
    }

    /**
     * The only setter on the outer class. It acts on an already built object, so every holder of
     * that shared instance sees the new value.
     */
    public void setProductid(int productid) {
        this.productid = productid;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getFr() {
        return fr;
    }

    public String getFrom() {
        return from;
    }

    public int getFromtype() {
        return fromtype;
    }

    public String getFv() {
        return fv;
    }

    public String getGlobalCashierType() {
        return globalCashierType;
    }

    public String getGoogleAppid() {
        return googleAppid;
    }

    public String getHideCancel() {
        return hideCancel;
    }

    public String getIsAppoint() {
        return isAppoint;
    }

    public String getIsShowPop() {
        return isShowPop;
    }

    public String getIsSupportDarkMode() {
        return isSupportDarkMode;
    }

    public String getIsToResultPage() {
        return isToResultPage;
    }

    public String getMarketExtendContent() {
        return marketExtendContent;
    }

    public String getMovieName() {
        return movieName;
    }

    public String getMoviePid() {
        return moviePid;
    }

    public String getNeedRechargeQD() {
        return needRechargeQD;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPageType() {
        return pageType;
    }

    /**
     * Returns the stored map itself, or null when setParamMap was never called.
     */
    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public String getPartner() {
        return partner;
    }

    public String getPartnerOrderNo() {
        return partnerOrderNo;
    }

    public String getPid() {
        return pid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRpage() {
        return rpage;
    }

    public String getRseat() {
        return rseat;
    }

    public String getS2() {
        return s2;
    }

    public String getS3() {
        return s3;
    }

    public String getS4() {
        return s4;
    }

    public String getScenecode() {
        return scenecode;
    }

    public String getSelectAll() {
        return selectAll;
    }

    public String getSingleCashierType() {
        return singleCashierType;
    }

    public Map<String, String> getStatisticsMap() {
        return statisticsMap;
    }

    public String getTest() {
        return test;
    }

    public String getTvId() {
        return tvId;
    }

    public String getUpgradeSingleCashierType() {
        return upgradeSingleCashierType;
    }

    public String getVipCashierType() {
        return vipCashierType;
    }

    public String getVipPayAutoRenew() {
        return vipPayAutoRenew;
    }

    /**
     * Reads the field viptype; the getter and the builder setter spell it VipType.
     */
    public String getVipType() {
        return viptype;
    }

    public String getsupportVipDiscount() {
        return supportVipDiscount;
    }

    /**
     * Wraps one PayConfiguration and writes its private fields directly, which a nested class may
     * do. Setters return this so calls chain, and calling the same setter twice keeps the last
     * value.
     */
    public static final class  Builder {

        /**
         * Created eagerly, so a builder with no setter calls builds an object holding every field
         * default.
         */
        private PayConfiguration payConfiguration = new PayConfiguration();

        /**
         * Returns the held instance, not a copy. Calling build twice gives the same object, and
         * setter calls made after build change the object already handed out.
         */
        public PayConfiguration build() {
            if (payConfiguration == null) {
                payConfiguration = new PayConfiguration();
            }
            return payConfiguration;
        }

        /**
         * Each setter assigns without any check, so null or any String overwrites the default; for
         * example, setAlbumId(null) makes getAlbumId return null instead of "".
         */
        public Builder setActCode(String actCode) {
            payConfiguration.actCode = actCode;
            return this;
        }

        public Builder setAlbumId(String albumId) {
            payConfiguration.albumId = albumId;
            return this;
        }

        public Builder setAmount(String amount) {
            payConfiguration.amount = amount;
            return this;
        }

        public Builder setApplyPermissionsToken(String applyPermissionsToken) {
            payConfiguration.applyPermissionsToken = applyPermissionsToken;
            return this;
        }

        /**
         * Stores the text as given: passing BASIC_AUTO_RENEW stores "56", and getAutoRenewType
         * returns that same String.
         */
        public Builder setAutoRenewType(String autoRenewType) {
            payConfiguration.autoRenewType = autoRenewType;
            return this;
        }

        public Builder setMyWalltType(String myWalltType) {
            payConfiguration.myWalltType = myWalltType;
            return this;
        }

        public Builder setBlock(String block) {
            payConfiguration.block = block;
            return this;
        }

        public Builder setCommonCashierType(String commonCashierType) {
            payConfiguration.commonCashierType = commonCashierType;
            return this;
        }

        public Builder setCouponCode(String couponCode) {
            payConfiguration.couponCode = couponCode;
            return this;
        }

        public Builder setFc(String fc) {
            payConfiguration.fc = fc;
            return this;
        }

        public Builder setFr(String fr) {
            payConfiguration.fr = fr;
            return this;
        }

        public Builder setFrom(String from) {
            payConfiguration.from = from;
            return this;
        }

        /**
         * Any int is kept, -1 included, so a -1 read after build can't tell whether this was
         * called.
         */
        public Builder setFromtype(int fromtype) {
            payConfiguration.fromtype = fromtype;
            return this;
        }

        public Builder setFv(String fv) {
            payConfiguration.fv = fv;
            return this;
        }

        public Builder setGlobalCashierType(String globalCashierType) {
            payConfiguration.globalCashierType = globalCashierType;
            return this;
        }

        public Builder setGoogleAppid(String googleAppid) {
            payConfiguration.googleAppid = googleAppid;
            return this;
        }

        public Builder setHideCancel(String hideCancel) {
            payConfiguration.hideCancel = hideCancel;
            return this;
        }

        /**
         * Replaces the "0" default; setIsShowPop and setIsToResultPage work the same way.
         */
        public Builder setIsAppoint(String isAppoint) {
            payConfiguration.isAppoint = isAppoint;
            return this;
        }

        public Builder setIsShowPop(String isShowPop) {
            payConfiguration.isShowPop = isShowPop;
            return this;
        }

        public Builder setIsSupportDarkMode(String isSupportDarkMode) {
            payConfiguration.isSupportDarkMode = isSupportDarkMode;
            return this;
        }

        public Builder setIsToResultPage(String isToResultPage) {
            payConfiguration.isToResultPage = isToResultPage;
            return this;
        }

        public Builder setMarketExtendContent(String marketExtendContent) {
            payConfiguration.marketExtendContent = marketExtendContent;
            return this;
        }

        public Builder setMovieName(String movieName) {
            payConfiguration.movieName = movieName;
            return this;
        }

        public Builder setMoviePid(String moviePid) {
            payConfiguration.moviePid = moviePid;
            return this;
        }

        public Builder setNeedRechargeQD(String needRechargeQD) {
            payConfiguration.needRechargeQD = needRechargeQD;
            return this;
        }

        public Builder setOrderCode(String orderCode) {
            payConfiguration.orderCode = orderCode;
            return this;
        }

        public Builder setPackageName(String packageName) {
            payConfiguration.packageName = packageName;
            return this;
        }

        public Builder setPageType(String pageType) {
            payConfiguration.pageType = pageType;
            return this;
        }

        /**
         * Takes a raw Map, so the assignment to Map<String, String> is unchecked. A map holding
         * non-String values is accepted here and fails with a ClassCastException only when a
         * reader takes an entry as a String.
         */
        public Builder setParamMap(Map paramMap) {
            payConfiguration.paramMap = paramMap;
            return this;
        }

        public Builder setPartner(String partner) {
            payConfiguration.partner = partner;
            return this;
        }

        public Builder setPartnerOrderNo(String partnerOrderNo) {
            payConfiguration.partnerOrderNo = partnerOrderNo;
            return this;
        }

        public Builder setPid(String pid) {
            payConfiguration.pid = pid;
            return this;
        }

        public Builder setPlatform(String platform) {
            payConfiguration.platform = platform;
            return this;
        }

        public Builder setRpage(String rpage) {
            payConfiguration.rpage = rpage;
            return this;
        }

        public Builder setRseat(String rseat) {
            payConfiguration.rseat = rseat;
            return this;
        }

        public Builder setS2(String s2) {
            payConfiguration.s2 = s2;
            return this;
        }

        public Builder setS3(String s3) {
            payConfiguration.s3 = s3;
            return this;
        }

        public Builder setS4(String s4) {
            payConfiguration.s4 = s4;
            return this;
        }

        public Builder setScenecode(String scenecode) {
            payConfiguration.scenecode = scenecode;
            return this;
        }

        public Builder setSelectAll(String selectAll) {
            payConfiguration.selectAll = selectAll;
            return this;
        }

        public Builder setServiceCode(String serviceCode) {
            payConfiguration.serviceCode = serviceCode;
            return this;
        }

        public Builder setSingleCashierType(String singleCashierType) {
            payConfiguration.singleCashierType = singleCashierType;
            return this;
        }

        /**
         * Same unchecked raw-Map assignment as setParamMap, and the map is likewise kept by
         * reference.
         */
        public Builder setStatisticsMap(Map statisticsMap) {
            payConfiguration.statisticsMap = statisticsMap;
            return this;
        }

        public Builder setTest(String test) {
            payConfiguration.test = test;
            return this;
        }

        public Builder setTvId(String tvId) {
            payConfiguration.tvId = tvId;
            return this;
        }

        public Builder setUpgradeSingleCashierType(String upgradeSingleCashierType) {
            payConfiguration.upgradeSingleCashierType = upgradeSingleCashierType;
            return this;
        }

        /**
         * The VIP_CASHIER_TYPE_ constants are the named values for this field; for example,
         * VIP_CASHIER_TYPE_FLOAT_GOLD stores "floatvip", and an unlisted String is stored just the
         * same.
         */
        public Builder setVipCashierType(String vipCashierType) {
            payConfiguration.vipCashierType = vipCashierType;
            return this;
        }

        public Builder setVipPayAutoRenew(String vipPayAutoRenew) {
            payConfiguration.vipPayAutoRenew = vipPayAutoRenew;
            return this;
        }

        /**
         * Writes viptype, which getVipType reads back.
         */
        public Builder setVipType(String vipType) {
            payConfiguration.viptype = vipType;
            return this;
        }

        /**
         * The lowercase s matches getsupportVipDiscount; the field stays null until this is
         * called.
         */
        public Builder setsupportVipDiscount(String supportVipDiscount) {
            payConfiguration.supportVipDiscount = supportVipDiscount;
            return this;
        }


    }

}
