/*
 * Adds a full-width background view to the header, then lets the base header build its own
 * content. Each time the base reports a position change, the background's height becomes its
 * initial height plus the current pull offset, so it stretches with the drag.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.basefinance.widget.ptr.header.HeaderView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public class HeaderWalletView extends HeaderView {
    private QiyiDraweeView mBackground;
    private int mImageHeight;
    private String mUrl;
    private static final int CARD_HEIGHT_DP = 0;

    public HeaderWalletView(Context context) {
        super(context);
    }

    public HeaderWalletView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderWalletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        mBackground = new QiyiDraweeView(context);
        mImageHeight = UIUtils.dip2px(context, CARD_HEIGHT_DP);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mImageHeight);
        // Added before super.initView builds the base content, so it is the earliest child and
        // later children draw over it.
        addView(mBackground, layoutParams);
        super.initView(context);
    }

    @Override
    public void onUIPositionChanged(boolean isInTouching, PtrAbstractLayout.PtrStatus status) {
        super.onUIPositionChanged(isInTouching, status);
        ViewGroup.LayoutParams layoutParams = mBackground.getLayoutParams();
        int headDis = mPtrIndicator.getCurrentPosY();
        // Only positive offsets resize: with initial height h and offset 40, height becomes h +
        // 40; at zero the last height stays.
        if (headDis > 0) {
            layoutParams.height = mImageHeight + headDis;
            mBackground.requestLayout();
        }
    }

    /**
     * Colors the inner background view, not the header itself.
     */
    public void setBackground(int color) {
        mBackground.setBackgroundColor(color);
    }
}
