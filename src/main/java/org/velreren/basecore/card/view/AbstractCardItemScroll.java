/*
 * Hosts a horizontally scrolling row of sub-cards inside one card model. The constructor records
 * the card and its sub-items and asks the subclass for a builder factory. It then builds a
 * sub-card holder from the card's show type and subshow type. On bind, that holder is handed to a
 * RecyclerView adapter owned by the ViewHolder. The builder also supplies the model type reported
 * on non-pad clients. onRemove picks one of the card's item lists by the runtime class of the
 * first sub-item and removes all sub-items from it.
 */
package org.velreren.basecore.card.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.RecyclerViewCardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.item.FilterLeafGroup;
import org.velreren.basecore.card.model.item.PropItem;
import org.velreren.basecore.card.model.item.Sort;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.ISubCardBuilder;
import org.velreren.basecore.card.tool.ISubCardBuilderFactory;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardItemScroll<VH extends AbstractCardItemScroll.ViewHolder> extends AbstractCardModel<VH> {
    private static final String TAG = "AbstractCardItemScroll";
    protected Card mCard;
    protected ISubCardBuilderFactory mSubCardBuilderFactory;
    protected List<_ITEM> mSubItemSource;
    /**
     * Receives one holder from initSubItems when a builder is found; this whole list is handed to
     * the nested adapter as its card data.
     */
    protected List<CardModelHolder> mSubCardHolder = new ArrayList<>();
    /**
     * Set from the builder's parent card model type and stays 0 when no builder is found.
     */
    protected int mCardModelType;

    public AbstractCardItemScroll(CardStatistics statistics, Card card, List<_ITEM> sub_items,
                                  CardModelHolder cardModelHolder) {
        super(statistics, cardModelHolder);
        this.mCard = card;
        this.mBaseCard = mCard;
        this.mSubItemSource = sub_items;

        // This hook runs while the superclass part of construction is still executing, so the
        // subclass's own fields are not yet initialized when it is called.
        mSubCardBuilderFactory = initSubCardBuilderFactory();
        // This call has to follow the factory assignment, because initSubItems does nothing while
        // the factory is null.
        initSubItems();
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public void onRemove() {
        // 按首个子项的类型，从所属卡片对应的列表中移除全部子项
        if (!CollectionUtils.isNullOrEmpty(mSubItemSource)) {
            Card card = null;
            _ITEM it = mSubItemSource.get(0);
            if (it != null) {
                card = it.card;
            }
            if (card != null) {
                // The target list is chosen by the first item's type alone. If the first item
                // matches none of these types, nothing is removed.
                if (it instanceof _B) {
                    remove(card.bItems);
                } else if (it instanceof _AD) {
                    remove(card.adItems);
                } else if (it instanceof User) {
                    remove(card.userItems);
                } else if (it instanceof CommentInfo) {
                    remove(card.commentItems);
                } else if (it instanceof Sort) {
                    remove(card.sortItems);
                } else if (it instanceof FilterLeafGroup) {
                    remove(card.filterItems);
                } else if (it instanceof PropItem) {
                    remove(card.propItemList);
                }
            }
        }
    }

    /**
     * Elements are matched by equals. Exceptions thrown by the list, such as on an unmodifiable
     * list, are logged and not rethrown.
     */
    private void remove(List<? extends _ITEM> data) {
        if (!CollectionUtils.isNullOrEmpty(data)) {
            try {
                data.removeAll(mSubItemSource);
            } catch (Exception ex) {
                CardLog.e(TAG, ex);
            }
        }
    }

    @Override
    public int getModelType() {
        // Pad clients use getPadModeType from the base class instead of the builder's type.
        return QYProperties.isClientPad() ? getPadModeType() : mCardModelType;
    }

    protected abstract ISubCardBuilderFactory initSubCardBuilderFactory();

    protected void initSubItems() {
        // 由子卡构建器生成子卡的 CardModelHolder
        if (mSubCardBuilderFactory != null && mCard != null) {
            // With no model holder, CardMode.DEFAULT() is used, and the same mode goes to both
            // getBuilder and build.
            ISubCardBuilder subCardBuilder = mSubCardBuilderFactory.getBuilder(mCard.show_type, mCard.subshow_type,
                    mCardModelHolder != null ? mCardModelHolder.getCardMode() : CardMode.DEFAULT());
            if (subCardBuilder != null) {
                mCardModelType = subCardBuilder.getParentCardModelType();
                CardModelHolder subCardHolder = subCardBuilder.build(mCard, mSubItemSource,
                        mCardModelHolder != null ? mCardModelHolder.getCardMode() : CardMode.DEFAULT());
                mSubCardHolder.add(subCardHolder);
            }
        }
    }



    @Override
    public void bindViewData(Context context, VH holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        if (mCard != null && mCard.show_type == 100 && mCard.subshow_type != 33 && mCard.subshow_type != 35
                && mCard.subshow_type == 36) {

        }

        // With no sub-card holder, nothing is set, and the list view keeps whatever adapter and
        // data it already had.
        if (CollectionUtils.valid(mSubCardHolder)) {
            // The adapter is created once per ViewHolder and reused when the holder is rebound to
            // another model.
            if (holder.cardAdapter == null) {
                holder.initAdapter();
                holder.listView.setAdapter(holder.cardAdapter);
            }
            holder.cardAdapter.setCardData(mSubCardHolder, false);
            holder.cardAdapter.notifyDataChanged();
        }
    }

    /**
     * Finds the RecyclerView by the resource name from getListViewId and gives it a horizontal
     * linear layout; the nested adapter is created on first bind.
     */
    public static abstract class ViewHolder extends AbstractCardModel.ViewHolder {
        public RecyclerView listView;
        public RecyclerViewCardAdapter cardAdapter;

        public ViewHolder(View mRootView, ResourcesToolForPlugin resourceTool) {
            super(mRootView, resourceTool);
            // getListViewId is called from this constructor, before the subclass's field
            // initializers run, so its result cannot rely on subclass fields.
            if (this.mRootView != null) {
                listView = (RecyclerView) this.mRootView.findViewById(resourceTool.getResourceIdForID
                        (getListViewId()));
                if (listView != null) {
                    initListView();
                }
            }
        }

        protected void initListView() {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ContextUtils.getOriginalContext(mRootView.getContext()));
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            listView.setLayoutManager(linearLayoutManager);
        }

        protected void initAdapter() {
            // The nested adapter takes the parent adapter's card mode and, when present, its
            // custom listener factory, so sub-cards share the parent's mode and listeners; no
            // adapter is made without mAdapter.
            if (cardAdapter == null && mAdapter != null) {
                cardAdapter = new RecyclerViewCardAdapter(ContextUtils.getOriginalContext(mRootView.getContext()), mAdapter.getDefaultListenerFactory(), mDependence);
                cardAdapter.setCardMode(mAdapter.getCardMode());
                if (mAdapter.getCustomListenerFactory() != null) {
                    cardAdapter.setCustomListenerFactory(mAdapter.getCustomListenerFactory());
                }
            }
        }

        protected abstract String getListViewId();
    }


}
