/*
 * Full-area status view with three states: loading, network error with tap-to-reload, and comment
 * removed. Every constructor inflates getLayout() into itself, looks up children through
 * findViews, saves the layout's original error text and starts in the loading state. Subclasses
 * change the layout and the animation by overriding getLayout, findViews and the start/stop hooks,
 * all of which run during this construction.
 */
package com.iqiyi.danmaku.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.util.ViewUtils;

import org.velreren.basecore.widget.CircleLoadingView;

public class FullScreenLoadingView extends RelativeLayout {

    /**
     * Local image names passed to loadLocalImage; the setters replace them, and a new name takes
     * effect at the next show call.
     */
    private String commentRemoveImageRes = "danmaku_comment_detail_remove.png";
    private String networkErrorImageRes = "danmaku_comment_detail_network_error.png";

    private CircleLoadingView loadingView;
    protected LinearLayout loadingLayout;
    protected View failedLayout;
    protected TextView failedInfo;
    protected SimpleDraweeView failedImage;

    protected ReloadCallback reloadCallback;

    /**
     * The layout's original failure text, captured at init so showNetworkError can restore it
     * after showCommentRemoved overwrote the same TextView.
     */
    private CharSequence networkErrorInfo;

    public FullScreenLoadingView(Context context) {
        super(context);
        initLayout();
    }

    public FullScreenLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public FullScreenLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FullScreenLoadingView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Hides the loading layout and stops the animation together.
     */
    private void hideLoadingState() {
        loadingLayout.setVisibility(GONE);
        stopLoadingAnimation();
    }

    private void initLayout() {
        // Attaches the inflated layout to this view. getLayout runs on a subclass override before
        // that subclass's field initializers, so overrides must not depend on instance fields.
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        findViews();
        // findViews must have set failedInfo, since it is read here right away.
        networkErrorInfo = failedInfo.getText();
        showLoading();
    }

    /**
     * Hides the whole view and also stops the loading animation.
     */
    public void hide() {
        setVisibility(GONE);
        hideLoadingState();
    }

    protected void findViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingView = (CircleLoadingView) findViewById(R.id.clv_loading);
        failedLayout = findViewById(R.id.layout_failed);
        failedImage = (SimpleDraweeView) findViewById(R.id.load_failed_img);
        failedInfo = (TextView) findViewById(R.id.load_failed_info);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        // The failed layout is hidden so only the loading content shows.
        loadingLayout.setVisibility(VISIBLE);
        failedLayout.setVisibility(GONE);
        startLoadingAnimation();
    }

    public void showNetworkError() {
        setVisibility(VISIBLE);
        hideLoadingState();
        failedLayout.setVisibility(VISIBLE);
        // The image name is read on each call, so a name changed through its setter applies here.
        ViewUtils.loadLocalImage(failedImage,networkErrorImageRes);
        failedInfo.setText(networkErrorInfo);
        // Tapping the failed area calls the reload callback. The callback is read at tap time, so
        // it can be set later, and while it is null taps do nothing.
        failedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadCallback != null) {
                    reloadCallback.onReload();
                }
            }
        });
    }

    public void showCommentRemoved() {
        setVisibility(VISIBLE);
        hideLoadingState();
        failedLayout.setVisibility(VISIBLE);
        // Clears the click listener, so tapping after a removal no longer triggers a reload set up
        // by showNetworkError.
        failedLayout.setOnClickListener(null);
        ViewUtils.loadLocalImage(failedImage,commentRemoveImageRes);
        failedInfo.setText(R.string.danmaku_comment_deleted);
    }

    protected void startLoadingAnimation() {
        loadingView.setStaticPlay(true);
        loadingView.setAutoAnimation(true);
    }

    protected void stopLoadingAnimation() {
        loadingView.clearAnimation();
    }

    protected int getLayout() {
        return R.layout.layout_loading;
    }

    public void setCommentRemoveImageRes(String removeImageRes) {
        this.commentRemoveImageRes = removeImageRes;
    }

    public void setNetworkErrorImageRes(String errorImageRes) {
        this.networkErrorImageRes = errorImageRes;
    }

    public void setReloadingCallBack(ReloadCallback reloadingCallBack) {
        reloadCallback = reloadingCallBack;
    }

    public interface  ReloadCallback{
        void onReload();
    }
}
