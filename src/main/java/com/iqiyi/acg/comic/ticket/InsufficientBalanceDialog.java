/*
 * Shows a charge prompt when the user lacks balance to vote tickets or give a gift, wiring a
 * charge button and a cancel button that both close the dialog and send a click pingback.
 * bindViews must run before either show method, since both write into the views it looks up.
 * showNeedChargeHint fills the gift variant and hides the ticket-only rows; showTicketInfo fills
 * the ticket variant and also reports the window as shown. The callback set through
 * setBalanceListener is handed to the pay flow when charge is tapped.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseCustomDialog;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.basemodules.ReaderPayHelper;
import com.iqiyi.acg.runtime.basemodules.ResultCallback;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

public class InsufficientBalanceDialog extends BaseCustomDialog {

    private ImageView ticketIconView;
    private TextView ticketTotalView;
    private TextView qidouView;
    private TextView qidouDesView;
    private TextView voteNumView;
    private TextView qidouNumView;

    private Button chargeButton;
    private Button cancelButton;

    /**
     * Passed to ReaderPayHelper when charge is tapped; it stays null unless setBalanceListener was
     * called before the tap.
     */
    private ResultCallback balanceListener;

    public InsufficientBalanceDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ticket_tip;
    }

    @Override
    public void bindViews(Window contentView) {
        ticketIconView = contentView.findViewById(R.id.img_ticket_icon);
        ticketTotalView = contentView.findViewById(R.id.view_ticket_total);
        qidouView = contentView.findViewById(R.id.view_ticket_qidou);
        qidouDesView = contentView.findViewById(R.id.view_ticket_qidou_des);
        voteNumView = contentView.findViewById(R.id.view_ticket_vote_num);
        qidouNumView = contentView.findViewById(R.id.view_ticket_qidou_num);
        chargeButton = contentView.findViewById(R.id.view_ticket_charge);
        cancelButton = contentView.findViewById(R.id.view_ticket_cancel);
        // Each button closes the dialog first and then sends a click pingback under the same
        // block, told apart by the rseat value.
        chargeButton.setOnClickListener(v -> {
            ReaderPayHelper.INSTANCE.monthTicket(imagePicker,true, balanceListener);
            dismissDialog();
            reportClick("bt_ibw_btn", "go_charge_btn");
        });
        cancelButton.setOnClickListener(v -> {
            dismissDialog();
            reportClick("bt_ibw_btn", "cancel_btn");
        });
    }


    //赠送礼物余额不足
    public void showNeedChargeHint(int ticketTotal, int num, int totalNum, String itemName) {
        // Returns without change if views are not bound yet; ticketIconView is not part of this
        // check.
        if (ticketTotalView == null || qidouView == null || voteNumView == null || qidouNumView == null || qidouDesView == null)
            return;

        ticketIconView.setVisibility(View.GONE);
        ticketTotalView.setVisibility(View.GONE);
        qidouView.setText(ticketTotal + "奇豆（1奇豆=1粉丝值）");
        // The shortfall is totalNum minus ticketTotal, e.g. totalNum 50 and ticketTotal 30 show a
        // need to charge 20.
        voteNumView.setText("若充能" + num + "个" + itemName + "，需再充" + (totalNum - ticketTotal));

        qidouNumView.setVisibility(View.GONE);
        qidouDesView.setVisibility(View.GONE);
    }

    //投票余额不足
    public void showTicketInfo(int monthTicket, double qidou, int num) {
        ticketTotalView.setText(monthTicket + "月票");
        qidouView.setText(qidou + "奇豆");
        voteNumView.setText("若投" + num + "票，需再充");
        // Charge amount in balance units: tickets still missing times 100, where the balance
        // already converts to toHundreds(qidou) tickets. With num 5, monthTicket 1 and toHundreds
        // returning 2 this shows (5 - 3) * 100 = 300.
        qidouNumView.setText("" + ((num - (monthTicket + TicketTextHelper.toHundreds(qidou))) * 100));
        qidouDesView.setText(" (可兑" + TicketTextHelper.toHundreds(qidou) + "月票)");
        reportWindowShow();
    }

    /**
     * Builds a click pingback on the insufficient_balance_window page with type "20"; the show
     * pingback below differs only in type and in having no block or rseat.
     */
    private void reportClick(String block, String rseat) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage("insufficient_balance_window");
        builder.setBlock(block);
        builder.setRseat(rseat);
        builder.setType("20");
        builder.send();
    }

    private void reportWindowShow() {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage("insufficient_balance_window");
        builder.setType("22");
        builder.send();
    }

    public void setBalanceListener(ResultCallback resultCallback) {
        this.balanceListener = resultCallback;
    }
}
