/*
 * A HorizontalScrollView whose single direct child is a horizontal LinearLayout holding the items.
 * Widths are applied in setAverage when average is positive and showWidth is not zero: every item
 * gets childWidth, the first gets a left margin and the last a right margin. setShowWidth,
 * setChildWidth and setMargin only store values, so they take effect on the next setAverage or
 * setAverageAndViews call.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 横向滚动的子View统一宽度，第一个和最后一个子View带外边距
 *
 */

public class AverageHorizontalView extends HorizontalScrollView {
	private LinearLayout linearLayout;
	private int showWidth=LayoutParams.WRAP_CONTENT;
	/**
	 * Stays -1 until setMargin is called, and that -1 is then written as the outer margins.
	 */
	private int margin=-1;
	private int average=-1;
	private int childWidth=0;
	
	public AverageHorizontalView(Context context) {
        this(context, null);
    }

    public AverageHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AverageHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private float lastShowRatio = 0;
    
    private void init(Context context) {
    	linearLayout=new LinearLayout(context);
    	LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	addView(linearLayout,lp);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
    public void setShowWidth(int width){
    	this.showWidth=width; 
    }
    
    public void setChildWidth(int childwith){
    	this.childWidth=childwith;
    }
    
    private void setAverage(){
    	if(showWidth==0){
    		return;
    	}
    	int total = linearLayout.getChildCount();
    	// A zero or negative average leaves the existing layout params alone.
    	if(average>0){
    		if(total<=0){
    			return;
    		}
    		for(int i=0;i<total;i++){
    			// With a single item only this branch runs, so that item gets the left margin but
    			// no right margin.
    			if (i==0)
				{
    				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.leftMargin = margin;
					lp.width = childWidth;
					linearLayout.getChildAt(i).setLayoutParams(lp);
				}
				else if (i==total-1)
				{
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					lp.rightMargin = margin;
					lp.width = childWidth;
					linearLayout.getChildAt(i).setLayoutParams(lp);
				}
    			else {
    				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    				lp.width = childWidth;
    				linearLayout.getChildAt(i).setLayoutParams(lp);
				}
    		}
    		
    	}
    }
    
    
    public void setAverage(int average){
    	this.average=average;
    	setAverage();
    }
    
    
    public void setAverageAndViews(int average,List<? extends View> views){
    	if(views==null){
    		return;
    	}
    	int childCount = linearLayout.getChildCount();
    	// Only the average and the item count are compared, so a new list of the same size with
    	// the same average is ignored.
    	if(this.average==average&&views.size()==childCount){
    		return;
    	}
		
		// A HorizontalScrollView accepts only one direct child, so the old container is dropped
		// before init adds a fresh one.
		removeAllViews();
		init(getContext());
		if (!views.isEmpty()) {
			for(int i = 0; i < views.size(); i++) {
				View view = views.get(i);
				// A view can have only one parent; addView would throw if the view were still
				// attached elsewhere.
				if (view.getParent() != null) {
					((ViewGroup)view.getParent()).removeView(view);
				}
				linearLayout.addView(view);
			}
		}
    	setAverage(average);
    }
    
    public void setMargin(int margin){
    	if(this.margin==margin){
    		return;
    	}
    	this.margin=margin;
    	// Horizontal padding is zeroed and vertical padding kept; the stored margin reaches the
    	// items on the next setAverage.
    	linearLayout.setPadding(0, linearLayout.getPaddingTop(), 0,linearLayout.getPaddingBottom() );
    }
    
    public void setLastShowRatio(float s){
    	this.lastShowRatio = s;
    }
}
