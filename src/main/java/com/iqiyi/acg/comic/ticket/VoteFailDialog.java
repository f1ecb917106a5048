/*
 * Dialog shown when a vote or an energy charge fails, offering retry and close. initView binds the
 * views and click handlers: retry calls the listener and then dismisses, while close dismisses and
 * then calls the page-close callback. showFailure picks the wording by block and must run after
 * initView, since it uses retryButton without a null check. For blocks other than the gift one it
 * also sends the fail pingback.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseDialog;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

public class VoteFailDialog extends BaseDialog {
    private Button retryButton;
    private ImageView closeImage;

    /**
     * Both callbacks are optional, and a null one is skipped on click.
     */
    private RetryListener retryListener;
    private TicketPageCloseCallback closeCallback;

    /**
     * Pingback source for the fail event, taken from the constructor.
     */
    private String statsParam;
    private TextView successTitle;
    private TextView failTitle;

    public VoteFailDialog(Context context, String statsSource, String voteType) {
        super(context);
        statsParam = statsSource;
    }

    private void sendFailStatistics() {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setBlock("");
        pingbackBuilder.setSource(statsParam);
        pingbackBuilder.setType("22");
        pingbackBuilder.send();
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_voteticket_fail;
    }

    public void setCloseCallback(TicketPageCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    @Override
    public void initView(Window window) {
        retryButton = window.findViewById(R.id.view_retry_btn);
        closeImage = window.findViewById(R.id.view_close);
        successTitle = window.findViewById(R.id.tv_title_ticket_vote_succ);
        failTitle = window.findViewById(R.id.tv_title_vote_fail);

        // The listener runs before dismissal, while the dialog is still showing.
        retryButton.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry();
            }
            dismissDialog();
        });
        // Dismisses first, then tells the page to close.
        closeImage.setOnClickListener(v -> {
            dismissDialog();
            if (closeCallback != null) {
                closeCallback.closePageCallBack();
            }
        });
    }

    /**
     * block must be non-null because equals is called on it. "reward_gift" gets the charge-failure
     * title, its own button label and no pingback.
     */
    public void showFailure(String block) {
        if (block.equals("reward_gift")) {
            setTitleTexts("抱歉，充能失败", "貌似出了点问题");
            retryButton.setText("");
        } else {
            setTitleTexts("", "貌似出了点问题");
            sendFailStatistics();
        }
    }

    /**
     * Each view is skipped when initView did not find it.
     */
    private void setTitleTexts(String strFail, String strSuccess) {
        if (failTitle != null) {
            failTitle.setText(strFail);
        }
        if (successTitle != null) {
            successTitle.setText(strSuccess);
        }
    }

    public interface RetryListener {
        void onRetry();
    }
}
