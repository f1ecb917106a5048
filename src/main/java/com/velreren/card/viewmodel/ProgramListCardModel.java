/*
 * Builds a tabbed card from a TabIndex. Each Tab becomes a tab header that shows its click-event
 * text, and the selected tab's content is one horizontal scroll model built from that tab's items.
 * The constructor copies the card and the tab list and picks the starting tab. onRemove takes this
 * model's tabs back out of the card's own tab list. When a tab change is not caused by a user tap,
 * a click pingback for that tab is sent on a background thread.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.OvalTextTabView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.block.Tab;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item.TabItem;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

@SuppressWarnings("rawtypes")
public class ProgramListCardModel extends BaseTabCardModel<Tab>
{
    public ProgramListCardModel(CardStatistics cardStatistics,
                                TabIndex tabIndex, CardModelHolder holder)
    {
        super(cardStatistics, holder);

        // With a null TabIndex or a null tabs list, mBaseCard, mBlocks and mDefaultTabIndex stay
        // as the base constructor left them.
        if (null != tabIndex && tabIndex.tabs != null)
        {
            mBaseCard = tabIndex.card;
            mBlocks = tabIndex.tabs;
            // current_tab is kept only when it is a valid index above zero. For 3 tabs,
            // current_tab 2 is kept, while 0, -1 or 3 all give 0.
            if(tabIndex.current_tab > 0 && tabIndex.current_tab < mBlocks.size())
                mDefaultTabIndex = tabIndex.current_tab;
            else
                mDefaultTabIndex = 0;
        }
    }

    @Override
    public int getModelType()
    {
        return 197;
    }

    @Override
    public void onRemove()
    {
        // The card's tab list is reached through mBaseCard only when it is a Card. removeAll then
        // drops each tab of mBlocks that it finds there by equality.
        if (!CollectionUtils.isNullOrEmpty(mBlocks))
        {
            Card card = null;

            if (mBaseCard instanceof Card)
            {
                card = (Card) mBaseCard;
            }

            if (null != card && card.tabIndex != null && !CollectionUtils.isNullOrEmpty(card.tabIndex.tabs))
            {
                card.tabIndex.tabs.removeAll(mBlocks);
            }
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin plugin)
    {
        return inflateView(parent, plugin, "card_tab_simple2");
    }

    protected ITabIndicator.TabView createTabView(Context context, Tab tab)
    {
        OvalTextTabView tv = new OvalTextTabView(context);
        // Without a non-empty click-event text, the tab view is returned with no text set.
        if (tab != null &&
                tab.tabItem != null && tab.tabItem.click_event != null &&
                !TextUtils.isEmpty(tab.tabItem.click_event.txt))
            tv.setText(tab.tabItem.click_event.txt);

        return tv;
    }

    @Override
    protected List<AbstractCardModel> createTabContentModels(Context context, Tab block)
    {
        // A null tab, or one without a valid items list, yields null rather than an empty list.
        return (block != null && CollectionUtils.valid(block.items)) ? createCardItems(context, block, block.items) : null;
    }

    @Override
    protected List<AbstractCardModel> createCardItems(Context context, Tab block, List<_B> items)
    {
        // The Card and its statistics are taken from the first item, so items must not be empty.
        // createTabContentModels calls this only with a valid list.
        Card card = items.get(0).card;
        HorizontalScrollCardModel model = new HorizontalScrollCardModel(card.statistics, card, items, null);
        List<AbstractCardModel> models = new ArrayList<>();
        models.add(model);
        return models;
    }

    @Override
    protected void afterTabChanged(final Context context, ViewHolder holder, final Tab tab, boolean bUserClick)
    {
        // Only tab changes not made by a user tap send this pingback.
        if (!bUserClick)
        {
            holder.runOnBackground(new Runnable()
            {

                @Override
                public void run()
                {
                    if (tab != null && tab.tabItem != null)
                    {
                        CardPingBackHelper.getInstance().sendClickCardPingBack(context, findClickData(tab.tabItem),
                                1, null,
                                10013);
                    }
                }
            });
        }
    }

    private EventData findClickData(TabItem tabItem)
    {
        EventData clickData = new EventData(this, tabItem);

        // The event is the tab item's click_event and the statistics come from the item's card, so
        // tabItem.card must be set.
        clickData.event = tabItem.click_event;
        clickData.setCardStatistics(tabItem.card.statistics);

        return clickData;
    }
}
