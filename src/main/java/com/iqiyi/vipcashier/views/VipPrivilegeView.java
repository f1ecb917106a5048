/*
 * Privileges section that shows at most eight privilege items in a grid, under a left title and an
 * optional clickable right title. bindPageInfo has to run first: it inflates the layout once and
 * records the page type and id that a right-title click sends to statistics. bindPrivilegeData
 * then either hides the whole view for an empty list, or applies colors, fills the titles and
 * installs a new grid adapter.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ImageUtils;
import com.iqiyi.basepay.util.SkinManager;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.PrivilegeGridAdapter;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.redirect.RedirectInfo;
import com.iqiyi.vipcashier.redirect.Redirector;
import com.iqiyi.vipcashier.stats.VipStatistics;

import java.util.List;

public class VipPrivilegeView extends LinearLayout {
    private View contentView;
    private View rootLayout;
    private View dividerView;
    private GridView gridView;
    private PrivilegeGridAdapter adapter;
    private String pageType;
    private String pageId;

    public VipPrivilegeView(Context context) {
        super(context);
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first call inflates the layout into this view and points the fields at it; later calls
     * only update pageType and pageId.
     */
    public void bindPageInfo(String pageType, String pageId) {
        // Updated on every call, so the click listener, which reads these fields when a tap
        // happens, reports the latest page.
        this.pageType = pageType;
        this.pageId = pageId;
        if (null == contentView) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_privilege, this);
            rootLayout = contentView.findViewById(R.id.root_layout);
            dividerView = contentView.findViewById(R.id.divider_scope);
            gridView = contentView.findViewById(R.id.pGridView);
        }
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The null checks make this a no-op until bindPageInfo has inflated the layout.
     */
    public void applyTheme() {
        if (null != rootLayout) {
            rootLayout.setBackgroundColor(SkinManager.getInstance().getColor("vip_base_bg_color1"));
        }
        if (null != dividerView) {
            dividerView.setBackgroundColor(SkinManager.getInstance().getColor("vip_base_line_color2"));
        }
    }

    /**
     * A null or empty list hides the view. Otherwise gridView and contentView are used directly,
     * so bindPageInfo must have run before this.
     */
    public void bindPrivilegeData(final Location leftTitle, List<Location> privileges, final Location rightTitle) {
        if (null != privileges && privileges.size() > 0) {
            setVisibility(VISIBLE);
            applyTheme();
            // subList is a view over the caller's list, not a copy; 11 items show the first 8, and
            // 5 items show all 5.
            List<Location> showList = privileges.size() > 8 ? privileges.subList(0, 8) : privileges;
            bindTitles(leftTitle, rightTitle);
            // A new adapter on each bind drops the grid's previous contents and state.
            adapter = new PrivilegeGridAdapter(getContext());
            adapter.setData(showList);
            gridView.setAdapter(adapter);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The left title keeps its earlier text when the new one is null or empty. The right title is
     * hidden only when rightTitle is null, and it is shown with an arrow even when its text is
     * empty.
     */
    private void bindTitles(Location leftTitle, final Location rightTitle) {
        TextView leftTitleView = contentView.findViewById(R.id.left_title);
        if (null != leftTitle && !CommonUtils.isEmpty(leftTitle.text)) {
            leftTitleView.setText(leftTitle.text);
            leftTitleView.setTextColor(SkinManager.getInstance().getColor("vip_base_text_color1"));
        }
        TextView rightTitleView = contentView.findViewById(R.id.right_title);
        if (null != rightTitleView && null != rightTitle) {
            rightTitleView.setText(rightTitle.text);
            rightTitleView.setTextColor(SkinManager.getInstance().getColor("vip_base_text_color2"));
            ImageUtils.setRightDrawable(getContext(), rightTitleView,
                    SkinManager.getInstance().getImageUrl("right_arrow_gray"), 12, 12);
            rightTitleView.setVisibility(VISIBLE);
            if (!CommonUtils.isEmpty(rightTitle.url)) {
                rightTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RedirectInfo redirectInfo = new RedirectInfo();
                        redirectInfo.url = rightTitle.url;
                        Redirector.redirect(getContext(), 6, redirectInfo);
                        VipStatistics.sendPrivilegeMoreClick(pageType, pageId);
                    }
                });
            } else {
                // Clearing the listener stops a title reused from an earlier bind from still
                // redirecting to the old URL.
                rightTitleView.setOnClickListener(null);
            }
        } else {
            if (null != rightTitleView) {
                rightTitleView.setVisibility(GONE);
            }
        }
    }
}
