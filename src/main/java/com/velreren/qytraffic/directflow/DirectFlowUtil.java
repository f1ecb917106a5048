package com.velreren.qytraffic.directflow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.basecore.utils.ExceptionUtils;
import com.velreren.qytraffic.basewrapper.OperatorUtil.OPERATOR;
import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.core.BaseFlowHelper;
import com.velreren.qytraffic.directflow.bean.TrafficLeftInfo;
import com.velreren.qytraffic.directflow.unicom.ChinaFlowStatus;
import com.velreren.qytraffic.feedback.CmccFeedback;
import com.velreren.qytraffic.feedback.CtccFeedback;
import com.velreren.qytraffic.feedback.CuccFeedback;
import com.velreren.qytraffic.feedback.RecLog;
import com.velreren.qytraffic.operator.CrashReporter;
import com.velreren.qytraffic.operator.DigestUtil;
import com.velreren.qytraffic.operator.EncodeUtil;
import com.velreren.qytraffic.operator.FlowLog;
import com.velreren.qytraffic.operator.NetworkUtil;
import com.velreren.qytraffic.operator.OperatorHelper;
import com.velreren.qytraffic.order.CmccProductModel;
import com.velreren.qytraffic.order.cmcc.CmccOrderManager;
import com.velreren.qytraffic.ctcc.CtccFlowManager;
import com.velreren.qytraffic.unicom.status.CardOrderManager;
import com.velreren.qytraffic.unicom.status.CsOrderManager;
import com.velreren.qytraffic.unicom.status.LnOrderManager;
import com.velreren.qytraffic.unicom.status.NewCardOrderManager;
import com.velreren.qytraffic.unicom.status.UnicomPackageCache;
import com.velreren.qytraffic.unicom.status.WoFlowStatus;

import java.util.HashMap;

/**
 * Every member is static and the class declares no fields, so each result depends only on the
 * arguments and on the singletons read at call time.
 */
public class DirectFlowUtil extends BaseFlowHelper {

    /**
     * Player variant for operator id 1. The string starts with "&" so it can be appended to an
     * existing query string. A valid product model gives its own spec code. Failing that, an older
     * cached order status gives a fixed code. Otherwise the result is empty.
     */
    private static String getCmccPlayerParams(Context context) {
        CmccProductModel cmccModel = CmccOrderManager.getInstance().getProductModel();
        FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# cmccModel:" + cmccModel + " ; isValid:" + CmccProductModel.isValid(cmccModel));
        String directParams;
        if (CmccProductModel.isValid(cmccModel)) {
            directParams = "&qpdis-spe=" + cmccModel.getSpecCode();
        } else if (CmccOrderManager.getInstance().hasOldOrderStatus(context)) {
            directParams = "&qpdis-spe=0100";
            FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# hasCmccOrderStatusFromOldCache");
        } else {
            directParams = "";
        }

        return directParams;
    }

    /**
     * Player parameter for operator id 3, built by the four-stage chain. Each later stage
     * overwrites directParams even when it fails, so the result comes from the first stage whose
     * flag is "1", or from the card/ln/new-card stage when none is. Example: no WoFlowStatus and a
     * package state of 2 stops at the second stage with "&qpdis-spe=0010&userid=" plus the encoded
     * id.
     */
    private static String getCuccPlayerParams(Context context) {
        // The same fake id is passed to every stage, so any stage that appends a userid uses one
        // value.
        String cuccFakeId = ChinaFlowStatus.getFakeId();
        HashMap<String, String> cuccParamsMap = getCuccPlayerParamsMap(context, cuccFakeId);

        // The flag travels as the string "1" or "0". Calling "1".equals(...) also treats a missing
        // key as invalid instead of throwing.
        boolean isCcuc = "1".equals(cuccParamsMap.get("isPackageValid"));
        String directParams = cuccParamsMap.get("directParams");

        // The package stage is tried only when the WoFlowStatus stage did not claim the user.
        if (!isCcuc) {
            HashMap<String, String> csParamsMap = getPackageParamsForPlayer(cuccFakeId);
            isCcuc = "1".equals(csParamsMap.get("isPackageValid"));
            directParams = csParamsMap.get("directParams");
        }

        if (!isCcuc) {
            HashMap<String, String> csParamsMap = getCsPlayerParams(context, cuccFakeId);
            isCcuc = "1".equals(csParamsMap.get("isPackageValid"));
            directParams = csParamsMap.get("directParams");
        }

        // The last stage has no validity flag. Its string is returned as is, and it is empty when
        // card, ln and new-card are all invalid.
        if (!isCcuc) {
            HashMap<String, String> lnParamsMap = getLnPlayerParams(context, cuccFakeId);
            directParams = lnParamsMap.get("directParams");
        }

        return directParams;
    }

    /**
     * Checks only whether an order exists for the current operator id, not remaining quota or
     * operator match. Any id other than 1, 2 or 3 returns false.
     */
    public static boolean isDirectFlowValid(Context context) {
        boolean isValid = false;
        int operatorId = OperatorHelper.getOperatorId(context);
        switch (operatorId) {
            case 1:
                isValid = CmccOrderManager.getInstance().hasOrder(context);
                break;
            case 2:
                isValid = CtccFlowManager.getInstance().hasCtccOrder(context);
                break;
            case 3:
                isValid = ChinaFlowStatus.hasUnicomOrder();
                break;
            default:
                break;
        }

        FlowLog.log("SettingFlow_data", "isDirectFlowValid:", isValid);
        return isValid;
    }

    /**
     * Stricter than isDirectFlowValid. Ids 1 and 2 also require that the left quota is not low,
     * and id 3 also requires AppContextHolder to confirm that "cucc" is the matching operator.
     */
    public static boolean isDirectFlowValidActually(Context context) {
        boolean isValid = false;
        int operatorId = OperatorHelper.getOperatorId(context);
        switch (operatorId) {
            case 1:
                isValid = CmccOrderManager.getInstance().hasOrder(context) && !CmccOrderManager.getInstance().isLeftQuotaLow();
                break;
            case 2:
                isValid = CtccFlowManager.getInstance().hasCtccOrder(context) && !CtccFlowManager.getInstance().isLeftQuotaLow();
                break;
            case 3:
                isValid = ChinaFlowStatus.hasUnicomOrder() && AppContextHolder.isOperatorMatch("cucc");
                break;
            default:
                break;
        }

        FlowLog.log("SettingFlow_data", "isDirectFlowValidActually:", isValid);
        return isValid;
    }

    /**
     * 检验给播放器的免流参数是否可用，逻辑与 isDirectFlowValidActually 略不同
     */
    public static boolean isDirectFlowValidActuallyForPlayer(Context context) {
        // Only ids 1 and 2 differ from isDirectFlowValidActually: they test
        // isReminderExhausted(context) in place of isLeftQuotaLow(). Id 3 uses the same two
        // checks.
        boolean isValid = false;
        int operatorId = OperatorHelper.getOperatorId(context);
        switch (operatorId) {
            case 1:
                isValid = CmccOrderManager.getInstance().hasOrder(context) && !CmccOrderManager.getInstance().isReminderExhausted(context);
                break;
            case 2:
                isValid = CtccFlowManager.getInstance().hasCtccOrder(context) && !CtccFlowManager.getInstance().isReminderExhausted(context);
                break;
            case 3:
                isValid = ChinaFlowStatus.hasUnicomOrder() && AppContextHolder.isOperatorMatch("cucc");
                break;
            default:
                break;
        }

        FlowLog.log("SettingFlow_data", "isDirectFlowValidActuallyForPlayer:", isValid);
        return isValid;
    }

    public static boolean isDirectFlowAvailable(Context context) {
        // A null context returns false before any lookup. After that, the same per-operator order
        // checks as isDirectFlowValid run, switched on the OPERATOR enum rather than the numeric
        // id.
        if (context == null) {
            return false;
        }
        OPERATOR operator = OperatorHelper.getOperator(context);

        boolean available = false;
        switch (operator) {
            case CHINA_MOBILE:
                available = CmccOrderManager.getInstance().hasOrder(context);
                break;
            case CHINA_TELECOM:
                available = CtccFlowManager.getInstance().hasCtccOrder(context);
                break;
            case CHINA_UNICOM:
                available = ChinaFlowStatus.hasUnicomOrder();
                break;
            default:
                available = false;
                break;
        }
        return available;
    }

