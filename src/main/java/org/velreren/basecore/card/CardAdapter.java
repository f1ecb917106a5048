/*
 * Presents card row models in a ListView, followed by externally supplied rows. Internal rows come
 * from CardAdapterDataHelper and take positions 0 to innerCount - 1; later positions are offset
 * and forwarded to ExternalCardMgr. Data methods pass straight to the helper and notify the list
 * when asked. getView builds each row view and holder once, registers broadcast receivers and
 * passes in the dependence and handlers. On every bind it attaches listeners from the default and
 * custom factories, chosen by the card's show type, subtype, model type and internal name.
 * getItemId returns the position, which getPingbackList uses to turn visible list positions into
 * data indexes.
 */
package org.velreren.basecore.card;

import android.content.Context;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.channel.CardBroadcastManager;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.CardListEventListenerFactory;
import org.velreren.basecore.card.tool.CardListParser;
import org.velreren.basecore.card.tool.CardWorkHandlerHolder;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.WorkHandler;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 卡片化列表适配器。 负责数据的转换、卡片的展示以及事件的分发。
 * 事件的Listener由调用者传入的工厂类创建，分为默认Listener和可定制Listener两种。
 * 内部卡片之后的位置由外接卡片管理。
 */

@Deprecated
public class CardAdapter extends BaseAdapter {
    public static final String TAG = "CardAdapter";

    private AbsListView mListView;
    protected CardListEventListenerFactory mCustomListenerFactory;
    protected CardListEventListenerFactory mDefaultListenerFactory;
    protected IDependenceHandler mDependence;
    protected CardBroadcastManager mCardBroadcastManager;
    private ResourcesToolForPlugin mResourceTool;

    //内部数据
    private CardAdapterDataHelper mDataHelper;

    //外接卡片的管理
    private ExternalCardMgr mExternalCardMgr;

    /**
     * Number of view types the ListView reserves; every value from getItemViewType, inner or
     * external, must lie from 0 to mModelCount - 1.
     */
    private final int mModelCount;

    protected Handler mUIHandler;
    protected Handler mWorkerHandler;

    public void swapData(List<CardModelHolder> modelHolderList, boolean bNotify) {
        // When debugging is on, each holder is logged before the swap, which needs a non-null
        // list.
        CardLog.d(TAG, "swapData()");
        if (CardContext.isDebug()) {
            Iterator<CardModelHolder> iterator = modelHolderList.iterator();
            while (iterator.hasNext()) {
                CardLog.d(TAG, iterator.next().toString());
            }
        }
        mDataHelper.swapData(modelHolderList);
        //数据变化，按需刷新ListView
        if (bNotify) {
            notifyDataSetChanged();
        }
    }

