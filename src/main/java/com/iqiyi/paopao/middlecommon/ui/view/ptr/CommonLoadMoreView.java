/*
 * Builds the footer shown while a list loads more items, switching between a progress row and a
 * result text. onPrepare shows the progress row, and onComplete either clears the text or shows an
 * error with an icon. onReset shows the text again. When retry is turned on and a listener is set,
 * tapping the error text asks the listener to retry and shows progress if it accepts. setEnabled
 * collapses the footer to zero height and, through onInit, zero load threshold.
 */
package com.iqiyi.paopao.middlecommon.ui.view.ptr;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.base.context.PPContext;
import com.iqiyi.paopao.middlecommon.network.NetworkChecker;
import com.iqiyi.paopao.tool.debug.PPLog;
import com.iqiyi.danmaku.util.ViewUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class CommonLoadMoreView extends SimplePtrUICallbackView {

    private Context context;
    private CircleLoadingView loadingView;

    private LinearLayout progressLayout;
    private TextView loadCompleteTv;
    private TextView loadingTv;

    private RetryClickListener retryClickListener;
    /**
     * Taps on the result text are ignored until this is set to true and a listener is present.
     */
    private boolean supportRetryClick = false;

    /**
     * Receives false whenever onComplete reports an error or offline state; the default does
     * nothing.
     */
    private ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(boolean finish) {

        }
    };

    /**
     * Footer height in px, used as the load-more threshold in onInit.
     */
    private int loadMoreHeight;

    private static final String TAG = CommonLoadMoreView.class.getSimpleName();

    public CommonLoadMoreView(Context context) {
        super(context);
        initViews(context);
    }

    public CommonLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommonLoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Example: 49dp at density 3 gives a 147 px threshold.
        setup(context, 49);
    }

    private void setup(Context context, int loadMoreHeight) {
        this.loadMoreHeight = ViewUtils.dp2px(context, loadMoreHeight);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.pp_common_load_more_view, this, true);

        progressLayout = (LinearLayout) ViewUtils.findById(this, R.id.load_more_progressBar_layout);

        loadingView = (CircleLoadingView) findViewById(R.id.pp_circle_loading_view);

        if (!PPContext.isBaseLineMode) {
            loadingView.setLoadingColor(Color.parseColor("#6000FF"));
        }

        loadingTv = (TextView) findViewById(R.id.tv_loading);
        loadingView.setAutoAnimation(true);
        loadingView.setStaticPlay(true);

        loadCompleteTv = (TextView) ViewUtils.findById(this, R.id.load_complete);
        loadCompleteTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPingbackMonitor.onViewClick(v);
                // Both a listener and the flag are required; a false return from the listener
                // leaves the error text in place.
                if (retryClickListener != null && supportRetryClick) {
                    boolean onRetryClick = retryClickListener.onRetryClick(v);
                    if (onRetryClick){
                        showLoading();
                    }
                }
            }
        });

        // Start state: progress row and result text are switched opposite to each other, as in
        // onReset.
        ViewUtils.setGone(progressLayout, true);
        ViewUtils.setGone(loadCompleteTv, false);
    }

    public TextView getLoadingTv(){
        return loadingTv;
    }

    public TextView getLoadCompleteTv(){
        return loadCompleteTv;
    }

    public void setSupportRetryClick(boolean flag){
        this.supportRetryClick = flag;
    }

    public void setOnRetryClickListener(RetryClickListener listener){
        this.retryClickListener = listener;
    }

    public void showLoading(){
        // Disabling the text blocks further retry taps while loading; onComplete enables it again
        // only when an error is shown.
        loadCompleteTv.setEnabled(false);
        ViewUtils.setGone(progressLayout, false);
        ViewUtils.setGone(loadCompleteTv, true);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Skips the work when the state is unchanged, avoiding a needless relayout.
        if (enabled == isEnabled()) {
            return;
        }
        super.setEnabled(enabled);
        // Needs layout params already attached; disabling collapses the footer to 0 height,
        // enabling restores wrap-content.
        getLayoutParams().height = enabled ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        requestLayout();
    }

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator mPtrIndicator) {
        super.onInit(frame, mPtrIndicator);

        // The threshold is read only at init, so a disabled footer gives a threshold of 0 and
        // enabling it later does not change this value.
        mPtrIndicator.setOffsetToLoad(isEnabled() ? loadMoreHeight : 0);
    }

    @Override
    public void onReset() {
        PPLog.d(TAG, " onReset ");
        // The progress row and result text are always switched opposite to each other, here back
        // to the result text.
        ViewUtils.setGone(progressLayout, true);
        ViewUtils.setGone(loadCompleteTv, false);
    }

    @Override
    public void onPrepare() {
        PPLog.d(TAG, " onPrepare ");
        ViewUtils.setGone(progressLayout, false);
        ViewUtils.setGone(loadCompleteTv, true);
    }

    public interface RetryClickListener {
        boolean onRetryClick(View v);
    }

    public interface ResultCallback {
        void onResult(boolean finish);
    }

    @Override
    public void onComplete(String errorTip) {
        PPLog.d(TAG, " onComplete message ", errorTip);
        // When offline, any tip passed in is replaced by the network-failure text.
        if (NetworkChecker.isOffline(context)) {
            errorTip = getContext().getString(R.string.pp_network_fail_tip);
            resultCallback.onResult(false);
        }

        if (!TextUtils.isEmpty(errorTip)) {
            // The failure icon appears only when the tip equals the network-failure text; other
            // non-empty tips show as plain text but still allow retry taps.
            setErrorDrawable(getContext().getString(R.string.pp_network_fail_tip).equals(errorTip));
            loadCompleteTv.setText(errorTip);
            loadCompleteTv.setEnabled(true);
            resultCallback.onResult(false);
        } else {
            setErrorDrawable(false);
            // A successful load clears the text and icon while leaving the text view showing.
            loadCompleteTv.setText("");
        }
        ViewUtils.setGone(progressLayout, true);
        ViewUtils.setGone(loadCompleteTv, false);
    }

    private void setErrorDrawable(boolean isError) {
        // A resource id of 0 removes any left drawable.
        int leftDrawable = isError ? R.drawable.pp_load_more_failed_icon : 0;
        loadCompleteTv.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
    }
}
