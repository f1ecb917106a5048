/*
 * Bottom price-detail strip that shows one optional line of tip text and hides that line when the
 * text is empty. Every constructor inflates the layout and applies the skin colors at once, so
 * setData can be called right after construction. On the first setData with a layout id other than
 * -1, the bottom area also gets a tap counter: every ninth tap looks up that layout inside this
 * view and hands it to DebugInfoHelper.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.debug.DebugInfoHelper;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.SkinManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.Location;

public class VipPriceDetailView extends LinearLayout {
    private View contentView;
    private View rootLayout;
    private TextView tipsView;
    private View bottomScopeView;
    private boolean initialized;
    private Context context;

    public VipPriceDetailView(Context context) {
        super(context);
        initViews();
    }

    /**
     * biliDialogView is a layout id looked up inside contentView, and -1 turns the tap counter
     * off. Only the first call can install the counter, so a later call with a different id has no
     * effect on it, although the stored context is still replaced and is the one DebugInfoHelper
     * receives.
     */
    public void setData(Context context, Location location, final int biliDialogView) {
        this.context = context;
        String text = "";
        if (null != location && !CommonUtils.isEmpty(location.text)) {
            text = location.text;
        }
        if (null != tipsView) {
            tipsView.setText(text);
            tipsView.setVisibility(CommonUtils.isEmpty(text) ? GONE : VISIBLE);
        }
        if (!initialized) {
            initialized = true;
            if (null != bottomScopeView && biliDialogView != -1) {
                // 连续点击9次后在指定布局中展示信息
                bottomScopeView.setOnClickListener(new OnClickListener() {
                    // The count lives in the listener, so it persists across taps and goes back to
                    // 0 after each trigger: taps 9, 18 and 27 each show the debug information.
                    int count = 0;

                    @Override
                    public void onClick(View v) {
                        count++;
                        if (count >= 9) {
                            RelativeLayout biliDialog = contentView.findViewById(biliDialogView);
                            if (null != biliDialog) {
                                DebugInfoHelper.show(VipPriceDetailView.this.context, biliDialog);
                            }
                            count = 0;
                        }
                    }
                });
            }

        }
    }

    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_pricedetail, this);
        rootLayout = contentView.findViewById(R.id.root_layout);
        tipsView = contentView.findViewById(R.id.tips_bottom);
        bottomScopeView = contentView.findViewById(R.id.scope_bottom);
        applyTheme();
    }

    /**
     * Called only from initViews, so the colors are read once at construction and a later skin
     * change shows only in a newly built view.
     */
    private void applyTheme() {
        if (null != rootLayout) {
            rootLayout.setBackgroundColor(SkinManager.getInstance().getColor("vip_base_line_color2"));
        }
        if (null != tipsView) {
            tipsView.setTextColor(SkinManager.getInstance().getColor("vip_base_text_color3"));
        }
        if (null != bottomScopeView) {
            bottomScopeView.setBackgroundColor(SkinManager.getInstance().getColor("vip_base_line_color2"));
        }
    }

    public VipPriceDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VipPriceDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipPriceDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
