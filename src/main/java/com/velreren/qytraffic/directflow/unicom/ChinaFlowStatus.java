package com.velreren.qytraffic.directflow.unicom;

import android.content.Context;

import com.velreren.qytraffic.common.AppContextHolder;
import com.velreren.qytraffic.order.CmccProductModel;
import com.velreren.qytraffic.unicom.status.CardOrderManager;
import com.velreren.qytraffic.unicom.status.CsOrderManager;
import com.velreren.qytraffic.unicom.status.LnOrderManager;
import com.velreren.qytraffic.unicom.status.NewCardOrderManager;
import com.velreren.qytraffic.unicom.status.UnicomPackageCache;
import com.velreren.qytraffic.unicom.status.WoFlowStatus;

/**
 * Which of Unicom's free-data plans the user has: the package order, the card plan, Liaoning's
 * plan, the new card's plan or the CS package.
 */
public class ChinaFlowStatus {
    public static String getFakeId() {
        return AppContextHolder.getCuccFakeId();
    }

    /** The package order: a valid product, or the older status 1 or 2. */
    public static boolean hasPackageOrder(Context context) {
        WoFlowStatus status = UnicomPackageCache.getInstance().getStatus(context);
        return status != null && (CmccProductModel.isValid(status.getParamsModel())
                || status.getStatus() == 1 || status.getStatus() == 2);
    }

    public static boolean isCardValid() {
        return CmccProductModel.isValid(CardOrderManager.getInstance().getProductModel());
    }

    public static boolean isSaintCardValid() {
        return isCardValid();
    }

    public static boolean isLnValid() {
        return CmccProductModel.isValid(LnOrderManager.getInstance().getProductModel());
    }

    public static boolean isLiaoningUnicomValid() {
        return isLnValid();
    }

    public static boolean isNewCardValid() {
        return CmccProductModel.isValid(NewCardOrderManager.getInstance().getStatusBean().getProductModel());
    }

    private static boolean isCsValid(Context context) {
        int status = CsOrderManager.getInstance().getOrderStatus(context);
        int h5Status = CsOrderManager.getInstance().getH5Status();
        return status == 1 || status == 2 || h5Status == 1 || h5Status == 2;
    }

    public static boolean hasUnicomOrder() {
        Context context = AppContextHolder.getContext();
        return hasPackageOrder(context) || isCardValid() || isLnValid() || isNewCardValid() || isCsValid(context);
    }

    public static boolean isUnicomFree() {
        return hasUnicomOrder();
    }

    /** The plans in force, for the feedback report ("package,card" and so on; "" for none). */
    public static String getUnicomFreeBiz(Context context) {
        StringBuilder sb = new StringBuilder();
        append(sb, hasPackageOrder(context), "package");
        append(sb, isCardValid(), "card");
        append(sb, isLnValid(), "ln");
        append(sb, isNewCardValid(), "newcard");
        append(sb, isCsValid(context), "cs");
        return sb.toString();
    }

    private static void append(StringBuilder sb, boolean on, String name) {
        if (on) {
            sb.append(sb.length() == 0 ? "" : ",").append(name);
        }
    }
}
