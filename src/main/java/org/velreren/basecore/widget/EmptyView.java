package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.velreren.basecore.widget.R;

/**
 * What a page or list shows when it has nothing to show: a picture (an image, or an animation in
 * the lottie view), a line of text, and when the failure is the network's, a link to the network
 * help (TipsClickListener).
 */
public class EmptyView extends RelativeLayout {

    public interface TipsClickListener {
        void onTipsClick();
    }

    private final LottieAnimationView mLottieView;
    private final ImageView mImageView;
    private final TextView mTextView;
    private final TextView mTipsView;
    private TipsClickListener mTipsClickListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        mLottieView = new LottieAnimationView(context);
        mLottieView.setVisibility(GONE);
        mImageView = new ImageView(context);
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.parseColor("#FF666666"));
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText(R.string.empty_view_no_content);
        mTipsView = new TextView(context);
        mTipsView.setTextColor(Color.parseColor("#FF00B32D"));
        mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTipsView.setText(R.string.empty_view_net_tips);
        mTipsView.setVisibility(GONE);
        mTipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTipsClickListener != null) {
                    mTipsClickListener.onTipsClick();
                }
            }
        });
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        content.addView(mLottieView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(mImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = gap;
        content.addView(mTextView, textParams);
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsParams.topMargin = gap;
        content.addView(mTipsView, tipsParams);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        addView(content, params);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public LottieAnimationView getLottieView() {
        return mLottieView;
    }

    /** The default picture in the image, the animation hidden. */
    public void setDefaultImageView() {
        mLottieView.setVisibility(GONE);
        mImageView.setVisibility(VISIBLE);
        mImageView.setImageResource(R.drawable.empty_view_default);
    }

    /** true: the text says the network failed and the network help link shows. */
    public void setNetError(boolean netError) {
        mTextView.setText(netError ? R.string.phone_loading_data_not_network : R.string.empty_view_no_content);
        mTipsView.setVisibility(netError ? VISIBLE : GONE);
    }

    public void setTipsClickListener(TipsClickListener listener) {
        mTipsClickListener = listener;
    }
}
