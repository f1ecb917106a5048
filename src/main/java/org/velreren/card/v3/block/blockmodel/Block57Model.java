/*
 * Shows a block's metas as a row of text tabs and ties that strip to a nearby ViewPager.
 * onCreateView builds and styles the PagerSlidingTabStrip in code, with extra settings for a few
 * page types, and ViewHolder just keeps that strip. onBindViewData installs a click listener that
 * dispatches each tab's Meta click event. It also adds a tab-added listener that renders each tab
 * from the meta at the same index and picks a selection style, plus a posted task that attaches
 * the pager.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.PagerSlidingTabStrip;
import org.velreren.video.card.R;

public class Block57Model extends BlockModel<Block57Model.ViewHolder> {
    /**
     * Page type on which the strip turns off all caps and bold and uses its own text size and
     * indicator spacing.
     */
    public static final String PP_WELFARE_PAGE_T = "welfare_tab";

    /**
     * Allowed values of the card's tab_selected_style entry; source retention only, so nothing of
     * it is kept at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageTabSelectedType {
        int TYPE_UNDERSCORE = 0;
        int TYPE_BACKGROUND = 1;
    }

    /**
     * Id of the ViewPager the posted task looks for; it stays 0 until onCreateView runs.
     */
    int card_pager;

    public Block57Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams params) {
        super(model, row, block, params);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        PagerSlidingTabStrip tabStrip = new PagerSlidingTabStrip(parent.getContext());
        tabStrip.setLayoutParams(params);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setBackgroundColor(mBackColor);
        tabStrip.setIndicatorHeight(UIUtils.dip2px(3));
        tabStrip.setSelectTabToCenter(true);
        tabStrip.setUnderlineColor(Color.TRANSPARENT);
        tabStrip.setShouldExpand(true);
        setSecialTabPadding(tabStrip);
        card_pager = R.id.card_pager;
        return tabStrip;
    }

    /**
     * 对于特殊的频道设置padding来适配UI
     * 对于福利tab关闭全大写、设置加粗的tab位置（-1表示不加粗）
     * 设置tab的字体大小
     * 设置tab的指示器底部间距
     */
    private void setSecialTabPadding(PagerSlidingTabStrip tabStrip) {
        // page_t stays null when there is no page base, which matches no branch and leaves the
        // strip as built.
        PageBase pageBase = CardDataUtils.getPageBase(mAbsRowModel);
        String page_t = null;
        if (pageBase != null) {
            page_t = pageBase.page_t;
        }
        if (!TextUtils.isEmpty(page_t) && page_t.equals("fun_hot_rank_tab")) {
            // Hot rank page: 96dp left padding at position 0 and 78dp right padding at position 2.
            tabStrip.setSpecialTabPaddingLeft(0, UIUtils.dip2px(96), true);
            tabStrip.setSpecialTabPaddingRight(2, UIUtils.dip2px(78), true);
        } else if ("circle_sub".equals(page_t) || "follow".equals(page_t)) {
            tabStrip.setPadding(UIUtils.dip2px(10), UIUtils.dip2px(16), UIUtils.dip2px(10), UIUtils.dip2px(10));
        } else if (PP_WELFARE_PAGE_T.equals(page_t)) {
            tabStrip.setAllCaps(false);
            tabStrip.setBoldPosition(-1);
            tabStrip.setTextSize(UIUtils.dip2px(15));
            tabStrip.setIndicatorBottomPadding(UIUtils.dip2px(3));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(final RowViewHolder rowViewHolder, final ViewHolder holder,
                                  ICardHelper helper) {
        // Each tab gets its Meta as a tag when it is added, so a tab without one does nothing on
        // click. The Meta's click event is dispatched with the whole block as data.
        holder.mTabStrip.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof Meta) {
                    EventData data = EventData.obtain(holder.getAdapter());
                    data.setData(getBlock());
                    data.setEvent(((Meta) v.getTag()).getClickEvent());
                    EventBinder.manualDispatchEvent(v, rowViewHolder, holder.getAdapter(), data, "click_event");
                }
            }
        });

        holder.mTabStrip.setTextTabAddListener(new PagerSlidingTabStrip.ITextTabAddListener() {

            @Override
            public void onTextTabAdded(RadioButton textTab, int position, String pageT) {
                Block block = getBlock();
                // Underscore is used when the card, its kvPair or the tab_selected_style entry is
                // missing, and it is also the fallback passed to toInt.
                int tabStyleResult = PageTabSelectedType.TYPE_UNDERSCORE;

                // A tab added while the block has no metas or no card gets no tag, rendering or
                // selection style.
                if (block != null && block.metaItemList != null && !block.metaItemList.isEmpty() && block.card != null) {
                    Map<String, String> cardMap = block.card.kvPair;
                    if (!CollectionUtils.isNullOrEmpty(cardMap)) {
                        String tabStyle = cardMap.get("tab_selected_style");
                        tabStyleResult = StringUtils.toInt(tabStyle, PageTabSelectedType.TYPE_UNDERSCORE);
                    }
                    // The tab position indexes metaItemList directly, so the strip must not add
                    // more tabs than there are metas.
                    Meta meta = getBlock().metaItemList.get(position);
                    if (meta != null) {
                        textTab.setTag(meta);
                        renderMeta(textTab, meta, helper, rowViewHolder.mRootView.getMeasuredWidth());
                        // The strip's text colours are taken from each newly added tab, so all
                        // tabs end up with the colours of the last one added.
                        holder.mTabStrip.setTabTextColor(textTab.getTextColors());
                        if (tabStyleResult == PageTabSelectedType.TYPE_UNDERSCORE) {
                            // Example: if the colour list gives red for selected and enabled, the
                            // underline is red; with no match the default -1 is used, which as an
                            // ARGB int is opaque white.
                            holder.mTabStrip.setIndicatorColor(textTab.getTextColors().getColorForState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, -1));
                        } else if (tabStyleResult == PageTabSelectedType.TYPE_BACKGROUND) {
                            holder.mTabStrip.setIndicatorColorResource(R.color.color_transparent);
                            holder.mTabStrip.setTabBackground(R.drawable.bg_follow_tab_selected);
                        }
                    }
                }
            }
        });

        // Posted so it runs once this view sits in the hierarchy. The pager is searched for in the
        // grandparent of the row's root view, and nothing is attached if either parent or the
        // pager is missing.
        holder.mTabStrip.post(new Runnable() {
            @Override
            public void run() {
                ViewParent pp = rowViewHolder.mRootView.getParent();
                if (pp != null) {
                    pp = pp.getParent();
                    if (pp != null) {
                        ViewPager pager = (ViewPager) ((ViewGroup) pp).findViewById(card_pager);
                        if (pager != null) {
                            holder.mTabStrip.setViewPager(pager);
                        }
                    }
                }
            }
        });

        super.onBindViewData(rowViewHolder, holder, helper);
    }

    /**
     * Sets the text and shows the view, then lets the helper's style renderer style it against the
     * given parent width. When the meta has spans, they are bound through a RichText created once
     * and kept on the meta.
     */
    protected void renderMeta(TextView metaView, Meta meta, ICardHelper helper, int parentWidth) {
        if (meta == null) return;

        metaView.setText(meta.text);
        metaView.setVisibility(View.VISIBLE);

        if (helper != null && helper.getViewStyleRender() != null) {
            helper.getViewStyleRender().render(theme, meta.item_class, meta, metaView, parentWidth, -2);
        }
        if (CollectionUtils.valid(meta.metaSpanList)) {
            if (meta.richText == null) {
                meta.richText = new RichText();
            }
            meta.richText.bindMetaSpan(meta, metaView, theme);
            metaView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mTabStrip is null unless the view came from onCreateView, and onBindViewData uses it without
     * a check. The image, meta and button hooks are empty because the strip has no such child
     * views.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        PagerSlidingTabStrip mTabStrip;

        public ViewHolder(View convertView) {
            super(convertView);
            if (convertView instanceof PagerSlidingTabStrip) {
                mTabStrip = (PagerSlidingTabStrip) convertView;
            }
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }
}
