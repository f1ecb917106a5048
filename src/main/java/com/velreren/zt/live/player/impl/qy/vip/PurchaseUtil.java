/*
 * Routes a tap on a purchase button to an action: a cashier opened through LoginHelper.startPay,
 * or coupon consumption. processCommonBuyInfo checks the button bubble first and, when it is
 * present, calls processPromotionTips, which picks the cashier from the cover type in
 * BuyInfo.newPromotionTips. Otherwise the button type string selects a web cashier, a registration
 * cashier, or processTicket. processTicket either shows ConsumeTicketDialog for confirmation or
 * consumes the coupon at once through VideoAuthTask, using the callback held here in both cases.
 */
package com.velreren.zt.live.player.impl.qy.vip;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.room.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;

public class PurchaseUtil
{
    private Context mContext = null;
    private IConsumeTicketCallback mCallback = null;

    public PurchaseUtil(Context context, IConsumeTicketCallback callback)
    {
        mContext = context;
        mCallback = callback;
    }

    /**
     * A null context, purchase info or buy info does nothing. Non-empty bubble text takes
     * precedence over the button type, and the button address is then passed to
     * processPromotionTips as its tvId argument.
     */
    public void processCommonBuyInfo(QYPurchaseInfo purchaseInfo, BuyInfo buyInfo, String tvId)
    {
        if(null == mContext || null == purchaseInfo || null == buyInfo)
            return;

        if(!TextUtils.isEmpty(purchaseInfo.getButtonBubble()))
        {
            processPromotionTips(mContext, purchaseInfo.getButtonAddr(), buyInfo.newPromotionTips);
        }
        else
        {
            final String type = purchaseInfo.getButtonType();
            final String url = purchaseInfo.getButtonAddr();
            // Type '1' opens the address as a web cashier, '2' as a registration cashier, and '3'
            // starts coupon handling. Other types, and types 1 and 2 with an empty address, do
            // nothing.
            if (TextUtils.equals(type, "1"))
            {
                if (!TextUtils.isEmpty(url))
                {
                    QLPayConfig payConfig = new QLPayConfig(QLPayConfig.CashierType.WEB_URL);
                    payConfig.setWebUrl(url);
                    LoginHelper.startPay(mContext, payConfig);
                }
            }
            else if (TextUtils.equals(type, "3"))
            {
                processTicket(mContext, purchaseInfo, buyInfo, tvId, mCallback);
            }
            else if (TextUtils.equals(type, "2"))
            {
                if (!TextUtils.isEmpty(url))
                {
                    QLPayConfig payConfig = new QLPayConfig(QLPayConfig.CashierType.REGISTRATION);
                    payConfig.setRegistration(url);
                    LoginHelper.startPay(mContext, payConfig);
                }
            }
        }
    }

    /**
     * Picks the cashier by cover.type: 4 opens a web cashier at cover.url, 10 a registration
     * cashier at cover.url, and 5 a registration cashier with JSON built from tvId. Other types,
     * null tips or a null cover do nothing.
     */
    public void processPromotionTips(Context mContext, String tvId, BuyInfo.NewPromotionTips newPromotionTips)
    {
        if(null != newPromotionTips)
        {
            BuyInfo.Cover cover = newPromotionTips.cover;
            if (null != cover)
            {
                if (cover.type == 4)
                {
                    QLPayConfig payConfig = new QLPayConfig(QLPayConfig.CashierType.WEB_URL);
                    payConfig.setWebUrl(cover.url);
                    LoginHelper.startPay(mContext, payConfig);
                }
                else if (cover.type == 10)
                {
                    QLPayConfig payConfig = new QLPayConfig(QLPayConfig.CashierType.REGISTRATION);
                    payConfig.setRegistration(cover.url);
                    LoginHelper.startPay(mContext, payConfig);
                }
                else if ((cover.type == 5))
                {
                    // A tvId that is not a JSON object text ends in the empty catch, so nothing
                    // opens.
                    try
                    {
                        if(!TextUtils.isEmpty(tvId))
                        {
                            // Non-empty autoRenew, vipProduct and vipCashierType are added as
                            // payAutoRenew, amount and vipCashierType, replacing keys of the same
                            // name.
                            JSONObject json = new JSONObject(tvId);
                            if (!TextUtils.isEmpty(cover.autoRenew))
                                json.put("payAutoRenew", cover.autoRenew);
                            if (!TextUtils.isEmpty(cover.vipProduct))
                                json.put("amount", cover.vipProduct);
                            if (!TextUtils.isEmpty(cover.vipCashierType))
                                json.put("vipCashierType", cover.vipCashierType);

                            QLPayConfig payConfig = new QLPayConfig(QLPayConfig.CashierType.REGISTRATION);
                            payConfig.setRegistration(json.toString());
                            LoginHelper.startPay(mContext, payConfig);
                        }
                    }
                    catch (JSONException e)
                    {

                    }
                }
            }
        }
    }

    /**
     * Requires BuyInfo.mQiyiComBuyData even for direct consumption, because that check comes
     * first. viewType 1 asks for confirmation, 2 consumes directly, and any other value does
     * nothing.
     */
    public void processTicket(Context context, QYPurchaseInfo purchaseInfo, BuyInfo buyInfo, String tvId, IConsumeTicketCallback callback)
    {
        if(null == context || null == purchaseInfo || null == buyInfo || null == buyInfo.mQiyiComBuyData)
            return;

        int viewType = purchaseInfo.getViewType();
        if(viewType == 1)
        {
            // A new dialog per call; it keeps the tvId and info until confirm.
            ConsumeTicketDialog dialog = new ConsumeTicketDialog(context, callback);
            dialog.showBuyInfoDialog(buyInfo.mQiyiComBuyData, purchaseInfo, tvId);
        }
        else if(viewType == 2)
        {
            int ticketType = purchaseInfo.getViewBizType();
            String videoCheckUrl = purchaseInfo.getViewUseAddr();

            VideoAuthTask task = new VideoAuthTask();
            task.consumeTicket(context, tvId, String.valueOf(ticketType), videoCheckUrl, callback);
        }
    }
}