    /**
     * 支持直播免流的条件：不限网络，直播业务在线参数开，对应运营商判断
     */
    public static boolean isSupportLivePlay(Context context) {
        // The online live-business config must be exactly "1". A null, empty or any other value
        // rejects before the operator is looked up.
        String liveParams = FlowConfig.getLiveBizConfig(context);

        if (TextUtils.isEmpty(liveParams) || !liveParams.equals("1")) {
            FlowLog.log("SettingFlow_data", "online live biz config not support live play,return false");
            return false;
        }

        FlowLog.log("SettingFlow_data", "online live biz config support live play");

        // 当前运营商
        int operatorId = OperatorHelper.getOperatorId(context);

        boolean isSupport = false;
        switch (operatorId) {
            case 1:  // 移动
                isSupport = CmccOrderManager.getInstance().hasOrder(context);
                FlowLog.log("SettingFlow_data", "China_Mobile supportLivePlay:", isSupport);
                break;
            case 2: // 电信
                isSupport = CtccFlowManager.getInstance().hasCtccOrder(context);
                FlowLog.log("SettingFlow_data", "China_Telecom supportLivePlay:", isSupport);
                break;
            case 3: // 联通
                // For id 3, only the card, ln and new-card flags count, and any one of them is
                // enough.
                if (ChinaFlowStatus.isCardValid() || ChinaFlowStatus.isLnValid() || ChinaFlowStatus.isNewCardValid()) {
                    isSupport = true;
                }
                FlowLog.log("SettingFlow_data", "China_Unicom supportLivePlay:", isSupport);
                break;
            default:
                break;
        }
        FlowLog.log("SettingFlow_data", "supportLivePlay:", isSupport);

        return isSupport;
    }

    /**
     * Returns false only when three things hold: a TrafficLeftInfo is stored, it says nothing is
     * left, and its operator string matches the current id (1 "cmcc", 2 "ctcc", 3 "cucc").
     * Example: stored info with operator "ctcc" and left false, while the current id is 1, keeps
     * the result true, so a record for another operator never blocks. With no stored info the
     * result is also true. sParams is used only in the log line.
     */
    private static boolean checkTrafficLeft(int operatorId, String sParams) {
        boolean isValid = true;
        TrafficLeftInfo leftInfo = AppContextHolder.getTrafficLeftInfo();
        if (leftInfo != null) {
            String operator = leftInfo.getOperator();
            boolean isLeft = leftInfo.isLeft();
            if (!isLeft) { // 当前运营商没有余量
                if ((operatorId == 1 && "cmcc".equals(operator))
                        || (operatorId == 2 && "ctcc".equals(operator))
                        || (operatorId == 3 && "cucc".equals(operator))) {
                    isValid = false;
                }
            }
        }

        // The refusal is written both to FlowLog and to RecLog, so it appears in the "detail" text
        // of getDebugInfo.
        if (!isValid) {
            String message = "getTrafficParams:" + sParams + "; No Traffic Left:" + leftInfo;
            FlowLog.log("SettingFlow_data", message);
            RecLog.addLog(message);
        }

        return isValid;
    }


    /**
     * Second stage of the non-player id-3 chain. Package state 1 or 2 counts as valid and yields
     * the fixed spec code plus the encoded fake id, with no leading "&". Any other state clears
     * the flag.
     */
    private static HashMap<String, String> getPackageParams(String fakeId) {
        String directParams = "";
        int playerPackageStatus = UnicomPackageCache.getInstance().getState();
        FlowLog.log("SettingFlow_data", "getTrafficParams# PackageStatusFromH5:" + playerPackageStatus);
        boolean isPackageValid;
        if (playerPackageStatus == 1 || playerPackageStatus == 2) {
            isPackageValid = true;
            // cucc个性化字段，userid
            String encodeFakeId = EncodeUtil.urlEncode(fakeId);
            // An empty encoded id still leaves the flag valid, so the chain stops with an empty
            // string. The empty id is only reported through CrashReporter.
            if (!TextUtils.isEmpty(encodeFakeId)) {
                directParams = "qpdis-spe=0010" + "&userid=" + encodeFakeId;
            } else {
                CrashReporter.reportEmptyUserId();
            }
        } else {
            isPackageValid = false;
        }

        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("directParams", directParams);
        paramsMap.put("isPackageValid", isPackageValid ? "1" : "0");

        return paramsMap;
    }

    /**
     * First stage of the non-player id-3 chain. A valid product model inside WoFlowStatus gives
     * its spec code. Otherwise a status of 1 or 2 gives a fixed code. Any other status, or a
     * missing WoFlowStatus, clears the flag so the caller falls through to the next stage.
     */
    private static HashMap<String, String> getCuccParams(Context context, String fakeId) {
        // Starts as valid and is cleared only on the failing branches. An empty userid therefore
        // still reports "1" with an empty string.
        boolean isPackageValid = true;
        String directParams = "";
        WoFlowStatus woStatus = UnicomPackageCache.getInstance().getStatus(context);
        FlowLog.log("SettingFlow_data", "getTrafficParams# woFlowStatusBean:" + woStatus + " ; fakeId:" + fakeId);
        if (woStatus != null) { // 已经拿到状态

            CmccProductModel cuccModel = woStatus.getParamsModel();
            FlowLog.log("SettingFlow_data", "getTrafficParams# cuccModel:" + cuccModel + " ; isValid:" + CmccProductModel.isValid(cuccModel));
            boolean isValid = CmccProductModel.isValid(cuccModel);
            if (isValid) {
                String encodeFakeId = EncodeUtil.urlEncode(fakeId);
                if (!TextUtils.isEmpty(encodeFakeId)) {
                    directParams = "qpdis-spe=" + cuccModel.getSpecCode() + "&userid=" + encodeFakeId;
                } else {
                    CrashReporter.reportEmptyUserId();
                }
            } else {
                int wdStatus = woStatus.getStatus();
                FlowLog.log("SettingFlow_data", "getTrafficParams# cucc old status:" + wdStatus);
                // This status is consulted only when the product model is invalid, so a valid
                // model always takes precedence over it.
                if (wdStatus == 1 || wdStatus == 2) {
                    String encodeFakeId = EncodeUtil.urlEncode(fakeId);
                    if (!TextUtils.isEmpty(encodeFakeId)) {
                        directParams = "qpdis-spe=0010" + "&userid=" + encodeFakeId;
                    } else {
                        CrashReporter.reportEmptyUserId();
                    }
                } else {
                    isPackageValid = false;
                }
            }
        } else {
            // WoFlowStatus 为空的话不用走定向流量逻辑
            isPackageValid = false;
        }

        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("directParams", directParams);
        paramsMap.put("isPackageValid", isPackageValid ? "1" : "0");

        return paramsMap;
    }

    /**
     * Third stage. The Cs order status is read first, and the H5 status only when the order status
     * is not 1 or 2. Either accepted status produces the same fixed code and userid.
     */
    private static HashMap<String, String> getCsParams(Context context, String fakeId) {
        boolean isCs = false;
        String directParams = "";
        int csStatus = CsOrderManager.getInstance().getOrderStatus(context);
        FlowLog.log("SettingFlow_data", "getTrafficParams# CSOrderStatus:" + csStatus);
        if (csStatus == 1 || csStatus == 2) {
            isCs = true;
            // cucc个性化字段，userid
            String encodeFakeId = EncodeUtil.urlEncode(fakeId);
            if (!TextUtils.isEmpty(encodeFakeId)) {
                directParams = "qpdis-spe=0040" + "&userid=" + encodeFakeId;
            } else {
                CrashReporter.reportEmptyUserId();
            }
        }

        // The H5 fallback cannot override an accepted order status; it is reached only when isCs
        // is still false.
        if (!isCs) { // 回退到 H5 状态
            csStatus = CsOrderManager.getInstance().getH5Status();
            FlowLog.log("SettingFlow_data", "getTrafficParams# CsStatusFromH5:" + csStatus);
            if (csStatus == 1 || csStatus == 2) {
                isCs = true;
                // cucc个性化字段，userid
                String encodeFakeId = EncodeUtil.urlEncode(fakeId);
                if (!TextUtils.isEmpty(encodeFakeId)) {
                    directParams = "qpdis-spe=0040" + "&userid=" + encodeFakeId;
                } else {
                    CrashReporter.reportEmptyUserId();
                }
            }
        }

        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("directParams", directParams);
        paramsMap.put("isPackageValid", isCs ? "1" : "0");

        return paramsMap;
    }

