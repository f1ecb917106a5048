/*
 * Shows a headed list of commodity rows bound from CommodityLocation entries, plus a toggle row
 * that switches between two sets of rows. bindData stores the list and binds the optional
 * clickable head title, then refreshCommodities rebuilds the rows. Rows are always added through
 * showCommodities. The expanded field records which set is on screen: true lists only entries
 * whose defaultShow is "1", and false also appends those marked "0". Each row is inflated and
 * filled by a fresh CommodityItemHolder, and skin colors are read from PaySkinManager at bind
 * time.
 */
package com.iqiyi.vipcashier.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.acg.R;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.basepay.utils.BasePayUtils;
import com.iqiyi.basepay.utils.PayDrawableUtils;
import com.iqiyi.basepay.utils.PaySkinManager;
import com.iqiyi.vipcashier.jump.JumpHelper;
import com.iqiyi.vipcashier.jump.JumpParams;
import com.iqiyi.vipcashier.model.CommodityLocation;
import com.iqiyi.vipcashier.pingback.CashierTracker;

import java.util.List;

public class VipCommodityView extends LinearLayout {

    /**
     * Set from inflate in initView. Because this view is passed as the parent, inflate attaches
     * the layout here and returns this view, so container is this LinearLayout and rows are
     * appended after the inflated content.
     */
    private LinearLayout container;
    private TextView headTitleView;
    private View rootLayout;
    private View dividerScope;

    /**
     * True while only rows marked "1" are listed, false once the "0" rows have been appended as
     * well. showCommodities writes it, and refreshCommodities reads it to rebuild the same state.
     */
    private boolean expanded = true;
    private boolean headTitleShown = false;

    /**
     * Kept from the last non-empty bindData call. refreshCommodities and the toggle row read it
     * later, so it is non-null whenever rows are on screen.
     */
    private List<CommodityLocation> commodityLocations;

    public VipCommodityView(Context context) {
        super(context);
        initView(context);
    }

    public VipCommodityView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VipCommodityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipCommodityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Runs from every constructor. findViewById gives null when the layout lacks an id, which is
     * why applyBackgroundColors and bindHeadTitle check these views before use.
     */
    private void initView(Context context) {
        container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.zy, this);

        headTitleView = container.findViewById(R.id.goodsHeadTitle);
        rootLayout = container.findViewById(R.id.root_layout);

