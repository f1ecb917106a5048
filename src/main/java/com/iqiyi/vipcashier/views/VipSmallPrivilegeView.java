/*
 * A LinearLayout that shows a grid of privilege entries under a title row. Its constructors
 * inflate nothing, so bindLayout must run first: it stores the pingback source values, inflates
 * the layout and finds the grid and root views. bindModel then either hides the whole view or
 * styles the grid, fills the titles and gives the grid a new LocationAdapter. The right title can
 * act as a link that dispatches a jump and reports a click using the values saved by bindLayout.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.jump.ActionDispatcher;
import com.iqiyi.vipcashier.jump.JumpAction;
import com.iqiyi.vipcashier.pingback.PingbackReporter;
import com.iqiyi.vipcashier.adapter.LocationAdapter;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.model.SmallPrivilegeModel;
import com.iqiyi.vipcashier.theme.CashierThemeConfig;

import java.util.List;

/**
 * 小尺寸权益模块
 */
public class VipSmallPrivilegeView extends LinearLayout
{
    /**
     * Inflating with this view as the parent attaches the layout and returns the parent, so this
     * field is this view itself; bindTitles looks up the title TextViews through it.
     */
    private View  inflatedView;
    private View  rootLayout;
    private LocationAdapter adapter;
    private GridView gridView;
    /**
     * sourceType and sourceId are read only by the right title's click handler, for its pingback.
     */
    private String sourceType;
    private String sourceId;

    public VipSmallPrivilegeView(Context context)
    {
        super(context);
    }

    /**
     * This is the only place the layout is inflated; until it runs, gridView is null and bindModel
     * would throw when it sets the adapter.
     */
    public void bindLayout(String sourceType,String sourceId)
    {
        this.sourceType = sourceType;
        this.sourceId = sourceId;
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_privilege, this);
        rootLayout = inflatedView.findViewById(R.id.root_layout);
        gridView = inflatedView.findViewById(R.id.pGridView);
    }

    public VipSmallPrivilegeView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VipSmallPrivilegeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipSmallPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    public void setGridStyle()
    {
        // rootLayout is non-null only after bindLayout, so this check skips styling before
        // inflation; the grid gets a white rounded background with radius 6.
        if (rootLayout != null)
        {
            TextImageHelper.setRoundBackground(gridView, CashierThemeConfig.colorWhite, 6);
        }
    }

    public void bindModel(SmallPrivilegeModel model)
    {
        // Visibility is settled first: a null model, a null list or an empty list hides the view
        // and skips all binding.
        int visibilityFlag = View.GONE;
        if (model != null )
        {
            if ( model.list != null && model.list.size() > 0)
            {
                visibilityFlag = View.VISIBLE;
            }
        }
        setVisibility(visibilityFlag);
        if (visibilityFlag == View.GONE)
        {
            return;
        }
        setGridStyle();

        // 如果有8个以上的时候，只展示8个
        List<Location> models = model.list;
        // subList returns a view of the first eight entries rather than a copy; with 10 entries,
        // indexes 0 to 7 are shown and 8 and 9 are dropped.
        if (model.list.size() > 8)
        {
            // 取出前8个
            models = model.list.subList(0, 8);
        }

        bindTitles(model.title, model.subtitle, model.url);

        // A new adapter is created on each bind, so no entries from an earlier model remain.
        adapter = new LocationAdapter(getContext());
        adapter.setLocations(models);
        gridView.setAdapter(adapter);
    }

    private void bindTitles(String leftTitle, String rightTitle, final String url)
    {
        // The left title is changed only when the text is non-empty; otherwise the layout's
        // current text and color stay.
        TextView leftTv = inflatedView.findViewById(R.id.left_title);
        if (!StringUtils2.isEmpty(leftTitle))
        {
            leftTv.setText(leftTitle);
            leftTv.setTextColor(CashierThemeConfig.colorTransparentDark);
        }
        TextView rightTv = inflatedView.findViewById(R.id.right_title);
        if (!StringUtils2.isEmpty(rightTitle))
        {
            rightTv.setText(rightTitle);
            rightTv.setTextColor(CashierThemeConfig.colorOverlayGray);
            rightTv.setVisibility(View.VISIBLE);
            // The arrow and click handler are installed only when there is a URL; the else branch
            // clears both, so rebinding without a URL removes an earlier link.
            if (!StringUtils2.isEmpty(url))
            {
                Drawable drawable = getResources().getDrawable(R.drawable.p_right_arrow_2);
                // setCompoundDrawables uses the drawable's own bounds, so the bounds are set to a
                // 12 dp square first, or the arrow would not show at a usable size.
                drawable.setBounds(0, 0, StringUtils2.dpToPx(getContext(), 12),
                        StringUtils2.dpToPx(getContext(), 12));
                rightTv.setCompoundDrawables(null, null, drawable, null);
                rightTv.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        JumpAction actionInfo = new JumpAction();
                        actionInfo.url = url;
                        // Dispatches the jump with action type 6 and the URL, then reports the
                        // click with the values stored by bindLayout.
                        ActionDispatcher.dispatch(getContext(), 6, actionInfo);
                        PingbackReporter.sendMoreRightsClick(sourceType, sourceId);

                    }
                });
            }
            else
            {
                rightTv.setCompoundDrawables(null, null, null, null);
                rightTv.setOnClickListener(null);
            }
        }
        else
        {
            // 确保是隐藏的
            if (rightTv != null)
            {
                // An empty right title hides the TextView, so a title from an earlier bind does
                // not stay visible.
                rightTv.setVisibility(View.GONE);
            }
        }

    }

}
