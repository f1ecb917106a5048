/*
 * Shows a header of four figures with their captions and places a small icon just right of the
 * yield figure. bindData copies text from an InterestOldCustomerModel and then calls
 * setImageLocation. That method starts the icon load at once but waits for the next global layout
 * pass to position the icon, when the yield text's window position can be read. The listener
 * removes itself after one run, so each bindData call places the icon once.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.model.InterestOldCustomerModel;
import com.iqiyi.finance.smallchange.plus.view.pop.DimensionUtils;

/**
 * 计息证券已投资首页header
 */

public class HomeProfitRecordedHeaderView extends FrameLayout {

    public TextView totalMoneyText;
    public TextView percentText;
    public TextView yesterdayProfitText;
    public TextView totalProfitText;

    public TextView totalProfitTitle;
    public TextView totalMoneyTitle;
    public TextView percentTitle;
    public TextView yesterdayProfitTitle;
    public ImageView mIcon;

    public RelativeLayout headerLayout;

    public HomeProfitRecordedHeaderView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HomeProfitRecordedHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeProfitRecordedHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.f_plus_view_profit_home_header_recorder, this);
        totalMoneyText = (TextView) view.findViewById(R.id.tv_total_money_content);
        percentText = (TextView) view.findViewById(R.id.tv_percent_content);
        yesterdayProfitText = (TextView) view.findViewById(R.id.tv_yesterday_profit_content);
        totalProfitText = (TextView) view.findViewById(R.id.tv_total_profit_content);

        totalMoneyTitle = (TextView) view.findViewById(R.id.tv_total_money_title);
        percentTitle = (TextView) view.findViewById(R.id.tv_percent);
        yesterdayProfitTitle = (TextView) view.findViewById(R.id.tv_yesterday_profit);
        totalProfitTitle = (TextView) view.findViewById(R.id.tv_total_profit);

        headerLayout = (RelativeLayout) view.findViewById(R.id.header_rl);
        mIcon = (ImageView) view.findViewById(R.id.iv_icon);
    }

    /**
     * model must be non-null. Each field goes straight to setText, where a null value shows as
     * empty text.
     */
    public void bindData(InterestOldCustomerModel model){
        totalMoneyText.setText(model.balance);
        totalProfitText.setText(model.totalGainAmount);
        totalProfitTitle.setText(model.totalGainDesc);
        percentText.setText(model.yield);
        percentTitle.setText(model.yieldDesc);
        yesterdayProfitText.setText(model.lastGainAmount);
        yesterdayProfitTitle.setText(model.lastGainDesc);
        totalMoneyTitle.setText(model.balanceDesc);
        setImageLocation(model);

    }

    private void setImageLocation(final InterestOldCustomerModel model) {

        // A view's window position is known only after layout, so the margin calculation waits for
        // a global layout callback.
        percentText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // UNSPECIFIED specs measure the text at its natural size, not limited by its
                // parent's width.
                percentText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int[] location = new int[2];
                percentText.getLocationInWindow(location);
                // The formula treats the text's window y minus 50dp as its top inside the header,
                // and 168dp as the header's height.
                int topParentHeight = DimensionUtils.dipToPx(getContext(), 50f);
                int textWidth = percentText.getMeasuredWidth();
                int textheight = percentText.getMeasuredHeight();
                int viewHeight = DimensionUtils.dipToPx(getContext(), 168f);
                // Example at density 1, with the text at window (100, 120) and 60 px wide: left =
                // 100 + 60 + 3 = 163 and bottom = 168 - (120 - 50) + 3 = 101.
                int left = location[0] + textWidth + DimensionUtils.dipToPx(getContext(), 3f);
                int bottom = viewHeight - (location[1] - topParentHeight) + DimensionUtils.dipToPx(getContext(), 3f);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIcon.getLayoutParams();
                params.leftMargin = left;
                params.bottomMargin = bottom;
                mIcon.setLayoutParams(params);
                mIcon.setVisibility(VISIBLE);
                // Removing the listener stops later layout passes from repeating the placement;
                // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener.
                percentText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // The load starts right away, independent of the layout callback. The URL goes on the tag
        // because this load call receives only the view.
        mIcon.setTag(model.yieldTipUrl);
        ImageLoader2.loadImage(mIcon);

    }
}
