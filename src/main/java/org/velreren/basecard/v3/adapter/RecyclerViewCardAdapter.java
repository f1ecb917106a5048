/*
 * Adapts a card list to RecyclerView by forwarding most ICardAdapter calls to a
 * CardAdapterInternal delegate, which owns the data, helpers and listeners. When no delegate is
 * set, calls mostly fall back to null, false, zero or an empty list. Views are created in two
 * steps: getItemViewType records the first model seen for each view type in mItemViewTypeMap, and
 * onCreateViewHolder later asks that model to build the view and holder. If that fails, it uses a
 * bare placeholder view with an ErrorRowViewHolder, which binding skips. Binding links each model
 * to its neighbours and rebinds only when the holder, the model or its changed flag call for it.
 * Data mutators called with forceInitialized apply the change and a full refresh together, posted
 * to the UI handler when one exists; without the flag they change the data only.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.velreren.android.analytics.card.v3.PingbackExtra;
import org.velreren.android.analytics.transmitter.IAnalyticsEventTransmitter;
import org.velreren.basecard.common.ajax.IAjax;
import org.velreren.basecard.common.cache.CardCache;
import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.common.data.IPage;
import org.velreren.basecard.common.objpools.ObjTracker;
import org.velreren.basecard.common.statics.CardBroadcastManager;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.IPageLifeCycleObservable;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.common.viewmodel.IViewModelHolder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.ajax.CardV3Ajax;
import org.velreren.basecard.v3.cupid.IAdsClientV3;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.IEventBinder;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.event.IEventListenerFetcher;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.ErrorRowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.IRowBlockRangeUpdateListener;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;
import org.velreren.basecore.widget.ptr.internal.IPinnedSection;
import org.velreren.card.v3.R;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Also serves as an IPinnedSection, reporting which view type is the pinned header and whether
 * such an item has been seen.
 */
public class RecyclerViewCardAdapter extends RecyclerView.Adapter<BaseViewHolder> implements ICardAdapter, IPinnedSection {
    private static final int RECYCLEVIEW_EXCEPTION_REPORT_PRECENT = 10;
    private static final String TAG = "RecyclerViewCardAdapter";
    /**
     * Maps a view type to the first model that reported it; getItemViewType fills it and
     * onCreateViewHolder reads it. This class only adds entries, so a model stays referenced here
     * after it leaves the list.
     */
    protected HashMap<Integer, IViewModel> mItemViewTypeMap;

    /**
     * Set in the constructor and replaceable only with a non-null value through
     * setInternalAdapter. Every method still checks it for null before use.
     */
    private CardAdapterInternal mInternal;
    /**
     * Becomes true the first time getItemViewType meets the pinned head type and is never reset to
     * false in this class.
     */
    private boolean mHasPinnedItem;
    /**
     * Holds 0 until the first placeholder is created and then the placeholder resource id. Binding
     * compares item view ids against it to recognise placeholders.
     */
    private int ID_CARD_VIEW_EMPTY;

    /**
     * The delegate is built first because initAjax runs on it, and the ajax helper is bound back
     * to this adapter.
     */
    public RecyclerViewCardAdapter(Context context, ICardHelper cardHelper) {
        mInternal = new CardAdapterInternal(context, this, cardHelper);
        mItemViewTypeMap = new HashMap<>(16);
        mInternal.initAjax(new CardV3Ajax(context, this));
    }