        dividerScope = container.findViewById(R.id.divider_scope);
    }

    /**
     * Rereads the page and divider colors from the current skin. bindData calls it on each
     * non-empty bind, so a skin change is picked up then.
     */
    public void applyBackgroundColors() {
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(PaySkinManager.getInstance().getColor("color_vip_page_back"));
        }
        if (dividerScope != null) {
            dividerScope.setBackgroundColor(PaySkinManager.getInstance().getColor("color_vip_divider_scope_back"));
        }
    }

    /**
     * A null or empty list hides the whole view and leaves the previous list and rows in place.
     * Otherwise the view is made visible only after the title and rows are built. location is
     * dereferenced, so callers pass a non-null one.
     */
    public void bindData(final Location location, List<CommodityLocation> commodityLocations) {
        if (commodityLocations == null || commodityLocations.size() <= 0) {
            setVisibility(GONE);
            return;
        }

        applyBackgroundColors();

        this.commodityLocations = commodityLocations;
        // The title is bound before the rows.
        bindHeadTitle(location);
        refreshCommodities();

        setVisibility(VISIBLE);
    }

    /**
     * Shows location.text with the skin's big-title color, or hides the title when the text is
     * empty. A non-empty url makes the title open it through JumpHelper with jump code 6. An empty
     * url clears any listener left from an earlier bind, so a reused view does not keep jumping to
     * an old url.
     */
    private void bindHeadTitle(final Location location) {
        if (headTitleView != null) {
            if (!BasePayUtils.isEmpty(location.text)) {
                headTitleView.setText(location.text);
                headTitleView.setVisibility(VISIBLE);
                headTitleView.setTextColor(PaySkinManager.getInstance().getColor("color_main_big_title_text"));

                headTitleShown = true;

                if (!BasePayUtils.isEmpty(location.url)) {
                    headTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpParams jumpParams = new JumpParams();
                            jumpParams.value = location.url;
                            JumpHelper.jump(VipCommodityView.this.getContext(), 6, jumpParams);
                        }
                    });
                } else {
                    headTitleView.setOnClickListener(null);
                }
            } else {
                headTitleView.setVisibility(GONE);

                headTitleShown = false;
            }
        }
    }

    /**
     * Clears the rows and rebuilds them for the current expanded state. When collapsed, the "1"
     * rows are added here first and showCommodities(false) then appends the "0" rows, which gives
     * the same order as the toggle-click path. Example: defaultShow values "1","0","1" give rows
     * 0, 2, 1 and a toggle row when collapsed, and rows 0, 2 and a toggle row when expanded. Does
     * nothing when no list is bound.
     */
    public void refreshCommodities() {
        if (commodityLocations != null && commodityLocations.size() > 0) {
            clearItems();

            if (!expanded) {
                for (int i=0; i<commodityLocations.size(); i++) {
                    CommodityLocation commodityLocation = commodityLocations.get(i);
                    if (!"1".equals(commodityLocation.defaultShow)) {
                        continue;
                    }

                    addCommodityItem(i, commodityLocation);
                }
            }

            showCommodities(expanded);
        }
    }

    /**
     * Appends a 43dp toggle row at the end of container. The parameter shadows the field: true
     * labels the row with string aaa and an up arrow, false with aa_ and a down arrow. On click,
     * for true every row is cleared and showCommodities(true) adds back the "1" rows. For false
     * the existing rows stay and showCommodities(false) appends the "0" rows after them.
     */
    public void addMoreButton(final boolean expanded) {
        final RelativeLayout moreLayout = (RelativeLayout) View.inflate(
                getContext(), R.layout.zz, null);
        if (moreLayout != null) {
            LinearLayout.LayoutParams moreLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    BasePayUtils.dipToPx(getContext(), 43.0F));
            //以父布局的layoutParams为标准
            moreLayout.setLayoutParams(moreLayoutParams);

            View moreRootLayout = moreLayout.findViewById(R.id.root_layout);
            moreRootLayout.setBackgroundColor(PaySkinManager.getInstance().getColor("color_vip_page_back"));
            View moreDividerLine = moreLayout.findViewById(R.id.divider_line);
            moreDividerLine.setBackgroundColor(PaySkinManager.getInstance().getColor("color_vip_divider_line_back"));

            final TextView moreTitleView = moreLayout.findViewById(R.id.goodsMoreTitle);
            moreTitleView.setTextColor(PaySkinManager.getInstance().getColor("color_sub_title_text"));

            final View moreArrowView = moreLayout.findViewById(R.id.goodsMoreArrow);

            if (expanded) {
                moreTitleView.setText(getContext().getString(R.string.aaa));
                moreArrowView.setBackgroundResource(R.drawable.p_up_arrow_vip_7_light);
            } else {
                moreTitleView.setText(getContext().getString(R.string.aa_));
                moreArrowView.setBackgroundResource(R.drawable.p_down_arrow_vip_7_light);
            }

            moreLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removed first so the toggle row that showCommodities adds is the only one
                    // and sits after the new rows.
                    container.removeView(moreLayout);

                    if (expanded) {
                        clearItems();
                    }

                    showCommodities(expanded);
                }
            });

            container.addView(moreLayout);
        }
    }

    /**
     * Appends rows for one side and records that side in expanded. true adds the "1" entries, plus
     * a toggle row only if some entry is "0". false adds the "0" entries, plus a toggle row only
     * if at least one was added. Entries with any other defaultShow value are never listed. Needs
     * commodityLocations to be non-null.
     */
    private void showCommodities(boolean expand) {
        if (expand) {
            boolean hasInvisibleItem = false;

            for (int i=0; i<commodityLocations.size(); i++) {
                CommodityLocation commodityLocation = commodityLocations.get(i);
                if ("1".equals(commodityLocation.defaultShow)) {
                    addCommodityItem(i, commodityLocation);
                } else if ("0".equals(commodityLocation.defaultShow)) {
                    hasInvisibleItem = true;
                }
            }

            if (hasInvisibleItem) {
                addMoreButton(false);
            }

            // Now matches what is on screen, so a later refreshCommodities rebuilds this same set.
            expanded = true;
        } else {
            boolean hasVisibleItem = false;

            for (int i=0; i<commodityLocations.size(); i++) {
                CommodityLocation commodityLocation = commodityLocations.get(i);
                if ("0".equals(commodityLocation.defaultShow)) {
                    addCommodityItem(i, commodityLocation);
                    hasVisibleItem = true;
                }
            }

            if (hasVisibleItem) {
                addMoreButton(true);
            }

            expanded = false;
        }
    }

    /**
     * position is the entry's index in commodityLocations, not the child index in container. Each
     * row gets a new holder that is not stored, so after bind the row is reached only through its
     * click listener.
     */
    private void addCommodityItem(int position, CommodityLocation commodityLocation) {
        RelativeLayout itemView = (RelativeLayout)View.inflate(
                getContext(), R.layout.a00, null);
        if (itemView != null) {

            new CommodityItemHolder(getContext(), itemView)
                    .bind(getContext(), position, commodityLocation);

            container.addView(itemView);
        }
    }

    private void clearItems() {
        // Keeps the head title as the first child, shown or hidden, and removes everything after
        // it (rows and toggle row). Example: title present with 5 children removes 4, starting at
        // index 1.
        int productIndex = headTitleView != null ? 1 : 0;
        if (container.getChildCount() > productIndex) {
            container.removeViews(productIndex, container.getChildCount() - productIndex);
        }
    }

    /**
     * Fills one inflated commodity row: sizes it, applies skin colors, sets the title, optional
     * marketing tag and subheading, and wires a click by urlType. Views are looked up once in the
     * constructor and bind writes into them.
     */
    public static class CommodityItemHolder {

        RelativeLayout itemLayout;

        RelativeLayout leftPanel;

        TextView titleView;
        TextView marketTitleView;
        TextView subTitleView;

        View dividerLine;
        View dotView;

        CommodityItemHolder(Context context, View itemView) {
            setItemLayout(context, itemView);

            leftPanel = itemView.findViewById(R.id.leftPannel);

            titleView = itemView.findViewById(R.id.goodsTitle);
            marketTitleView = itemView.findViewById(R.id.goodsMarketTitle);
            subTitleView = itemView.findViewById(R.id.goodsSubTitle);

            dividerLine = itemView.findViewById(R.id.divider_line);
            dotView = itemView.findViewById(R.id.goodsDot);
        }

        private void setItemLayout(Context context, View itemView) {
            itemLayout = (RelativeLayout) itemView;
        }

        public void bind(final Context context, int position, final CommodityLocation commodityLocation) {
            // A null entry leaves the row exactly as inflated, with no sizing, colors or click.
            if (commodityLocation == null) {
                return;
            }

            LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    BasePayUtils.dipToPx(context, 43.0F));

            itemLayout.setLayoutParams(rootLayoutParams);

            itemLayout.setBackgroundColor(PaySkinManager.getInstance().getColor("color_vip_page_back"));

            //圆点绘制
            PayDrawableUtils.setRoundCornerBackground(dotView, PaySkinManager.getInstance().getColor("color_main_title_text"),
                    3.0F, 3.0F, 3.0F, 3.0F);

            //分割线绘制
            dividerLine.setBackgroundColor(PaySkinManager.getInstance().getColor("color_vip_divider_line_back"));

            // An empty text leaves the title as the layout defined it.
            if (!BasePayUtils.isEmpty(commodityLocation.text)) {
                titleView.setText(commodityLocation.text);
                titleView.setTextColor(PaySkinManager.getInstance().getColor("color_main_title_text"));
            }

            // With a marketing tag, the title and tag share the row, so each is capped at 9 ems.
            // Without one, the title may use 18. The tag gets white text on a two-color gradient,
            // with two corner radii of 4dp and two of 0.
            if (!BasePayUtils.isEmpty(commodityLocation.marketingText)) {
                titleView.setMaxEms(9);

                marketTitleView.setMaxEms(9);

                marketTitleView.setText(commodityLocation.marketingText);
                marketTitleView.setVisibility(VISIBLE);
                marketTitleView.setTextColor(0xFFFFFFFF);

                PayDrawableUtils.setGradientCornerBackground(marketTitleView, 0xFFFF9A49, 0xFFFF3D4E,
                        BasePayUtils.dipToPx(context, 0.0F),
                        BasePayUtils.dipToPx(context, 4.0F),
                        BasePayUtils.dipToPx(context, 0.0F),
                        BasePayUtils.dipToPx(context, 4.0F));
            } else {
                titleView.setMaxEms(18);

                marketTitleView.setVisibility(GONE);
            }

            // Measures leftPanel with no size limit to get its natural width. The subheading is
            // then capped at screen width minus that width minus 50 raw pixels (not dp). Example:
            // a 1080 px screen and a 600 px panel give a 430 px limit. The measure depends on the
            // title and tag set just above, so this step must come after them.
            if (!BasePayUtils.isEmpty(commodityLocation.subheading)) {
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                leftPanel.measure(widthMeasureSpec, heightMeasureSpec);
                int measuredWidth = leftPanel.getMeasuredWidth();

                int maxSubTitleWidth = BasePayUtils.getScreenWidth(context) - measuredWidth - 50;
                subTitleView.setMaxWidth(maxSubTitleWidth);

                subTitleView.setText(commodityLocation.subheading);
                subTitleView.setVisibility(VISIBLE);
                subTitleView.setTextColor(PaySkinManager.getInstance().getColor("color_sub_title_text"));
            } else {
                subTitleView.setVisibility(GONE);
            }

            // Only urlType "1", "2" or "3" makes the row clickable. Any other value sets no
            // listener, and since each row is freshly inflated, none is left over. "1" jumps with
            // url and code 6, "2" with vipType and code 8, and "3" with url and code 4. The click
            // is then tracked with the entry's fc.
            if ("1".equals(commodityLocation.urlType) ||
                    "2".equals(commodityLocation.urlType) ||
                    "3".equals(commodityLocation.urlType)) {
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("1".equals(commodityLocation.urlType)) {
                            JumpParams jumpParams = new JumpParams();
                            jumpParams.value = commodityLocation.url;
                            JumpHelper.jump(context, 6, jumpParams);
                        } else if ("2".equals(commodityLocation.urlType)) {
                            JumpParams jumpParams = new JumpParams();
                            jumpParams.value = commodityLocation.vipType;
                            JumpHelper.jump(context, 8, jumpParams);
                        } else if ("3".equals(commodityLocation.urlType)) {
                            JumpParams jumpParams = new JumpParams();
                            jumpParams.value = commodityLocation.url;
                            JumpHelper.jump(context, 4, jumpParams);
                        }

                        //点击统计
                        CashierTracker.sendCommodityClick(commodityLocation.fc);
                    }
                });
            }
        }
    }
}
