/*
 * Bottom banner that offers to resume a comic from a reading-history item. A caller adds it to a
 * parent with addToGroup, supplies the item and an auto-hide delay through setData, then shows it
 * with setViewVisibility. Showing it starts an RxJava timer that hides it again. Clicks on the
 * card, the jump button or the close button hide it and report to a ContinueReadCallback.
 * removeFromGroup clears the listeners and cancels the timer before detaching the view.
 */
package com.iqiyi.acg.comichome.fragment.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.home.HomeCommunityMarker;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ContinueReadView extends FrameLayout implements ContinueReadHost, View.OnClickListener, HomeCommunityMarker {
    /**
     * inflate with attachToRoot true returns this view itself, so a click anywhere on the card
     * counts as a jump.
     */
    private View rootView;
    private CommonCoverDraweeView coverView;
    private TextView titleView;
    private TextView chapterView;
    private View jumpButton;
    private View closeButton;

    /**
     * Last item passed to setData, even a null one; it is handed to the callback on a jump click.
     */
    private AcgHistoryItemData historyItem;
    /**
     * Milliseconds the next setViewVisibility(true) waits before hiding; stored even when setData
     * skips binding.
     */
    private long autoHideDelay;
    /**
     * Handle of the pending auto-hide timer, assigned in onSubscribe; null until the first show.
     */
    private Disposable autoHideDisposable;

    private ContinueReadCallback callback;

    public ContinueReadView(@NonNull Context context) {
        this(context, null);
    }

    public ContinueReadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinueReadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_recommend_page_continue_read_view, this, true);
        coverView = rootView.findViewById(R.id.continue_read_cover);
        titleView = rootView.findViewById(R.id.continue_read_title);
        chapterView = rootView.findViewById(R.id.continue_read_chapter);
        jumpButton = rootView.findViewById(R.id.continue_read_jump_btn);
        closeButton = rootView.findViewById(R.id.continue_read_close_btn);
    }

    @Override
    public boolean addToGroup(ViewGroup viewGroup) {
        // Full width and 57dp tall, centered at the bottom and lifted 64dp by the bottom margin;
        // the dp values are converted to pixels with the app context.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(AppGlobals.appContext, 57.0F));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = DensityUtils.dip2px(AppGlobals.appContext, 64.0F);
        viewGroup.addView(this, layoutParams);
        // Always reports success; this implementation never returns false.
        return true;
    }

    @Override
    public void removeFromGroup(ViewGroup viewGroup) {
        if (jumpButton != null) {
            jumpButton.setOnClickListener(null);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(null);
        }

        // Cancelling the timer keeps a pending auto-hide from touching the view or calling the
        // callback after the view is detached.
        if (autoHideDisposable != null) {
            autoHideDisposable.dispose();
        }

        viewGroup.removeView(ContinueReadView.this);
    }

    @Override
    public void onClick(View v) {

        // The card and the jump button both hide the banner before reporting, so the callback sees
        // it already gone.
        if (v == jumpButton || v == rootView) {
            setVisibility(GONE);
            if (callback != null) {
                callback.onClickContinueReadBtn(historyItem);
            }
        } else if (v == closeButton) {
            // Hiding first means a later timer tick finds the view GONE and does not also report
            // an automatic close.
            setVisibility(GONE);
            if (callback != null) {
                callback.onCloseContinueReadViewManually();
            }
        }
    }

    @Override
    public void setContinueReadCallback(ContinueReadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setData(AcgHistoryItemData dataItem, long autoHideDelay) {
        this.historyItem = dataItem;
        this.autoHideDelay = autoHideDelay;

        // Content and click listeners are bound only for a non-null item with a positive delay;
        // otherwise the views keep their earlier content and clicks stay unwired. For example,
        // setData(item, 0) stores the item but leaves the cover and titles unchanged.
        if (dataItem != null && autoHideDelay > 0) {
            coverView.setImageURI(dataItem.coverUrl);
            // The title and chapter are formatted into string resources rather than set as raw
            // text.
            titleView.setText(getResources().getString(R.string.home_recommend_continue_read_title, dataItem.title));
            chapterView.setText(getResources().getString(R.string.home_recommend_continue_read_chapter, dataItem.currentChapterTitle));

            rootView.setOnClickListener(this);
            jumpButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    public void setViewVisibility(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
        // Each show starts a new timer and cancels the one left from the previous showing.
        if (show) {
            if (autoHideDisposable != null) {
                autoHideDisposable.dispose();
            }
            // The show is reported before the hide is scheduled, so the callback hears of it even
            // with a zero delay.
            if (callback != null) {
                callback.onContinueReadViewShown();
            }
            // hide again by itself once the delay has passed
            Observable.just(true)
                    .delay(autoHideDelay, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Stored at subscription time, so a later show or removeFromGroup can
                            // cancel this timer.
                            autoHideDisposable = d;
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Runs on the main thread after the delay, for example 5000 ms after
                            // the show when the delay is 5000. If a click or a hide call has
                            // already hidden the banner, nothing is reported.
                            if (getVisibility() != GONE) {
                                setVisibility(View.GONE);
                                if (callback != null) {
                                    callback.onCloseContinueReadViewAutomatically();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Every hide request through this method is reported as an automatic close, whatever
            // triggered it.
            if (callback != null) {
                callback.onCloseContinueReadViewAutomatically();
            }
        }
    }

    /**
     * Events the banner reports: shown, jump with the stored history item, closed with the close
     * button, and closed by the timer or by setViewVisibility(false).
     */
    public interface ContinueReadCallback {
        void onContinueReadViewShown();

        void onClickContinueReadBtn(AcgHistoryItemData dataItem);

        void onCloseContinueReadViewManually();

        void onCloseContinueReadViewAutomatically();
    }
}
