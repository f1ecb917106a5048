package com.iqiyi.acg.biz.cartoon.thirdparty.xlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.iqiyi.acg.R;

/**
 * An implementation of ListView of which uses a {@link XHeaderView}
 * instead of the original ListView header and a {@link XFooterView}
 * at the bottom to implement the 'pull to refresh' and 'pull to load
 * more' function.
 */

public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * -1 means no touch is being tracked. It is seeded from the first event seen and reset by any
	 * action other than down or move.
	 */
	private float mLastY = -1; 
	private boolean mFooterAdded = false;
	private boolean mPullRefreshEnable = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoadEnable = true;
	private boolean mAutoLoadEnable = false;
	private boolean mPullLoading = false;
	private int mTotalItemCount;
	
	private Scroller mScroller; // used for scroll back
	private OnScrollListener mOnScrollListener;  // user's scroll listener
	
	// the interface to trigger refresh and load more.
	private XListViewListener mListener;
	
	// Whether the scrolling target is the header or the footer.
	// 0 means the header, 1 means the footer.
	private int mScrollTarget;
	
	// -- header view
	private XHeaderView mHeaderView;
	// header view content, use it to calculate the Header's height. And hide it
	// when disable pull refresh.
	private RelativeLayout mHeaderContent;
	private TextView mHeaderTime;
	private int mHeaderHeight;
	
	// -- footer view
	private LinearLayout mFooterContainer;
	private XFooterView mFooterView;

	
	public XListView(Context context) {
		super(context);
		initView(context);
	}
	
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		// XListView need the scroll event, and it will dispatch the event to
		// user's listener (as a proxy).
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// This goes through super because the overridden setOnScrollListener only stores the
		// user's listener. This class must stay registered so onScroll keeps mTotalItemCount
		// current and events reach the user.
		super.setOnScrollListener(this);
		
		// init HEADER VIEW
		mHeaderView = new XHeaderView(context);
		// 为了使得Header居中，这里需要找到真正的header的内容
		mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.header_content);
		mHeaderTime = (TextView)mHeaderView.findViewById(R.id.header_hint_time);
		addHeaderView(mHeaderView);
		
		// init FOOTER VIEW
		mFooterView = new XFooterView(context);
		mFooterContainer = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		mFooterContainer.addView(mFooterView, params);
		
		// init header height
		ViewTreeObserver observer = mHeaderView.getViewTreeObserver();
		if (observer != null) {
			// mHeaderHeight stays 0 until the first layout pass. The listener removes itself, so
			// the header content is measured only once.
			observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void onGlobalLayout() {
					// 这个mHeaderHeight是用来判断，当滑动距离是否大于这个高度，决定是否开始刷新的。
					// 因此需要用Header的内容来计算高度。
					mHeaderHeight = mHeaderContent.getHeight();
					ViewTreeObserver obs = getViewTreeObserver();
					if (obs != null) {
						// Below Jelly Bean only the older removeGlobalOnLayoutListener name
						// exists.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	                        obs.removeGlobalOnLayoutListener(this);
	                    } else {
	                        obs.removeOnGlobalLayoutListener(this);
	                    }
					}
				}
			});
		}
		
	}

	// add footer view when call setAdapter, so we can add it count.
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, on the first setAdapter call, so later calls do not stack
		// extra footers.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterContainer);
		}
		super.setAdapter(adapter);
	}
	
	/**
	 * Enable or disable pull down refresh feature.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		// INVISIBLE rather than GONE keeps the content laid out. The header can still be pulled
		// open, but it never turns ready or refreshes while disabled.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	
	/**
	 * Enable or disable pull up load more feature.
	 */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		
		if (!mPullLoadEnable) {
			mFooterView.setBottomMargin(0);
			mFooterView.hide();
			mFooterView.setPadding(0, 0, 0, 0);
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears any pending load flag so the next pull or click can start a load.
			mPullLoading = false;
			mFooterView.setPadding(0, 0, 0, 0);
			mFooterView.show();
			mFooterView.setState(0); // normal
			// both "pull up" and "click" will invoke load more.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();					
				}				
			});
		}
	}

	public void setAutoLoadEnable(boolean enable){
		mAutoLoadEnable = enable;
	}

	/**
	 * Stop refresh, reset header view.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	
	/**
	 * Stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(0); // normal
		}

		// The footer is hidden on every call, even when no load was running.
		// setPullLoadEnable(true) shows it again.
		if(mFooterView != null)
			mFooterView.setVisibility(GONE);
	}

	
	/**
	 * Set last refresh time
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}


	public void setXListViewListener(XListViewListener l) {
		mListener = l;
	}

	/**
	 * Invoke OnScrollingListener's onScrolling method (if listener is scroll listener)
	 */
	private void invokeOnScrolling() {
		if (mOnScrollListener instanceof XListViewScrollListener) {
			((XListViewScrollListener)mOnScrollListener).onListScroll(this);
		}
	}

	// update the header height, also include the scroll get by the touch.
	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		
		if (mPullRefreshEnable && !mPullRefreshing) {
			// Header state codes used here are 0 normal, 1 ready (past mHeaderHeight) and 2
			// refreshing.
			if (mHeaderView.getVisibleHeight() > mHeaderHeight) {
				mHeaderView.setState(1); // ready, wait for loosing.
			} else {
				mHeaderView.setState(0); // normal
			}
		}

		// Keeps the list pinned to the top while the header grows.
		setSelection(0); // set to the header view.
	}
	
	/**
	 * Reset the header, when the user loose his finger.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0){ 
			return;
		}
		
		// While refreshing, a header at or below the refresh height stays put. Only the excess
		// scrolls back.
		if (mPullRefreshing && height <= mHeaderHeight) { // less than refreshing height.
			return;
		}
		
		int finalHeight = 0; // default: scroll back to dismiss header.
		
		// Refreshing and the scroll distance is greater than mHeaderHeight.
		if (mPullRefreshing && height > mHeaderHeight) {
			// the refreshing height.
			finalHeight = mHeaderHeight;
		}
		
		// mScrollTarget tells computeScroll which view the shared scroller drives.
		mScrollTarget = 0;
		// start the scroller.
		mScroller.startScroll(0, height, 0, finalHeight - height, 400);
		// trigger computeScroll
		invalidate();
	}


	private void updateFooterHeight(float delta) {
		int bottom = (int) delta + mFooterView.getBottomMargin();
		
		if (mPullLoadEnable && !mPullLoading) {
			// 50 is a bottom margin in pixels. The release check in onTouchEvent uses the same
			// value to start loading.
			if (bottom > 50) {
				mFooterView.setState(1); // ready
			} else {
				mFooterView.setState(0); // normal
			}
		}

		mFooterView.setBottomMargin(bottom);
	}

	
	private void resetFooterHeight() {
		int bottom = mFooterView.getBottomMargin();
		if (bottom > 0) {
			mScrollTarget = 1;
			// The footer margin always animates back to 0, even while loading.
			mScroller.startScroll(0, bottom, 0, -bottom, 400);
			invalidate();
		}
	}


	private void startLoadMore(){
		mPullLoading = true;
		mFooterView.setState(2); // loading
		invokeOnLoadMore(); // inform listener
	}

	
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY when the gesture did not start with an ACTION_DOWN seen here.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y keeps the delta independent of the list's own scrolling.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			
			// the user touch the screen first time, so it must be the HEAD VIEW.
			// deltaY > 0 means the user is sliding downward.
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                // Past the header's actual height the drag is damped harder, with the divisor
                // growing by 1 per 10 px of overshoot. At 30 px over, the divisor is 4.8, so a 10
                // px finger move opens about 2 px.
                if (deltaY > 0 && mHeaderView.getVisibleHeight()> mHeaderView.getActualHeight()) {
                    updateHeaderHeight(deltaY / (1.8f + (mHeaderView.getVisibleHeight()- mHeaderView.getActualHeight())/10));
                } else {
                    // the user should pull down more closer
                    updateHeaderHeight(deltaY / (1.8f));
                }				
				// Only an XListViewScrollListener is told; a plain OnScrollListener is skipped.
				invokeOnScrolling();
				
			} else if (getLastVisiblePosition() == mTotalItemCount - 1 && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// last item (footer)
				updateFooterHeight(-deltaY / (1.8f));   // The same as Header updating
			}
			
			break;
			
		// Up, cancel and every other action count as a release.
		default:
			mLastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// The first item of the list view.
				if (mPullRefreshEnable && mHeaderView.getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(2); // refreshing
					refresh();
				}
				
				resetHeaderHeight();
				
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// mTotalItemCount comes from onScroll and includes the header and footer, so the
				// last position is the footer.
				if (mPullLoadEnable && !mPullLoading && mFooterView.getBottomMargin() > 50) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Always passes the event on so normal ListView scrolling and clicks still work.
		return super.onTouchEvent(ev);
	}

	/**
	 * Drives the header or footer animation started by mScroller.
	 */
	@Override
	public void computeScroll() {
		// postInvalidate keeps frames coming until the scroller finishes, one step per frame.
		if (mScroller.computeScrollOffset()) {
			//both header and footer are animated by mScroller
			if (mScrollTarget == 0) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			
			postInvalidate();
			// for scrolling with easy handling
			invokeOnScrolling();
		}
		
		// invoke super class to do its work
		super.computeScroll();
	}
	
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the user's listener; ListView keeps calling this class, which forwards.
		mOnScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Auto load fires when scrolling stops with the last row (the footer, since getCount
		// includes it) visible.
		if(scrollState == SCROLL_STATE_IDLE && mAutoLoadEnable && !mPullLoading
				&& getLastVisiblePosition() == getCount() - 1){
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// send to user's listener
		mTotalItemCount = totalItemCount;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	private void refresh() {
		// The listener is called only while the feature is enabled, though the refreshing flag is
		// set regardless.
		if (mPullRefreshEnable && mListener != null) {
			mListener.onRefresh();
		}
	}
	
	private void invokeOnLoadMore() {
		// mPullLoading is already set by startLoadMore even when this skips the listener.
		if (mPullLoadEnable && mListener != null) {
			mListener.onLoadMore();
		}
	}


	/**
	 * This interface should be implemented by UI worker,
	 * it's used to inform user when the loosing of finger. 
	 */
	public interface XListViewListener {
		public void onRefresh();
		public void onLoadMore();
	}
	
	/**
	 * a simple {@link OnScrollListener} interface  
	 */
	public interface XListViewScrollListener extends OnScrollListener {
		public void onListScroll(View view);
	}
	
}
