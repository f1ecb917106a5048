/* Stand-in for the SmoothRefreshLayout library (me.dkzwm.widget.srl, served by no registry): a
 * pull-to-refresh layout with the members the app calls, under the library's short names where the
 * app uses them (l = the refresh listener). */
package me.dkzwm.widget.srl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.dkzwm.widget.srl.auxiliary.IIndicator;
import me.dkzwm.widget.srl.extra.IRefreshView;

/**
 * Holds a content view between a header and a footer view. Pulling the content past its start
 * reveals the header, past its end the footer; released beyond the revealed view's size, the
 * layout starts refreshing (header, listener onRefreshing()) or loading more (footer, listener onLoadingMore()) until
 * {@link #refreshComplete()} closes it. Vertical; {@link HorizontalSmoothRefreshLayout} pulls sideways.
 */
public class SmoothRefreshLayout extends FrameLayout {

    public static final byte SR_STATUS_INIT = 1;
    public static final byte SR_STATUS_PREPARE = 2;
    public static final byte SR_STATUS_REFRESHING = 3;
    public static final byte SR_STATUS_LOADING_MORE = 4;
    public static final byte SR_STATUS_COMPLETE = 5;

    /** Two callbacks: onRefreshing() when the header starts refreshing, onLoadingMore() when the footer loads more. */
    public interface l {
        void onRefreshing();

        void onLoadingMore();
    }

    private static final float RESISTANCE = 0.5f;

    private IRefreshView mHeaderView;
    private IRefreshView mFooterView;
    private l mListener;
    private boolean mDisableLoadMore = true;
    private boolean mEnableAutoRefresh;
    private boolean mEnableAutoLoadMore;
    private boolean mEnableOverScroll = true;
    private int mDurationToClose = 500;
    private byte mStatus = SR_STATUS_INIT;
    private int mOffset;
    private float mLastPos;
    private float mDownPos;
    private float mDownCross;
    private final int mTouchSlop;
    private final IIndicator mIndicator = new IIndicator() {
    };

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected boolean isHorizontal() {
        return false;
    }

    public void setHeaderView(IRefreshView header) {
        replaceEdgeView(mHeaderView, header);
        mHeaderView = header;
    }

    public void setFooterView(IRefreshView footer) {
        replaceEdgeView(mFooterView, footer);
        mFooterView = footer;
    }

