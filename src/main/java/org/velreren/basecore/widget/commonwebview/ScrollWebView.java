package org.velreren.basecore.widget.commonwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * The old web view's WebView: pulled down at the top of the page it shows the head view (the
 * line that names the page's host) while the finger is down, when scrolling is enabled.
 * maybeRedirect is set when going back, so that a page that redirects at once is left too.
 */
public class ScrollWebView extends WebView {

    public boolean maybeRedirect = false;

    private View mHeadView;
    private boolean mScrollEnable = true;
    private float mDownY;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadView(View headView) {
        mHeadView = headView;
    }

    public void setScrollEnable(boolean enable) {
        mScrollEnable = enable;
        if (!enable && mHeadView != null) {
            mHeadView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                maybeRedirect = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollEnable && mHeadView != null && getScrollY() == 0 && event.getY() - mDownY > 0) {
                    mHeadView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHeadView != null) {
                    mHeadView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