    /**
     * A null argument is ignored, so the current delegate stays in place; entries already in
     * mItemViewTypeMap are kept across the swap.
     */
    protected void setInternalAdapter(CardAdapterInternal internal) {
        if (internal != null) {
            this.mInternal = internal;
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getAbsViewHolderInternal(parent, viewType);
    }

    @NonNull
    private BaseViewHolder getAbsViewHolderInternal(ViewGroup parent, int viewType) {
        try {
            if (mInternal != null) {
                IViewModel iViewModel = mItemViewTypeMap.get(viewType);
                if (iViewModel != null) {
                    View view = iViewModel.createView(parent);
                    if (view != null) {
                        return iViewModel.createViewHolder(this, view);
                    }
                }
            }
        } catch (Exception ex) {
            if (mItemViewTypeMap != null) {
                // Reports the failure with the model registered for the type; that model may be
                // null if the lookup itself was the problem.
                CardV3ExceptionHandler.onBindFailed(ex, mItemViewTypeMap.get(viewType));
            }
            if (CardContext.isDebug()) {
                // Debug builds surface the failure at once; the rethrow compiles because the try
                // body throws no checked exceptions.
                throw ex;
            }
        }

        // The placeholder gets the empty-view id, which lets onBindViewHolderInternal skip it
        // later.
        View view = createEmptyItemView(parent.getContext());
        return new ErrorRowViewHolder(view);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        if (mInternal != null) {
            // Passes the attached RecyclerView to the delegate as its ptr view group, so the
            // delegate knows which list it drives.
            mInternal.setPtrViewGroup(recyclerView);
        }
    }

    protected View createEmptyItemView(Context context) {
        View view = new View(context);
        // The resource id is read lazily on first use and cached for all later placeholders.
        if (ID_CARD_VIEW_EMPTY == 0) {
            ID_CARD_VIEW_EMPTY = R.id.card_view_empty;
        }

        view.setId(ID_CARD_VIEW_EMPTY);
        return view;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Placeholder holders have no model to bind, so binding them is a no-op.
        if (holder instanceof ErrorRowViewHolder) {
            return;
        }

        try {
            onBindViewHolderInternal(holder, position);
        } catch (Throwable ex) {
            CardV3ExceptionHandler.onBindFailed(ex, mInternal.getItemModel(position));
            if (CardContext.isDebug()) {
                IViewModel itemModel = mInternal.getItemModel(position);
                CardLog.ed(CardAdapterInternal.TAG, "card exception:  ", String.valueOf(itemModel));
                throw ex;
            }
        }
    }

    private void onBindViewHolderInternal(BaseViewHolder holder, int position) {
        if (mInternal == null || holder == null) {
            return;
        }

        IViewModel viewModel = mInternal.getItemModel(position);
        // Guards against a holder whose view is a placeholder even when it is not an
        // ErrorRowViewHolder, for example a subclass holder given the empty id.
        if (viewModel == null || holder.itemView.getId() == ID_CARD_VIEW_EMPTY) {
            return;
        }

        // Both the model and the holder remember the position; notifyDataChanged(IViewModel) later
        // reads it back from the model to refresh the row.
        viewModel.setPosition(position);
        holder.setListPosition(position);
        int nextPosition = position + 1;

        // Neighbours are assigned only when they exist, so the two explicit null assignments below
        // are what clear stale links left from an earlier bind. For example, with 3 items,
        // position 0 gets item 1 as next and a null previous, while position 2 gets item 1 as
        // previous and a null next. With a single item, both links are cleared.
        if (nextPosition < getItemCount()) {
            IViewModel nextViewModel = mInternal.getItemModel(nextPosition);
            viewModel.setNextViewModel(nextViewModel);
        }

        if (position - 1 >= 0) {
            IViewModel preViewModel = mInternal.getItemModel(position - 1);
            viewModel.setPreViewModel(preViewModel);
        }

        if (position == 0) {
            viewModel.setPreViewModel(null);
        }

        if (position == getItemCount() - 1) {
            viewModel.setNextViewModel(null);
        }

        // Binding is skipped when the same adapter rebinds the same unchanged model into the same
        // holder, so a scroll back to an intact row does no work. A different adapter, a changed
        // flag, a different model or multi-window mode each force a full bind.
        if (!equals(holder.getAdapter())
                || viewModel.isModelDataChanged()
                //View model could be rebind after swiped and removed and reloaded
                || !viewModel.equals(holder.getViewModel())
                || CardContext.isInMultiWindowMode()) {
            holder.setViewModel(viewModel);
            viewModel.bindViewData(this, holder, mInternal.getCardHelper());
            // Clearing the flag after binding means the next bind of the same model into the same
            // holder is skipped until someone marks it changed again.
            viewModel.setModelDataChanged(false);
        }
    }

    @Override
    public void setCardEventBusManager(ICardEventBusRegister busManager) {
        if (mInternal != null) {
            mInternal.setCardEventBusManager(busManager);
        }
    }

    @Override
    public ICardEventBusRegister getCardEventBusRegister() {
        return mInternal != null ? mInternal.getCardEventBusRegister() : null;
    }

    @Override
    public void unregisterCardEventBus() {
        if (mInternal != null) {
            mInternal.unregisterCardEventBus();
        }
    }
    @Override
    public void registerAll() {
        if (mInternal != null) {
            mInternal.registerAll();
        }
    }

    @Override
    public void clearCardActions() {
        if (mInternal != null) {
            mInternal.clearCardActions();
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the delegate's data source. This count drives RecyclerView and
        // also the first and last item checks during binding.
        return mInternal == null ? 0 : CollectionUtils.size(mInternal.getDataSource());
    }

    @Override
    public int indexOf(IViewModel viewModel) {
        // Returns -1 both when the model is absent and when the list lookup throws, because the
        // exception is swallowed.
        int index = -1;
        try {
            index = getModelList().indexOf(viewModel);
        } catch (Exception e) {

        }
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is returned for positions with no model, and such rows are not registered in
        // mItemViewTypeMap.
        int itemViewType = 0;
        getModelList();

        if (mInternal != null) {
            IViewModel viewModel = mInternal.getItemModel(position);
            if (viewModel != null) {
                itemViewType = viewModel.getModelType();

                //每种view type记录第一个model，供onCreateViewHolder创建view使用
                if (!mItemViewTypeMap.containsKey(itemViewType)) {
                    // Because only the first model is stored, every later view of this type is
                    // created by that one model. Any model sharing a type must therefore be able
                    // to use views built by the first.
                    mItemViewTypeMap.put(itemViewType, viewModel);
                }

                // The pinned flag is sticky: it stays true even if the pinned row is later
                // removed.
                if (itemViewType == ViewTypeContainer.getPinnedHeadType())
                    mHasPinnedItem = true;
            }
        }

        return itemViewType;
    }

    @Override
    public void setCardMode(ICardMode cardMode) {
        if (mInternal != null) {
            mInternal.setCardMode(cardMode);
        }
    }

    @Override
    public ICardMode getCardMode() {
        return mInternal != null ? mInternal.getCardMode() : null;
    }

    @Override
    public List<CardModelHolder> getVisibleCardHolders(int firstVisibleBlockIndex, int lastVisibleBlockIndex) {
        return mInternal != null ? mInternal.getVisibleCardHolders(firstVisibleBlockIndex, lastVisibleBlockIndex) : null;
    }

    @Override
    public List<CardModelHolder> getPingbackList(int firstVisibleBlockIndex, int lastVisibleBlockIndex) {
        return mInternal == null ? null : mInternal.getPingbackList(firstVisibleBlockIndex, lastVisibleBlockIndex);
    }

    @Override
    public void setEventListenerFetcher(IEventListenerFetcher iEventListenerFetcher) {
        if (mInternal != null) {
            mInternal.setEventListenerFetcher(iEventListenerFetcher);
        }
    }


    @Override
    public void setEventInterceptFetcher(IEventListenerFetcher iEventListenerFetcher) {
        if (mInternal != null) {
            mInternal.setEventInterceptFetcher(iEventListenerFetcher);
        }
    }

    @Override
    public IEventListenerFetcher getEventListenerFetcher() {
        return mInternal != null ? mInternal.getEventListenerFetcher() : null;
    }

    @Override
    public IEventListenerFetcher getEventInterceptFetcher() {
        return mInternal != null ? mInternal.getEventInterceptFetcher() : null;
    }

    @Override
    public IEventBinder getEventBinder() {
        return mInternal != null ? mInternal.getEventBinder() : null;
    }

    @Override
    public void setCardData(final List<IViewModel> modelList, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.setCardData(modelList, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.setCardData(modelList, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.setCardData(modelList, forceInitialized);
            }
        }
    }

    @Override
    public void addCardData(final List<IViewModel> modelList, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addCardData(modelList, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addCardData(modelList, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addCardData(modelList, forceInitialized);
            }
        }
    }

    @Override
    public void addCardData(final IViewModel viewModel, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addCardData(viewModel, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addCardData(viewModel, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addCardData(viewModel, forceInitialized);
            }
        }
    }

    @Override
    public IViewModel getItemModel(int position) {
        IViewModel ret = null;
        if (mInternal != null) {
            ret = mInternal.getItemModel(position);
        }
        return ret;
    }

    @Override
    public List<IViewModel> getModelList() {
        // The empty list returned here is immutable, so callers must not add to it.
        return mInternal != null ? mInternal.getModelList() : Collections.<IViewModel>emptyList();
    }

    @Override
    public List<AbsRowModel> getVisibleModelList(int firstVisibleCardIndx, int lastVisibleCardIndx) {
        return mInternal != null ? mInternal.getVisibleModelList(firstVisibleCardIndx, lastVisibleCardIndx) : Collections.<AbsRowModel>emptyList();
    }

    @Override
    public void setCards(final List<? extends IViewModelHolder> cards, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.setCards(cards, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.setCards(cards, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.setCards(cards, forceInitialized);
            }
        }
    }

    @Override
    public void setModels(final List<? extends IViewModel> models, final boolean forceInitialize) {
        if (mInternal != null) {
            if (forceInitialize) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.setModels(models, forceInitialize);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.setModels(models, forceInitialize);
                    notifyMe();
                }
            } else {
                mInternal.setModels(models, forceInitialize);
            }
        }
    }

