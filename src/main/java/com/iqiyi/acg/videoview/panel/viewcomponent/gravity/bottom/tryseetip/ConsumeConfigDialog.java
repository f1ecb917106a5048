/*
 * Shows a confirmation dialog before a trial-watch purchase or coupon use, with a title, a
 * validity line and one info line built from the first BuyData found in a BuyInfo. The constructor
 * builds the view and Dialog once. show() records the content type and BuyData and opens the
 * dialog. A confirm click closes the dialog and calls onConfirm, which branches on the stored
 * type: type 5 hands the BuyData to the TrySeeTipPresenter, and type 6 shows a toast and asks the
 * presenter to use a ticket.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.player.utils.ContextUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.buyinfo.BuyUtils;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class ConsumeConfigDialog implements View.OnClickListener {
    private TrySeeTipPresenter presenter;
    private Activity activity;
    private BuyData buyData;
    private Dialog dialog;
    private TextView title;
    private TextView validTime;

    private TextView consumeInfo;
    private TextView confirmButton;
    private TextView cancelButton;
    /**
     * Type from the last show() that passed its guards. onConfirm branches on it, so any value
     * other than 5 or 6 makes confirm only close the dialog.
     */
    private int type;

    public ConsumeConfigDialog(Activity activity, TrySeeTipPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        initView();
    }

    private void initView() {
        if (dialog != null) {
            return;
        }

        ContextUtils2.wrapContext(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.player_video_view_tryseetip_consume_config_dialog, null);
        title = view.findViewById(R.id.buyinfo_title);
        validTime = view.findViewById(R.id.buyinfo_validtime);
        consumeInfo = view.findViewById(R.id.consume_info);

        cancelButton = view.findViewById(R.id.buyinfo_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = view.findViewById(R.id.buyinfo_confirm);
        confirmButton.setOnClickListener(this);

        dialog = new Dialog(this.activity, R.style.common_dialog);
        // Unlike BuyInfoDialog, the content view is given MATCH_PARENT width and height.
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
    }

    private void onConfirm() {
        if (presenter == null) {
            return;
        }

        // Without a presenter nothing is sent. Type 16 can be shown but has no branch here.
        if (type == 5) {
            presenter.onBuyDataReceived(buyData);
        } else if (type == 6) {
            ToastHelper.showToastWithDuration(activity, "VIP用户使用点播券", Toast.LENGTH_SHORT);
            presenter.onTicketUse();
        }
    }

    public void show(int contentType, String videoTitle, BuyInfo data) {
        BuyData buyData = BuyUtils.findBuyData(0, data);
        // A second call while the dialog is open is ignored, so the first call's type, data and
        // texts stay in place.
        if (buyData == null || dialog.isShowing()) {
            return;
        }

        if (contentType == 6) {
            title.setText(activity.getString(R.string.player_buyinfo_dialog_watch_title, videoTitle));
        } else {
            title.setText(activity.getString(R.string.player_buyinfo_dialog_buy_title, videoTitle));
        }

        this.buyData = buyData;
        this.type = contentType;
        validTime.setText(activity.getString(R.string.player_buyinfo_tip_valid, BuyUtils.formatFutureTime(buyData.period, buyData.periodUnit)));

        // Type 5 compares price with originPrice. Price 300 under originPrice 500 gives two-tone
        // text with both amounts, and equal prices give plain text. A higher price leaves
        // consumeInfo unchanged.
        if (contentType == 5) {
            int price = buyData.price;
            if (price < buyData.originPrice) {

                String normalConsume = activity.getString(R.string.player_tryseetip_dialog_vip_consume_info, BuyUtils.formatYuan(price), BuyUtils.formatYuan(buyData.originPrice));
                SpannableString consume = BuyUtils.buildTwoToneText(activity,
                        normalConsume,
                        R.style.player_buyinfo_discountPrice1,
                        R.style.player_buyinfo_originalPrice);
                consumeInfo.setText(consume, TextView.BufferType.SPANNABLE);

            } else if (price == buyData.originPrice) {
                consumeInfo.setText(activity.getString(R.string.player_normal_buy_video, BuyUtils.formatYuan(price)));
            }
        } else if (contentType == 6 || contentType == 16) {
            // The coupon types show data.leftCoupon inside a string resource that is parsed as
            // HTML.
            consumeInfo.setText(Html.fromHtml(activity.getString(R.string.player_tryseetip_dialog_vip_consume_coupon, data.leftCoupon)));
        }

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            dialog.dismiss();
        } else if (view == confirmButton) {
            // Dismissing first closes the dialog even when onConfirm returns early because there
            // is no presenter.
            dismiss();
            onConfirm();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
