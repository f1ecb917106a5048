/*
 * Wraps an inflated tip layout in a PopupWindow: setTip fills in its text, show places it above an
 * anchor view, and a tap on the tip or outside it closes it.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.video.card.R;

/**
 * 信息流，弹幕通道上方Tip
 */
public class FeedDanmakuTip implements View.OnClickListener{

    private PopupWindow mPopWindow;
    private View mContentView;
    private TextView mTextView;

    public FeedDanmakuTip(Context context) {
        if (mContentView == null) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.feed_danmaku_tip, null);
        }
        mContentView.setOnClickListener(this);
        mTextView = (TextView) mContentView.findViewById(R.id.tip);
        mPopWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(R.style.feed_tip_show_anim);
        //非常重要，否则无法响应touch outside
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setTip(String tip) {
        if (mTextView != null) {
            mTextView.setText(tip);
        }
    }

    public void show(View anchor) {
        if (mPopWindow == null || mContentView == null) {
            return;
        }
        try {
            mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The content is measured first because the offsets need the tip's size before it is
            // laid out; moving up by tip height plus anchor height puts the tip's bottom on the
            // anchor's top.
            int yOffset = mContentView.getMeasuredHeight() + anchor.getHeight();
            // Example with a tip width of 200px, an anchor width of 60px and 15dp as 45px: xOffset
            // is 45 + (200-45-60)/2 = 92, so the tip starts 92px left of the anchor's left edge.
            int xOffset = UIUtils.dip2px(15) + (mContentView.getMeasuredWidth() - UIUtils.dip2px(15) - anchor.getWidth()) / 2;
            mPopWindow.showAsDropDown(anchor, -xOffset, -yOffset);
        } catch (Exception e) {
            // Errors while showing or dismissing are rethrown only in debug builds and otherwise
            // dropped.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    public void dismiss() {
        try {
            if (mPopWindow != null) {
                mPopWindow.dismiss();
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
