/*
 * A tab strip that centers its tabs horizontally along the bottom edge, above a full-width divider
 * line. Tabs go into an inner horizontal container. Clicking a tab goes through setSelectedTab,
 * which updates the current and previous index, deselects the old tab, selects the new one and
 * notifies the tab-selected listener. The item-click listener then fires only if the selection
 * changed. Divider height and color and the gap between tabs come from styled attributes and can
 * be changed later through the setters.
 */
package com.velreren.card.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.card.widget.IcsLinearLayout;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 中间布局的tab
 * 
 *
 */
public class CenterAlignedTabIndicator extends RelativeLayout implements ITabIndicator {
	protected TabView mCurrentSelectedTab;
	/**
	 * -1 means no tab is selected, and clearAllTabs resets to it.
	 */
	protected int mCurrentSelectedIndex = -1;
	/**
	 * Holds the index that was current before the latest change, so it is -1 right after the first
	 * selection.
	 */
	protected int mPreSelectedIndex = -1;
	
	private LinearLayout mTabContainer;
	private int mTabMargin = 0;
	private int mDividerColor = 0;
	private int mDividerWidth = 0;
	
	protected OnTabSelectedListener mTabSelectedListener;
	private OnItemClickListener mItemClickListener;
	protected View mDividerView;
	
    public CenterAlignedTabIndicator(Context context) {
        this(context, null);
    }

    public CenterAlignedTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterAlignedTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
	public CenterAlignedTabIndicator(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void initAttr(Context context, AttributeSet attrs) {
    	// Without attributes, the tab margin, divider width and divider color all stay 0.
    	if (null != attrs) {
    		Context originalContext = ContextUtils.getOriginalContext(context);
    		ResourcesToolForPlugin resourceTool=ContextUtils.getHostResourceTool(context);
    		// Styleable ids are looked up by name through the host resource tool and read from the
    		// original context rather than the passed one.
    		TypedArray ta = originalContext.obtainStyledAttributes(attrs, resourceTool.getResourceForStyleables("CenterAlignedTabIndicator"));
    		if (null != ta) {
    			mTabMargin = ta.getDimensionPixelSize(resourceTool.getResourceForStyleable("CenterAlignedTabIndicator_tab_margin"), 0);
    			mDividerWidth = ta.getDimensionPixelSize(resourceTool.getResourceForStyleable("CenterAlignedTabIndicator_divider_width"), 0);
    			mDividerColor = ta.getColor(resourceTool.getResourceForStyleable("CenterAlignedTabIndicator_divider_color"), 0);
    			
    			// The TypedArray must be recycled after use.
    			ta.recycle();
    		}
    	}
    }
    
	private void init(Context context, AttributeSet attrs) {
        initAttr(context, attrs);
        mDividerView = new View(context);
        RelativeLayout.LayoutParams paramsDivider = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The divider is a horizontal line, so its width setting is used as the view's height.
        paramsDivider.height = mDividerWidth;
        paramsDivider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mDividerView.setBackgroundColor(mDividerColor);
        addView(mDividerView, paramsDivider);
        
        // Added after the divider so RelativeLayout draws the tabs on top where the two overlap at
        // the bottom edge.
        mTabContainer = new IcsLinearLayout(context);
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(mTabContainer, params);
	}

	@Override
	public void addTab(final TabView tab) {
	    tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-clicking the selected tab returns false, so the item-click listener is not
                // called again.
                if(setSelectedTab(tab) && mItemClickListener != null) {
                    mItemClickListener.onItemClick(tab, mCurrentSelectedIndex);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The first tab gets no left margin, so mTabMargin is spacing between tabs only.
        params.leftMargin = (mTabContainer.getChildCount() == 0 ? 0 : mTabMargin);
	    mTabContainer.addView(tab, params);
	}
	
	/**
	 * 
	 * @param tab
	 * @return true:成功，false，无操作
	 */
	protected boolean setSelectedTab(TabView tab) {
	    boolean changed = false;;
        // indexOfChild returns -1 for a view not in the container.
        int index = mTabContainer.indexOfChild(tab);
        if (mCurrentSelectedIndex != index) {
            changed = true;
            mPreSelectedIndex = mCurrentSelectedIndex;
            mCurrentSelectedIndex = index;
            // The old tab is deselected and its unselection reported before the new tab is
            // selected and reported, so listeners see the old tab released first.
            if (null != mCurrentSelectedTab) {
                mCurrentSelectedTab.setSelected(false);
                
                if (mTabSelectedListener != null) {
                	mTabSelectedListener.onTabUnSelected(mCurrentSelectedTab);
                }
            }
            
            tab.setSelected(true);
            mCurrentSelectedTab = tab;
            if (mTabSelectedListener != null) {
                mTabSelectedListener.onTabSelected(tab, index);
            }
        }
	    
	    return changed;
	}
	
	@Override
	public void setSelectedTab(int pos) {
	    // Positions that are already selected, or at or beyond the tab count, are ignored.
	    if(pos != mCurrentSelectedIndex && pos < mTabContainer.getChildCount()) {
	        setSelectedTab((TabView) mTabContainer.getChildAt(pos));
	    }
	}
	
	@Override
	public void clearAllTabs() {
		// Resets the selection without calling any listener, so listeners are not told that the
		// selected tab is gone.
		mCurrentSelectedIndex = -1;
		mPreSelectedIndex = -1;
		mCurrentSelectedTab = null;
		
		if (null != mTabContainer) {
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
	
	public int getTabMargin() {
		return mTabMargin;
	}
	
	public void setTabMargin(int tabMargin) {
		mTabMargin = tabMargin;
		//更新
		for (int i = 0; i < mTabContainer.getChildCount(); i++) {
			View child = mTabContainer.getChildAt(i);
			// The first tab keeps its zero margin, matching addTab.
			if (i > 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
				layoutParams.leftMargin = mTabMargin;
			}
		}
		// The layout params are changed in place, so a new layout pass is needed to apply them.
		mTabContainer.requestLayout();
	}
	
	public int getDividerColor() {
		return mDividerColor;
	}
	
	public void setDividerColor(int dividerColor) {
		mDividerColor = dividerColor;
		mDividerView.setBackgroundColor(mDividerColor);
	}
	
	public int getDividerWidth() {
		return mDividerWidth;
	}
	
	public void setDividerWidth(int dividerWidth) {
		mDividerWidth = dividerWidth;
		
		LayoutParams params = (LayoutParams) mDividerView.getLayoutParams();
		// The params object is mutated in place, then requestLayout applies the new height.
		params.height = dividerWidth;
		mDividerView.requestLayout();
	}
}
