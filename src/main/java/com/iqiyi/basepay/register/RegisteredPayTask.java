/*
 * Routes a registration payload, a JSON string in the shape RegisteredParamsBuilder writes, to the
 * matching payment page. dispatchRegistered parses it with RegisteredUtils and sends anything
 * other than business id "101" with plugin "qiyipay" to ApiConfig.openPlugin; the rest go to
 * routeByBizSubId, which maps the sub id to one of the open* helpers. Each helper pulls named
 * values out of the URL-encoded params and statistics query strings, fills a
 * PayConfiguration.Builder and hands the result to a PayCashier entry point. The class keeps no
 * state and is reached through a single shared instance.
 */
package com.iqiyi.basepay.register;

import android.content.Context;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.basepay.api.infoAux.ApiConfig;
import com.iqiyi.basepay.log.Log2;
import com.iqiyi.basepay.toast.ToastUtil;
import com.iqiyi.basepay.util.PayCashier;
import com.iqiyi.psdk.base.utils.StringUtils2;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class RegisteredPayTask {

    /**
     * The JVM creates the instance when this holder class is first initialised, which gives one
     * shared instance without explicit locking.
     */
    public static class SingletonHolder {
        public static final RegisteredPayTask instance = new RegisteredPayTask();
    }

    public static RegisteredPayTask getInstance() {
        return SingletonHolder.instance;
    }

    private RegisteredPayTask() {
    }

    /**
     * The url argument is the JSON text itself, not a web address; empty text or text that fails
     * to parse is only logged and ignored.
     */
    public void dispatchRegistered(Context context, String url, int appFromType) {
        if (StringUtils2.isEmpty(url)) {
            Log2.logDebug("PayRegisteredTask", "registered url is null");
            return;
        }
        RegisteredUtils.RegisteredUrl parsRegisteredUrl = RegisteredUtils.parseRegisteredUrl(url);
        if (parsRegisteredUrl == null) {
            Log2.logDebug("PayRegisteredTask", "registered url parse error");
            return;
        }
        String plugin = RegisteredUtils.getPlugin(parsRegisteredUrl);
        // Both checks are string comparisons: biz_id "101" with biz_plugin "qiyipay" stays in this
        // class, while biz_id "101" with plugin "" or any other biz_id goes to the plugin opener
        // with the untouched JSON.
        if (!"101".equals(RegisteredUtils.getBizId(parsRegisteredUrl)) || !"qiyipay".equals(plugin)) {
            ApiConfig.openPlugin(context, url, plugin);
        } else {
            routeByBizSubId(context, parsRegisteredUrl, appFromType);
        }
    }

    private void routeByBizSubId(Context context, RegisteredUtils.RegisteredUrl registeredUrl, int appFromType) {
        // A null caller context falls back to the context held by PayManager, so every helper
        // below receives that context instead.
        if (context == null) {
            context = PayManager.getInstance().context;
        }
        // For a parsed payload subId is not null, since optString yields "" for a missing key; ""
        // hashes to 0, matches no case and ends in the logged default.
        String subId = RegisteredUtils.getSubId(registeredUrl);
        // Map the sub id string to a branch index, -1 (65535) when unknown
        char branch = 65535;
        // Hash codes are compared first and then confirmed with equals: "1" to "6" hash to their
        // character codes 49 to 54, and "10" hashes to 49*31+48 = 1567, so "10" to "19" map to
        // 1567 to 1576.
        switch (subId.hashCode()) {
            case 49:
                if (subId.equals("1")) {
                    branch = 0;
                    break;
                }
                break;
            case 50:
                if (subId.equals("2")) {
                    branch = 1;
                    break;
                }
                break;
            case 51:
                if (subId.equals("3")) {
                    branch = 2;
                    break;
                }
                break;
            case 52:
                if (subId.equals("4")) {
                    branch = 3;
                    break;
                }
                break;
            case 54:
                if (subId.equals("6")) {
                    branch = 4;
                    break;
                }
                break;
            // Two-digit ids fall into these nested switches; their hash values do not overlap the
            // single-digit ones, so each id reaches at most one case.
            default:
                switch (subId.hashCode()) {
                    case 1567:
                        if (subId.equals("10")) {
                            branch = 5;
                            break;
                        }
                        break;
                    case 1568:
                        if (subId.equals("11")) {
                            branch = 6;
                            break;
                        }
                        break;
                    case 1569:
                        if (subId.equals("12")) {
                            branch = 7;
                            break;
                        }
                        break;
                    case 1570:
                        if (subId.equals("13")) {
                            branch = 8;
                            break;
                        }
                        break;
                    case 1571:
                        if (subId.equals("14")) {
                            branch = 9;
                            break;
                        }
                        break;
                    // Ids without a case, such as "5", "15" (hash 1572) or "20", leave branch at
                    // 65535 and reach the default below.
                    default:
                        switch (subId.hashCode()) {
                            case 1573:
                                if (subId.equals("16")) {
                                    branch = 10;
                                    break;
                                }
                                break;
                            case 1574:
                                if (subId.equals("17")) {
                                    branch = 11;
                                    break;
                                }
                                break;
                            case 1575:
                                if (subId.equals("18")) {
                                    branch = 12;
                                    break;
                                }
                                break;
                            case 1576:
                                if (subId.equals("19")) {
                                    branch = 13;
                                    break;
                                }
                                break;
                        }
                }
        }
        // Sub ids map to helpers as follows: 1 VIP cashier, 2 toast only, 3 partner cashier, 4
        // recharge cashier, 6 auto-renew, 10 order cashier, 11 upgrade cashier, 12 single cashier,
        // 13 nothing, 14 page by type, 16 simple VIP cashier, 17 select page, 18 permission apply,
        // 19 VIP dopay.
        switch (branch) {
            case 0:
                openVipCashier(context, registeredUrl, appFromType);
                return;
            case 1:
                // Sub id "2" opens no page and only shows a fixed toast text.
                ToastUtil.showToastText(context, "请升级至最新版本后使用");
                return;
            case 2:
                openPartnerCashier(context, registeredUrl);
                return;
            case 3:
                openRechargeCashier(context, registeredUrl);
                return;
            case 4:
                openAutoRenew(context, registeredUrl);
                return;
            case 5:
                openOrderCashier(context, registeredUrl);
                return;
            case 6:
                openUpgradeCashier(context, registeredUrl, appFromType);
                return;
            case 7:
                openSingleCashier(context, registeredUrl);
                return;
            case 8:
                // Sub id "13" is accepted but runs an empty handler, so nothing is opened and
                // nothing is logged.
                noOp(context, registeredUrl);
                return;
            case 9:
                openPageByType(context, registeredUrl);
                return;
            case 10:
                openVipCashierSimple(context, registeredUrl, appFromType);
                return;
            case 11:
                openSelectPage(context, registeredUrl);
                return;
            case 12:
                openPermissionApply(context, registeredUrl);
                return;
            case 13:
                openVipDopay(context, registeredUrl);
                return;
            default:
                // Unknown sub ids are only logged; the caller gets no toast or other feedback.
                Log2.logDebug("PayRegisteredTask", "bizSubId无效！");
                return;
        }
    }

    /**
     * Reads page values from the params query and s2 to s4 from the statistics query; an absent
     * key comes back as "" from getUrlParam, so the builder receives empty strings rather than
     * nulls.
     */
    private void openVipCashier(Context context, RegisteredUtils.RegisteredUrl registeredUrl, int appFromType) {
        int fromType;
        String params = RegisteredUtils.getParams(registeredUrl);
        String statistics = RegisteredUtils.getStatistics(registeredUrl);
        // paramMap carries three raw values, with the url key moreVip stored under more_vip;
        // statisticsMap is handed over empty.
        Map paramMap = new HashMap();
        paramMap.put("isLoginFirst", RegisteredUtils.getUrlParam(params, "isLoginFirst"));
        paramMap.put("more_vip", RegisteredUtils.getUrlParam(params, "moreVip"));
        paramMap.put("src_p1", RegisteredUtils.getUrlParam(params, "src_p1"));
        Map statisticsMap = new HashMap();
        // -1 marks a missing or unparsable fromtype: fromtype=0 with appFromType 5 gives 0, no
        // fromtype with appFromType 5 gives 5, and no fromtype with appFromType 0 gives -1.
        int urlIntParam = RegisteredUtils.getUrlIntParam(params, "fromtype", -1);
        // Fall back to the caller's from type when the url carries none
        if (urlIntParam >= 0 || appFromType <= 0) {
            fromType = urlIntParam;
        } else {
            fromType = appFromType;
        }
        PayCashier.startVipCashier(context, new PayConfiguration.Builder().setPackageName(RegisteredUtils.getUrlParam(params, "packageName")).setVipCashierType(RegisteredUtils.getUrlParam(params, "vipCashierType")).setVipType(RegisteredUtils.getUrlParam(params, "viptype")).setPid(RegisteredUtils.getUrlParam(params, "pid")).setAlbumId(RegisteredUtils.getUrlParam(params, "albumId")).setFr(RegisteredUtils.getUrlParam(params, "fr")).setFc(RegisteredUtils.getUrlParam(params, "fc")).setFv(RegisteredUtils.getUrlParam(params, "fv")).setTest(RegisteredUtils.getUrlParam(params, "test")).setCouponCode(RegisteredUtils.getUrlParam(params, "couponCode")).setAmount(RegisteredUtils.getUrlParam(params, "amount")).setVipPayAutoRenew(RegisteredUtils.getUrlParam(params, "vipPayAutoRenew")).setIsAppoint(RegisteredUtils.getUrlParam(params, "appoint")).setRpage(RegisteredUtils.getUrlParam(params, "rpage")).setS2(RegisteredUtils.getUrlParam(statistics, "s2")).setS3(RegisteredUtils.getUrlParam(statistics, "s3")).setS4(RegisteredUtils.getUrlParam(statistics, "s4")).setScenecode(RegisteredUtils.getUrlParam(params, "scenecode")).setMarketExtendContent(RegisteredUtils.getUrlParam(params, "marketExtendContent")).setFromtype(fromType).setParamMap(paramMap).setStatisticsMap(statisticsMap).build());
    }

    /**
     * Same fromtype rule as openVipCashier with fewer fields: no package name, coupon, appoint or
     * rpage values, and paramMap holds only src_p1.
     */
    private void openVipCashierSimple(Context context, RegisteredUtils.RegisteredUrl registeredUrl, int appFromType) {
        int fromType;
        String params = RegisteredUtils.getParams(registeredUrl);
        String statistics = RegisteredUtils.getStatistics(registeredUrl);
        Map paramMap = new HashMap();
        paramMap.put("src_p1", RegisteredUtils.getUrlParam(params, "src_p1"));
        Map statisticsMap = new HashMap();
        int urlIntParam = RegisteredUtils.getUrlIntParam(params, "fromtype", -1);
        if (urlIntParam >= 0 || appFromType <= 0) {
            fromType = urlIntParam;
        } else {
            fromType = appFromType;
        }
        PayCashier.startVipCashierSimple(context, new PayConfiguration.Builder().setVipCashierType(RegisteredUtils.getUrlParam(params, "vipCashierType")).setVipType(RegisteredUtils.getUrlParam(params, "viptype")).setPid(RegisteredUtils.getUrlParam(params, "pid")).setAlbumId(RegisteredUtils.getUrlParam(params, "albumId")).setFr(RegisteredUtils.getUrlParam(params, "fr")).setFc(RegisteredUtils.getUrlParam(params, "fc")).setFv(RegisteredUtils.getUrlParam(params, "fv")).setTest(RegisteredUtils.getUrlParam(params, "test")).setAmount(RegisteredUtils.getUrlParam(params, "amount")).setVipPayAutoRenew(RegisteredUtils.getUrlParam(params, "vipPayAutoRenew")).setS2(RegisteredUtils.getUrlParam(statistics, "s2")).setS3(RegisteredUtils.getUrlParam(statistics, "s3")).setS4(RegisteredUtils.getUrlParam(statistics, "s4")).setScenecode(RegisteredUtils.getUrlParam(params, "scenecode")).setMarketExtendContent(RegisteredUtils.getUrlParam(params, "marketExtendContent")).setFromtype(fromType).setParamMap(paramMap).setStatisticsMap(statisticsMap).build());
    }

    /**
     * Passes pageType, from and viptype as decoded strings for PayCashier.startPageByType to act
     * on.
     */
    private void openPageByType(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
        String params = RegisteredUtils.getParams(registeredUrl);
        PayCashier.startPageByType(context, new PayConfiguration.Builder().setPageType(RegisteredUtils.getUrlParam(params, "pageType")).setFrom(RegisteredUtils.getUrlParam(params, "from")).setVipType(RegisteredUtils.getUrlParam(params, "viptype")).build());
    }

    /**
     * Only autorenewtype and hideCancel are read from the params query; hideCancel stays a string
     * here.
     */
    private void openAutoRenew(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
        String params = RegisteredUtils.getParams(registeredUrl);
        PayCashier.startAutoRenew(context, new PayConfiguration.Builder().setAutoRenewType(RegisteredUtils.getUrlParam(params, "autorenewtype")).setHideCancel(RegisteredUtils.getUrlParam(params, "hideCancel")).build());
    }

    /**
     * Shares PayCashier.startSingleCashier with openSingleCashier but fills upgrade fields
     * (moviePid, viptype, fc, fv, albumId, from, supportVipDiscount) plus the same fromtype
     * fallback as the VIP cashiers.
     */
    private void openUpgradeCashier(Context context, RegisteredUtils.RegisteredUrl registeredUrl, int appFromType) {
        int fromType;
        String params = RegisteredUtils.getParams(registeredUrl);
        int urlIntParam = RegisteredUtils.getUrlIntParam(params, "fromtype", -1);
        if (urlIntParam >= 0 || appFromType <= 0) {
            fromType = urlIntParam;
        } else {
            fromType = appFromType;
        }
        PayCashier.startSingleCashier(context, new PayConfiguration.Builder().setUpgradeSingleCashierType(RegisteredUtils.getUrlParam(params, "upgradeSingleCashierType")).setMoviePid(RegisteredUtils.getUrlParam(params, "moviePid")).setVipType(RegisteredUtils.getUrlParam(params, "viptype")).setFc(RegisteredUtils.getUrlParam(params, "fc")).setFv(RegisteredUtils.getUrlParam(params, "fv")).setAlbumId(RegisteredUtils.getUrlParam(params, "albumId")).setFrom(RegisteredUtils.getUrlParam(params, "from")).setsupportVipDiscount(RegisteredUtils.getUrlParam(params, "supportVipDiscount")).setFromtype(fromType).build());
    }

    /**
     * Used for sub id 12: only the cashier type and an existing orderCode are passed on.
     */
    private void openSingleCashier(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
        String params = RegisteredUtils.getParams(registeredUrl);
        PayCashier.startSingleCashier(context, new PayConfiguration.Builder().setUpgradeSingleCashierType(RegisteredUtils.getUrlParam(params, "upgradeSingleCashierType")).setOrderCode(RegisteredUtils.getUrlParam(params, "orderCode")).build());
    }

    /**
     * The url keys tvid and selectall are lower case while the setters are setTvId and
     * setSelectAll, so payloads must use the url spelling.
     */
    private void openSelectPage(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
        String params = RegisteredUtils.getParams(registeredUrl);
        PayCashier.startSelectPage(context, new PayConfiguration.Builder().setPageType(RegisteredUtils.getUrlParam(params, "pageType")).setAlbumId(RegisteredUtils.getUrlParam(params, "albumId")).setTvId(RegisteredUtils.getUrlParam(params, "tvid")).setSelectAll(RegisteredUtils.getUrlParam(params, "selectall")).setFc(RegisteredUtils.getUrlParam(params, "fc")).build());
    }

    /**
     * Sub ids 3 and 4 both call PayCashier.startCashier with a null second argument; this recharge
     * variant adds needRechargeQD and actCode, while openPartnerCashier adds partner_order_no
     * instead.
     */
    private void openRechargeCashier(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
        String params = RegisteredUtils.getParams(registeredUrl);
        PayCashier.startCashier(context, null, new PayConfiguration.Builder().setPartner(RegisteredUtils.getUrlParam(params, "partner")).setCommonCashierType(RegisteredUtils.getUrlParam(params, "commonCashierType")).setNeedRechargeQD(RegisteredUtils.getUrlParam(params, "needRechargeQD")).setRpage(RegisteredUtils.getUrlParam(params, "rpage")).setRseat(RegisteredUtils.getUrlParam(params, "rseat")).setBlock(RegisteredUtils.getUrlParam(params, "block")).setIsSupportDarkMode(RegisteredUtils.getUrlParam(params, "isSupportDarkMode")).setActCode(RegisteredUtils.getUrlParam(params, "actCode")).build());
    }

    private void openPartnerCashier(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
        String params = RegisteredUtils.getParams(registeredUrl);
        PayCashier.startCashier(context, null, new PayConfiguration.Builder().setPartnerOrderNo(RegisteredUtils.getUrlParam(params, "partner_order_no")).setPartner(RegisteredUtils.getUrlParam(params, "partner")).setCommonCashierType(RegisteredUtils.getUrlParam(params, "commonCashierType")).setRpage(RegisteredUtils.getUrlParam(params, "rpage")).setRseat(RegisteredUtils.getUrlParam(params, "rseat")).setBlock(RegisteredUtils.getUrlParam(params, "block")).setIsSupportDarkMode(RegisteredUtils.getUrlParam(params, "isSupportDarkMode")).build());
    }

    /**
     * The permission token is forwarded as decoded from the params query; an absent token becomes
     * "".
     */
    private void openPermissionApply(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
        String params = RegisteredUtils.getParams(registeredUrl);
        PayCashier.startPermissionApply(context, new PayConfiguration.Builder().setApplyPermissionsToken(RegisteredUtils.getUrlParam(params, "applyPermissionsToken")).build());
    }

    /**
     * orderCode, isShowPop and isToResultPage are all passed on as the decoded strings.
     */
    private void openOrderCashier(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
        String params = RegisteredUtils.getParams(registeredUrl);
        PayCashier.startOrderCashier(context, new PayConfiguration.Builder().setOrderCode(RegisteredUtils.getUrlParam(params, "orderCode")).setIsShowPop(RegisteredUtils.getUrlParam(params, "isShowPop")).setIsToResultPage(RegisteredUtils.getUrlParam(params, "isToResultPage")).build());
    }

    /**
     * No PayConfiguration is built here; the decoded vipDopayParams string goes straight to
     * PayCashier.startVipDopay.
     */
    private void openVipDopay(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
        PayCashier.startVipDopay(context, RegisteredUtils.getUrlParam(RegisteredUtils.getParams(registeredUrl), "vipDopayParams"));
    }

    private void noOp(Context context, RegisteredUtils.RegisteredUrl registeredUrl) {
    }
}
