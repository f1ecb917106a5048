/*
 * Header with a circle spinner and a hint text to its right, in a 60dp row, that slides into view
 * as the user pulls. Both views start GONE and shifted up by the full header height. Leaving the
 * rest position makes them visible, and each position update moves them down with the pull until
 * they sit at rest once the pull reaches mHeight. onReset only hides them. setHintText changes the
 * text, which starts empty, and the text is kept across resets. attachLayout sets mHeight as the
 * refresh offset.
 */
package com.iqiyi.basefinance.widget.ptr.header;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.widget.CircleLoadingView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * 留边刷新+文字的样式
 */

public class HeaderWithText extends SimplePtrUICallbackView {

    protected final int mHeight;
    private final CircleLoadingView loadingView;
    private final TextView mHintText;

    public HeaderWithText(Context context) {
        this(context, null);
    }

    public HeaderWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 60dp in pixels. It sets the row height, the starting shift and the refresh offset.
        mHeight = DensityUtils.dip2px(context, 60f);
        mHintText = new TextView(context, attrs, defStyle);
        loadingView = new CircleLoadingView(context, attrs, defStyle);
        initView(context);
    }

    //加载中的显示
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                mHeight));
        int circleLoadSize = DensityUtils.dip2px(context, 22f);
        // Below API 17 the spinner takes id 1, which is what the text's RIGHT_OF rule then points
        // at.
        int id = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            id = View.generateViewId();
        }
        //circle loading
        loadingView.setAutoAnimation(true);
        loadingView.setStaticPlay(true);
        loadingView.setId(id);
        LayoutParams params = new LayoutParams(circleLoadSize, circleLoadSize);
        params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(loadingView, params);
        //初始移除出view
        loadingView.setTranslationY(-mHeight);
        loadingView.setVisibility(View.GONE);

        //hint
        mHintText.setGravity(Gravity.CENTER);
        mHintText.setTextColor(0xff666666);
        mHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        mHintText.setText("");
        //加入view中
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, mHeight);
        textParams.leftMargin = DensityUtils.dip2px(context, 8);
        textParams.addRule(RelativeLayout.RIGHT_OF, id);
        addView(mHintText, textParams);
        //初始移除出view
        mHintText.setTranslationY(-mHeight);
        mHintText.setVisibility(View.GONE);
    }

    @Override
    public void onReset() {
        // Hides the views but leaves their translation as it is; the next onUIPositionChanged sets
        // it again.
        loadingView.setVisibility(View.GONE);
        mHintText.setVisibility(View.GONE);
    }

    @Override
    public void attachLayout(PtrAbstractLayout layout, PtrIndicator indicator){
        super.attachLayout(layout, indicator);
        int mHeaderHeight = mHeight;
        indicator.setOffsetToRefresh(mHeaderHeight);
    }

    @Override
    public void onUIPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onUIPositionChanged(isUnderTouch, status);
        // The views become visible on the first move away from the rest position.
        if (mPtrIndicator.justLeftStartPosition()) {
            loadingView.setVisibility(View.VISIBLE);
            mHintText.setVisibility(View.VISIBLE);
        }
        // Example with mHeight 180px: at pos 60 the offset is -120 and both views sit 120px above
        // their place; at pos 180 they are at rest; at pos 250 the offset of 70 is clamped to 0,
        // so they do not drift lower.
        int offset = mPtrIndicator.getCurrentPosY() - mHeight;
        if(offset<=0) {
            loadingView.setTranslationY(offset);
            mHintText.setTranslationY(offset);
        }
        else{
            loadingView.setTranslationY(0);
            mHintText.setTranslationY(0);
        }
    }
    public void setHintText(String text){
        if(mHintText!=null){
            mHintText.setText(text);
        }
    }
}