    public void setOnRefreshListener(l listener) {
        mListener = listener;
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    public void setEnableAutoRefresh(boolean enable) {
        mEnableAutoRefresh = enable;
    }

    public void setEnableAutoLoadMore(boolean enable) {
        mEnableAutoLoadMore = enable;
    }

    public void setEnableOverScroll(boolean enable) {
        mEnableOverScroll = enable;
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    /**
     * Refresh complete: the refreshing or loading view is told, the content goes back to its rest
     * position and both views are reset.
     */
    public void refreshComplete() {
        IRefreshView active = mStatus == SR_STATUS_REFRESHING ? mHeaderView
                : mStatus == SR_STATUS_LOADING_MORE ? mFooterView : null;
        mStatus = SR_STATUS_COMPLETE;
        if (active != null) {
            active.onRefreshComplete(this, true);
        }
        closeTo(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mEnableAutoRefresh && mStatus == SR_STATUS_INIT && mHeaderView != null) {
            startRefreshing(true);
        }
    }

    private void replaceEdgeView(IRefreshView old, IRefreshView view) {
        if (old != null) {
            removeView(old.getView());
        }
        if (view != null) {
            View v = view.getView();
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            view.onReset(this);
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mHeaderView == null || child != mHeaderView.getView())
                    && (mFooterView == null || child != mFooterView.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        View content = getContentView();
        int dx = isHorizontal() ? mOffset : 0;
        int dy = isHorizontal() ? 0 : mOffset;
        if (content != null) {
            content.layout(dx, dy, dx + content.getMeasuredWidth(), dy + content.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            View h = mHeaderView.getView();
            int w = h.getMeasuredWidth();
            int ht = h.getMeasuredHeight();
            if (isHorizontal()) {
                h.layout(dx - w, (height - ht) / 2, dx, (height + ht) / 2);
            } else {
                h.layout((width - w) / 2, dy - ht, (width + w) / 2, dy);
            }
        }
        if (mFooterView != null) {
            View f = mFooterView.getView();
            int w = f.getMeasuredWidth();
            int ht = f.getMeasuredHeight();
            if (isHorizontal()) {
                f.layout(width + dx, (height - ht) / 2, width + dx + w, (height + ht) / 2);
            } else {
                f.layout((width - w) / 2, height + dy, (width + w) / 2, height + dy + ht);
            }
        }
    }

    private int edgeSize(IRefreshView view) {
        if (view == null) {
            return 0;
        }
        View v = view.getView();
        int size = isHorizontal() ? v.getMeasuredWidth() : v.getMeasuredHeight();
        return size > 0 ? size : Math.max(1, view.getCustomHeight());
    }

    private boolean contentCanScroll(int direction) {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        return isHorizontal() ? content.canScrollHorizontally(direction) : content.canScrollVertically(direction);
    }

    private boolean canPullHeader() {
        return mHeaderView != null && !contentCanScroll(-1);
    }

    private boolean canPullFooter() {
        return mFooterView != null && !mDisableLoadMore && !contentCanScroll(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mStatus == SR_STATUS_REFRESHING || mStatus == SR_STATUS_LOADING_MORE) {
            return false;
        }
        float pos = isHorizontal() ? ev.getX() : ev.getY();
        float cross = isHorizontal() ? ev.getY() : ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPos = pos;
                mLastPos = pos;
                mDownCross = cross;
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = pos - mDownPos;
                if (Math.abs(delta) > mTouchSlop && Math.abs(delta) > Math.abs(cross - mDownCross)) {
                    if ((delta > 0 && canPullHeader()) || (delta < 0 && canPullFooter())) {
                        mLastPos = pos;
                        mStatus = SR_STATUS_PREPARE;
                        IRefreshView view = delta > 0 ? mHeaderView : mFooterView;
                        view.onRefreshPrepare(this);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mStatus != SR_STATUS_PREPARE) {
            return super.onTouchEvent(ev);
        }
        float pos = isHorizontal() ? ev.getX() : ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int next = mOffset + (int) ((pos - mLastPos) * RESISTANCE);
                mLastPos = pos;
                if (mOffset > 0 && next < 0 || mOffset < 0 && next > 0) {
                    next = 0;
                }
                int max = Math.max(edgeSize(mHeaderView), edgeSize(mFooterView)) * 2;
                if (!mEnableOverScroll) {
                    next = Math.max(-max, Math.min(max, next));
                }
                moveTo(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                IRefreshView view = mOffset > 0 ? mHeaderView : mOffset < 0 ? mFooterView : null;
                if (view != null) {
                    view.onFingerUp(this, mIndicator);
                }
                if (mOffset > 0 && mOffset >= edgeSize(mHeaderView)) {
                    startRefreshing(true);
                } else if (mOffset < 0 && -mOffset >= edgeSize(mFooterView)) {
                    startRefreshing(false);
                } else {
                    mStatus = SR_STATUS_COMPLETE;
                    closeTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing(boolean header) {
        mStatus = header ? SR_STATUS_REFRESHING : SR_STATUS_LOADING_MORE;
        IRefreshView view = header ? mHeaderView : mFooterView;
        moveTo(header ? edgeSize(mHeaderView) : -edgeSize(mFooterView));
        view.onRefreshBegin(this, mIndicator);
        if (mListener != null) {
            if (header) {
                mListener.onRefreshing();
            } else {
                mListener.onLoadingMore();
            }
        }
    }

    private void moveTo(int offset) {
        mOffset = offset;
        IRefreshView view = offset > 0 ? mHeaderView : offset < 0 ? mFooterView : null;
        if (view != null) {
            if (mStatus == SR_STATUS_REFRESHING || mStatus == SR_STATUS_LOADING_MORE) {
                view.onRefreshPositionChanged(this, mStatus, mIndicator);
            } else {
                view.onPureScrollPositionChanged(this, mStatus, mIndicator);
            }
        }
        requestLayout();
    }

    private void closeTo(final int offset) {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                moveTo(offset);
                mStatus = SR_STATUS_INIT;
                if (mHeaderView != null) {
                    mHeaderView.onReset(SmoothRefreshLayout.this);
                }
                if (mFooterView != null) {
                    mFooterView.onReset(SmoothRefreshLayout.this);
                }
            }
        };
        if (mDurationToClose <= 0) {
            close.run();
        } else {
            postDelayed(close, mDurationToClose);
        }
    }
}
