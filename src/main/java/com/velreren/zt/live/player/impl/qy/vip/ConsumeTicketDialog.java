/*
 * Shows a confirmation dialog for spending a coupon and, on confirm, starts the coupon-consumption
 * request. The constructor builds the views and the Dialog. showBuyInfoDialog stores the
 * QYPurchaseInfo and tvId, takes the title from QiyiComBuyData, colors parts of the expiry and
 * usage texts from the info's UpgradeTextDic lists, and shows the dialog. A confirm click reads
 * that stored info to call VideoAuthTask.consumeTicket with the stored callback, so
 * showBuyInfoDialog must run first.
 */
package com.velreren.zt.live.player.impl.qy.vip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.impl.qy.R;

import java.util.List;

import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.QiyiComBuyData;
import org.velreren.android.corejar.model.UpgradeTextDic;

/**
 * @brief $ 用券对话框
 */
public class ConsumeTicketDialog implements View.OnClickListener
{
    private Dialog mDialog = null;
    private TextView mTitle = null;
    private TextView mValidTime = null;
    private TextView mConsumeInfo = null;
    private TextView mConfirm = null;
    private TextView mCancel = null;
    private Context mContext = null;
    /**
     * Set by showBuyInfoDialog and read on confirm; null until then.
     */
    private QYPurchaseInfo mPurchaseInfo = null;
    private String mTvId = null;
    private IConsumeTicketCallback mCallback = null;

    public ConsumeTicketDialog(Context context, IConsumeTicketCallback callback)
    {
        mContext = context;
        mCallback = callback;
        initView();
    }

    private void initView()
    {
        View baseView = LayoutInflater.from(mContext).inflate(R.layout.zt_dialog_consume_ticket, null);

        mTitle = (TextView)baseView.findViewById(R.id.buyinfo_title);
        mValidTime = (TextView)baseView.findViewById(R.id.buyinfo_validtime);
        mConsumeInfo = (TextView)baseView.findViewById(R.id.consume_info);
        mCancel = (TextView)baseView.findViewById(R.id.buyinfo_cancel);
        mCancel.setOnClickListener(this);
        mConfirm = (TextView)baseView.findViewById(R.id.buyinfo_confirm);
        mConfirm.setOnClickListener(this);

        mDialog = new Dialog(mContext, R.style.common_dialog);
        mDialog.setContentView(baseView);
    }

    /**
     * Shows the expiry text with each qualifying entry's value colored. An entry qualifies only
     * with a non-empty color and a transform of 0. Its span covers the first occurrence of its
     * value in the text; for example, 'only 3 days left' with value '3' finds index 5 and colors
     * range 5 to 6.
     */
    private void processExpireInfo(QYPurchaseInfo purchaseInfo)
    {
        if(null == purchaseInfo)
            return;

        String expireTxt = purchaseInfo.getExpireObjUpgradeText();
        if(TextUtils.isEmpty(expireTxt))
            mValidTime.setVisibility(View.GONE);
        else
        {
            SpannableString spannedStr = new SpannableString(expireTxt);

            List<UpgradeTextDic> expireDicList = purchaseInfo.getExpireObjUpgradeTextDics();
            if(null != expireDicList && expireDicList.size() > 0)
            {
                for(int i=0; i<expireDicList.size(); i++)
                {
                    UpgradeTextDic dic = expireDicList.get(i);
                    String color = dic.getColor();
                    int transform = dic.getTransform();
                    if(TextUtils.isEmpty(color) || transform != 0)
                        continue;

                    String value = dic.getValue();
                    // indexOf gives -1 when the value does not occur, and setSpan then throws
                    // IndexOutOfBoundsException.
                    int index = expireTxt.indexOf(value);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                    spannedStr.setSpan(colorSpan, index, index + value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            mValidTime.setText(spannedStr);
            mValidTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Span positions come from the template, not from the shown text. For entry i, the position of
     * '$' followed by i+1 is found in the template, then that placeholder is replaced by the
     * value, so later positions include earlier substitutions. Example: template 'use $1 for $2'
     * with values 'one' and 'this video' finds $1 at 4, becomes 'use one for $2', then finds $2 at
     * 12.
     */
    private void processConsumeInfo(QYPurchaseInfo purchaseInfo)
    {
        if(null == purchaseInfo)
            return;

        String consumeTxt = purchaseInfo.getViewingUpgradeText();
        String consumeTplTxt = purchaseInfo.getViewTextTemplate();
        if(TextUtils.isEmpty(consumeTxt))
        {
            mConsumeInfo.setVisibility(View.GONE);
        }
        else
        {
            SpannableString spannableString = new SpannableString(consumeTxt);
            List<UpgradeTextDic> dicList = purchaseInfo.getViewUpgradeTextDics();
            if(null != dicList && dicList.size() > 0)
            {
                for(int i=0; i<dicList.size(); i++)
                {
                    UpgradeTextDic dic = dicList.get(i);
                    String color = dic.getColor();
                    int transform = dic.getTransform();
                    // A skipped entry leaves its placeholder in the template, but numbering still
                    // follows the list index.
                    if(TextUtils.isEmpty(color) || transform != 0)
                        continue;

                    String value = dic.getValue();
                    int index = consumeTplTxt.indexOf("$" + (i+1));
                    consumeTplTxt = consumeTplTxt.replace("$" + (i+1), value);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                    // The span has the value's length and starts at the template position, but it
                    // is set on the usage text.
                    spannableString.setSpan(colorSpan, index, index+value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            mConsumeInfo.setText(spannableString);
            mConsumeInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the layout's own label when the info has no button text.
     */
    private void processConfirmButton(QYPurchaseInfo info)
    {
        if(null == info)
            return;

        String btnTxt = info.getButtonText();
        if(!TextUtils.isEmpty(btnTxt))
            mConfirm.setText(btnTxt);
    }

    public void hide()
    {
        if(null != mDialog)
            mDialog.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        // Views are matched by reference; cancel only closes the dialog.
        if(v == mCancel)
        {
            mDialog.dismiss();
        }
        else if(v == mConfirm)
        {
            // mPurchaseInfo must already be set by showBuyInfoDialog, or the next line throws
            // NullPointerException.
            hide();
            int ticketType = mPurchaseInfo.getViewBizType();
            String videoCheckUrl = mPurchaseInfo.getViewUseAddr();
            VideoAuthTask task = new VideoAuthTask();
            // The biz type is sent as its decimal string. consumeTicket returns without a request
            // when the address is empty.
            task.consumeTicket(mContext, mTvId, String.valueOf(ticketType), videoCheckUrl, mCallback);
        }
    }

    /**
     * @param tvId 用券接口需要tvId
     * */
    public void showBuyInfoDialog(QiyiComBuyData buyData, QYPurchaseInfo purchaseInfo, String tvId)
    {
        // Either null argument leaves the dialog unshown and the stored fields unchanged.
        if(null == buyData || null == purchaseInfo)
            return;

        // Stored for the confirm click.
        mTvId = tvId;
        mPurchaseInfo = purchaseInfo;

        String title = buyData.getOrganizationNameObj();
        if(!TextUtils.isEmpty(title))
        {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
        else
            mTitle.setVisibility(View.GONE);

        processExpireInfo(purchaseInfo);

        processConsumeInfo(purchaseInfo);

        processConfirmButton(purchaseInfo);

        mDialog.show();
    }
}
