/*
 * Hosts either the monthly ticket vote dialog or the gift dialog, picked from an intent extra, and
 * closes itself when a dialog reports through closePageCallBack. When a ticket vote is submitted,
 * a loading dialog is shown and the presenter sends the vote; the presenter then calls
 * voteTicketSuccess or voteTicketFail. On success the result dialog appears after a 2 second
 * delay, and a timed-task status request follows. The success and fail dialogs can reopen the vote
 * dialog, and onActivityResult broadcasts a finished charge over EventBus.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.LoadingDialog2;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.task.TimedTaskBean;
import com.iqiyi.dataloader.beans.ticket.VoteSuccessInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 投票弹窗Activity，支持月票投票和赠送礼物两种弹窗
 */
public class TicketVoteDialogActivity extends AcgBaseCompatMvpActivity<TicketVotePresenter> implements ITicketVoteView, TicketPageCloseCallback {
    /**
     * Intent extra key; any value other than VOTE_REWARD_GIFT opens the monthly ticket dialog.
     */
    public static final String VOTE_TYPE = "vote_type";
    public static final String VOTE_MONTHLY_TICKET = "monthly_ticket";
    public static final String VOTE_REWARD_GIFT = "reward_gift";

    private TicketVoteDialog mTicketVoteDialog;
    private RewardGiftVoteDialog mRewardGiftVoteDialog;
    private LoadingDialog2 mProduceImageDialog;
    /**
     * Holds the delayed success subscription so onDestroy can cancel it before it touches
     * dismissed dialogs.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private String mComicId;
    private String mComicTitle;
    private String voteType = VOTE_MONTHLY_TICKET;

    /**
     * Read from intent extras and passed on unchanged to the vote, success and fail dialogs.
     */
    private String s2, s3, s4;

