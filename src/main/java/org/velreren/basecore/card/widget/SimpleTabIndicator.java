/*
 * A horizontally scrolling strip of tab views held in one horizontal container, with selection
 * tracked as the child index in that container. addTab makes each tab's click go through
 * setSelectedTab, which updates the current and previous index, flips the selected state and
 * notifies the listeners. move(index) scrolls so that a neighbour of the given tab also comes into
 * view. It relies on mCurrentX, which onScrollChanged keeps equal to the scroll offset.
 * clearAllTabs empties the container and resets both indices to -1.
 */
package org.velreren.basecore.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SimpleTabIndicator extends HorizontalScrollView implements ITabIndicator {

	protected IcsLinearLayout mTabContainer;
	protected TabView mCurrentSelectedTab;
	/**
	 * One params object is shared by every added tab: each tab gets wrap-content width and
	 * match-parent height.
	 */
	protected LinearLayout.LayoutParams mDefaultLayoutParams;
	protected OnTabSelectedListener mTabSelectedListener;
	protected OnItemClickListener mItemClickListener;

	/**
	 * -1 means no tab is selected; this is the start value and the value clearAllTabs restores.
	 */
	protected int mCurrentSelectedIndex = -1;
	/**
	 * move uses this to choose the scroll direction when the target tab is already fully visible.
	 */
	protected int mPreSelectedIndex = -1;
	/**
	 * Left edge of the visible area in content pixels.
	 */
	protected int mCurrentX = 0;

	public SimpleTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public SimpleTabIndicator(Context context) {
		this(context, null);
	}

	public SimpleTabIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	protected void init(Context context){
		mTabContainer = new IcsLinearLayout(context);
		mTabContainer.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mTabContainer.setOrientation(IcsLinearLayout.HORIZONTAL);
		addView(mTabContainer);

		mDefaultLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public void addTab(final TabView tab) {
		tab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item click listener fires only when the selection really changed, so
				// clicking the already selected tab does nothing.
				if(setSelectedTab(tab)) {
					if (mItemClickListener != null) {
						mItemClickListener.onItemClick(tab, mCurrentSelectedIndex);
					}
				}
			}
		});
		mTabContainer.addView(tab,mDefaultLayoutParams);
	}

	/**
	 * Returns true only when the tab's index differs from the current one. indexOfChild gives -1
	 * for a view not in the container, which matches the initial -1, so nothing happens in that
	 * case. The old tab is unselected and reported through onTabUnSelected before the new tab is
	 * selected and reported.
	 */
	protected boolean setSelectedTab(TabView tab){
		boolean changed = false;
		int index = mTabContainer.indexOfChild(tab);
		if(mCurrentSelectedIndex != index){
			changed = true;
			mPreSelectedIndex = mCurrentSelectedIndex;
			mCurrentSelectedIndex = index;
			if(mCurrentSelectedTab != null){
				mCurrentSelectedTab.setSelected(false);
				if(mTabSelectedListener != null)mTabSelectedListener.onTabUnSelected(mCurrentSelectedTab);
			}
			tab.setSelected(true);
			mCurrentSelectedTab = tab;
			if(mTabSelectedListener != null) {
				mTabSelectedListener.onTabSelected(tab, index);
			}
		} 
		return changed;
	}
	
	@Override
	public void setSelectedTab(int index) {
		// An index at or above the child count is ignored, as is the already selected index.
		if(index != mCurrentSelectedIndex && index < mTabContainer.getChildCount() ){
			setSelectedTab((TabView)(mTabContainer.getChildAt(index)));
		}
	}

	@Override
	public void clearAllTabs() {
		this.mCurrentSelectedIndex = -1;
		this.mPreSelectedIndex = -1;
		this.mCurrentSelectedTab = null;
		if(mTabContainer != null) {
			mTabContainer.removeAllViews();
		}
	}

	@Override
	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mTabSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Example: width 300, mCurrentX 0, tabs 100 wide, index 3 (left 300, right 400). The tab is
	 * not left of the view, but 0+300 <= 400, so the target becomes tab 4. Its left 400 > 0, so
	 * targetX = 500 and dx = 500-300 = 200. The view scrolls right by 200 and shows tabs 2 to 4.
	 */
	public void move(int index){
		int width = getWidth();

		int containerCount = mTabContainer.getChildCount();
		int left = mTabContainer.getChildAt(index).getLeft();
		int right = mTabContainer.getChildAt(index).getRight();

		// The tab starts at or before the visible left edge, so aim at the previous tab to reveal
		// it as well.
		if (mCurrentX >= left) { // 最左边在current view的后面，scroll太靠右的
			// scroll的更新放到最后统一执行
			if (index > 0) {
				index = index - 1;
			}
		} else if (mCurrentX + width <= right) { // 最右边在current view的前面，scroll太靠左的
			if (index < containerCount - 1) {
				index = index + 1;
			}
		} else {
			// The tab is fully visible, so step one further in the direction selection moved from
			// mPreSelectedIndex.
			if(mPreSelectedIndex < index){
				if (index < containerCount - 1) {
					index = index + 1;
				}
			} else {
				if (index > 0) {
					index = index - 1;
				}
			}
		}

		View child = mTabContainer.getChildAt(index);
		int targetX;
		// A target to the right is aligned by its right edge; one at or left of the view is
		// aligned by its left edge, giving a negative dx.
		if (child.getLeft() > mCurrentX) {
			targetX = child.getRight();
		} else {
			targetX = child.getLeft();
		}

		int dx = targetX - mCurrentX;
		if (dx > 0) {
			// Turns the offset into how far the target's right edge lies beyond the visible right
			// edge.
			dx = dx - width;
			if (dx <= 0) {
				// 目标最右边还在current view中，不移动
				return;
			}
		}
		if(dx != 0) {
			smoothScrollBy(dx, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// move reads mCurrentX instead of getScrollX, so it must be refreshed on every scroll.
		mCurrentX = l;
	}

}
