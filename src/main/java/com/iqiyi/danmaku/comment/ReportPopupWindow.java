/*
 * Shows a popup holding a single TextView with report text; tapping it calls the
 * ReportClickListener and dismisses the popup. Both constructors go through initView, which sets
 * wrap-content size, focus and a transparent window background and builds the text view.
 * showAtAnchor places the popup above the anchor through showAtGravity. showAtGravity computes
 * screen coordinates from the anchor's location and the content's measured size.
 */
package com.iqiyi.danmaku.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ReportPopupWindow extends PopupWindow {

    private Context context;
    private TextView contentView;
    private ReportClickListener clickListener;

    public ReportPopupWindow(Context context) {
        // Uses the default report detail string as the text.
        initView(context,context.getString(R.string.player_danmaku_report_detail));
    }

    public ReportPopupWindow(Context context, @StringRes int textRes) {
        initView(context,context.getString(textRes));
    }

    public void setClickListener(ReportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showAtAnchor(View anchor) {
        if (anchor != null) {
            // Errors while showing are reported through DanmakuLogReporter and printed, not
            // rethrown.
            try {
                showAtGravity(anchor, Gravity.TOP);
            } catch (Exception e) {
                DanmakuLogReporter.reportBizError(e, "ReportPopWindow show error");
                e.printStackTrace();
            }
        }
    }

    public void showAtGravity(View parent, int gravity) {
        int[] location = new int[2];
        // location receives the parent's screen x and y.
        parent.getLocationOnScreen(location);
        int x = 0;
        int y = 0;
        switch (gravity) {
            // Left: the popup's right edge meets the parent's left edge, raised by half the
            // parent's height. Example: parent at x=300 with a popup 120 wide gives x=180.
            case Gravity.LEFT:
                x = location[0] - measureWidth();
                y = location[1] - parent.getHeight() / 2;
                showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
                break;
            // Top: centred over the parent and raised by half the popup's height. Example: parent
            // at (100, 800) and 200 wide, popup 120 by 60, gives x=140, y=770.
            case Gravity.TOP:
                x = location[0] + (parent.getMeasuredWidth() - measureWidth()) / 2;
                y = location[1] - measureHeight()/2;
                showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
                break;
            case Gravity.RIGHT:
                // Right: starts at the parent's right edge, raised by half the parent's height.
                x = location[0] + parent.getWidth();
                y = location[1] - parent.getHeight() / 2;
                showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
                break;
            // Bottom drops down under the parent; any other gravity shows nothing.
            case Gravity.BOTTOM:
                showAsDropDown(parent);
                break;
            default:
                break;
        }
    }

    public void initView(Context context,String text) {
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        // The window background is transparent, so the visible shape comes from the text view's
        // own background drawable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView = new TextView(this.context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        setContentView(contentView);
        contentView.setBackgroundResource(R.drawable.comment_item_report_pop_bg);
        contentView.setText(text);
        contentView.setTextSize(14);
        contentView.setTextColor(Color.WHITE);
        // Only bottom padding is set, 7 dp converted to pixels.
        contentView.setPadding(0, 0, 0, DensityUtils.dip2px(7.0F));
        contentView.setGravity(Gravity.CENTER);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onClick();
                }
                // Dismisses after the listener runs, and also when no listener is set.
                dismiss();
            }
        });
    }

    public int measureWidth() {
        // measure(0,0) passes unspecified specs, so this gives the text view's natural size; it is
        // recomputed on each call.
        getContentView().measure(0,0);
        return getContentView().getMeasuredWidth();
    }

    public int measureHeight() {
        getContentView().measure(0,0);
        return getContentView().getMeasuredHeight();
    }

    public interface ReportClickListener {
        void onClick();
    }
}
