/*
 * Hosts a card list page that a fragment's lifecycle drives. onCreateView inflates the layout and
 * wires a pull-to-refresh list to a card adapter. It also gives that adapter a video lifecycle
 * helper, a video manager and an event bus register. The presenter built in the constructor does
 * all loading: onResume, pull-to-refresh and load-more each go to it. The presenter calls back
 * into the toggle and bind methods here, which switch between the lazily inflated loading view,
 * the error view and the list. A visibility flag set before the view exists reaches the video
 * helper through the stored field.
 */
package org.velreren.card.newpage;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.v3.action.GlobalActionFinder;
import org.velreren.basecard.v3.action.IAction;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.action.IActionFinder;
import org.velreren.basecard.v3.action.IActionListenerFetcher;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.adapter.RecyclerViewCardAdapter;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.eventbus.CardEventBusRegister;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.video.event.AbsCardV3VideoEventListener;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;
import com.iqiyi.basefinance.widget.ptr.widget.PtrSimpleLayout;
import org.velreren.card.newpage.config.BasePageConfig;
import org.velreren.card.newpage.contract.IPageContract;
import org.velreren.card.newpage.presenter.PagePresenter;
import org.velreren.card.v3.page.error.NoCardsException;
import org.velreren.card.v3.page.helper.CardPageLifecycleListener;
import org.velreren.video.card.R;

/**
 * Serves both as the card event listener and as the view half of the page contract, which is the
 * type the presenter holds it as.
 */
public class BaseV3PageNew implements IEventListener, IPageContract.IView {

    protected Activity mActivity;
    protected CardPageLifecycleListener mCardVideoHelper;
    protected Fragment mFragment;
    protected PtrSimpleLayout mPtr;
    protected ViewGroup mRootView;
    protected BasePageConfig mPageConfig;
    protected IPageContract.IPresenter mPresenter;
    protected ICardAdapter mCardAdapter;
    /**
     * Stored so that a value set before onCreateView can seed the helper when initCardVideoHelper
     * creates it.
     */
    private boolean isVisibleToUser;
    /**
     * Resolves an action type through the global finder and casts it to the IAction subtype the
     * caller expects, so a mismatch surfaces as a ClassCastException at the caller. No actions are
     * held locally, so clearActions has nothing to drop.
     */
    private final IActionFinder mActionFinder = new IActionFinder() {
        @Override
        @SuppressWarnings("unchecked")
        public <T extends IAction> T findAction(int actionType) {
            return (T) GlobalActionFinder.getAction(actionType);
        }

        @Override
        public void clearActions() {
        }
    };
    /**
     * Hands out mActivity, which stays null until onCreateView runs, so actions fired before then
     * get a null context.
     */
    private final IActionContext mActionContext = new IActionContext() {
        @Override
        public android.content.Context getContext() {
            return mActivity;
        }
    };
    protected View mErrorView;
    protected View mLoadingView;

    /**
     * The presenter is created here, before any view exists, with this page as its view;
     * setPresenter below ignores any presenter passed in later.
     */
    public BaseV3PageNew(BasePageConfig pageConfig) {
        mPageConfig = pageConfig;
        mPresenter = new PagePresenter(this, mPageConfig);
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater's context must be an Activity or this cast throws. The layout is inflated
        // without a parent, so the caller attaches the returned root.
        mActivity = (Activity) inflater.getContext();
        mRootView = (ViewGroup) inflater.inflate(R.layout.card_page_recycler_layout, null);
        // A new view gets its own helper and its own loading and error views.
        mCardVideoHelper = null;
        mLoadingView = null;
        mErrorView = null;
        initViews();
        return mRootView;
    }

    protected void initViews() {
        mPtr = findPtrSimpleLayout(mRootView);
        mCardAdapter = new RecyclerViewCardAdapter(mActivity, CardHelper.getInstance());
        // the cards' events run the actions of the finders the card start registered
        mCardAdapter.setActionListenerFetcher(new IActionListenerFetcher() {
            @Override
            public IActionFinder obtainActionFinder() {
                return mActionFinder;
            }

            @Override
            public IActionContext obtainActionContext() {
                return mActionContext;
            }
        });
        mPtr.setIAdapter(mCardAdapter);
        // Pull-to-refresh triggers a full refresh through the presenter, and reaching the end asks
        // for the next page with showLoading set to true.
        mPtr.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.onRefreshData();
            }