    /**
     * Last stage of the player chain, checked in order card, then ln, then new-card, and the first
     * valid one wins. For card and ln, the starting fixed code stays when the product model is
     * invalid. New-card reads its spec code straight from the status bean's model. When none is
     * valid the result is empty, and no userid is appended in this stage.
     */
    private static HashMap<String, String> getLnPlayerParams(Context context, String fakeId) {
        String directParams = "&qpdis-spe=0020";
        if (ChinaFlowStatus.isCardValid()) {
            CmccProductModel productModel = CardOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                directParams = "&qpdis-spe=" + productModel.getSpecCode();
            }
            FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# card valid");
        } else if (ChinaFlowStatus.isLnValid()) {
            CmccProductModel productModel = LnOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                directParams = "&qpdis-spe=" + productModel.getSpecCode();
            }
            FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# ln valid");
        } else if (ChinaFlowStatus.isNewCardValid()) {
            directParams = "&qpdis-spe=" + NewCardOrderManager.getInstance().getStatusBean().getProductModel().getSpecCode();
        } else {
            directParams = "";
        }

        HashMap<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("directParams", directParams);

        return paramsMap;
    }

    /**
     * Player twin of getCuccParams with the same branches and flag rules, except that every
     * produced string begins with "&".
     */
    private static HashMap<String, String> getCuccPlayerParamsMap(Context context, String fakeId) {
        boolean isPackageValid = true;
        String directParams = "";
        WoFlowStatus woStatus = UnicomPackageCache.getInstance().getStatus(context);
        FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# woFlowStatusBean:" + woStatus + " ; fakeId:" + fakeId);
        if (woStatus != null) { // 已经拿到状态
            CmccProductModel cuccModel = woStatus.getParamsModel();
            FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# cuccModel:" + cuccModel + " ; isValid:" + CmccProductModel.isValid(cuccModel));
            boolean isValid = CmccProductModel.isValid(cuccModel);
            if (isValid) {
                String encodeFakeId = EncodeUtil.urlEncode(fakeId);
                if (!TextUtils.isEmpty(encodeFakeId)) {
                    // Here the "&" prefix sits on the spec code, while the userid carries its own
                    // "&" separator.
                    directParams = "&qpdis-spe=" + cuccModel.getSpecCode() + "&userid=" + encodeFakeId;
                } else {
                    CrashReporter.reportEmptyUserId();
                }
            } else {
                int wdStatus = woStatus.getStatus();

                FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# cucc old status:" + wdStatus);
                if (wdStatus == 1 || wdStatus == 2) {
                    String encodeFakeId = EncodeUtil.urlEncode(fakeId);
                    if (!TextUtils.isEmpty(encodeFakeId)) {
                        directParams = "&qpdis-spe=0010" + "&userid=" + encodeFakeId;
                    } else {
                        CrashReporter.reportEmptyUserId();
                    }
                } else {
                    isPackageValid = false;
                }
            }
        } else {
            // WoFlowStatus 为空的话不用走定向流量逻辑
            isPackageValid = false;
        }

        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("directParams", directParams);
        paramsMap.put("isPackageValid", isPackageValid ? "1" : "0");

        return paramsMap;
    }

    /**
     * Package-state stage for the player view code. State 1 or 2 gives vv 1 and flag 1; anything
     * else gives vv 0 and flag 0.
     */
    private static HashMap<String, Integer> getPlayerVVStatMap() {
        boolean isPackageValid = true;
        int vv = 0;
        int playerPackageStatus = UnicomPackageCache.getInstance().getState();
        FlowLog.log("SettingFlow_data", "getPlayerVVStat# PackageStatusFromH5:" + playerPackageStatus);
        if (playerPackageStatus == 1 || playerPackageStatus == 2) {
            vv = 1;
        } else {
            isPackageValid = false;
        }

        HashMap<String, Integer> paramsMap = new HashMap<>(2);
        paramsMap.put("isPackageValid", isPackageValid ? 1 : 0);
        paramsMap.put("playerVV", vv);

        return paramsMap;
    }

    /**
     * Non-player parameter for operator id 2, with no leading "&" and no userid. A valid order
     * model gives its spec code, an active meal gives a fixed code, and otherwise the result is
     * empty.
     */
    private static String getCtccParams() {
        CmccProductModel ctccModel = CtccFlowManager.getInstance().getOrder();
        FlowLog.log("SettingFlow_data", "getTrafficParams# ctccModel:" + ctccModel + " ; isValid:" + CmccProductModel.isValid(ctccModel));
        String directParams;
        if (CmccProductModel.isValid(ctccModel)) {
            directParams = "qpdis-spe=" + ctccModel.getSpecCode();
        } else if (CtccFlowManager.getInstance().hasActiveMeal()) {
            directParams = "qpdis-spe=0001";
            FlowLog.log("SettingFlow_data", "getTrafficParams# isCtccOldStatusValid");
        } else {
            directParams = "";
        }

        return directParams;
    }

    /**
     * Serves as the final stage of getCuccParamsWithFallback. It uses the same card, ln and
     * new-card order and the same defaults as getLnPlayerParams, but without the leading "&".
     */
    private static HashMap<String, String> getCtccPlayerParamsMap() {
        String directParams = "qpdis-spe=0020";

        if (ChinaFlowStatus.isCardValid()) {
            CmccProductModel productModel = CardOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                directParams = "qpdis-spe=" + productModel.getSpecCode();
            }
            FlowLog.log("SettingFlow_data", "getTrafficParams# card valid");
        } else if (ChinaFlowStatus.isLnValid()) {
            CmccProductModel productModel = LnOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                directParams = "qpdis-spe=" + productModel.getSpecCode();
            }
            FlowLog.log("SettingFlow_data", "getTrafficParams# ln valid");
        } else if (ChinaFlowStatus.isNewCardValid()) {
            directParams = "qpdis-spe=" + NewCardOrderManager.getInstance().getStatusBean().getProductModel().getSpecCode();
        } else {
            directParams = "";
        }

        HashMap<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("directParams", directParams);

        return paramsMap;
    }

    /**
     * Player twin of getCtccParams: identical branches, with each string prefixed by "&".
     */
    private static String getCtccPlayerParams() {
        String directParams;
        CmccProductModel ctccModel = CtccFlowManager.getInstance().getOrder();
        FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# ctccModel:" + ctccModel + " ; isValid:" + CmccProductModel.isValid(ctccModel));
        if (CmccProductModel.isValid(ctccModel)) {
            directParams = "&qpdis-spe=" + ctccModel.getSpecCode();
        } else if (CtccFlowManager.getInstance().hasActiveMeal()) {
            directParams = "&qpdis-spe=0001";
            FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# isCtccOldStatusValid");
        } else {
            directParams = "";
        }
        return directParams;
    }

    /**
     * Final stage for the id-3 init type. Card gives the parsed model type code, or 102 when the
     * model is invalid. Ln gives the parsed type code, or 105. New-card gives its parsed type
     * code. When none is valid the value is 0.
     */
    private static HashMap<String, Integer> getInitLoginPingbackMap(Context context) {
        int initLoginValue = 0;
        if (ChinaFlowStatus.isCardValid()) {
            CmccProductModel productModel = CardOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                try {
                    // A type code that is not a valid int is logged and leaves initLoginValue at
                    // 0.
                    initLoginValue = Integer.parseInt(productModel.getTypeCode());
                } catch (NumberFormatException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                initLoginValue = 102;
            }

            FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# card valid");
        } else if (ChinaFlowStatus.isLnValid()) {
            CmccProductModel productModel = LnOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                try {
                    initLoginValue = Integer.parseInt(productModel.getTypeCode());
                } catch (NumberFormatException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                initLoginValue = 105;
            }
            FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# ln valid");
        } else if (ChinaFlowStatus.isNewCardValid()) {
            try {
                initLoginValue = Integer.parseInt(NewCardOrderManager.getInstance().getStatusBean().getProductModel().getTypeCode());
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        HashMap<String, Integer> paramsMap = new HashMap<>(1);
        paramsMap.put("initType", initLoginValue);

        return paramsMap;
    }

    /**
     * First stage for the id-3 init type. A valid model gives its parsed type code, and a status
     * of 1 or 2 gives 101. Anything else, including a missing WoFlowStatus, sets the flag to 0.
     */
    private static HashMap<String, Integer> getCuccInitLoginMap(Context context) {
        boolean isPackageValid = true;
        int initLoginValue = 0;
        WoFlowStatus woStatus = UnicomPackageCache.getInstance().getStatus(context);
        FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# woFlowStatusBean:" + woStatus);
        if (woStatus != null) { // 已经拿到状态
            CmccProductModel cuccModel = woStatus.getParamsModel();
            FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# cuccModel:" + cuccModel + " ; isValid:" + CmccProductModel.isValid(cuccModel));
            boolean isValid = CmccProductModel.isValid(cuccModel);
            if (isValid) {
                try {
                    // A parse failure leaves the flag at 1, so getCuccInitType stops here and
                    // returns 0.
                    initLoginValue = Integer.parseInt(cuccModel.getTypeCode());
                } catch (NumberFormatException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                int wdStatus = woStatus.getStatus();
                FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# cucc old status:" + wdStatus);
                if (wdStatus == 1 || wdStatus == 2) {
                    initLoginValue = 101;
                } else {
                    isPackageValid = false;
                }
            }
        } else {
            isPackageValid = false;
        }

        HashMap<String, Integer> paramsMap = new HashMap<>(2);
        paramsMap.put("isPackageValid", isPackageValid ? 1 : 0);
        paramsMap.put("initType", initLoginValue);

        return paramsMap;
    }

    /**
     * 获取运营商：cmcc、ctcc、cucc，未识别时为 "null"，context 为空时返回空字符串
     */
    public static String getOperator(Context context) {
        if (context == null) {
            return "";
        }
        OPERATOR operator = OperatorHelper.getOperator(context);

        String operatorValue;
        switch (operator) {
            case CHINA_MOBILE:
                operatorValue = "cmcc";
                break;
            case CHINA_TELECOM:
                operatorValue = "ctcc";
                break;
            case CHINA_UNICOM:
                operatorValue = "cucc";
                break;
            default:
                operatorValue = "null";
                break;
        }

        FlowLog.log("SettingFlow_data", "getOperator# " + operatorValue);

        return operatorValue;
    }

    /**
     * Switches on the OPERATOR enum. Each known operator has its own helper, and an unknown
     * operator gives 0.
     */
    public static int getPlayerVV(Context context) {
        int vv = 0;
        OPERATOR operator = OperatorHelper.getOperator(context);

        switch (operator) {
            case CHINA_MOBILE:
                vv = getCmccPlayerVV(context);
                break;
            case CHINA_TELECOM:
                vv = getCtccPlayerVV();
                break;
            case CHINA_UNICOM:
                vv = getCuccPlayerVV(context);
                break;
            default:
                vv = 0;
                break;
        }

        FlowLog.log("SettingFlow_data", "playerVV:", String.valueOf(vv));
        return vv;
    }

    /**
     * View code for operator id 1. A valid model gives its parsed VV code. Otherwise an older
     * cached order status gives its stored view count. Otherwise the value is 0.
     */
    private static int getCmccPlayerVV(Context context) {
        int vv = 0;
        CmccProductModel cmccModel = CmccOrderManager.getInstance().getProductModel();
        FlowLog.log("SettingFlow_data", "getPlayerVVStat# cmccModel:" + cmccModel + " ; isValid:" + CmccProductModel.isValid(cmccModel));
        if (CmccProductModel.isValid(cmccModel)) {
            try {
                // A VV code that is not numeric is logged and leaves vv at 0.
                vv = Integer.parseInt(cmccModel.getVVCode());
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        } else if (CmccOrderManager.getInstance().hasOldOrderStatus(context)) {
            vv = CmccOrderManager.getInstance().getPlayerVVCount(context);
            FlowLog.log("SettingFlow_data", "getPlayerVVStat# hasCmccOrderStatusFromOldCache");
        }
        return vv;
    }

    /**
     * The same four-stage chain as getCuccPlayerParams, but for the integer view code:
     * WoFlowStatus, package state (1), Cs status (5), then card/ln/new-card.
     */
    private static int getCuccPlayerVV(Context context) {
        boolean isCcuc = true;
        int vv = 0;
        HashMap<String, Integer> cuccVvMap = getCuccPlayerVVMap(context);

        Integer cuccVv = cuccVvMap.get("playerVV");
        Integer isCuccValid = cuccVvMap.get("isPackageValid");
        // The Integer is checked for null before unboxing, so a missing key becomes 0 instead of
        // throwing a NullPointerException.
        vv = cuccVv == null ? 0 : cuccVv;
        isCcuc = isCuccValid != null && isCuccValid == 1;

        if (!isCcuc) {
            HashMap<String, Integer> packageVvMap = getPlayerVVStatMap();
            Integer playerVv = packageVvMap.get("playerVV");
            Integer isPackageVvValid = packageVvMap.get("isPackageValid");
            vv = playerVv == null ? 0 : playerVv;
            isCcuc = isPackageVvValid != null && isPackageVvValid == 1;
        }

        if (!isCcuc) {
            HashMap<String, Integer> csVvMap = getCsPlayerVVMap(context);
            Integer csVv = csVvMap.get("playerVV");
            Integer isCsVvValid = csVvMap.get("isPackageValid");
            vv = csVv == null ? 0 : csVv;
            isCcuc = isCsVvValid != null && isCsVvValid == 1;
        }

        if (!isCcuc) {
            HashMap<String, Integer> lnVvMap = getLnPlayerVVMap(context);
            Integer lnVv = lnVvMap.get("playerVV");
            vv = lnVv == null ? 0 : lnVv;
        }

        return vv;
    }

    /**
     * Cs stage for the view code. The order status is checked first, then the H5 status; 1 or 2 in
     * either gives flag 1 and the fixed vv 5.
     */
    private static HashMap<String, Integer> getCsPlayerVVMap(Context context) {
        boolean isCsValid = false;
        int csPlayerVv = 0;
        int csStatus = CsOrderManager.getInstance().getOrderStatus(context);
        FlowLog.log("SettingFlow_data", "getPlayerVVStat# CSOrderStatus:" + csStatus);
        if (csStatus == 1 || csStatus == 2) {
            isCsValid = true;
            csPlayerVv = 5;
        }

        if (!isCsValid) { // 回退到 H5 状态
            csStatus = CsOrderManager.getInstance().getH5Status();
            FlowLog.log("SettingFlow_data", "getPlayerVVStat# CsStatusFromH5:" + csStatus);
            if (csStatus == 1 || csStatus == 2) {
                isCsValid = true;
                csPlayerVv = 5;
            }
        }

        HashMap<String, Integer> paramsMap = new HashMap<>(2);
        paramsMap.put("isPackageValid", isCsValid ? 1 : 0);
        paramsMap.put("playerVV", csPlayerVv);
        return paramsMap;
    }

    /**
     * Card gives the parsed VV code, or 2 when the model is invalid. Ln gives the parsed VV code,
     * or 6. New-card gives its parsed VV code. When none is valid the value is 0. Parse failures
     * leave 0.
     */
    private static HashMap<String, Integer> getLnPlayerVVMap(Context context) {
        int vv = 0;
        if (ChinaFlowStatus.isCardValid()) {
            CmccProductModel productModel = CardOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                try {
                    vv = Integer.parseInt(productModel.getVVCode());
                } catch (NumberFormatException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                vv = 2;
            }
            FlowLog.log("SettingFlow_data", "getPlayerVVStat# card valid");
        } else if (ChinaFlowStatus.isLnValid()) {
            CmccProductModel productModel = LnOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                try {
                    vv = Integer.parseInt(productModel.getVVCode());
                } catch (NumberFormatException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                vv = 6;
            }
            FlowLog.log("SettingFlow_data", "getPlayerVVStat# ln valid");
        } else if (ChinaFlowStatus.isNewCardValid()) {
            try {
                vv = Integer.parseInt(NewCardOrderManager.getInstance().getStatusBean().getProductModel().getVVCode());
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        HashMap<String, Integer> paramsMap = new HashMap<>(1);
        paramsMap.put("playerVV", vv);

        return paramsMap;
    }

    /**
     * WoFlowStatus stage for the view code. A valid model gives its parsed VV code, and a status
     * of 1 or 2 gives 1. Otherwise the flag is 0. The local named csStatus holds the WoFlowStatus
     * status here.
     */
    private static HashMap<String, Integer> getCuccPlayerVVMap(Context context) {
        boolean isCcuc = true;
        int vv = 0;
        WoFlowStatus woStatus = UnicomPackageCache.getInstance().getStatus(context);
        FlowLog.log("SettingFlow_data", "getPlayerVVStat# woFlowStatusBean:" + woStatus);
        if (woStatus != null) { // 已经拿到状态
            CmccProductModel cuccModel = woStatus.getParamsModel();
            FlowLog.log("SettingFlow_data", "getPlayerVVStat# cuccModel:" + cuccModel + " ; isValid:" + CmccProductModel.isValid(cuccModel));
            boolean isValid = CmccProductModel.isValid(cuccModel);
            if (isValid) {
                try {
                    vv = Integer.parseInt(cuccModel.getVVCode());
                } catch (NumberFormatException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else {
                int csStatus = woStatus.getStatus();
                FlowLog.log("SettingFlow_data", "getPlayerVVStat# cucc old status:" + csStatus);
                if (csStatus == 1 || csStatus == 2) {
                    vv = 1;
                } else {
                    isCcuc = false;
                }
            }
        } else {
            isCcuc = false;
        }
        HashMap<String, Integer> paramsMap = new HashMap<>(2);
        paramsMap.put("isPackageValid", isCcuc ? 1 : 0);
        paramsMap.put("playerVV", vv);

        return paramsMap;
    }

    /**
     * Status for operator id 1. When the operator switch is off, or when the fake id is empty, the
     * result stays "-1". With a fake id it is "1" if an order exists and quota is not low,
     * otherwise "0". The switch state is returned as well, for the caller's log.
     */
    private static HashMap<String, String> getCmccTfStatusMap(Context context) {
        String tfStatus = "-1";
        boolean switcher = AppContextHolder.isOperatorEnabled("cmcc");
        if (switcher) {
            String cmccFakeId = AppContextHolder.getCmccFakeId();
            boolean hasOrderAndLeftQuotaEnough = CmccOrderManager.getInstance().hasOrder(context) && !CmccOrderManager.getInstance().isLeftQuotaLow();
            if (!TextUtils.isEmpty(cmccFakeId)) {
                tfStatus = hasOrderAndLeftQuotaEnough ? "1" : "0";
            }
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tfStatus", tfStatus);
        paramsMap.put("switcher", switcher ? "1" : "0");
        return paramsMap;
    }

    /**
     * Status for operator id 2. The switch off gives "-1". With an empty fake id, the result is
     * "0" if a saved bid response exists and "-1" otherwise. With a fake id, it is "1" or "0" by
     * the order-and-quota check.
     */
    private static HashMap<String, String> getCtccTfStatusMap(Context context) {
        String tfStatus = "-1";
        boolean switcher = AppContextHolder.isOperatorEnabled("ctcc");

        if (switcher) {
            String ctccFakeId = AppContextHolder.getCtccFakeId();
            boolean hasOrderAndLeftQuotaEnough = CtccFlowManager.getInstance().hasCtccOrder(context) && !CtccFlowManager.getInstance().isLeftQuotaLow();
            String ctccBidResponse = CtccFlowManager.getInstance().loadBidResponse(context);
            // The inputs are written to RecLog before the decision, so the "detail" debug text
            // shows why a value was chosen.
            String msg = "getTfStatus#ctcc:" + hasOrderAndLeftQuotaEnough + "; ctccUserId:" + ctccFakeId + "; ctccBidResponse:" + ctccBidResponse;
            FlowLog.log("SettingFlow_data", msg);
            RecLog.addLog(msg);
            if (TextUtils.isEmpty(ctccFakeId)) {
                if (TextUtils.isEmpty(ctccBidResponse)) {
                    tfStatus = "-1";
                } else {
                    tfStatus = "0";
                }
            } else {
                tfStatus = (hasOrderAndLeftQuotaEnough ? "1" : "0");
            }
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tfStatus", tfStatus);
        paramsMap.put("switcher", switcher ? "1" : "0");
        return paramsMap;
    }

    /**
     * Status for operator id 3. With the switch on plus an order and an operator match, "1"
     * requires a fake id, a card phone number, an ln phone number or a valid new-card; with none
     * of these it stays "-1". Without the order or match, any of the three identifiers gives "0"
     * (new-card alone does not), otherwise "-1".
     */
    private static HashMap<String, String> getCuccTfStatusMap(Context context) {
        boolean switcher = AppContextHolder.isOperatorEnabled("cucc");
        String tfStatus = "-1";

        if (switcher) {
            String cuccFakeId = AppContextHolder.getCuccFakeId();
            // The card phone number is read with AppContextHolder.getContext(), not the passed
            // context.
            String cardPhoneNumber = CardOrderManager.getInstance().getPhoneNumber(AppContextHolder.getContext());
            String lnPhoneNumber = LnOrderManager.getInstance().getPhoneNumber();
            boolean isCcucParamsValid = ChinaFlowStatus.hasUnicomOrder() && AppContextHolder.isOperatorMatch("cucc");
            String msg = "getTfStatus#cucc:" + isCcucParamsValid + " ; cuccUserId:" + cuccFakeId +
                    " ; cardPhoneNumber: " + cardPhoneNumber + " ; lnPhoneNumber:" + lnPhoneNumber;
            FlowLog.log("SettingFlow_data", msg);
            RecLog.addLog(msg);
            if (isCcucParamsValid) {
                if (!TextUtils.isEmpty(cuccFakeId) ||
                        !TextUtils.isEmpty(cardPhoneNumber) ||
                        !TextUtils.isEmpty(lnPhoneNumber) ||
                        ChinaFlowStatus.isNewCardValid()) {
                    tfStatus = "1";
                }
            } else if (!TextUtils.isEmpty(cuccFakeId) ||
                    !TextUtils.isEmpty(cardPhoneNumber) ||
                    !TextUtils.isEmpty(lnPhoneNumber)) {
                tfStatus = "0";
            }
        }

        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("tfStatus", tfStatus);
        paramsMap.put("switcher", switcher ? "1" : "0");
        return paramsMap;
    }

    /**
     * Non-player parameter string with no leading "&". Unknown ids leave it empty. Whatever was
     * built is replaced by "" when checkTrafficLeft refuses.
     */
    public static String getTrafficParams(Context context) {
        String directParams = "";
        int operatorId = OperatorHelper.getOperatorId(context);
        switch (operatorId) {
            case 1:
                directParams = getCmccParams(context);
                break;
            case 2:
                directParams = getCtccParams();
                break;
            case 3:
                directParams = getCuccParamsWithFallback(context);
                break;
            default:
                break;
        }
        if (!checkTrafficLeft(operatorId, directParams)) {
            RecLog.addLog("getTrafficParams: no traffic left, so params is empty");
            return "";
        }

        FlowLog.log("SettingFlow_data", "getTrafficParams:", directParams);
        return directParams;
    }

    /**
     * Non-player variant for operator id 1. The branches match getCmccPlayerParams, without the
     * "&" prefix.
     */
    private static String getCmccParams(Context context) {
        String directParams;
        CmccProductModel cmccModel = CmccOrderManager.getInstance().getProductModel();
        FlowLog.log("SettingFlow_data", "getTrafficParams# cmccModel:" + cmccModel + " ; isValid:" + CmccProductModel.isValid(cmccModel));
        if (CmccProductModel.isValid(cmccModel)) {
            directParams = "qpdis-spe=" + cmccModel.getSpecCode();
        } else if (CmccOrderManager.getInstance().hasOldOrderStatus(context)) {
            directParams = "qpdis-spe=0100";
            FlowLog.log("SettingFlow_data", "getTrafficParams# hasCmccOrderStatusFromOldCache");
        } else {
            directParams = "";
        }
        return directParams;
    }

    /**
     * Non-player chain for id 3: WoFlowStatus, then package state, then Cs, then
     * getCtccPlayerParamsMap for card/ln/new-card. Stage order matters, because an earlier valid
     * stage hides any later stage that would give a different code.
     */
    private static String getCuccParamsWithFallback(Context context) {
        String cuccFakeId = ChinaFlowStatus.getFakeId();
        HashMap<String, String> cuccParamsMap = getCuccParams(context, cuccFakeId);

        boolean isCcuc = "1".equals(cuccParamsMap.get("isPackageValid"));
        String directParams = cuccParamsMap.get("directParams");

        if (!isCcuc) {
            HashMap<String, String> csParamsMap = getPackageParams(cuccFakeId);
            isCcuc = "1".equals(csParamsMap.get("isPackageValid"));
            directParams = csParamsMap.get("directParams");
        }

        if (!isCcuc) {
            HashMap<String, String> csParamsMap = getCsParams(context, cuccFakeId);
            isCcuc = "1".equals(csParamsMap.get("isPackageValid"));
            directParams = csParamsMap.get("directParams");
        }

        if (!isCcuc) {
            HashMap<String, String> lnParamsMap = getCtccPlayerParamsMap();
            directParams = lnParamsMap.get("directParams");
        }

        return directParams;
    }

    /**
     * Player counterpart of getTrafficParams. Every non-empty string begins with "&" so it can be
     * appended to a query, and it goes through the same allowance check.
     */
    public static String getPlayerTrafficParams(Context context) {
        String cmccParams = "";
        int operatorId = OperatorHelper.getOperatorId(context);
        switch (operatorId) {
            case 1:
                cmccParams = getCmccPlayerParams(context);
                break;
            case 2:
                cmccParams = getCtccPlayerParams();
                break;
            case 3:
                cmccParams = getCuccPlayerParams(context);
                break;
            default:
                break;
        }

        if (!checkTrafficLeft(operatorId, cmccParams)) {
            RecLog.addLog("getTrafficParamsForPlayer: no traffic left, so params is empty");
            return "";
        }

        FlowLog.log("SettingFlow_data", "get player traffic params:", cmccParams);
        return cmccParams;
    }

    /**
     * A null context returns 0 before the operator lookup, and an unknown operator also gives 0.
     */
    public static int getInitLoginType(Context context) {
        if (context == null) {
            return 0;
        }

        OPERATOR operator = OperatorHelper.getOperator(context);

        int initLoginValue = 0;
        switch (operator) {
            case CHINA_MOBILE:
                initLoginValue = getCmccInitType(context);
                break;
            case CHINA_TELECOM:
                initLoginValue = getCtccInitType();
                break;
            case CHINA_UNICOM:
                initLoginValue = getCuccInitType(context);
                break;
            default:
                initLoginValue = 0;
                break;
        }

        FlowLog.log("SettingFlow_data", "initLoginType:", initLoginValue);
        return initLoginValue;
    }

    /**
     * Init type for operator id 1. A valid model gives its parsed type code. Otherwise an older
     * cached status gives its stored init type. Otherwise the value is 0.
     */
    private static int getCmccInitType(Context context) {
        int initLoginValue = 0;
        CmccProductModel cmccModel = CmccOrderManager.getInstance().getProductModel();
        FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# cmccModel:" + cmccModel + " ; isValid:" + CmccProductModel.isValid(cmccModel));
        if (CmccProductModel.isValid(cmccModel)) {
            try {
                initLoginValue = Integer.parseInt(cmccModel.getTypeCode());
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        } else if (CmccOrderManager.getInstance().hasOldOrderStatus(context)) {
            initLoginValue = CmccOrderManager.getInstance().getInitType(context);
            FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# hasCmccOrderStatusFromOldCache");
        }

        return initLoginValue;
    }

    /**
     * Cs stage for the init type. The order status is checked, then the H5 status; 1 or 2 gives
     * flag 1 and the fixed value 103.
     */
    private static HashMap<String, Integer> getCsInitMap(Context context) {
        boolean isCsValid = false;
        int csInitValue = 0;
        int csStatus = CsOrderManager.getInstance().getOrderStatus(context);
        FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# CSOrderStatus:" + csStatus);
        if (csStatus == 1 || csStatus == 2) {
            isCsValid = true;
            csInitValue = 103;
        }

        if (!isCsValid) { // 回退到 H5 状态
            csStatus = CsOrderManager.getInstance().getH5Status();
            FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# CsStatusFromH5:" + csStatus);
            if (csStatus == 1 || csStatus == 2) {
                isCsValid = true;
                csInitValue = 103;
            }
        }

        HashMap<String, Integer> paramsMap = new HashMap<>(2);
        paramsMap.put("isPackageValid", isCsValid ? 1 : 0);
        paramsMap.put("initType", csInitValue);
        return paramsMap;
    }

    /**
     * 下发流量类型，context 为空或非移动网络时为 "0"
     */
    public static String getDeliverTrafficType(Context context) {
        // "0" is the value for "no type". It is returned for a null context, a non-mobile network,
        // or an operator id outside 1 to 3.
        String directParams = "0";
        if (context == null) {
            return directParams;
        }

        // The network status is only computed for the log, and only in debug mode.
        if (FlowLog.isDebugMode()) {
            FlowLog.log("SettingFlow_data", "getDeliverTrafficType# networkStatus:" + NetworkUtil.getNetworkStatus(context));
        }
        if (!NetworkUtil.isMobileNetwork(context)) {
            return directParams;
        }

        int operatorId = OperatorHelper.getOperatorId(context);
        switch (operatorId) {
            case 1:
                directParams = getCmccDeliverType(context);
                break;
            case 2:
                directParams = getCtccDeliverType();
                break;
            case 3:
                directParams = getDeliverTypeWithFallback(context);
                break;
            default:
                break;
        }

        FlowLog.log("SettingFlow_data", "deliver traffic type:", directParams);
        return directParams;
    }

    /**
     * Player twin of getCsParams. It uses the same order-status-then-H5 rule, and each string
     * starts with "&".
     */
    private static HashMap<String, String> getCsPlayerParams(Context context, String fakeId) {
        boolean isCs = false;
        String directParams = "";
        int csStatus = CsOrderManager.getInstance().getOrderStatus(context);
        FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# CSOrderStatus:" + csStatus);
        if (csStatus == 1 || csStatus == 2) {
            isCs = true;
            // cucc个性化字段，userid
            String encodeFakeId = EncodeUtil.urlEncode(fakeId);
            if (!TextUtils.isEmpty(encodeFakeId)) {
                directParams = "&qpdis-spe=0040" + "&userid=" + encodeFakeId;
            } else {
                CrashReporter.reportEmptyUserId();
            }
        }

        if (!isCs) { // 回退到 H5 状态
            csStatus = CsOrderManager.getInstance().getH5Status();
            FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# CsStatusFromH5:" + csStatus);
            if (csStatus == 1 || csStatus == 2) {
                isCs = true;
                // cucc个性化字段，userid
                String encodeFakeId = EncodeUtil.urlEncode(fakeId);
                if (!TextUtils.isEmpty(encodeFakeId)) {
                    directParams = "&qpdis-spe=0040" + "&userid=" + encodeFakeId;
                } else {
                    CrashReporter.reportEmptyUserId();
                }
            }
        }

        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("directParams", directParams);
        paramsMap.put("isPackageValid", isCs ? "1" : "0");

        return paramsMap;
    }

    /**
     * WoFlowStatus stage for the delivered type. A valid model's type code string is returned
     * unparsed, and a status of 1 or 2 gives "101". Otherwise the flag is "0".
     */
    private static HashMap<String, String> getCuccDeliverMap(Context context) {
        boolean isPackageValid = true;
        String trafficType = "0";
        WoFlowStatus woStatus = UnicomPackageCache.getInstance().getStatus(context);
        FlowLog.log("SettingFlow_data", "getDeliverTrafficType# woFlowStatusBean:" + woStatus);
        if (woStatus != null) { // 已经拿到状态
            CmccProductModel cuccModel = woStatus.getParamsModel();
            FlowLog.log("SettingFlow_data", "getDeliverTrafficType# cuccModel:" + cuccModel + " ; isValid:" + CmccProductModel.isValid(cuccModel));
            boolean isValid = CmccProductModel.isValid(cuccModel);
            if (isValid) {
                trafficType = cuccModel.getTypeCode();
            } else {
                int wdStatus = woStatus.getStatus();
                FlowLog.log("SettingFlow_data", "getDeliverTrafficType# cucc old status:" + wdStatus);
                if (wdStatus == 1 || wdStatus == 2) {
                    trafficType = "101";
                } else {
                    isPackageValid = false;
                }
            }
        } else {
            isPackageValid = false;
        }
        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("isPackageValid", isPackageValid ? "1" : "0");
        paramsMap.put("trafficType", trafficType);

        return paramsMap;
    }

    /**
     * Init-type chain for id 3: getCuccInitLoginMap, then package state via getCuccInitMap (101),
     * then Cs (103), then card/ln/new-card. Example: no WoFlowStatus, a package state of 0 and a
     * Cs order status of 2 stops at the third stage and returns 103.
     */
    private static int getCuccInitType(Context context) {
        HashMap<String, Integer> cuccInitLoginMap = getCuccInitLoginMap(context);
        Integer isCuccValid = cuccInitLoginMap.get("isPackageValid");
        Integer cuccInitValue = cuccInitLoginMap.get("initType");
        boolean isCcuc = isCuccValid != null && isCuccValid == 1;
        int initLoginValue = cuccInitValue == null ? 0 : cuccInitValue;

        if (!isCcuc) {
            HashMap<String, Integer> packageInitMap = getCuccInitMap();
            Integer isPackageInitValid = packageInitMap.get("isPackageValid");
            Integer packageInitValue = packageInitMap.get("initType");
            isCcuc = isPackageInitValid != null && isPackageInitValid == 1;
            initLoginValue = packageInitValue == null ? 0 : packageInitValue;
        }

        if (!isCcuc) {
            HashMap<String, Integer> csInitMap = getCsInitMap(context);
            Integer isCsInitValid = csInitMap.get("isPackageValid");
            Integer csInitValue = csInitMap.get("initType");
            isCcuc = isCsInitValid != null && isCsInitValid == 1;
            initLoginValue = csInitValue == null ? 0 : csInitValue;
        }

        if (!isCcuc) {
            HashMap<String, Integer> lnInitMap = getInitLoginPingbackMap(context);
            Integer lnInitValue = lnInitMap.get("initType");
            initLoginValue = lnInitValue == null ? 0 : lnInitValue;
        }

        return initLoginValue;
    }

    /**
     * Cs stage for the delivered type, using the fixed string "103" when the order or H5 status is
     * 1 or 2.
     */
    private static HashMap<String, String> getCsDeliverMap(Context context) {
        boolean isCsValid = false;
        String trafficType = "0";
        int csStatus = CsOrderManager.getInstance().getOrderStatus(context);
        FlowLog.log("SettingFlow_data", "getDeliverTrafficType# CSOrderStatus:" + csStatus);
        if (csStatus == 1 || csStatus == 2) {
            isCsValid = true;
            trafficType = "103";
        }

        if (!isCsValid) { // 回退到 H5 状态
            csStatus = CsOrderManager.getInstance().getH5Status();
            FlowLog.log("SettingFlow_data", "getDeliverTrafficType# CsStatusFromH5:" + csStatus);
            if (csStatus == 1 || csStatus == 2) {
                isCsValid = true;
                trafficType = "103";
            }
        }


        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("isPackageValid", isCsValid ? "1" : "0");
        paramsMap.put("trafficType", trafficType);
        return paramsMap;
    }

    /**
     * 判断用户是否还有免流量余量
     */
    public static boolean isTrafficLeft() {
        // Defaults to true. With no stored TrafficLeftInfo, or with info recorded for another
        // operator, the user counts as having allowance. Example: info with operator "cucc" and
        // left false gives false at id 3, but true at id 1.
        boolean isLeft = true;
        TrafficLeftInfo leftInfo = AppContextHolder.getTrafficLeftInfo();
        if (leftInfo != null) {
            String operator = leftInfo.getOperator();
            isLeft = leftInfo.isLeft();
            Context context = AppContextHolder.getContext();
            int operatorId = OperatorHelper.getOperatorId(context);
            // 余量信息不属于当前运营商时，按有余量处理
            if (!((operatorId == 1 && "cmcc".equals(operator))
                    || (operatorId == 2 && "ctcc".equals(operator))
                    || (operatorId == 3 && "cucc".equals(operator)))) {
                isLeft = true;
            }

            // Only a false result is reported to CrashReporter, together with the current operator
            // id.
            if (!isLeft) {
                CrashReporter.reportNoTrafficLeft(operatorId);
            }

            String msg = "isTrafficLeft:" + isLeft + ";" + leftInfo;
            FlowLog.log("SettingFlow_data", msg);
            RecLog.addLog(msg);
            return isLeft;
        }

        FlowLog.log("SettingFlow_data", "isTrafficLeft:true,null");
        RecLog.addLog("isTrafficLeft:true,null");

        return isLeft;
    }

    /**
     * Delivered type for operator id 2. A valid model gives its type code. Otherwise an active
     * meal's code is turned into a string by concatenation with "". Otherwise the value is "0".
     */
    private static String getCtccDeliverType() {
        CmccProductModel ctccModel = CtccFlowManager.getInstance().getOrder();
        FlowLog.log("SettingFlow_data", "getDeliverTrafficType# ctccModel:" + ctccModel + " ; isValid:" + CmccProductModel.isValid(ctccModel));
        String trafficType;
        if (CmccProductModel.isValid(ctccModel)) {
            trafficType = ctccModel.getTypeCode();
        } else if (CtccFlowManager.getInstance().hasActiveMeal()) {
            trafficType = "" + CtccFlowManager.getInstance().getActiveMealCode();
            FlowLog.log("SettingFlow_data", "getDeliverTrafficType# isCtccOldStatusValid");
        } else {
            trafficType = "0";
        }
        return trafficType;
    }

    /**
     * Player twin of getPackageParams. Package state 1 or 2 gives the fixed code and userid with a
     * leading "&", and an empty encoded id leaves the flag valid.
     */
    private static HashMap<String, String> getPackageParamsForPlayer(String fakeId) {
        boolean isPackageValid;
        String directParams = "";
        int playerPackageStatus = UnicomPackageCache.getInstance().getState();
        FlowLog.log("SettingFlow_data", "getTrafficParamsForPlayer# PackageStatusFromH5:" + playerPackageStatus);
        if (playerPackageStatus == 1 || playerPackageStatus == 2) {
            isPackageValid = true;
            // cucc个性化字段，userid
            String encodeFakeId = EncodeUtil.urlEncode(fakeId);
            if (!TextUtils.isEmpty(encodeFakeId)) {
                directParams = "&qpdis-spe=0010" + "&userid=" + encodeFakeId;
            } else {
                CrashReporter.reportEmptyUserId();
            }
        } else {
            isPackageValid = false;
        }

        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("directParams", directParams);
        paramsMap.put("isPackageValid", isPackageValid ? "1" : "0");

        return paramsMap;
    }

    /**
     * For the mobile case this returns the stored cmcc fake id. For the unicom case it returns the
     * stored cucc fake id, or, when that is empty, "ph-" plus a DigestUtil digest of the card
     * number joined with a fixed suffix. Any other OPERATOR value returns an empty string.
     */
    public static String getFakeId(Context context) {
        if (context == null) {
            return "";
        }
        OPERATOR operator = OperatorHelper.getOperator(context);

        String userId = "";
        switch (operator) {
            case CHINA_MOBILE:
                userId = AppContextHolder.getCmccFakeId();
                break;
            case CHINA_UNICOM: {
                String cuccFakeId = AppContextHolder.getCuccFakeId();
                if (TextUtils.isEmpty(cuccFakeId)) {
                    String cardPhoneNumber = AppContextHolder.getCardNumber();
                    if (TextUtils.isEmpty(cardPhoneNumber)) {
                        // Leaving the switch here skips the assignment, so an empty card number
                        // results in an empty userId.
                        break;
                    }
                    cuccFakeId = "ph-" + DigestUtil.digest(cardPhoneNumber + "DingXiang");
                }
                userId = cuccFakeId;
                break;
            }
            default:
                break;
        }

        FlowLog.log("SettingFlow_data", "getFakeId# " + userId);
        return userId;
    }

    /**
     * Init type for operator id 2. A valid model gives its parsed type code, an active meal gives
     * its meal code, and otherwise the value is 0.
     */
    private static int getCtccInitType() {
        CmccProductModel ctccModel = CtccFlowManager.getInstance().getOrder();
        FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# ctccModel:" + ctccModel + " ; isValid:" + CmccProductModel.isValid(ctccModel));
        int initLoginValue = 0;
        if (CmccProductModel.isValid(ctccModel)) {
            try {
                initLoginValue = Integer.parseInt(ctccModel.getTypeCode());
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        } else if (CtccFlowManager.getInstance().hasActiveMeal()) {
            initLoginValue = CtccFlowManager.getInstance().getActiveMealCode();
            FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# isCtccOldStatusValid");
        }

        return initLoginValue;
    }

    /**
     * Last stage for the delivered type. Card gives the model type code, or "102". Ln gives the
     * model type code, or "105". New-card gives its type code. When none is valid the value is
     * "0".
     */
    private static HashMap<String, String> getLnDeliverType() {
        String trafficType;
        if (ChinaFlowStatus.isCardValid()) {
            CmccProductModel productModel = CardOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                trafficType = productModel.getTypeCode();
            } else {
                trafficType = "102";
            }
            FlowLog.log("SettingFlow_data", "getDeliverTrafficType# card valid");
        } else if (ChinaFlowStatus.isLnValid()) {
            CmccProductModel productModel = LnOrderManager.getInstance().getProductModel();
            if (CmccProductModel.isValid(productModel)) {
                trafficType = productModel.getTypeCode();
            } else {
                trafficType = "105";
            }
            FlowLog.log("SettingFlow_data", "getDeliverTrafficType# ln valid");
        } else if (ChinaFlowStatus.isNewCardValid()) {
            trafficType = NewCardOrderManager.getInstance().getStatusBean().getProductModel().getTypeCode();
            FlowLog.log("SettingFlow_data", "getDeliverTrafficType# new-card valid");
        } else {
            trafficType = "0";
        }

        HashMap<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("trafficType", trafficType);
        return paramsMap;
    }

    /**
     * 获取免流状态，取值 -1、0、1；非移动网络时为 -1
     *
     * @param from 调用来源，用于日志
     */
    public static String getTfStatus(String from) {
        // The context comes from AppContextHolder, not from a parameter. A non-mobile network
        // returns "-1" early, and the report then carries null operator and status with the final
        // flag true.
        Context context = AppContextHolder.getContext();
        boolean mobileNetwork = NetworkUtil.isMobileNetwork(context);
        if (!mobileNetwork) {
            String msg = "getTfStatus#from:" + from + "; NOT MOBILE NET";
            FlowLog.logWarn("SettingFlow_data", msg);
            RecLog.addLog(msg);
            CrashReporter.reportTfStatus(null, null, true);
            return "-1";
        }

        OPERATOR operator = OperatorHelper.getOperator(context);
        HashMap<String, String> tfStatusMap = null;
        switch (operator) {
            case CHINA_MOBILE:
                tfStatusMap = getCmccTfStatusMap(context);
                break;
            case CHINA_TELECOM:
                tfStatusMap = getCtccTfStatusMap(context);
                break;
            case CHINA_UNICOM:
                tfStatusMap = getCuccTfStatusMap(context);
                break;
            default:
                break;
        }

        boolean switcher = false;
        String tfStatus = "-1";
        // The map is null for an unknown operator, which leaves the status at "-1". The switcher
        // value is used only in the log and report.
        if (tfStatusMap != null) {
            switcher = "1".equals(tfStatusMap.get("switcher"));
            tfStatus = tfStatusMap.get("tfStatus");
        }
        String msg = "getTfStatus#from:" + from + "; tf-status:" + tfStatus +
                "; switcher:" + switcher + "; operator:" + operator;
        FlowLog.log("SettingFlow_data", msg);
        RecLog.addLog(msg);
        CrashReporter.reportTfStatus(operator, tfStatus, false);

        return tfStatus;
    }

    /**
     * Package-state stage for the init type. State 1 or 2 gives 101 and flag 1; anything else
     * gives 0 and flag 0.
     */
    private static HashMap<String, Integer> getCuccInitMap() {
        boolean isPackageValid = true;
        int initLoginValue = 0;
        int playerPackageStatus = UnicomPackageCache.getInstance().getState();
        FlowLog.log("SettingFlow_data", "getInitLoginPingbackValue# PackageStatusFromH5:" + playerPackageStatus);
        if (playerPackageStatus == 1 || playerPackageStatus == 2) {
            initLoginValue = 101;
        } else {
            isPackageValid = false;
        }

        HashMap<String, Integer> paramsMap = new HashMap<>(2);
        paramsMap.put("isPackageValid", isPackageValid ? 1 : 0);
        paramsMap.put("initType", initLoginValue);

        return paramsMap;
    }

    /**
     * Delivered-type chain for id 3, with the same stage order as the others. Example: a
     * WoFlowStatus with status 3 and an invalid model sets the flag to "0", so the package state
     * is checked next.
     */
    private static String getDeliverTypeWithFallback(Context context) {
        HashMap<String, String> cuccDeliverMap = getCuccDeliverMap(context);
        boolean isCcuc = "1".equals(cuccDeliverMap.get("isPackageValid"));
        String trafficType = cuccDeliverMap.get("trafficType");

        if (!isCcuc) {
            HashMap<String, String> packageDeliverMap = getPackageDeliverMap();
            isCcuc = "1".equals(packageDeliverMap.get("isPackageValid"));
            trafficType = packageDeliverMap.get("trafficType");
        }

        if (!isCcuc) {
            HashMap<String, String> csInitMap = getCsDeliverMap(context);
            isCcuc = "1".equals(csInitMap.get("isPackageValid"));
            trafficType = csInitMap.get("trafficType");
        }

        if (!isCcuc) {
            HashMap<String, String> lnParamsMap = getLnDeliverType();
            trafficType = lnParamsMap.get("trafficType");
        }

        return trafficType;
    }

    /**
     * View code for operator id 2. A valid model gives its parsed VV code. Otherwise an active
     * meal gives its meal type, not the meal code used for the init and delivered types. Otherwise
     * the value is 0.
     */
    private static int getCtccPlayerVV() {
        int vv = 0;
        CmccProductModel ctccModel = CtccFlowManager.getInstance().getOrder();
        FlowLog.log("SettingFlow_data", "getPlayerVVStat# ctccModel:" + ctccModel + " ; isValid:" + CmccProductModel.isValid(ctccModel));
        if (CmccProductModel.isValid(ctccModel)) {
            try {
                vv = Integer.parseInt(ctccModel.getVVCode());
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
        } else if (CtccFlowManager.getInstance().hasActiveMeal()) {
            vv = CtccFlowManager.getInstance().getActiveMealType();
            FlowLog.log("SettingFlow_data", "getPlayerVVStat# isCtccOldStatusValid");
        }
        return vv;
    }

    /**
     * Package-state stage for the delivered type. State 1 or 2 gives "101" and flag "1".
     */
    private static HashMap<String, String> getPackageDeliverMap() {
        boolean isPackageValid = true;
        String trafficType = "0";
        int playerPackageStatus = UnicomPackageCache.getInstance().getState();
        FlowLog.log("SettingFlow_data", "getDeliverTrafficType# PackageStatusFromH5:" + playerPackageStatus);
        if (playerPackageStatus == 1 || playerPackageStatus == 2) {
            trafficType = "101";
        } else {
            isPackageValid = false;
        }

        HashMap<String, String> paramsMap = new HashMap<>(2);
        paramsMap.put("isPackageValid", isPackageValid ? "1" : "0");
        paramsMap.put("trafficType", trafficType);

        return paramsMap;
    }

    /**
     * Delivered type for operator id 1. A valid model gives its type code. Otherwise it uses the
     * same stored init type that getCmccInitType uses, turned into a string. Otherwise the value
     * is "0".
     */
    private static String getCmccDeliverType(Context context) {
        String trafficType;
        CmccProductModel cmccModel = CmccOrderManager.getInstance().getProductModel();
        FlowLog.log("SettingFlow_data", "getDeliverTrafficType# cmccModel:" + cmccModel + " ; isValid:" + CmccProductModel.isValid(cmccModel));
        if (CmccProductModel.isValid(cmccModel)) {
            trafficType = cmccModel.getTypeCode();
        } else if (CmccOrderManager.getInstance().hasOldOrderStatus(context)) {
            trafficType = "" + CmccOrderManager.getInstance().getInitType(context);
            FlowLog.log("SettingFlow_data", "getDeliverTrafficType# hasCmccOrderStatusFromOldCache");
        } else {
            trafficType = "0";
        }
        return trafficType;
    }

    /**
     * Replaces the TrafficLeftInfo held by AppContextHolder; checkTrafficLeft, isTrafficLeft and
     * getDebugInfo read it later. A null bundle returns early and keeps the earlier info.
     */
    public static void notifyTrafficLeft(Bundle data) {
        if (data == null) {
            return;
        }

        // A missing "isLeft" key defaults to true, and missing strings default to "". A bundle
        // without the key therefore never blocks parameters.
        boolean isLeft = data.getBoolean("isLeft", true);
        String operator = data.getString("operator", "");
        String from = data.getString("from", "");

        TrafficLeftInfo leftInfo = new TrafficLeftInfo();
        leftInfo.setLeft(isLeft);
        leftInfo.setOperator(operator);
        leftInfo.setFrom(from);

        AppContextHolder.setTrafficLeftInfo(leftInfo);

        String msg = "notifyTrafficLeft: " + leftInfo;

        FlowLog.log("SettingFlow_data", msg);
        RecLog.writeLog(msg);

        CrashReporter.reportTrafficLeft(operator, from);
    }

    /**
     * For type "detail", the RecLog text is returned even when context is null. Otherwise a null
     * context gives "".
     */
    public static String getDebugInfo(Context context, String type) {
        if ("detail".equals(type)) {
            return "******定向流量详细信息******\n" + RecLog.getLog();
        }
        if (context == null) {
            return "";
        }
        OPERATOR operator = OperatorHelper.getOperator(context);
        // Builds a single tab-separated line. Common fields come first, then operator-specific
        // fields. Fake ids appear only as whether they are non-empty, while the card number is
        // appended as stored.
        StringBuilder feedback = new StringBuilder();
        feedback.append("******定向流量信息******");
        feedback.append("\t定向流量插件版本号:");
        feedback.append("3.20");
        feedback.append(" 发布日期:");
        feedback.append("2021.06.08-1800");
        feedback.append("\t当前手机运营商:");
        feedback.append(OperatorHelper.getOperatorName(context));
        feedback.append("\t开通免流量运营商:");
        feedback.append(OperatorHelper.getOperatorOrUnknown(context));
        feedback.append("\t显示流量订购入口:");
        feedback.append(OrderEntryUtil.shouldShowOrderEntry(context));
        feedback.append("\t定向流量是否可用:");
        feedback.append(isDirectFlowAvailable(context));

        feedback.append("\t移动剩余流量百分比:");
        feedback.append(CmccOrderManager.getInstance().getLeftPercent(context));
        feedback.append("\t移动剩余流量时间间隔:");
        feedback.append(FlowConfig.getConfigValue(context, "key_traffic_switch_flow_cmcc_leftquota_interval"));
        feedback.append("\t新的剩余流量信息:");
        feedback.append(AppContextHolder.getTrafficLeftInfo());

        switch (operator) {
            case CHINA_TELECOM:
                feedback.append("\t运营商:电信,开关:").append(FlowConfig.isCtccSwitchOn());
                feedback.append("\t伪码:").append(!TextUtils.isEmpty(AppContextHolder.getCtccFakeId()));
                feedback.append("\t电信免流业务:").append(CtccFlowManager.getInstance().getMealParams(context));
                feedback.append("\tRT:").append(CtccFeedback.getInstance().getLastResponse(context));
                break;
            case CHINA_MOBILE:
                feedback.append("\t运营商:移动, 开关:").append(FlowConfig.isSwitchOn());
                feedback.append("\t是否有订购关系:").append(CmccOrderManager.getInstance().hasOrder(context));
                feedback.append("\t移动免流业务:").append(CmccOrderManager.getInstance().getFreeFlowBiz(context));
                feedback.append("\t伪码:").append(!TextUtils.isEmpty(AppContextHolder.getCmccFakeId()));
                feedback.append("\tRM:").append(CmccFeedback.getInstance().getLastResponse(context));
                break;
            case CHINA_UNICOM:
                feedback.append("\t运营商:联通, 开关:").append(FlowConfig.isSwitchOn());
                feedback.append("\t是否有订购关系:").append(ChinaFlowStatus.hasUnicomOrder());
                feedback.append("\t联通免流业务:").append(ChinaFlowStatus.getUnicomFreeBiz(context));
                feedback.append("\t联通包订购关系:").append(ChinaFlowStatus.hasPackageOrder(context));
                feedback.append("\t联通[新卡]订购关系:").append(ChinaFlowStatus.isNewCardValid());
                feedback.append("\t伪码:").append(!TextUtils.isEmpty(AppContextHolder.getCuccFakeId()));

                feedback.append("\t联通圣卡订购关系:" + ChinaFlowStatus.isCardValid());
                feedback.append("\t联通圣卡号码:" + AppContextHolder.getCardNumber());

                feedback.append("\t辽宁联通订购关系：" + ChinaFlowStatus.isLnValid());

                feedback.append("\tRU:").append(CuccFeedback.getInstance().getReport(context));
                break;
            default:
                feedback.append("\tsetting_flow operator: unknown");
                break;
        }
        feedback.append("\tv:2");
        return feedback.toString();
    }
}
