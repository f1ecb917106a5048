/*
 * A frame layout that, while a video view is present, takes every touch itself. It forwards a
 * coordinate-shifted copy to the video view when the touch falls inside it, and always passes the
 * original on to the content view.
 */
package com.iqiyi.paopao.middlecommon.views.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class WebViewVideoContainer extends FrameLayout {
    public WebViewVideoContainer(Context context) {
        super(context);
    }

    public WebViewVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ViewGroup contentView;
    private ViewGroup videoView;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if(videoView != null) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(videoView != null) {
            // Bounds are strict, so a point exactly on an edge is not forwarded. With the video at
            // x 100 and width 300, a touch at x 150 reaches it at x 50.
            if(event.getX()  >videoView.getX() && event.getX() < (videoView.getX() + videoView.getWidth()) && event.getY() > videoView.getY() && event.getY() < (videoView.getY() + videoView.getHeight())) {
                //x,y坐标减去前面部分

                MotionEvent event2 = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(), event.getAction(),
                        event.getX() - videoView.getX(), event.getY() - videoView.getY(), 0);
                videoView.dispatchTouchEvent(event2);
                event2.recycle();
            }
            // contentView must be set whenever videoView is; its result is returned as this view's
            // handling of the event.
            return contentView.dispatchTouchEvent(event);

        } else {
            return super.onTouchEvent(event);
        }
    }

}
