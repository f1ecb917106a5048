package com.iqiyi.vipcashier.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.List;

/**
 * Class Cashier pay model
 */
public class CashierPayModel implements PayBaseModel.ISortableData {

    /**
     * Starts at -1, as does position, until assigned.
     */
    public int defaultIndex = -1;

    public List<PayType> payTypes;

    public int count = 0;
    public int maxCount;
    public int minIndex = 0;

    public String pid;
    public String channelCode;
    public String name;
    public String icon;
    public String tip;
    public String desc;
    public String payTip;
    public String payDesc;
    public String priceText;
    public String priceUnit;
    public String discountText;

    public boolean autoRenew;

    public boolean checked;
    public boolean enabled;

    public int position = -1;
    public int selectedIndex;

    public PayType selectedPayType;

    public CouponInfo coupon = null;

    public int sortOrder;

    public String vipType;

    public List<BundleItem> bundleItems = null;

    public int retryTimes = 0;

    public String payNote = "";
    public String serviceNote = "";
    public String hint = "";
    public String errorNote = "";

    public String cashierTitle;

    public boolean showAgreement = false;
    public String agreementText;

    public CashierConfig config = null;

    public String couponCode = "";
    public String couponName = "";

    public int stage = 0;

    public String tagText = "";

    public String extraText = "";

    public List<PointsActivityModel> pointsActivities;

    public boolean showCoupon = false;

    public boolean showInvoice = false;

    public boolean showPayTypes;

    public int index2 = 0;

    /**
     * Sortable key; models are ordered by sortOrder alone, so equal values give no defined order
     * between them.
     */
    @Override
    public int sortKey() {
        return sortOrder;
    }
}