    public void addData(List<CardModelHolder> modelHolderList, boolean bNotify) {
        CardLog.d(TAG, "addData()");
        if (CardContext.isDebug()) {
            Iterator<CardModelHolder> iterator = modelHolderList.iterator();
            while (iterator.hasNext()) {
                CardLog.d(TAG, iterator.next().toString());
            }
        }
        mDataHelper.addData(modelHolderList);
        //数据变化，按需刷新ListView
        if (bNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the other data methods, this one always notifies the list.
     */
    public void addDataToCard(List<CardModelHolder> modelHolderList) {
        CardLog.d(TAG, "addDataToCard()");
        if (CardContext.isDebug()) {
            Iterator<CardModelHolder> iterator = modelHolderList.iterator();
            while (iterator.hasNext()) {
                CardLog.d(TAG, iterator.next().toString());
            }
        }
        mDataHelper.addDataToCard(modelHolderList);
        notifyDataSetChanged();
    }

    public void setData(List<CardModelHolder> modelHolderList, boolean bNotify) {
        CardLog.d(TAG, "setData()");
        if (CardContext.isDebug()) {
            Iterator<CardModelHolder> iterator = modelHolderList.iterator();
            while (iterator.hasNext()) {
                CardLog.d(TAG, iterator.next().toString());
            }
        }
        mDataHelper.setData(modelHolderList);
        //数据变化，按需刷新ListView
        if (bNotify) {
            notifyDataSetChanged();
        }
    }

    public void addModel(int position, AbstractCardModel model, boolean bNotify) {
        mDataHelper.addModel(position, model);
        //数据变化，按需刷新ListView
        if (bNotify) {
            notifyDataSetChanged();
        }
    }

    public boolean hasTopDivider() {
        return mDataHelper.hasTopDivider();
    }

    public List<CardModelHolder> getCardExtList() {
        // Returns the helper's own list rather than a copy, so changes made through it do not call
        // notifyDataSetChanged.
        return mDataHelper.mCardExtList;
    }

    public List<AbstractCardModel> getCardModelList() {
        return mDataHelper.mDataSource;
    }

    public void resetData() {
        mDataHelper.reset();
    }

    public boolean removeData(int position) {
        return mDataHelper.remove(position);
    }

    /**
     * Turns the visible range of the given ListView into a data index range for pingbacks.
     */
    public List<CardModelHolder> getPingbackList(ListView currentListView) {
        //判断存在的头和尾实际显示的item个数
        //判断列表中的index和数据的index是有偏差的
        int first = currentListView.getFirstVisiblePosition();
        int last = currentListView.getLastVisiblePosition();
        // Because getItemId returns the adapter position, these ids are data positions; header and
        // footer rows give -1.
        long firstId = currentListView.getItemIdAtPosition(first);
        long lastId = currentListView.getItemIdAtPosition(last);
        //获取列表总数
        int count = currentListView.getCount() + currentListView.getHeaderViewsCount() + currentListView.getFooterViewsCount();
        //校正
        while (firstId == -1) {
            first++;
            firstId = currentListView.getItemIdAtPosition(first);
            if (first >= (count - 1)) {
                break;
            }
        }
        // The end of the range moves back past footers in the same way, stopping at position 0.
        while (lastId == -1) {
            last--;
            lastId = currentListView.getItemIdAtPosition(last);
            if (last <= 0) {
                break;
            }
        }

        return mDataHelper.getPingbackList((int) firstId, (int) lastId);
    }

    public CardModelHolder getPingbackData(String event, boolean isUserClick) {
        return mDataHelper.getPingbackData(event, isUserClick);
    }

    /**
     * 切换一个Card为可见，隐藏其他卡片
     *
     * @param cardId
     */
    public void switchCardData(String cardId) {
        mDataHelper.switchCardData(cardId);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Inner rows come first and external rows after them.
        return mDataHelper.getCount() + mExternalCardMgr.getCount();
    }

    public int getInnerCount() {
        return mDataHelper.getCount();
    }

    @Override
    public AbstractCardModel getItem(int position) {
        if (position >= 0 && position < mDataHelper.getCount()) {
            return mDataHelper.getItem(position);
        } else {
            // Example: with 5 inner rows, position 7 becomes external position 2.
            int exPos = position - mDataHelper.getCount();
            return mExternalCardMgr.getItem(exPos);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself; getPingbackList reads these ids back as data indexes.
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (position < mDataHelper.getCount()) {
            AbstractCardModel rowModel = getItem(position);
            rowModel.setPosition(position);
            AbstractCardModel.ViewHolder holder = null;

            // A new view gets its holder built, stored as the tag and wired once. Recycled views
            // reuse that holder, so a later setDependenceHandler reaches only holders created
            // after it, apart from the value passed to bindViewData.
            if (convertView == null) {
                view = rowModel.createView(parent, mResourceTool);
                //生成默认的Holder
                holder = rowModel.onCreateViewHolder(view, mResourceTool);
                // The tag is set even when the holder is null, so a recycled view may give back a
                // null holder and skip listener setup.
                view.setTag(holder);
                if (holder != null) {
                    if (mCardBroadcastManager != null) {
                        //注册广播监听
                        IntentFilter[] localFilter = holder.createLocalBroadcastFilters();
                        if (localFilter != null) {
                            mCardBroadcastManager.registerLocalReceiver(holder, localFilter);
                        }
                        //注册广播监听
                        IntentFilter[] systemFilter = holder.createSystemBroadcastFilters();
                        if (systemFilter != null) {
                            mCardBroadcastManager.registerSystemReceiver(holder, systemFilter);
                        }
                    }
                    //透传依赖
                    if (mDependence != null)
                        holder.setDependence(mDependence);
                    holder.setHandler(mUIHandler, mWorkerHandler);
                }

            } else {
                view = convertView;
                // The cast relies on ListView handing back a view only for the same view type, so
                // inner and external rows need distinct type numbers.
                holder = (AbstractCardModel.ViewHolder) view.getTag();
            }

            if (holder != null) {
                holder.position = position;
                // -1 and an empty name are passed to the factories when the row has no card holder
                // or card.
                int cardSpecsType = -1;
                int cardSpecsSubType = -1;
                String internalName = "";
                CardModelHolder cardExtHolder = rowModel.getCardModeHolder();
                if (cardExtHolder != null && cardExtHolder.mCard != null) {
                    cardSpecsType = cardExtHolder.mCard.show_type;
                    cardSpecsSubType = cardExtHolder.mCard.subshow_type;
                    internalName = cardExtHolder.mCard.internal_name;
                }
                // Listeners are looked up on every bind, since a recycled holder may now show a
                // different card's row.
                holder.setDefaultEventListener(getCardListEventListener(mDefaultListenerFactory, cardSpecsType, cardSpecsSubType, rowModel.getModelType(), internalName));
                holder.setCustomEventListener(getCardListEventListener(mCustomListenerFactory, cardSpecsType, cardSpecsSubType, rowModel.getModelType(), internalName));
            }

            /**
             * 使用原始的Context绑定数据
             */

            rowModel.bindViewData(ContextUtils.getOriginalContext(parent.getContext()), holder, mResourceTool, mDependence);
        } else {
            //列表中除去内部data的剩下，就是外接的
            int exPos = position - mDataHelper.getCount();
            view = mExternalCardMgr.getView(exPos, convertView, parent);
        }
        return view;
    }

    /**
     * Returns null when the factory is missing or has no listener for this card; a listener that
     * is found gets this adapter set on it before it is returned.
     */
    private CardListEventListener getCardListEventListener(CardListEventListenerFactory factory, int cardSpecsType, int cardSpecsSubType, int modelType, String internalName) {
        if (factory != null) {
            CardListEventListener eventListener = factory.getCardEventListener(internalName, cardSpecsType, cardSpecsSubType, modelType);
            if (eventListener != null) {
                eventListener.setAdapter(this);
                return eventListener;
            }
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads this when the adapter is set, so it has to cover every view type from
        // both sources.
        return mModelCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mDataHelper.getCount()) {
            return mDataHelper.getItemViewType(position);
        } else {
            int exPos = position - mDataHelper.getCount();
            return mExternalCardMgr.getItemViewType(exPos);
        }
    }

    /**
     * 创建Adapter
     *
     * @param context
     * @param defaultEventListenerFactory 默认的Listener工厂。
     * @param handler                     业务处理impl的注入，可以由引用者去实现逻辑。
     * @param modelCount                  所有的可能的布局数目之和。
     */
    public CardAdapter(Context context, CardListEventListenerFactory defaultEventListenerFactory, IDependenceHandler handler, int modelCount) {
        // Views and holders are created with the host resource tool for this context.
        mResourceTool = ContextUtils.getHostResourceTool(context);
        mDataHelper = new CardAdapterDataHelper();
        mExternalCardMgr = new ExternalCardMgr(this);
        this.mModelCount = modelCount;

        this.mDefaultListenerFactory = defaultEventListenerFactory;
        this.mDependence = handler;

        //获取广播管理的单例
        mCardBroadcastManager = CardBroadcastManager.getInstance();

        // Runs last, so the handlers exist before any getView passes them to holders.
        initHandler();
    }

    public ExternalCardMgr getExternalCardMgr() {
        return mExternalCardMgr;
    }

    public void clearExternal() {
        mExternalCardMgr.clearData();
    }

    /**
     * 设置可定制Listener的工厂
     *
     * @param customEventListener
     */
    public void setCustomListenerFactory(CardListEventListenerFactory customEventListener) {
        // Until this is set, getView gives each holder a null custom listener.
        this.mCustomListenerFactory = customEventListener;
    }

    /**
     * 设置业务实现的隔离接口
     *
     * @param dependence
     */
    public void setDependenceHandler(IDependenceHandler dependence) {
        this.mDependence = dependence;
    }

    public IDependenceHandler getDependence() {
        return mDependence;
    }

    /**
     * 设置需要当前的adapter所用的listview
     *
     * @param listView
     */
    public void setListView(AbsListView listView) {
        // getItemView returns null until a list view is set.
        this.mListView = listView;
    }

    public void setCardMode(CardMode mode) {
        if (mDataHelper != null) {
            mDataHelper.setCardMode(mode);
        }
    }

    protected void initHandler() {
        // Failures are logged and leave the handlers null instead of being thrown from the
        // constructor.
        try {
            if (mUIHandler == null) {
                mUIHandler = new Handler(Looper.getMainLooper());
            }
            if (mWorkerHandler == null) {
                // The worker handler stays null when no shared work handler is available.
                WorkHandler handler = CardWorkHandlerHolder.getCardWorkHandler();
                if (handler != null) {
                    mWorkerHandler = handler.getWorkHandler();
                }
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
    }

    public final View getItemView(final int position) {
        if (mListView != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            int lastVisiblePosition = mListView.getLastVisiblePosition();
            // Example: with list positions 10 to 15 visible, position 12 maps to child index 2,
            // and positions outside that range give null. These are list positions, so header rows
            // count.
            if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
                return mListView.getChildAt(position - firstVisiblePosition);
            } else {
                return null;
            }
        }
        return null;
    }

    public ResourcesToolForPlugin getResourceTool() {
        return mResourceTool;
    }

    public void setmCardBuilderFactory(CardListParser.CardBuilderFactory builderFactory) {
        if (mDataHelper != null) {
            mDataHelper.setmBuilderFactory(builderFactory);
        }
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored instead of reaching the base class, whose observable rejects
        // null with IllegalArgumentException.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
