/*
 * Resizes an activity's content view when the visible window area changes, such as when the soft
 * keyboard opens. The constructor registers a global layout listener on the first child of the
 * content frame. Each callback measures the visible frame and, on a change, sets the view's height
 * and requests layout. The listener keeps the instance reachable, so attach needs no returned
 * reference.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 键盘挡住输入框bug：
 * 添加SoftInputAdjuster.attach(Activity)，必须在setContentView()之后调用！！！
 *
 *
 *
 * 利用一个activity的root view， 通过比较当前可视区域与上次的高度变化来感知键盘的出入
 * 如果键盘影响了界面， 则通过修改layout 参数来避开键盘遮挡
 */
public class SoftInputAdjuster  {
    /**
     * Last visible height applied; starting at 0 makes the first layout callback always apply.
     */
    private int usableHeight;
    private View contentView;
    /**
     * Per instance, so each attach keeps its own offset.
     */
    private int statusBarHeight;
    private FrameLayout.LayoutParams contentParams;

    private SoftInputAdjuster(Activity activity, boolean fitsStatus){

        //1.添加根布局变化的监听
        statusBarHeight = fitsStatus? 0 : ScreenUtils.getSafeTopInset(activity);
        // The first child must already exist, hence attach after setContentView.
        FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout());

        //2. 取到根布局的参数
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();

    }


    //键盘状态发生变化时，会执行这个方法
    private void onGlobalLayout(){

        int newContentH = getVisibleHeight();
        if(newContentH != usableHeight)
        {
            int screenHeight = contentView.getRootView().getHeight();
            int keyboardHeight = screenHeight - newContentH;
            // Example: root 2000 and visible 1200 give a keyboard of 800, above the quarter of
            // 500, so the height becomes 1200.
            if(keyboardHeight > screenHeight/4)
                contentParams.height = screenHeight - keyboardHeight;
            else
                contentParams.height = newContentH;

            contentView.requestLayout();
            usableHeight = newContentH;
            //1.获取当前页面的可见界面大小
            //2.如果可见界面大小和上次不一样，
            // 就比较当前页面和总界面大小
            //3.如果大小差超过一定阈值，说明此时键盘弹出，缩小布局的高度
            //4.如果大小差不够阈值，说明是状态带状态改变，回复页面高度
        }
    }


    public static void attach(Activity activity){
        new SoftInputAdjuster(activity, false);
    }

    public static void attachWithFlag(Activity activity, boolean fitsStatus){
        new SoftInputAdjuster(activity, fitsStatus);
    }

    //本页面能看到的区域高度
    private int getVisibleHeight(){
        // Window visible frame height plus statusBarHeight, which is 0 when fitsStatus is set.
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        //加上statusbar 高度
        return (rect.bottom - rect.top) + statusBarHeight;
    }

}