    @Override
    public void addCards(final List<? extends IViewModelHolder> cards, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addCards(cards, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addCards(cards, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addCards(cards, forceInitialized);
            }
        }
    }

    @Override
    public void addCards(final int position, final List<? extends IViewModelHolder> cards, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addCards(position, cards, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addCards(position, cards, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addCards(position, cards, forceInitialized);
            }
        }
    }

    @Override
    public void addCard(final int position, final IViewModelHolder cardModelHolder, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addCard(position, cardModelHolder, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addCard(position, cardModelHolder, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addCard(position, cardModelHolder, forceInitialized);
            }
        }
    }

    @Override
    public void addCard(final int position, final ViewModelHolder viewModelHolder, final boolean neesUpdate) {
        // The cast makes the call resolve to the IViewModelHolder overload. Without it, overload
        // resolution would pick this same ViewModelHolder method and it would call itself without
        // end.
        addCard(position, (IViewModelHolder) viewModelHolder, neesUpdate);
    }

    @Override
    public void addCard(final IViewModelHolder cardModelHolder, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addCard(cardModelHolder, forceInitialized);

                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addCard(cardModelHolder, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addCard(cardModelHolder, forceInitialized);
            }
        }
    }

    @Override
    public void addModels(final int position, final List<? extends IViewModel> models, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addModels(position, models, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addModels(position, models, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addModels(position, models, forceInitialized);
            }
        }
    }

    @Override
    public void addModels(final List<? extends IViewModel> models, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addModels(models, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addModels(models, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addModels(models, forceInitialized);
            }
        }
    }

    @Override
    public void addModel(final int position, final IViewModel model, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addModel(position, model, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addModel(position, model, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addModel(position, model, forceInitialized);
            }
        }
    }

    @Override
    public void addModel(final IViewModel model, final boolean forceInitialized) {
        if (mInternal != null) {
            if (forceInitialized) {
                if (mInternal.getUIHandler() != null) {
                    mInternal.getUIHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mInternal.addModel(model, forceInitialized);
                            notifyMe();
                        }
                    });
                } else {
                    mInternal.addModel(model, forceInitialized);
                    notifyMe();
                }
            } else {
                mInternal.addModel(model, forceInitialized);
            }
        }
    }

    @Override
    @Deprecated
    public boolean removeModel(int position) {
        // Unlike the add methods, the removal methods call no notify here, so any view refresh
        // after removal is up to the delegate. Each returns false when there is no delegate.
        return mInternal != null ? mInternal.removeModel(position) : false;
    }

    @Override
    @Deprecated
    public boolean removeModel(IViewModel viewModel) {
        return mInternal != null ? mInternal.removeModel(viewModel) : false;
    }

    @Override
    public List<String> getNoPvCardFeedId(Page page) {
        // Returns null, not an empty list, when there is no delegate.
        return mInternal != null ? mInternal.getNoPvCardFeedId(page) : null;
    }

    @Override
    @Deprecated
    public boolean removeModel(int position, boolean notifyDataChanged) {
        return mInternal != null ? mInternal.removeModel(position, notifyDataChanged) : false;
    }

    @Override
    @Deprecated
    public boolean removeModel(IViewModel viewModel, boolean notifyDataChanged) {
        return mInternal != null ? mInternal.removeModel(viewModel, notifyDataChanged) : false;
    }

    @Override
    @Deprecated
    public boolean removeCard(String cardId) {
        return mInternal != null ? mInternal.removeCard(cardId) : false;
    }

    @Override
    @Deprecated
    public boolean removeCard(ICard card) {
        return mInternal != null ? mInternal.removeCard(card) : false;
    }

    @Override
    @Deprecated
    public boolean removeCard(IViewModelHolder viewModelHolder) {
        return mInternal != null ? mInternal.removeCard(viewModelHolder) : false;
    }

    @Override
    public void switchCardData(final CardModelHolder cardModelHolder, final int processWay) {
        if (mInternal != null) {
            if (mInternal.getUIHandler() != null) {
                mInternal.getUIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mInternal.switchCardData(cardModelHolder, processWay);
                        notifyMe();
                    }
                });
            } else {
                mInternal.switchCardData(cardModelHolder, processWay);
                notifyMe();
            }
        }
    }

    @Override
    public void reset() {
        if (mInternal != null) {
            // Resets only the delegate; RecyclerView is not notified here.
            mInternal.reset();
        }
    }

    @Override
    public CardCache getCardCache() {
        // The cache, video, handler, broadcast and helper accessors below forward to the delegate
        // and return null without one.
        return mInternal != null ? mInternal.getCardCache() : null;
    }

    @Override
    public ICardVideoManager getCardVideoManager() {
        return mInternal != null ? mInternal.getCardVideoManager() : null;
    }

    @Override
    public IHandler getWorkerHandler() {
        return mInternal != null ? mInternal.getWorkerHandler() : null;
    }

    @Override
    public Handler getUIHandler() {
        // This is the handler every forceInitialized mutation posts to; when it is null those
        // mutations run on the caller's thread.
        return mInternal != null ? mInternal.getUIHandler() : null;
    }

    @Override
    public void setPageVideoManager(ICardVideoManager videoManager) {
        if (mInternal != null) {
            mInternal.setPageVideoManager(videoManager);
        }
    }

    @Override
    public CardBroadcastManager getCardBroadcastManager() {
        return mInternal != null ? mInternal.getCardBroadcastManager() : null;
    }

    @Override
    public ICardHelper getCardHelper() {
        return mInternal != null ? mInternal.getCardHelper() : null;
    }

    @Override
    public void setOutEventListener(IEventListener outEventListener) {
        if (mInternal != null) {
            mInternal.setOutEventListener(outEventListener);
        }
    }

    @Override
    public void setActionListenerFetcher(IActionListenerFetcher actionListenerFetcher) {
        if (mInternal != null) {
            mInternal.setActionListenerFetcher(actionListenerFetcher);
        }
    }

    @Override
    public IEventListener getOutEventListener() {
        return mInternal == null ? null : mInternal.getOutEventListener();
    }

    @Override
    public IActionListenerFetcher getActionListenerFetcher() {
        return mInternal == null ? null : mInternal.getActionListenerFetcher();
    }

    /**
     * Single point through which every mutation here triggers a full RecyclerView refresh; a
     * subclass overriding it changes the refresh for all of them.
     */
    protected void notifyMe() {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged() {
        // RecyclerView is refreshed before the delegate is told. If notifyMe throws, the
        // delegate's notifyDataChanged is skipped. In release builds the exception goes to
        // onNotifyException, and in debug builds it is rethrown.
        try {
            notifyMe();
            if (mInternal != null) {
                mInternal.notifyDataChanged();
            }
        } catch (Exception ex) {
            if (CardContext.isDebug()) {
                throw ex;
            }

            if (mInternal != null) {
                mInternal.onNotifyException(ex);
            }
        }
    }

    /**
     * 标记viewModel数据已变更，并刷新其所在位置的item
     */
    @Override
    public void notifyDataChanged(IViewModel viewModel) {
        if (viewModel != null) {
            viewModel.setModelDataChanged(true);
            int position;
            // The position is the one last stored by onBindViewHolderInternal, so a model that has
            // never been bound refreshes whatever row its default position names. Failures are
            // only logged. The changed flag set above is what makes the bind step rebind even if
            // the same holder still shows this model.
            try {
                position = viewModel.getPosition();
                notifyItemChanged(position);
            } catch (Exception e) {
                CardLog.log(TAG, e.getLocalizedMessage());
            }
        }

    }

    /**
     * 根据blockModel刷新对应的item
     */
    @Override
    public void notifyDataChanged(AbsBlockModel blockModel) {
        if (blockModel != null) {
            // A block is refreshed by refreshing its whole row model; a block without a row model
            // passes null, which does nothing.
            notifyDataChanged(blockModel.getRowModel());
        }
    }

    @Override
    public boolean isEmpty() {
        // Uses the RecyclerView item count, not getDataCount.
        return getItemCount() == 0;
    }

    @Override
    public boolean hasVideoCard() {
        // The video, count and item accessors below fall back to false, 0 or null when there is no
        // delegate.
        return mInternal != null ? mInternal.hasVideoCard() : false;
    }

    @Override
    public int getDataCount() {
        return mInternal != null ? mInternal.getDataCount() : 0;
    }

    @Override
    public IViewModel getItemAt(int position) {
        return mInternal != null ? mInternal.getItemAt(position) : null;
    }

    @Override
    public IAdsClientV3 getAdsClient() {
        // The ads client accessors forward to the delegate; without one, get returns null and set
        // does nothing.
        return mInternal == null ? null : mInternal.getAdsClient();
    }

    @Override
    public void setAdsClient(IAdsClientV3 adsClient) {
        if (mInternal != null) {
            mInternal.setAdsClient(adsClient);
        }
    }

    @Override
    public void notifyDataChanged(boolean resetAll) {
        // The order here is the reverse of notifyDataChanged(): the delegate goes first and
        // RecyclerView second. There is also no exception handling, so failures propagate to the
        // caller.
        if (mInternal != null) {
            mInternal.notifyDataChanged(resetAll);
        }

        notifyMe();
    }

    @Override
    public boolean isItemTypePinned(int viewType) {
        // Compares only the view type; it does not need an item to exist.
        return viewType == ViewTypeContainer.getPinnedHeadType();
    }

    @Override
    public boolean hasPinnedItem() {
        // Reflects only the item types queried so far, so it stays false until a layout pass has
        // met a pinned row.
        return mHasPinnedItem;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        // Multi-window changes matter to binding too: while CardContext reports multi-window mode,
        // every bind is a full rebind.
        if (mInternal != null) {
            mInternal.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    @Override
    public void setBlockPingbackAssistant(BlockPingbackAssistant blockPingbackAssistant) {
        // The pingback assistant, object tracker and range listener accessors below forward to the
        // delegate or return null.
        if (mInternal != null) {
            mInternal.setBlockPingbackAssistant(blockPingbackAssistant);
        }
    }

    @Nullable
    @Override
    public BlockPingbackAssistant getBlockPingbackAssistant() {
        return mInternal != null ? mInternal.getBlockPingbackAssistant() : null;
    }

    @Override
    public ObjTracker getObjTracker() {
        return mInternal != null ? mInternal.getObjTracker() : null;
    }

    @Override
    public void release() {
        if (mInternal != null) {
            // Releases only the delegate; mItemViewTypeMap and the pinned flag are left as they
            // are.
            mInternal.release();
        }
    }

    @Nullable
    @Override
    public IRowBlockRangeUpdateListener getRowBlockRangeUpdateListener() {
        return mInternal != null ? mInternal.getRowBlockRangeUpdateListener() : null;
    }

    @Override
    public void attachTransmitter(IAnalyticsEventTransmitter transmitter) {
        // The analytics transmitter is stored and returned by the delegate; without one, attaching
        // does nothing and get returns null.
        if (mInternal != null) {
            mInternal.attachTransmitter(transmitter);
        }
    }

    @Override
    public IAnalyticsEventTransmitter getTransmitter() {
        return mInternal != null ? mInternal.getTransmitter() : null;
    }

    @Override
    public void updatePingbackSwitch(boolean enableClassic, boolean enableNext) {
        if (mInternal != null) {
            mInternal.updatePingbackSwitch(enableClassic, enableNext);
        }
    }

    @Override
    public boolean isClassicPingbackEnabled() {
        // The defaults differ when there is no delegate: classic pingback counts as enabled, while
        // new pingback and video count as disabled.
        return mInternal == null || mInternal.isClassicPingbackEnabled();
    }

    @Override
    public boolean isNewPingbackEnabled() {
        return mInternal != null && mInternal.isNewPingbackEnabled();
    }

    @Override
    public boolean hasVideo() {
        return mInternal != null && mInternal.hasVideo();
    }

    @Override
    public String getPageSessionId() {
        // Returns null both without a delegate and while session ids are disabled.
        // updatePageSessionId below follows the same rule, so no new id is produced while
        // disabled.
        return mInternal == null || !mInternal.isPageSessionIdEnabled() ? null : mInternal.getPageSessionId();
    }

    @Override
    public String updatePageSessionId() {
        return mInternal == null || !mInternal.isPageSessionIdEnabled() ? null : mInternal.updatePageSessionId();
    }

    @Override
    public void setPageSessionIdEnabled(boolean enabled) {
        // Toggles whether the session id methods above return values at all.
        if (mInternal != null) {
            mInternal.setPageSessionIdEnabled(enabled);
        }
    }

    @Override
    public boolean isPageSessionIdEnabled() {
        return mInternal != null && mInternal.isPageSessionIdEnabled();
    }

    @Override
    public void putPingbackExtra(String key, String value) {
        // Pingback extras are kept by the delegate as key and value strings; without a delegate,
        // put and remove do nothing.
        if (mInternal != null) {
            mInternal.putPingbackExtra(key, value);
        }
    }

    @Override
    public void removePingbackExtra(String key) {
        if (mInternal != null) {
            mInternal.removePingbackExtra(key);
        }
    }

    @Override
    @Nullable
    public PingbackExtra getPingbackExtras() {
        return mInternal != null ? mInternal.getPingbackExtras() : null;
    }

    @Override
    public void onItemClick(View v) {
        if (mInternal != null) {
            // Click handling belongs wholly to the delegate; without one, clicks are ignored.
            mInternal.onItemClick(v);
        }
    }

    @Override
    public ICardVideoManager getCardPageVideoManager() {
        // Same result as getCardVideoManager.
        return getCardVideoManager();
    }

    @Override
    public ResourcesToolForPlugin getResourcesUtils() {
        // Always returns null from this adapter.
        return null;
    }

    @Override
    public boolean removePage(IPage page) {
        // Returns false when there is no delegate or the delegate did not remove the page.
        boolean hasPage = mInternal != null && mInternal.removePage(page);
        return hasPage;
    }

    @Override
    public IAjax ajax() {
        // Returns the ajax helper the constructor installed through initAjax, unless
        // setInternalAdapter has swapped the delegate since.
        return mInternal != null ? mInternal.ajax() : null;
    }

    @Override
    public void setFragmentFactory(IPageFragmentFactory factory) {
        // The fragment factory and page lifecycle observable are stored on the delegate; setters
        // do nothing and getters return null without one.
        if (mInternal != null) {
            mInternal.setFragmentFactory(factory);
        }
    }

    @Override
    public IPageFragmentFactory getFragmentFactory() {
        return mInternal != null ? mInternal.getFragmentFactory() : null;
    }

    @Override
    public void setPageLifeCycleObservable(
            IPageLifeCycleObservable pageLifeCycleObservable) {
        if (mInternal != null) {
            mInternal.setPageLifeCycleObservable(pageLifeCycleObservable);
        }
    }

    @Override
    public IPageLifeCycleObservable getPageLifeCycleObservable() {
        return mInternal != null ? mInternal.getPageLifeCycleObservable() : null;
    }

}
