/*
 * Shows a tab card with no divider, whose pager reports itself as not scrollable and whose tabs
 * share the screen width evenly. For a tab, createCardItems builds one image card model from the
 * tab's blocks plus a footer from the tab's bottom banner. Exactly two blocks give two
 * side-by-side images; any other count gives one big image. When a tab becomes unselected, a click
 * pingback for that tab's item is sent on a background thread.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velreren.card.common.builder.helper.FooterHelper;
import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.VipSimpleTextTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.block.Tab;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item.TabItem;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipAbilityTabCardModel extends TabScrollTabViewPagerCardModel {

    public VipAbilityTabCardModel(CardStatistics cardStatistics, TabIndex index, CardModelHolder holder) {
        super(cardStatistics, index, holder);
    }

    @Override
    public void bindViewData(Context context, BaseScrollTabViewPagerCardModel.ViewHolder holder,
                             final ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler reference) {
        super.bindViewData(context, holder, resourceToolForPlugin, reference);
        // Hidden after super.bindViewData, so the parent's binding cannot make the divider visible
        // again.
        holder.mDivider.setVisibility(View.GONE);
    }

    @Override
    protected boolean getViewPagerScrollable() {
        // Tells the parent class that the view pager is not scrollable.
        return false;
    }

    /**
     * Returns at most two models: one image card for the blocks and one footer. Exactly two blocks
     * choose TwoHoriImagesCardModel, and any other non-empty count chooses
     * OneHoriBigImageCardModel. Statistics come from the first block's card, or are null when that
     * card is missing. An empty result is the shared immutable empty list, so callers must not add
     * to it.
     */
    @Override
    protected List<AbstractCardModel> createCardItems(Tab tab, List<_B> blocks) {
        final List<AbstractCardModel> cardModels = new ArrayList<>();
        if (CollectionUtils.valid(blocks)) {
            final Card first = blocks.get(0).card;
            AbstractCardModel cardModel;
            if (blocks.size() == 2) {
                cardModel = new TwoHoriImagesCardModel(first == null ? null : first.statistics, blocks, null);
            } else {
                cardModel = new OneHoriBigImageCardModel(first == null ? null : first.statistics, blocks, null);
            }
            cardModels.add(cardModel);
        }
        if (CollectionUtils.valid(tab.bottomBanner)) {
            Card card = tab.bottomBanner.get(0).card;
            // Wraps the tab's banner items in a CardBottomBanner marked effective and tied to the
            // first item's card; the footer is built from it.
            CardBottomBanner cards = new CardBottomBanner();
            cards.item_list = tab.bottomBanner;
            cards.card = card;
            cards.effective = true;

            cardModels.add(FooterHelper.createCardFooter(card, cards));
        }
        return !cardModels.isEmpty() ? cardModels : Collections.<AbstractCardModel>emptyList();
    }

    @Override
    public int getModelType() {
        return 210;
    }

    @Override
    protected void onTabChanged(final Context context, final BaseScrollTabViewPagerCardModel.ViewHolder holder, final Tab tab, boolean selected) {
        if (!selected) {
            holder.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    if (tab != null && tab.tabItem != null) {
                        CardPingBackHelper.getInstance().sendClickCardPingBack(context, findClickData(tab.tabItem), 1, null, 10013);
                    }
                }
            });
        }
    }

    /**
     * Builds click data from the tab item and its click_event, with statistics taken from the
     * item's card; tabItem.card must be non-null here.
     */
    private EventData findClickData(TabItem tabItem) {
        EventData clickData = new EventData(this, tabItem);
        clickData.event = tabItem.click_event;
        clickData.setCardStatistics(tabItem.card.statistics);
        return clickData;
    }

    @Override
    protected ITabIndicator.TabView createTabView(Context context, Tab tab, ResourcesToolForPlugin resourceToolForPlugin) {
        VipSimpleTextTabView tabView = new VipSimpleTextTabView(context);
        // Every tab gets the same width, derived from the number of entries in mBlocks.
        tabView.setTabWidth(getTabWidth(mBlocks.size()));
        if (tab != null && tab.tabItem != null && tab.tabItem.click_event != null && !TextUtils.isEmpty(tab.tabItem.click_event.txt)) {
            tabView.setText(tab.tabItem.click_event.txt);
        } else {
            // Sets empty text when the tab has no label, rather than leaving the view's default
            // text.
            tabView.setText("");
        }
        return tabView;
    }

    /**
     * Splits the screen width minus 10 dp on each side evenly. On a 1080 px screen where 10 dp is
     * 30 px, 1020 px remain and three tabs get 340 px each. A size of zero or less returns the
     * whole remaining width instead of dividing.
     */
    private int getTabWidth(int size) {
        int screenDiff = ScreenUtils.getScreenWidth() - UIUtils.dip2px(10.0F) * 2;
        int mTabWidth = screenDiff;
        if (size > 0) {
            mTabWidth = screenDiff / size;
        }
        return mTabWidth;
    }

}