            @Override
            public void onLoadMore() {
                mPresenter.onLoadMoreData(true);
            }
        });

        // Scroll positions are forwarded to the video helper; while that helper is still null,
        // scroll events are skipped.
        mPtr.addScrollCallback(new WrapScrollListener<View>() {
            @Override
            public void onScrollStateChanged(View view, int scrollState) {

            }

            @Override
            public void onScroll(View view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (mCardVideoHelper != null) {
                    mCardVideoHelper.onScroll((ViewGroup) mPtr.getContentView(), firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        // Must run before the video manager block below, because createCardPageVideoManager takes
        // the manager from this helper and would throw on a null helper.
        initCardVideoHelper();

        // A manager or register already on the adapter is kept; this block and the next create
        // only the missing ones.
        if (mCardAdapter.getCardVideoManager() == null) {
            ICardVideoManager cardVideoManager = createCardPageVideoManager();
            // In this class the listener factory returns null, so the manager gets a null listener
            // unless createCardVideoEventListener is overridden.
            AbsCardV3VideoEventListener cardVideoEventListener = createCardVideoEventListener(cardVideoManager, mActivity);
            cardVideoManager.setVideoEventListener(cardVideoEventListener);
            mCardAdapter.setPageVideoManager(cardVideoManager);
        }

        if (mCardAdapter.getCardEventBusRegister() == null) {
            ICardEventBusRegister cardEventBusRegister = createCardEventBusRegister();
            mCardAdapter.setCardEventBusManager(cardEventBusRegister);
        }
    }


    /**
     * Hook for the listener that initViews sets on the page video manager; here it returns null.
     */
    protected AbsCardV3VideoEventListener createCardVideoEventListener(ICardVideoManager cardVideoManager, Activity activity) {
        return null;
    }


    /**
     * Builds the register from the page URL read out of the config bundle.
     */
    protected ICardEventBusRegister createCardEventBusRegister() {
        ICardEventBusRegister register = new CardEventBusRegister(mPageConfig.getPageUrl());
        return register;
    }

    /**
     * Relies on initCardVideoHelper having run, so the adapter gets the same manager the lifecycle
     * helper owns.
     */
    private ICardVideoManager createCardPageVideoManager() {
        return mCardVideoHelper.getCardVideoManager();
    }

    /**
     * Created once per view and seeded with the current visibility flag.
     */
    private void initCardVideoHelper() {
        if (mCardVideoHelper == null) {
            mCardVideoHelper = new CardPageLifecycleListener(mActivity, mCardAdapter, mRootView, mPtr);
            mCardVideoHelper.setUserVisibleHint(isUserVisibleHint());
        }
    }

    public boolean isUserVisibleHint() {
        return isVisibleToUser;
    }


    /**
     * Looks up the pull-to-refresh layout by id inside the given root and gives its RecyclerView a
     * vertical LinearLayoutManager. setHasFixedSize(true) tells RecyclerView that adapter changes
     * do not alter its own size.
     */
    public PtrSimpleLayout<RecyclerView> findPtrSimpleLayout(ViewGroup contentLayout) {
        PtrSimpleLayout ptr;
        ptr = (PtrSimpleLayout) contentLayout.findViewById(R.id.content_recycler_view_data);
        // 默认item布局参数：宽度填满，高度自适应
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        ((RecyclerView) ptr.getContentView()).setLayoutManager(layoutManager);
        ((RecyclerView) ptr.getContentView()).setHasFixedSize(true);
        return ptr;
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    /**
     * Every resume starts a load of the page URL; the presenter's loadData sends it only when its
     * in-flight check allows that URL.
     */
    public void onResume() {
        RequestResult<Page> requestResult = new RequestResult<>(mPageConfig.getPageUrl());
        mPresenter.loadData(requestResult);
    }

    /**
     * The flag is always stored; the helper, created in onCreateView, is updated when present.
     */
    public void setVisibleToUser(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        if (mCardVideoHelper != null) {
            mCardVideoHelper.setUserVisibleHint(isVisibleToUser);
        }
    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroyView() {

    }

    public void onDestroy() {

    }

    @Override
    public void setPresenter(IPageContract.IPresenter presenter) {

    }

    /**
     * The loading view shows only while the adapter has no cards, so a refresh or load-more over
     * existing cards keeps the list without a spinner. The view is inflated on the first call
     * either way, even when the call hides it.
     */
    @Override
    public void toggleLoadViewVisibility(boolean visible) {
        infalteLoadView();
        if (visible && isAdapterEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A ViewStub can be inflated once, after which it leaves the hierarchy. The inflated view is
     * therefore cached, and the stub is looked up only while the field is null, as onCreateView
     * sets it for each new root.
     */
    private void infalteLoadView() {
        if (mLoadingView == null) {
            ViewStub sub = (ViewStub) mRootView.findViewById(R.id.progress_layout_sub);
            sub.setLayoutResource(R.layout.card_page_loading_view);
            mLoadingView = sub.inflate();
        }
    }

    @Override
    public void toggleErrorViewVisibility(boolean visible) {
        // Hiding the loading view first keeps a spinner from sitting over the error view. It also
        // inflates the loading view, which showDataView relies on.
        toggleLoadViewVisibility(false);
        infalteErrorView();
        mErrorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void infalteErrorView() {
        if (mErrorView == null) {
            ViewStub sub = (ViewStub) mRootView.findViewById(R.id.error_layout_sub);
            sub.setLayoutResource(R.layout.card_page_data_exception_view);
            mErrorView = sub.inflate();
        }
    }

    /**
     * Called for empty results by toggleDataViewVisibility and for failed requests by the
     * presenter. Its body is empty here, so what an error or empty page shows depends on a
     * subclass.
     */
    @Override
    public void handleDataError(boolean refresh, Exception exception, Bundle fillLoadDataFlag) {
    }


    @Override
    public void bindViewData(RequestResult<Page> requestResult) {
        toggleDataViewVisibility(requestResult);
        mCardAdapter.setCards(requestResult.modelList, false);
        mCardAdapter.notifyDataChanged();
    }

    @Override
    public void appendViewData(RequestResult<Page> requestResult) {
        toggleDataViewVisibility(requestResult);
        mCardAdapter.addCards(requestResult.modelList, false);
        mCardAdapter.notifyDataChanged();
    }

    /**
     * A list with at least one card model counts as data; a null or empty list becomes a
     * NoCardsException for the page. The refresh flag is passed along so the handler can tell a
     * first load from a load-more.
     */
    protected void toggleDataViewVisibility(RequestResult<Page> requestResult) {
        if (CollectionUtils.moreThanSize(requestResult.modelList, 0)) {
            showDataView(requestResult);
        } else {
            Exception exception = new NoCardsException(requestResult.page);

            handleDataError(requestResult.refresh, exception, null);
        }
    }

    /**
     * Stops the pull-to-refresh animation at once and shows the list.
     * toggleErrorViewVisibility(false) must come before the last line, because it inflates the
     * loading view through toggleLoadViewVisibility; without it mLoadingView could still be null
     * here.
     */
    private void showDataView(RequestResult<Page> requestResult) {
        mPtr.stopImmediately("", true);
        mPtr.setVisibility(View.VISIBLE);
        toggleErrorViewVisibility(false);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public boolean onEvent(View v, AbsViewHolder vh, String eventAction, EventData eventData, int eventId) {
        return false;
    }

    @Override
    public boolean isAdapterEmpty() {
        return mCardAdapter == null || mCardAdapter.isEmpty();
    }

    @Override
    public boolean isPageVisible() {
        return false;
    }

    @Override
    public Activity getContext() {
        return mActivity;
    }

    @Override
    public void runOnUIThread(Runnable runnable) {

    }

    @Override
    public void checkUpdateData() {

    }
}
