/*
 * Base model for a card row that shows a list of _B items. The constructor and switchData mark
 * every item as shown, then init builds one click EventData per item under key 1. switchData also
 * flags the model as changed. onRemove takes the card from the first item and removes this row's
 * items from that card's bItems. The poster helpers reload only when the URL changes, using the
 * image view's tag to remember the last URL.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.CardMetaTools;
import org.velreren.basecore.card.tool.Utility;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardItem<VH extends AbstractCardModel.ViewHolder>
        extends AbstractCardModel<VH> {

    protected List<_B> mBList;
    /**
     * Not assigned in this class.
     */
    protected Map<String, _B> mBMap;

    public AbstractCardItem(CardStatistics statistics, List<_B> list, CardModelHolder modelHolder) {
        super(statistics, modelHolder);
        mBList = list;

        if (CollectionUtils.valid(mBList)) {
            for (_B item : mBList) {
                // Items are marked shown before init runs, so the click data is built after the
                // flag is set.
                item.shown = true;
            }

            // The first item's card becomes mBaseCard only when that item is non-null.
            if (mBList.get(0) != null) {
                mBaseCard = mBList.get(0).card;
            }
        }
        // init runs even for a null or empty list; initClickData then returns without building
        // data.
        init();
    }

    public List<_B> getBList() {
        return mBList;
    }

    protected void init() {
        initEventData();
        initEventExtra();
    }

    @Override
    public void onRemove() {
        // The first item's card is taken as the owner of the whole list. removeAll drops every
        // element of bItems equal to one in mBList, including duplicates.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B item = mBList.get(0);
            Card card = null;
            if (item != null) {
                card = item.card;
            }
            if (card != null && !CollectionUtils.isNullOrEmpty(card.bItems)) {
                card.bItems.removeAll(mBList);
            }
        }
    }

    @Override
    protected void initEventData() {
        initClickData();
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourceToolForPlugin,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
    }

    protected void initClickData() {
        if (!CollectionUtils.valid(mBList)) {
            return;
        }

        final int size = mBList.size();
        List<EventData> list = new ArrayList<>();
        EventData tmpData;
        for (int i = 0; i < size; i++) {
            tmpData = new EventData(this, mBList.get(i));
            tmpData.setCardStatistics(mStatistics);
            list.add(tmpData);
        }

        if (mEventData == null) {
            mEventData = new HashMap<>(1);
        }
        mEventData.put(1, list);
    }

    /**
     * The given list replaces mBList, and all its items are marked shown. init then rebuilds the
     * click list under key 1, replacing the old one.
     */
    public void switchData(List<_B> list) {
        mBList = list;
        for (_B blockItem : mBList) {
            blockItem.shown = true;
        }

        init();
        setIsModelDataChanged(true);

    }

    protected void setPoster(_B blockItem, ImageView posterView) {
        String url = "";

        if (blockItem != null) {
            url = blockItem.img;
        }

        // The tag holds the last requested URL, and String.valueOf turns a null tag into "null"
        // for the comparison. Example: with tag "u1" and img "u1" nothing happens, so rebinding
        // the same item does not reload.
        if (!url.equals(String.valueOf(posterView.getTag()))) {
            posterView.setTag(url);
            // Clearing the bitmap first keeps the previous poster from showing while the new one
            // loads.
            posterView.setImageBitmap(null);
            ImageLoader.loadImage(posterView);
        }
    }

    protected void setPoster(_B blockItem, ImageView posterView, int placeholderResId) {
        String url = "";

        if (blockItem != null) {
            url = blockItem.img;
        }

        if (!url.equals(String.valueOf(posterView.getTag()))) {
            posterView.setTag(url);
            // This variant keeps the old bitmap and passes a placeholder resource to the loader
            // instead.
            ImageLoader.loadImage(posterView, placeholderResId);
        }
    }

    protected void setMeta(_B blockItem, ResourcesToolForPlugin resourceToolForPlugin, TextView... textViews) {
        CardMetaTools.setMeta(blockItem, resourceToolForPlugin, textViews);
    }

    protected void setMeta(_B blockItem, ResourcesToolForPlugin resourceToolForPlugin, int visibility, TextView... textViews) {

        // With no item, each non-null view only gets the given visibility. With an item, bindMetas
        // fills the views from the item's meta list.
        if (blockItem == null) {
            if (textViews != null) {
                for (TextView tv : textViews) {
                    if (tv != null) {
                        tv.setVisibility(visibility);
                    }
                }
            }
        } else {
            bindMetas(resourceToolForPlugin, blockItem.meta, visibility, textViews);
        }
    }

    /**
     * 设置最大显示行数
     */
    public void setMaxLine(TextView textView, int maxLine) {
        Utility.setTextViewMaxLine(textView, maxLine);
    }

    @Override
    public Card getCard() {
        // Returns the holder's card, not mBaseCard.
        return mCardModelHolder != null ? mCardModelHolder.mCard : null;
    }
}