    /**
     * Request code matched in onActivityResult; only a RESULT_OK with this code counts as a
     * finished charge.
     */
    private static final int FROM_TYPE_COMIC_QIDOU = 1010;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activit_dialog);
        mComicId = getIntent().getStringExtra("comicId");
        mComicTitle = getIntent().getStringExtra("comicTitle");
        voteType = getIntent().getExtras().containsKey(VOTE_TYPE) ?
                getIntent().getStringExtra(VOTE_TYPE) : VOTE_MONTHLY_TICKET;

        s2 = getIntent().getStringExtra("s2");
        s3 = getIntent().getStringExtra("s3");
        s4 = getIntent().getStringExtra("s4");

        // An absent extra or any other value selects the monthly ticket dialog.
        if (voteType.equals(VOTE_REWARD_GIFT)) {
            rewardGiftDialog();
        } else {
            voteTicketDialog();
        }
    }

    public void rewardGiftDialog() {
        // Both dialogs use the same fragment tag. An existing fragment with that tag, for example
        // after the activity is recreated, is shown again instead of a second one being added.
        mRewardGiftVoteDialog = (RewardGiftVoteDialog) getSupportFragmentManager().findFragmentByTag("TicketVoteDialog");
        if (mRewardGiftVoteDialog == null) {
            mRewardGiftVoteDialog = RewardGiftVoteDialog.newInstance(mComicId, mComicTitle);
            mRewardGiftVoteDialog.setPageCallback(this);
            mRewardGiftVoteDialog.setCancelable(true);
            mRewardGiftVoteDialog.setDialogEnterAnimResId(R.style.AnimationFastBottomInBottomOut);
            getSupportFragmentManager().beginTransaction().add(mRewardGiftVoteDialog, "TicketVoteDialog").commitAllowingStateLoss();
            // Runs the add at once, so the fragment is attached as soon as this method returns.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            getSupportFragmentManager().beginTransaction().show(mRewardGiftVoteDialog).commitAllowingStateLoss();
        }
    }

    private void voteTicketDialog() {
        mTicketVoteDialog = (TicketVoteDialog) getSupportFragmentManager().findFragmentByTag("TicketVoteDialog");
        if (mTicketVoteDialog == null) {
            mTicketVoteDialog = TicketVoteDialog.newInstance(mComicId);
            mTicketVoteDialog.setPageParams(s2, s3, s4);
            // Not cancelable, so it is only closed through its own close callback or when a vote
            // result arrives.
            mTicketVoteDialog.setCancelable(false);
            mTicketVoteDialog.setCloseCallback(this);
            // Each vote shows a fresh loading dialog and sends the count to the presenter; if
            // there is no presenter the loading dialog stays open.
            mTicketVoteDialog.setVoteListener(count -> {
                showLoading();
                if (mPresenter != null) {
                    mPresenter.voteMonthTicket(mComicId, count);
                }
            });
            getSupportFragmentManager().beginTransaction().add(mTicketVoteDialog, "TicketVoteDialog").commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        } else {
            getSupportFragmentManager().beginTransaction().show(mTicketVoteDialog).commitAllowingStateLoss();
        }
    }

    private void showLoading() {
        // A new loading dialog is created on each call, and only the latest one is kept for
        // dismissLoading.
        mProduceImageDialog = new LoadingDialog2(this);
        mProduceImageDialog.setLoadingText("投票中，请稍等...");
        mProduceImageDialog.setCancelable(false);
        mProduceImageDialog.setCanceledOnTouchOutside(false);
        mProduceImageDialog.show();
    }

    private void dismissLoading() {
        if (mProduceImageDialog != null) {
            mProduceImageDialog.dismiss();
        }
    }

    @Override
    public void voteTicketFail(String msg) {
        ToastHelper.showToast(this, msg);
        dismissLoading();
        if (mTicketVoteDialog != null) {
            mTicketVoteDialog.dismiss();
        }
        // Dismisses loading and the vote dialog before opening the fail dialog, so only the fail
        // dialog stays on screen.
        failDialog();
    }

    @Override
    public void voteTicketSuccess(int count, VoteSuccessInfo data) {
        // A null result closes the dialogs without a success dialog or a task check.
        if (data == null) {
            dismissLoading();
            if (mTicketVoteDialog != null) {
                mTicketVoteDialog.dismiss();
            }
            return;
        }
        // The result dialog opens 2 seconds after the vote returns. The subscription is stored in
        // mDisposables so an activity destroyed in that window never reaches onNext.
        Observable.timer(2, TimeUnit.SECONDS)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Long aLong) {
                        dismissLoading();
                        if (mTicketVoteDialog != null) {
                            mTicketVoteDialog.dismiss();
                        }
                        sucDialog(data, count);
                        getTimedTaskType();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        if (mTicketVoteDialog != null) {
                            mTicketVoteDialog.dismiss();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void sucDialog(VoteSuccessInfo data, int ticketCount) {
        // The listener is set after showDialog; it reopens the vote dialog for another vote.
        VoteSuccessDialog dialog = new VoteSuccessDialog(this, s2, voteType);
        dialog.setRankAndCount(data, ticketCount);
        dialog.setTitleText(mComicTitle);
        dialog.setCloseCallback(this);
        dialog.showDialog();

        dialog.setVoteListener(() -> voteTicketDialog());
    }

    private void failDialog() {
        VoteFailDialog dialog = new VoteFailDialog(this, s2, voteType);
        // Always shows the monthly ticket failure text, whatever voteType holds.
        dialog.showFailure(VOTE_MONTHLY_TICKET);
        dialog.setCloseCallback(this);
        dialog.showDialog();

        dialog.setRetryListener(() -> voteTicketDialog());
    }

    private void getTimedTaskType() {
        // Asks the task component for the monthly ticket consumption task status and passes the
        // returned string to RewardUtil to show a reward toast. A null response shows nothing.
        March.newRequest("ACG_TASK_COMPONENT", this, "get_timed_task_status")
                .extra("KEY_TASK_TYPE", TimedTaskBean.MONTH_TICKET_CONSUMPTION_TASK)
                .build()
                .execute(response -> {
                    if (response == null)
                        return;
                    String taskStatus = (String) response.getResult();
                    RewardUtil.INSTANCE.timedTaskRewardToast(this, taskStatus);
                });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplies fullscreen and hidden navigation each time focus returns, since the system
            // can clear these flags while the window is not focused.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == FROM_TYPE_COMIC_QIDOU && resultCode == RESULT_OK) {
            // Sets the shared recharge flag and posts event 61; every other result goes to the
            // default handling.
            MimeTypeUtils.rechargeSucceeded = true;
            EventBus.getDefault().post(new ValueHolder(61));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public TicketVotePresenter getPresenter() {
        // The activity itself is passed as the presenter's Context.
        return new TicketVotePresenter(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending success timer before the activity is torn down.
        mDisposables.dispose();
        super.onDestroy();
    }

    @Override
    public void closePageCallBack() {
        finish();
        // Passing 0 and 0 removes the exit animation; the status and navigation bars stay hidden
        // while the activity closes.
        overridePendingTransition(0, 0);
        ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
        builder.setHideStatusBar(true);
        builder.setHideNavigationBar(true);
        builder.apply2();
    }
}
