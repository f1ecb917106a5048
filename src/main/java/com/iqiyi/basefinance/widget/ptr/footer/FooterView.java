/*
 * Shows the "load more" footer of a pull-to-refresh list: a circle spinner with a grey hint text
 * laid out to its right, both inside a 100dp row. The spinner stays hidden until onPrepare, which
 * shows it and switches the hint to the loading label; onComplete hides it again and shows either
 * the caller's text or the complete label, and onReset hides it once more. attachLayout gives the
 * indicator the footer height as the load offset, or 0 when the footer is disabled. setEnabled
 * collapses the row to zero height, so a disabled footer takes no space.
 */
package com.iqiyi.basefinance.widget.ptr.footer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.widget.CircleLoadingView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.basefinance.widget.ptr.internal.PtrIndicator;
import com.iqiyi.basefinance.widget.ptr.internal.SimplePtrUICallbackView;

public class FooterView extends SimplePtrUICallbackView {

    protected final int mHeight;

    private final CircleLoadingView loadingView;
    private final TextView mHintText;

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // mHeight is 100dp in pixels. It is used both as the row height and as the load offset in
        // attachLayout.
        mHeight = DensityUtils.dip2px(context, 100f);
        mHintText = new TextView(context, attrs, defStyle);
        loadingView = new CircleLoadingView(context, attrs, defStyle);
        initView(context);
    }

    //加载更多的显示
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                mHeight));
        int circleLoadSize = DensityUtils.dip2px(context,20);
        int id = 0;
        // From API 17 on, a generated id lets the hint text's RIGHT_OF rule point at the spinner;
        // below that the spinner keeps id 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            id = View.generateViewId();
        }

        //circle loading
        loadingView.setAutoAnimation(true);
        loadingView.setStaticPlay(true);
        // Hidden until onPrepare, so an idle footer shows only the hint text.
        loadingView.setVisibility(View.GONE);
        loadingView.setId(id);
        LayoutParams params = new LayoutParams(circleLoadSize, circleLoadSize);
        params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        addView(loadingView, params);

        //hint
        mHintText.setGravity(Gravity.CENTER);
        mHintText.setMinEms(5);
        mHintText.setTextColor(0xff999999);
        mHintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        String mLoadMoreText;
        try {
            mLoadMoreText = "pull_to_refresh_from_bottom_pull_label";
        } catch (Exception e) {
            mLoadMoreText = "上拉加载更多";
        }
        mHintText.setText(mLoadMoreText);
        LayoutParams textParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, mHeight);
        // The margin is a quarter of the spinner size; at density 3 the spinner is 60px, so the
        // margin is 60>>2 = 15px.
        textParams.leftMargin = circleLoadSize>>2;
        textParams.addRule(RelativeLayout.RIGHT_OF, id);
        addView(mHintText, textParams);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Acts only on a real change, which avoids a needless layout pass. Disabling sets the
        // height to 0; enabling sets it to WRAP_CONTENT, not back to mHeight.
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = enabled ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            requestLayout();
        }
    }

    @Override
    public void attachLayout(PtrAbstractLayout layout, PtrIndicator indicator){
        super.attachLayout(layout, indicator);
        // isEnabled is read only here, so a later setEnabled call does not change the load offset
        // already given to the indicator.
        int mFooterHeight =  isEnabled() ? mHeight : 0;
        indicator.setOffsetToLoad(mFooterHeight);
    }

    @Override
    public void onReset() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPrepare() {
        loadingView.setVisibility(View.VISIBLE);
        mHintText.setText("pull_to_refresh_refreshing_label");
    }

    @Override
    public void onComplete(String text) {
        // Null and "" both take this branch. The spinner is hidden on both paths.
        if(TextUtils.isEmpty(text)) {
            loadingView.setVisibility(View.GONE);
            mHintText.setText("pull_to_refresh_complete_label");
        }
        else{
            loadingView.setVisibility(View.GONE);
            mHintText.setText(text);
        }
    }

    /**
     * 设置动画颜色值
     */
    public void setAnimColor(int color) {
        loadingView.setLoadingColor(color);
    }
}
