/*
 * Hides and shows the view it is attached to inside a CoordinatorLayout by watching the vertical
 * nested scrolls and flings of a scrolling sibling. A positive y scroll or fling fades the view
 * out and then makes it invisible. A negative one makes the view visible and fades it back in.
 * Both paths share the visible flag, which records the state last aimed for, so repeated events in
 * one direction start only one animation.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.utils;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;

public class BottomBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Holds the target state of the last animation started, not the current alpha. It flips as
     * soon as an animation starts and is not restored if that animation is cancelled. It starts
     * true, so the first positive scroll hides the view.
     */
    private boolean visible = true;

    /**
     * CoordinatorLayout uses the (Context, AttributeSet) constructor when a behavior is named in a
     * layout file, so this constructor must stay.
     */
    public BottomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return super.layoutDependsOn(parent, child, dependency);
    }

    /**
     * The check compares axes with ==, so a value holding both the horizontal and vertical bits
     * falls through to the base behavior.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                                       View directTargetChild, View target, int axes) {
        // Ensure we react to vertical scrolling
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
    }

    /**
     * Any velocityY that is not positive, zero included, takes the show branch. The method returns
     * whatever the base behavior returns, so this behavior does not claim the fling itself.
     */
    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                 @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        if(velocityY > 0){
            //数字大于0，表示向上滑动，隐藏菜单栏
            if(visible) {
                //动画隐藏
                final View finalChild = child;
                // Alpha goes to 0 over 200 ms. The view becomes INVISIBLE only at the end, so it
                // keeps its place in the layout.
                ViewCompat.animate(child).alpha(0.0F).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        finalChild.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
                // Here the flag is set after start, while onNestedScroll sets it before; either
                // way it changes before the animation finishes.
                visible = false;
            }
        }else {
            //数据小于0，表示向下滑动，显示菜单栏
            if(!visible){
                //动画显示
                final View finalChild = child;
                // The view is made visible before the fade starts, so the rise from alpha 0 to 1
                // can be seen.
                finalChild.setVisibility(View.VISIBLE);
                ViewCompat.animate(child).alpha(1f).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        finalChild.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
                visible = true;
            }
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The base call comes first. Only dyConsumed, the distance the scrolling child actually
        // used, drives the toggle, so dyUnconsumed at the ends of a list is ignored.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed,
                dyConsumed, dxUnconsumed, dyUnconsumed);

        // Example: dyConsumed 12 with visible true sets visible to false and fades out. A later
        // dyConsumed of -5 sets it back to true and fades in. A dyConsumed of 0 changes nothing.
        if(dyConsumed > 0){
            //数字大于0，表示向上滑动，隐藏菜单栏
            if(visible) {
                //动画隐藏
                visible = false;
                final View finalChild = child;
                ViewCompat.animate(child).alpha(0.0F).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        finalChild.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
            }
        }
        if(dyConsumed < 0){
            //数据小于0，表示向下滑动，显示菜单栏
            if(!visible){
                //动画显示
                visible = true;
                final View finalChild = child;
                finalChild.setVisibility(View.VISIBLE);
                ViewCompat.animate(child).alpha(1f).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        finalChild.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                }).start();
            }
        }

    }
}
