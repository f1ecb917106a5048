/*
 * Sizes the views of a horizontal half-screen card strip. setAverage gives each position a width
 * from the fields: the two edge positions take margin, odd positions take childWidth and even
 * interior positions take a gap computed by getChildMargin. The constructor sets every field
 * except totalCount, which must be supplied through setTotalCount before the last position can be
 * recognized; the setters let one helper be reused when sizes change.
 */
package com.velreren.card.tool;

import android.view.View;
import android.view.ViewGroup;

/**
 * 卡片横滑半屏的工具类 半屏布局分为中间显示条目,与一半隐藏的左右边距
 * 左右各显示半个子view，剩余page相等分配给中间奇数个子view。
 * showWidth 屏幕显示宽度
 * totalCount 数据的总个数
 * childWidth 子view的默认宽度
 * margin 首尾子view的边距宽度
 * childMargin 在显示数据的数目大于默认显示项目个数时，显示半屏的边距
 * 在显示数据的数目小于默认显示项目个数时，根据数目平分
 */

public class HalfShowHelper {

    protected int showWidth;
    protected int totalCount;
    protected int childWidth;
    protected int margin;
    protected int showCount;
    protected int contentCount;

    public HalfShowHelper(int contentCount,int childWidth,int showWidth,int margin,int showCount){
        this.contentCount = contentCount;
        this.childWidth = childWidth;
        this.showWidth = showWidth;
        this.margin = margin;
        this.showCount = showCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setShowWidth(int width){
        showWidth = width;
    }

    public void setChildWidth(int width){
        childWidth = width;
    }

    public void setShowItemCount(int count){
        showCount = count;
    }

    public void setMargin(int margin){
        this.margin = margin;
    }

    /**
     * 半屏时平分屏幕宽度
     */
    public void setAverage(View v,int position){
        // Nothing is sized until a show width and at least one content item exist.
        if(showWidth == 0 || contentCount <= 0){
            return;
        }
        int childMargin = getChildMargin();
        // The view's params must be MarginLayoutParams or null; newly created params start at
        // WRAP_CONTENT and only their width is set.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        if(lp == null){
            lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Each branch calls setLayoutParams only when the width actually changes, so a view
        // already at its size does not trigger another layout pass. Example with totalCount 7:
        // positions 0 and 6 get margin, 1, 3 and 5 get childWidth, 2 and 4 get the gap.
        if(position == 0){
            if(lp.width != margin){
                lp.width = margin;
                v.setLayoutParams(lp);
            }
        }else if(position == totalCount - 1){
            if(lp.width != margin){
                lp.width = margin;
                v.setLayoutParams(lp);
            }
        }else if(position % 2 == 0){
            if(lp.width!= childMargin){
                lp.width = childMargin;
                v.setLayoutParams(lp);
            }
        }else{
            if(lp.width != childWidth){
                lp.width = childWidth;
                v.setLayoutParams(lp);
            }
        }
    }


    /**
     * 卡片显示数据总数与半屏默认显示条目做比较
     * 获得等分的长度
     */
    protected int getChildMargin(){
        int childMargin = 0;
        // Few items: contentCount 3, showCount 4, showWidth 1080, margin 40, childWidth 300 gives
        // (1080 - 80 - 900) / 2 = 50 per gap, and a single item gives 0. Many items: contentCount
        // 6, showCount 3, childWidth 250 gives (1080 - 40 - 125 - 750) / 3 = 55 with integer
        // division; this branch needs showCount above 0.
        if(contentCount <= showCount){
            // 数目小于默认显示时，求出中间的平分的长度
            childMargin = contentCount > 1 ? (showWidth - margin*2 - childWidth * contentCount )
                    /(contentCount - 1) : 0;
        }else{
            // 显示大于时，求出整个平分的长度(去除边距)
            childMargin = (showWidth - margin - childWidth /2 - childWidth*showCount)/showCount;

        }
        return childMargin;
    }

}
