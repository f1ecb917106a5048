/*
 * Shows a list of agreement rows, one for each entry of AgreeModel.list, inside a rounded
 * container tinted with the theme background. bindData rebuilds the rows from scratch on each call
 * and hides the whole view when the model has nothing to show. Each row shows a title, an arrow,
 * an optional icon loaded from a URL, and a divider on every row except the last. Tapping a row
 * routes to that entry's url. The global PayResultDispatcher.isOldStyle flag picks the row layout
 * and whether font-based resizing is applied.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.font.VipFontUtils;
import com.iqiyi.basepay.imageloader.PermissionSceneUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.model.AgreeModel;

import payutils.CommonUtils;
import payutils.PayResultDispatcher;
import payutils.ViewStyleUtils;

import router.PageRouter;
import router.RouteParams;

import pingback.PingbackUtils;

import theme.ThemeColor;

public class VipAgreeView2 extends LinearLayout {

    private View contentView;
    private LinearLayout listContainer;
    private String sourceTag;
    private String pageTag;

    public VipAgreeView2(Context context) {
        super(context);
        initView();
    }

    public VipAgreeView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VipAgreeView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Applies the 14-size font to the title and sizes the arrow at 12dp for the standard font type
     * and at 16dp otherwise. It does nothing in old style, so old-style rows keep their layout
     * sizes. The cast assumes the arrow's parent in the row layout is a RelativeLayout.
     */
    private void updateIconSize(TextView titleView, ImageView arrowView) {
        if (titleView == null || arrowView == null || PayResultDispatcher.isOldStyle) return;
        float textSize = VipFontUtils.getFontSize("vip_font_size_14");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();

        if (VipFontUtils.getFontSizeType() == VipFontUtils.FontSizeType.STANDARD) {
            layoutParams.width = CommonUtils.dpToPx(getContext(), 12.0f);
            layoutParams.height = CommonUtils.dpToPx(getContext(), 12.0f);
        } else {
            layoutParams.width = CommonUtils.dpToPx(getContext(), 16.0f);
            layoutParams.height = CommonUtils.dpToPx(getContext(), 16.0f);
        }

        arrowView.setLayoutParams(layoutParams);
    }


    /**
     * inflate with this as root attaches the layout to this view and returns this view, so
     * contentView is the view itself.
     */
    public void initView(){
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_agreement2, this);

        listContainer = contentView.findViewById(R.id.root_layout);
        ViewStyleUtils.setRoundBackground(listContainer, ThemeColor.backgroundColor, 6.0f);
    }

    /**
     * sourceTag and pageTag are stored only when the model has at least one entry. A null or empty
     * model hides the view and leaves the earlier rows and tags in place.
     */
    public void bindData(final AgreeModel model, String sourceTag, String pageTag) {
        if (model == null || model.list == null || model.list.size() <= 0) {
            setVisibility(View.GONE);
            return;
        }
        this.sourceTag = sourceTag;
        this.pageTag = pageTag;

        setVisibility(View.VISIBLE);

        // 去除listContainer中的所有子view
        listContainer.removeAllViews();

        for (int i = 0; i < model.list.size(); i++) {
            // The flag is read once for each row, so every row of one bind uses the same layout
            // unless the flag changes during the loop.
            int layoutId = (PayResultDispatcher.isOldStyle ? R.layout.p_vip_agreement_unit_old : R.layout.p_vip_agreement_unit);
            View unitView = View.inflate(getContext(), layoutId, null);
            if (unitView == null) {
                continue;
            }
            // Copied into a final local so the click listener can read the entry for its own row.
            final int position = i;
            final TextView titleView = unitView.findViewById(R.id.left_title);
            final ImageView arrowView = (ImageView) unitView.findViewById(R.id.right_title);
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setBackgroundResource(R.drawable.p_right_arrow_2);
            titleView.setText(model.list.get(i).title);
            titleView.setTextColor(ThemeColor.textColor);
            final ImageView iconView = unitView.findViewById(R.id.left_icon);
            final View divideView = unitView.findViewById(R.id.divide_line);
            // With three entries, rows 0 and 1 show their divider and row 2 hides it.
            if (i == model.list.size() - 1) {
                // 最后一个，去掉分割线
                divideView.setVisibility(View.GONE);
            } else {
                divideView.setVisibility(View.VISIBLE);
            }

            updateIconSize(titleView, arrowView);
            unitView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url is looked up when the row is clicked, from the same model list used
                    // to build the row.
                    String url = model.list.get(position).url;
                    RouteParams params = new RouteParams();
                    params.url = url;
                    PageRouter.route(getContext(), 6, params);
                    // The click pingback is sent only for rows whose icon was made visible, which
                    // happens only when the entry has a non-empty iconUrl.
                    if (iconView != null && iconView.getVisibility() == VISIBLE) {
                        PingbackUtils.sendClickPingback();
                    }
                }
            });

            // The icon URL is stored as the view's tag before loadImage is given the view. A show
            // pingback is sent for each row that has an icon, on every bind.
            if (!CommonUtils.isEmpty(model.list.get(i).iconUrl)) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setTag(model.list.get(i).iconUrl);
                PermissionSceneUtils.loadImage(iconView);
                PingbackUtils.sendShowPingback();
            } else {
                iconView.setVisibility(View.GONE);
            }

            listContainer.addView(unitView);
        }
    }

}
