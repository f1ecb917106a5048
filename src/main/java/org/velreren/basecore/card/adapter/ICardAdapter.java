/*
 * Declares what a card list adapter offers its hosts: card data input and removal, the card models
 * it shows, listener factories, a dependence handler, UI and worker handlers, a broadcast manager,
 * an ads client and the page video manager. Cards come in as CardModelHolder groups, the displayed
 * entries are AbstractCardModel objects, and getCardByModel maps an entry back to its group. In
 * ListViewCardAdapter nearly every call is forwarded to one internal delegate. Its add and set
 * calls that take a fire flag refresh the list only when that flag is true.
 */
package org.velreren.basecore.card.adapter;

import android.os.Handler;

import java.util.List;

import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.libs.IAdsClient;
import org.velreren.basecard.common.video.ICardVideoManagerGetter;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.IVideoDataContainer;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.CardBroadcastManager;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListenerFetcher;
import org.velreren.basecore.card.event.IOutClickListener;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public interface ICardAdapter extends ICardVideoManagerGetter, IVideoDataContainer {
    /**
     * Card groups as handed in; getModelList and getItem give the displayed models.
     */
    List<CardModelHolder> getCardList();

    List<AbstractCardModel> getModelList();

    /**
     * 获得item
     * 
     * @param index
     */
    AbstractCardModel getItem(int index);

    /**
     * 获取广告客户端
     */
    public IAdsClient getAdsClient();

    /**
     * 设置广告客户端
     */
    public void setAdsClient(IAdsClient adsClient);

    /**
     * cacheStrategy is passed on unchanged to the delegate in ListViewCardAdapter, and isFireEvent
     * decides whether the list is refreshed afterwards.
     */
    void addCardData(List<CardModelHolder> cardModelHolderList, int cacheStrategy, boolean isFireEvent);

    void addCardData(List<CardModelHolder> cacheMapHolderList, boolean isFireEvent);

    /**
     * 设置数据
     * 
     * @param cacheMapHolderList
     * @param isRefresh
     *            是否是刷新数据
     */
    void setCardData(List<CardModelHolder> cacheMapHolderList, boolean isRefresh);

    /**
     * 设置卡片的mode
     * 
     * @param cardMode
     */
    void setCardMode(CardMode cardMode);

    /**
     * pagelist的切换
     * 
     * @param channelId
     */
    void switchCardData(String channelId);

    /**
     * 添加数据
     * 
     * @param cacheMapHolderList
     */
    void addDataToCard(List<CardModelHolder> cacheMapHolderList);

    /**
     * Refreshes the list; the overload taking a model also flags that model as changed so its row
     * is bound again even when the row already shows it.
     */
    void notifyDataChanged();

    void notifyDataChanged(AbstractCardModel model);

    boolean removeCard(Card card);

    boolean removeCard(CardModelHolder card);

    /**
     * In ListViewCardAdapter the removal methods forward to the delegate and return its result
     * without refreshing the list themselves.
     */
    boolean removeItem(int position);

    boolean removeItem(AbstractCardModel item);

    /**
     * The isFireNotify flag is handed to the delegate as given.
     */
    boolean removeItem(int position, boolean isFireNotify);

    boolean removeItem(AbstractCardModel item, boolean isFireNotify);

    /**
     * Returns whether the item was inserted; ListViewCardAdapter refreshes the list only when that
     * result and isFireEvent are both true.
     */
    boolean addItem(int index, AbstractCardModel obj, boolean isFireEvent);

    /**
     * 批量加入
     * 
     * @param index
     * @param objectList
     */
    void addModelList(int index, List<AbstractCardModel> objectList);

    void setCardDependenceHandler(IDependenceHandler cardDependence);

    void setDefaultListenerFactory(CardListEventListenerFetcher defaultListenerFactory);

    void setCustomListenerFactory(CardListEventListenerFetcher customListenerFactory);

    /**
     * ListViewCardAdapter passes this handler to every new row holder and to each bind call.
     */
    IDependenceHandler getCardDependence();

    int getDataCount();

    void reset();

    CardModelHolder getCardByModel(AbstractCardModel obj);

    ResourcesToolForPlugin getResourceTool();

    /**
     * 获取适配器类型，ListView 适配器为 1
     * 
     * @return adapterType
     */
    int getAdapterType();

    CardListEventListenerFetcher getDefaultListenerFactory();

    CardListEventListenerFetcher getCustomListenerFactory();

    CardMode getCardMode();

    /**
     * ListViewCardAdapter forwards release and reset to its delegate and does nothing when the
     * delegate is null.
     */
    void release();

    CardBroadcastManager getCardBroadcastManager();

    Handler getUIHandler();

    Handler getWorkerHandler();

    void setOutClickListener(IOutClickListener outClickListener);

    IOutClickListener getOutClickListener();

    /**
     * Overrides the getter from ICardVideoManagerGetter; setPageVideoManager below supplies the
     * manager for the page.
     */
    @Override
    ICardVideoManager getCardVideoManager();

    void setPageVideoManager(ICardVideoManager videoManager);

    /**
     * ListViewCardAdapter also answers IVideoDataContainer.hasVideo with this value.
     */
    boolean hasVideoCard();

    CardCache getCardCache();

    boolean hasTopDivider();
}
