/*
 * A full-screen cover over the list that switches between a loading spinner, an error text that
 * reloads when tapped, an optional empty view, and nothing. setState drives every change. Loading
 * is shown only after a one-second delay, and only if no other state came in meanwhile. The cover
 * takes clicks only in the error state and passes a tap once to the listener set by
 * setReloadClickListener.
 */
package com.iqiyi.acg.biz.cartoon.common.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.R;

public class PageStateView extends FrameLayout{
    /**
     * 描述页面状态的字段，定义见下
     */
    int mState = -1;

    /**
     * 当前页面是否是loading状态，主要用于延迟显示loading动画
     */
    private boolean loading = true;

    /**
     * 重新加载按钮的事件监听
     */
    private OnClickListener reloadClickListener;

    /**
     * loading状态的动画
     */
    private AnimationDrawable loadingAnimation;

    @Nullable
    private View mEmptyView;

    private View mRoot;

    private PageStateViewHolder views;
    /**
     * 加载中显示的imageView
     */
    private ImageView loadingImage;

    /**
     * 页面无网络的错误
     */
    public static final int STATE_ERROR = 2;
    /**
     * 页面loading状态
     */
    public static final int STATE_LOADING = 1;
    /**
     * 页面EmptyView
     */
    public static final int STATE_EMPTY = 3;
    /**
     * 页面完全隐藏
     */
    public static final int STATE_HIDE = 4;

    public PageStateView(Context context) {
        this(context, null, 0);
    }

    public PageStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRoot = LayoutInflater.from(context).inflate(R.layout.page_state_layout, this, true);
        initViews(mRoot);
    }

    /**
     * 初始化各View
     * @param contentView 布局
     */
    private void initViews(View contentView) {
        contentView.setClickable(false);
        views = new PageStateViewHolder();
        views.loadingView = contentView.findViewById(R.id.loading_pb);
        views.reloadTextView = (TextView) contentView.findViewById(R.id.reload_tv);
        views.rootLayout = (FrameLayout) contentView.findViewById(R.id.root_fl);
        loadingImage = (ImageView) contentView.findViewById(R.id.loading_iv);
    }

    public void setEmptyView(@Nullable View view) {
        // Setting the same view again does nothing, and null removes the current empty view. A new
        // view is first taken from any earlier parent, then added invisible and centred;
        // STATE_EMPTY makes it visible.
        if (mEmptyView != view) {
            if (mEmptyView != null) {
                views.rootLayout.removeView(mEmptyView);
            }
            mEmptyView = view;
            if (mEmptyView != null) {
                if (mEmptyView.getParent() != null) {
                    ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
                }
                mEmptyView.setVisibility(INVISIBLE);
                views.rootLayout.addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            }
        }
    }

    /**
     * 设置页面的各种状态，包括loading、无网络错误、空页面、完全隐藏
     * @param state 状态值
     */
    public void setState(int state){
        mState = state;
        // The delayed runnable below reads loading again, so a later state cancels the pending
        // spinner.
        loading = state == STATE_LOADING;
        mRoot.setClickable(state == STATE_ERROR);
        // Leaving the loading state stops the animation if it was ever started.
        if(!loading && loadingAnimation != null){
            loadingAnimation.stop();
        }
        switch (state){
            case STATE_LOADING:
                // Example: setState(LOADING), then setState(HIDE) 400 ms later; at 1000 ms the
                // runnable sees loading as false and shows nothing, so quick loads never flash a
                // spinner. The loading image's background must be an AnimationDrawable for the
                // cast.
                mRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loading && loadingImage != null){
                            loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                            loadingAnimation.start();
                            setViewVisibilities(VISIBLE, INVISIBLE, INVISIBLE);
                        }
                    }
                }, 1000);
                break;
            case STATE_ERROR:
                mRoot.setClickable(true);
                setViewVisibilities(GONE, VISIBLE, INVISIBLE);
                // The listener is set once and then kept; it reads reloadClickListener at tap
                // time, so setReloadClickListener may be called before or after this.
                if (!mRoot.hasOnClickListeners()) {
                    mRoot.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The root stops taking clicks at once, so a second tap before the
                            // next setState is not passed on.
                            mRoot.setClickable(false);
                            if(reloadClickListener !=null){
                                reloadClickListener.onClick(v);
                            }
                        }
                    });
                }
                break;
            case STATE_EMPTY:
                setViewVisibilities(GONE, INVISIBLE, VISIBLE);
                break;
            case STATE_HIDE:
                setViewVisibilities(GONE, INVISIBLE, INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置网络错误状态的监听事件
     * @param listener 重新加载的点击事件
     */
    public void setReloadClickListener(OnClickListener listener){
        reloadClickListener = listener;
    }

    /**
     * A hidden spinner is GONE, while a hidden error text or empty view is INVISIBLE; a missing
     * empty view is skipped.
     */
    private void setViewVisibilities(final int loadingVisible, final int reloadTvVisib, final int emptyVisible) {
        views.loadingView.setVisibility(loadingVisible);
        views.reloadTextView.setVisibility(reloadTvVisib);
        if (mEmptyView != null) {
            mEmptyView.setVisibility(emptyVisible);
        }
    }
}
