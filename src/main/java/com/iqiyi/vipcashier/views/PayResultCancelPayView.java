/*
 * Error panel for a payment result whose text depends on a result code. setResultCode stores the
 * code and redraws at once. "Q00300" and "Q00301" each set a title and subtitle and send a message
 * through the callback; any other code hides the title and shows a generic subtitle. For "Q00301"
 * the subtitle becomes a styled button: tapping it asks the callback to refresh and disables the
 * button until the next setResultCode.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.basepay.util.DrawableUtil;
import com.iqiyi.basepay.util.ScreenUtil;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.vipcashier.util.PageRouter;

public class PayResultCancelPayView extends RelativeLayout {

    private TextView titleView;
    private TextView subTitleView;
    /**
     * Used without a null check, so it must be set before setResultCode is given "Q00300" or
     * "Q00301", and before a "Q00301" subtitle is tapped.
     */
    private RefreshPageCallback refreshPageInterface;
    /**
     * Read by the subtitle click listener, which only acts while this holds "Q00301".
     */
    private String resultCode;
    /**
     * Stays null if the constructor received a null context; initView then returns early and the
     * TextViews stay null too.
     */
    private Context context;


    public PayResultCancelPayView(Context context) {
        super(context);
        initView(context);
    }

    public PayResultCancelPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultCancelPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setRefreshPageInterface(RefreshPageCallback refreshInterface) {
        this.refreshPageInterface = refreshInterface;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
        // Redraws immediately, so this needs the views that initView creates from a non-null
        // context.
        refreshView();
    }

    /**
     * 刷新 该错误信息页面显示内容
     */
    private void refreshView() {
        // These two lines undo the previous state: the default branch may have hidden the title,
        // and a refresh tap may have disabled the subtitle.
        titleView.setVisibility(View.VISIBLE);
        subTitleView.setEnabled(true);
        // resultCode must not be null here, because a switch on a null String throws
        // NullPointerException.
        switch (resultCode) {
            case "Q00300":
                {
                    refreshPageInterface.showMessage(context.getString(R.string.a97));
                    PageRouter.setText(titleView, context.getString(R.string.a5c));
                    PageRouter.setText(subTitleView, context.getString(R.string.a7c));
                    subTitleView.setTextColor(ThemeManager.getInstance().getColor("result_err_subtitle_color"));
                    // Clears the gradient that an earlier "Q00301" display may have put on the
                    // subtitle.
                    subTitleView.setBackgroundDrawable(null);
                }
                break;
            case "Q00301":
                {
                    refreshPageInterface.showMessage(context.getString(R.string.a9_));
                    // The title reuses the same string sent to showMessage, with "..." appended.
                    PageRouter.setText(titleView, context.getString(R.string.a9_) + "...");
                    PageRouter.setText(subTitleView, context.getString(R.string.a9a));
                    subTitleView.setTextColor(ThemeManager.getInstance().getColor("result_refresh_color"));
                    // Gives the subtitle a two-color gradient from theme colors, plus four size
                    // values of 2dp each converted to pixels for this device.
                    DrawableUtil.setGradientBackground(subTitleView, ThemeManager.getInstance().getColor("result_refresh_back_color_1"), ThemeManager.getInstance().getColor("result_refresh_back_color_2")
                            , ScreenUtil.dipToPx(getContext(), 2.0F), ScreenUtil.dipToPx(getContext(), 2.0F)
                            , ScreenUtil.dipToPx(getContext(), 2.0F), ScreenUtil.dipToPx(getContext(), 2.0F));
                }
                break;
            default:
            {
                // Unknown codes show only the subtitle and send no message through the callback.
                titleView.setVisibility(View.GONE);
                PageRouter.setText(subTitleView, context.getString(R.string.a98));
                subTitleView.setTextColor(ThemeManager.getInstance().getColor("result_err_subtitle_color"));
                subTitleView.setBackgroundDrawable(null);
            }
        }
    }

    private void initView(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        // The layout is inflated into this view, so its children become children of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.a0z, this);
        titleView = view.findViewById(R.id.pay_main_title_tv);
        titleView.setTextColor(ThemeManager.getInstance().getColor("result_err_title_color"));
        subTitleView = view.findViewById(R.id.pay_sub_title_tv);
        subTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前结果页需要刷新
                if (TextUtils.equals(resultCode, "Q00301")) {
                    refreshPageInterface.onRefresh();
                    // Disabling the subtitle blocks repeated refresh requests; refreshView enables
                    // it again on the next code.
                    subTitleView.setEnabled(false);
                }
            }
        });
    }


    /**
     * Implemented by the host page: onRefresh is called from the "Q00301" subtitle tap, and
     * showMessage receives the text chosen for "Q00300" or "Q00301".
     */
    public interface RefreshPageCallback {
        public void onRefresh();

        public void showMessage(String res);
    }
}
