/*
 * Builds and shows a purchase dialog for a trial-watch video, filling its title, validity line and
 * two action buttons from the first BuyData found in a BuyInfo, according to a numeric content
 * type. The constructor inflates the layout and creates the Dialog once; show() rewrites the texts
 * on each call and then opens it. Clicks go back to the TrySeeTipPresenter. The normal-purchase
 * button either sends a guest to login or hands over the stored BuyData, the second button asks
 * the presenter to close the trial view, and cancel only dismisses.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.player.utils.ContextUtils2;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.video.qyplayersdk.view.masklayer.buyinfo.BuyUtils;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class BuyInfoDialog implements View.OnClickListener {
    private TrySeeTipPresenter presenter;
    private Activity activity;
    /**
     * Set only when show() finds an entry, and read by onBuyClick; it stays null if no show() has
     * found one yet.
     */
    private BuyData buyData;
    private Dialog dialog;
    private TextView title;
    private TextView validTime;

    private TextView couponInfo;
    private TextView normalOperation;
    private TextView vipOperation;
    private TextView cancelButton;


    /**
     * The view and Dialog are built here, so show() can be called right after construction; the
     * activity is used both for inflation and as the Dialog's context.
     */
    public BuyInfoDialog(Activity activity, TrySeeTipPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        initView();
    }

    private void initView() {
        // With the constructor as the only caller this guard never fires, but it keeps initView
        // from building a second view and Dialog.
        if (dialog != null) {
            return;
        }

        ContextUtils2.wrapContext(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.player_dialog_tryseetip_buy_info, null);
        title = view.findViewById(R.id.buyinfo_title);
        validTime = view.findViewById(R.id.buyinfo_validtime);
        couponInfo = view.findViewById(R.id.buyinfo_coupon_info);

        normalOperation = view.findViewById(R.id.buyinfo_normal_operation);
        // All three buttons share this listener; onClick tells them apart by comparing view
        // references.
        normalOperation.setOnClickListener(this);
        vipOperation = view.findViewById(R.id.buyinfo_vip_operation);
        vipOperation.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.buyinfo_cancel);
        cancelButton.setOnClickListener(this);

        dialog = new Dialog(this.activity, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
    }

    /**
     * A guest is sent to login, and a logged-in user has the stored buyData handed to the
     * presenter; the dialog then closes in both cases. Without a presenter nothing happens and the
     * dialog stays open.
     */
    private void onBuyClick() {
        if (presenter == null) {
            return;
        }

        if (!UserInfoModule.isLogin()) {
            presenter.onLoginClick();
        } else {
            presenter.onBuyDataReceived(buyData);
        }
        dismiss();
    }

    /**
     * The content types come from the presenter's mapping: 2 and 4 for tip type 2 for a guest or
     * non-member, 15, 16 and 6 for tip type 3 for a guest, non-member or member. Any other value
     * only fills the title and validity line. The dialog opens only when findBuyData returns an
     * entry, but the title is written before that check.
     */
    public void show(int contentType, String videoTitle, BuyInfo data) {
        title.setText(activity.getString(R.string.player_buyinfo_dialog_buy_title, videoTitle));

        BuyData buyData = BuyUtils.findBuyData(0, data);
        if (buyData == null) {
            return;
        }

        this.buyData = buyData;
        // The validity line is formatted by BuyUtils.formatFutureTime from the entry's period and
        // periodUnit.
        validTime.setText(activity.getString(R.string.player_buyinfo_tip_valid, BuyUtils.formatFutureTime(buyData.period, buyData.periodUnit)));
        if (contentType == 2 || contentType == 4) {
            title.setText(activity.getString(R.string.player_buyinfo_dialog_buy_title, videoTitle));
            normalOperation.setText(activity.getString(R.string.player_normal_buy_video, BuyUtils.formatYuan(buyData.price)));

            int price = buyData.price;
            int vipPrice = buyData.vipPrice;
            // The member-price button shows only when it is cheaper. With price 500 and vipPrice
            // 300 it shows the formatted 300; with vipPrice 500 or more it is set to GONE.
            if (price > vipPrice) {
                vipOperation.setText(activity.getString(R.string.player_tryseetip_dialog_vip_buy_video, BuyUtils.formatYuan(vipPrice)));
            } else if (price <= vipPrice) {
                vipOperation.setVisibility(View.GONE);
            }

            // Type 6 shows the coupon line. Types 15 and 16 leave it as the layout or an earlier
            // show() left it.
            couponInfo.setVisibility(View.GONE);
        } else if (contentType == 15) {
            title.setText(activity.getString(R.string.player_buyinfo_dialog_watch_title, videoTitle));
            // Types 15 and 16 price the normal button from originPrice, not price.
            normalOperation.setText(activity.getString(R.string.player_normal_buy_video, BuyUtils.formatYuan(buyData.originPrice)));
            vipOperation.setText(activity.getString(R.string.tw_player_tryseetip_buy_vip_dialog));
        } else if (contentType == 16) {
            title.setText(activity.getString(R.string.player_buyinfo_dialog_watch_title, videoTitle));
            normalOperation.setText(activity.getString(R.string.player_normal_buy_video, BuyUtils.formatYuan(buyData.originPrice)));
            // data.vodCouponCount must be non-null here. Exactly "0" selects the no-coupon text,
            // and any other value is inserted into the coupon text as it is.
            if (data.vodCouponCount.equals("0")) {
                vipOperation.setText(activity.getString(R.string.player_buy_vip_get_no_coupoun));
            } else {
                vipOperation.setText(activity.getString(R.string.player_buy_vip_get_coupoun, data.vodCouponCount));
            }
        } else if (contentType == 6) {
            title.setText(activity.getString(R.string.player_buyinfo_dialog_watch_title, videoTitle));

            int price = buyData.price;
            // A discount gives two-tone text holding both amounts, for example price 300 under
            // originPrice 500. Equal prices give plain text. A price above originPrice leaves the
            // button text from the layout or an earlier show().
            if (price < buyData.originPrice) {

                String normalConsume = activity.getString(R.string.player_tryseetip_dialog_vip_consume_info, BuyUtils.formatYuan(price), BuyUtils.formatYuan(buyData.originPrice));
                SpannableString consume = BuyUtils.buildTwoToneText(activity,
                        normalConsume,
                        R.style.player_buyinfo_discountPrice2,
                        R.style.player_buyinfo_originalPrice);
                normalOperation.setText(consume, TextView.BufferType.SPANNABLE);

            } else if (price == buyData.originPrice) {
                normalOperation.setText(activity.getString(R.string.player_normal_buy_video, BuyUtils.formatYuanText(price)));
            }

            couponInfo.setVisibility(View.VISIBLE);

            if (data.vodCouponCount.equals("0")) {
                vipOperation.setText(activity.getString(R.string.player_continue_bue_vip_get_no_coupoun));
            } else {
                vipOperation.setText(activity.getString(R.string.player_continue_bue_vip_get_coupoun, data.vodCouponCount));
            }

        }

        // Reached for every content type once a BuyData was found.
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Cancel closes the dialog without calling the presenter.
        if (view == cancelButton) {
            dialog.dismiss();
        } else if (view == normalOperation) {
            onBuyClick();
        } else if (view == vipOperation) {
            if (presenter != null) {
                presenter.onClose();
            }
            dismiss();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
