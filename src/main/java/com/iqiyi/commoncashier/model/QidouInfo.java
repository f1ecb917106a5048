/*
 * Holds a parsed top-up response: the status and message, the QR code lifetime, recharge limits
 * and the list of amount options. Each option exposes its bySort value as its sort key.
 */
package com.iqiyi.commoncashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class QidouInfo extends PayBaseModel {
    public String code;
    public String msg;
    public int qrCodeExpire;
    /**
     * Both limits stay 0 unless the parser finds a rechargeLimit object; the parser then uses
     * Integer.MAX_VALUE for a missing maxLimit.
     */
    public int rechargeLimitMax = 0;    // 充值上限
    public int rechargeLimitMin = 0;    // 充值下限
    public List<Qidou> qidouList;

    // Qidou列表item
    public static class Qidou extends PayBaseModel implements PayBaseModel.ISortableData {
        public String amount;
        public boolean checked;
        public int bySort;      //排序时使用
        public boolean canEdit;

        public Qidou() {
            amount = "";
            bySort = 0;
            checked = false;
            canEdit = false;
        }

        /**
         * Supplies bySort as the key when PayBaseModel.sort orders a list of these items.
         */
        @Override
        public int sortKey() {
            return bySort;
        }
    }
}
