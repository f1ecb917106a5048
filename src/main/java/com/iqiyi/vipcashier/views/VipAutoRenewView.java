/*
 * Shows one auto-renew title line and hides itself when the title is empty. When a detail string
 * is given, an info icon is placed after the title, and tapping the title opens a dialog. The
 * dialog uses the part of detail before its first newline as its title and the rest as its body.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;
import com.iqiyi.vipcashier.util.VipDialogHelper;

public class VipAutoRenewView extends LinearLayout {

    private View rootLayout;
    private View rootView;
    private TextView titleView;
    /**
     * Latest detail passed in. The click handler reads this field, so a listener set by an earlier
     * call acts on the newest value.
     */
    private String detail;

    public VipAutoRenewView(Context context) {
        super(context);
        initView();
    }

    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipAutoRenewView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipAutoRenewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_autorenew, this);
        rootLayout = rootView.findViewById(R.id.root_layout);
        titleView = rootView.findViewById(R.id.ar_title);

        onLayoutReady();
    }

    public void onLayoutReady() {

    }

    /**
     * Does nothing when the title view was not found in the layout.
     */
    public void setAutoRenewTitle(String title, String detail) {
        if(titleView != null) {
            if(!StringUtils2.isEmpty(title)) {
                titleView.setTextColor(CashierThemeConfig.colorOverlayGray);

                this.detail = detail;
                if(!StringUtils2.isEmpty(detail)) {
                    ImageSpan imageSpan = new ImageSpan(getContext(), R.drawable.p_info2);
                    // Three spaces are appended and the icon replaces the middle one. For "Auto"
                    // (length 4), the text is "Auto   " and the span covers [5, 6).
                    SpannableString spannableString = new SpannableString(title + "   ");
                    spannableString.setSpan(imageSpan, title.length() + 1, title.length() + 2,
                            0);
                    titleView.setText(spannableString);
                    titleView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens nothing unless detail holds a newline. For "A\nB\nC", the
                            // dialog title is "A" and the body is "B\nC".
                            if (StringUtils2.isEmpty(VipAutoRenewView.this.detail) || !VipAutoRenewView.this.detail.contains("\n")) {
                                return;
                            }
                            int pos = VipAutoRenewView.this.detail.indexOf("\n");
                            String title = VipAutoRenewView.this.detail.substring(0, pos);
                            String detail = VipAutoRenewView.this.detail.substring(pos + 1);
                            VipDialogHelper.showAutoRenewDialog(
                                    VipAutoRenewView.this.getContext(),
                                    title, detail
                            );
                        }
                    });
                } else {
                    // A listener from an earlier call may remain, but its handler returns early
                    // because detail is now empty.
                    titleView.setText(title);
                }

                setVisibility(VISIBLE);
            } else {
                // Clears the text. The stored detail is left as it was.
                setVisibility(GONE);
                titleView.setText("");
            }
        }
    }

    public void refresh() {
        onLayoutReady();
    }
}
