/*
 * GridView that reports a height tall enough for all its rows, so a surrounding scroll container
 * does the scrolling instead of the grid itself.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context); 
    }
    
    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //设置不滚动  
    @Override     
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){     
        
       
        // Shifted right by two because a measure spec keeps its mode in the top two bits, and a
        // larger size would spill into them.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,    
                MeasureSpec.AT_MOST);    
        super.onMeasure(widthMeasureSpec, expandSpec);    
    }    
}
