/*
 * Shows a purchase prompt filled from a QiyiComBuyData and turns a button tap into a purchase
 * action. The constructor inflates the layout and builds the Dialog. showBuyInfoDialog then fills
 * the title, validity and coupon texts, attaches one or two QYPurchaseInfo objects as view tags on
 * the two action buttons, and shows the dialog. onClick dismisses the dialog. For an action button
 * it reads the tag back and hands it, with the stored BuyInfo and tvId, to a new PurchaseUtil that
 * carries the callback given at construction.
 */
package com.velreren.zt.live.player.impl.qy.vip;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.impl.qy.R;

import java.util.List;

import org.velreren.android.corejar.model.BuyInfo;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;

/**
 * @brief $ 非会员、自有券购买提示框
 */
public class CommonPurchaseDialog implements View.OnClickListener
{
    /**
     * Created once in initView. It is null only before that, which hide guards against.
     */
    private Dialog mDialog       = null;
    private Activity mActivity = null;
    private TextView mTitle = null;
    private TextView mCouponInfo = null;
    private TextView mValidTime = null;
    private TextView mNormalOperation = null;
    private TextView mVipOperation = null;
    private TextView mCancel       = null;
    private IConsumeTicketCallback mCallback = null;
    /**
     * Passed through to PurchaseUtil on each action click and not read here otherwise.
     */
    private BuyInfo mBuyInfo = null;
    /**
     * Video id forwarded unchanged to PurchaseUtil.processCommonBuyInfo.
     */
    private String mTvId = null;

    /**
     * All views and the dialog exist once the constructor returns, so showBuyInfoDialog can be
     * called right away.
     */
    public CommonPurchaseDialog(Activity activity, BuyInfo buyInfo, String tvId, IConsumeTicketCallback callback)
    {
        mActivity = activity;
        mCallback = callback;
        mBuyInfo = buyInfo;
        mTvId = tvId;

        initView();
    }

    private void initView()
    {
        // Keeps a second call from inflating a new layout and replacing the dialog and its views.
        if(null != mDialog)
            return;

        // Inflated with a null parent because the view becomes the dialog's content below.
        View baseView = LayoutInflater.from(mActivity).inflate(R.layout.zt_dialog_common_purchase, null);

        mTitle = (TextView)baseView.findViewById(R.id.buyinfo_title);
        mValidTime = (TextView)baseView.findViewById(R.id.buyinfo_validtime);
        mCouponInfo = (TextView)baseView.findViewById(R.id.buyinfo_coupon_info);
        mNormalOperation = (TextView)baseView.findViewById(R.id.buyinfo_normal_operation);
        // Both action buttons and cancel share this instance as their listener; onClick tells them
        // apart by view id.
        mNormalOperation.setOnClickListener(this);
        mVipOperation = (TextView)baseView.findViewById(R.id.buyinfo_vip_operation);
        mVipOperation.setOnClickListener(this);
        mCancel       = (TextView)baseView.findViewById(R.id.buyinfo_cancel);
        mCancel.setOnClickListener(this);

        mDialog       = new Dialog(mActivity, R.style.common_dialog);
        mDialog.setContentView(baseView);
    }

    /**
     * Sets a button's label and color from the purchase info and decides its visibility: non-empty
     * alert text shows the button, empty text hides it. A null info leaves the button exactly as
     * it was.
     */
    private void processButtonText(TextView button, QYPurchaseInfo purchaseInfo)
    {
        if(null == purchaseInfo)
            return;

        String buttonTxt = purchaseInfo.getButtonAlertText();
        String buttonColor = purchaseInfo.getButtonAlertTextColor();
        if(!TextUtils.isEmpty(buttonTxt))
        {
            button.setText(buttonTxt);
            if(!TextUtils.isEmpty(buttonColor))
                button.setTextColor(Color.parseColor(buttonColor));

            button.setVisibility(View.VISIBLE);
        }
        else
            button.setVisibility(View.GONE);
    }

    public void hide()
    {
        if(null != mDialog)
            mDialog.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        final int id = v.getId();
        // Dismissed on every tap before any branch, so a purchase flow started below runs with the
        // prompt already closed.
        mDialog.dismiss();
        if(id == R.id.buyinfo_vip_operation || id == R.id.buyinfo_normal_operation)
        {
            // The tag comes from showBuyInfoDialog. A button whose tag is missing or of another
            // type only closes the dialog.
            if(null != v.getTag() && v.getTag() instanceof QYPurchaseInfo)
            {
                QYPurchaseInfo info = (QYPurchaseInfo)v.getTag();
                // A new PurchaseUtil is made per click, carrying this dialog's callback.
                PurchaseUtil util = new PurchaseUtil(mActivity, mCallback);
                util.processCommonBuyInfo(info, mBuyInfo, mTvId);
            }
        }
        else if(id == R.id.buyinfo_cancel)
        {
            hide();
        }
    }

    /**
     * Fills the dialog from buyData and shows it; a null buyData shows nothing. Each text view is
     * shown only when its text is non-empty.
     */
    public void showBuyInfoDialog(QiyiComBuyData buyData)
    {
        if(null == buyData)
            return;

        String title = buyData.getOrganizationNameObj();
        if(!TextUtils.isEmpty(title))
        {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
        else
            mTitle.setVisibility(View.GONE);

        String validTime = buyData.getExpireCopywriter();
        if(!TextUtils.isEmpty(validTime))
        {
            mValidTime.setText(validTime);
            mValidTime.setVisibility(View.VISIBLE);
        }
        else
            mValidTime.setVisibility(View.GONE);

        String couponInfo = buyData.getAssetCopywriter();
        if(!TextUtils.isEmpty(couponInfo))
        {
            mCouponInfo.setText(couponInfo);
            mCouponInfo.setVisibility(View.VISIBLE);
        }
        else
            mCouponInfo.setVisibility(View.GONE);

        // Only lists of size one or two set up buttons. For any other size, both buttons keep
        // their earlier text, tags and visibility, and the dialog is still shown.
        List<QYPurchaseInfo> purchaseInfoList = buyData.getPurchaseData();
        if(purchaseInfoList.size() == 1)
        {
            // With one entry, the VIP button gets it. Hiding the button first means it stays
            // hidden for a null entry, while processButtonText shows it again when the entry has
            // alert text. The normal button keeps its previous state and tag.
            mVipOperation.setVisibility(View.GONE);

            QYPurchaseInfo buyInfo = purchaseInfoList.get(0);
            mVipOperation.setTag(buyInfo);
            processButtonText(mVipOperation, buyInfo);
        }
        else if(purchaseInfoList.size() == 2)
        {
            // Entry 0 goes to the normal button and entry 1 to the VIP button; a list [a, b] tags
            // normal with a and VIP with b.
            for(int i=0; i<2; i++)
            {
                QYPurchaseInfo info = purchaseInfoList.get(i);
                if(i == 0)
                {
                    mNormalOperation.setTag(info);
                    processButtonText(mNormalOperation, info);
                }
                else
                {
                    mVipOperation.setTag(info);
                    processButtonText(mVipOperation, info);
                }
            }
        }

        mDialog.show();
    }

}
