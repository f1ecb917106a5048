/*
 * Dialog shown after a successful vote, with an animation, a rank line, a count line and a button
 * to keep voting. The constructor stores the pingback source and sends the show pingback at once,
 * before any view exists. initView binds the views, sets the count typeface, wires the buttons and
 * starts the animation. Callers then fill the texts with setOrderRankText or setRankAndCount,
 * which format through TicketTextHelper, and may call setTitleText.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.basewidget.BaseDialog;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.beans.reward.OrderStatus;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;

public class VoteSuccessDialog extends BaseDialog {
    private Button voteButton;
    private AcgLottieAnimationView lottieView;
    private ImageView closeImage;
    private TextView rankText;
    private TextView countText;
    private TextView titleText;
    private String statsParam;
    private VoteSuccessDialog.VoteListener voteListener;
    private TicketPageCloseCallback closeCallback;

    public VoteSuccessDialog(Context context, String source, String voteType) {
        super(context);
        statsParam = source;
        // Sent on construction, so it fires whenever the dialog object is created.
        reportShowEvent();
    }

    /**
     * Skipped when initView found no animation view. The image folder is set before the load so
     * the animation's images resolve against it.
     */
    private void playSuccessAnimation() {
        if (lottieView == null) {
            return;
        }
        lottieView.setImageAssetsFolder("images/");
        LottieLoader.loadAssetAnimation(imagePicker, lottieView, "ticket_vote_success.json", true);
    }

    private void reportShowEvent() {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setBlock("");
        pingbackBuilder.setSource(statsParam);
        pingbackBuilder.setType("22");
        pingbackBuilder.send();
    }

    public void setCloseCallback(TicketPageCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_voteticket_success;
    }

    public void setVoteListener(VoteSuccessDialog.VoteListener voteListener) {
        this.voteListener = voteListener;
    }

    @Override
    public void initView(Window window) {
        voteButton = window.findViewById(R.id.view_vote_btn);
        lottieView = window.findViewById(R.id.view_lottie_fx);
        closeImage = window.findViewById(R.id.view_close);
        rankText = window.findViewById(R.id.tv_rank_ticket_vote_succ);
        titleText = window.findViewById(R.id.tv_title_ticket_vote_succ);
        countText = window.findViewById(R.id.tv_count_ticket_vote_succ);
        Typeface typeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        countText.setTypeface(typeface);
        // Notifies the listener, dismisses, then sends the continue-to-vote click pingback.
        voteButton.setOnClickListener(v -> {
            if (voteListener != null) {
                voteListener.onVote();
            }
            dismissDialog();
            reportWindowEvent("", "continue_to_vote_btn");
        });
        // Dismisses before notifying the page callback, the same order as the fail dialog.
        closeImage.setOnClickListener(v -> {
            dismissDialog();
            if (closeCallback != null) {
                closeCallback.closePageCallBack();
            }
        });
        playSuccessAnimation();
    }

    /**
     * Click pingback for this window, with type 20 rather than the show pingback's 22.
     */
    private void reportWindowEvent(String page, String seat) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setBlock("vote_success_window");
        pingbackBuilder.setPage(page);
        pingbackBuilder.setSeat(seat);
        pingbackBuilder.setType("20");
        pingbackBuilder.send();
    }

    @Override
    protected int getDialogWidth() {
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
        return -1;
    }

    /**
     * Order path: count through setFontText, rank through setOrderStatusText. It has no null
     * checks, so initView must have run first.
     */
    public void setOrderRankText(OrderStatus orderStatus, String quantityText) {
        TicketTextHelper.setFontText(countText, quantityText);
        TicketTextHelper.setOrderStatusText(rankText, orderStatus, "");
        voteButton.setText("");
    }

    /**
     * Vote path: the rank comes from the VoteSuccessInfo and the count is shown as a colored
     * number; a view initView did not bind is skipped.
     */
    public void setRankAndCount(VoteSuccessInfo voteSuccessInfo, int ticketCount) {
        if (rankText != null) {
            TicketTextHelper.setVoteSuccessText(rankText, voteSuccessInfo);
        }

        if (countText != null) {
            countText.setText(TicketTextHelper.createCountText(ticketCount));
        }
    }

    /**
     * The title sits between a fixed prefix and suffix, and a null title becomes the text "null"
     * through string concatenation.
     */
    public void setTitleText(String title) {
        if (titleText == null) {
            return;
        }
        titleText.setText("" + title + "");
    }

    public interface VoteListener {
        void onVote();
    }
}
