/*
 * Shows one page of history entries, chosen by `position`, in a pull-to-load-more RecyclerView.
 * When the page has no data, it swaps in an empty-state adapter of recommendations. Data arrives
 * from outside through showHistoryList or setHistoryData, while loadHistory either asks the
 * activity-scoped HistoryDataViewModel to fetch the page or reposts a sync state so observers
 * re-render the cached list. When scrolling goes idle or visibility changes, the visible feed
 * cards are scanned and the single player view is moved into the first fully visible video frame.
 * Scroll-idle events also drive a delayed exposure pipeline: visible recommendation beans pass
 * through operationSubject on an io thread, and each qipu id is sent by pingback at most once per
 * fragment instance.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.basewidget.LoadingView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.VoicePlayer;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.HisColOperationBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * 漫画历史记录
 */
public class HistoryRecyclerFragment extends AcgBaseCompatMvpEditFragment implements HistoryEmptyAdapter.ItemClickListener{
    /**
     * Created in initRecyclerView and read by getAdapterFirstVisiblePosition and
     * getAdapterLastVisiblePosition, which return 0 while it is still null.
     */
    private LinearLayoutManager layoutManager;
    private HistoryRecyclerAdapter recyclerAdapter;
    /**
     * Attached in place of recyclerAdapter whenever the page has no data; statisticShowCard reads
     * shown items only from this adapter.
     */
    private HistoryEmptyAdapter emptyAdapter;
    /**
     * Stored in onCreate before the view exists so initRecyclerView can pass it to the new
     * adapter; the setter only stores the field, so a later call does not reach an adapter that
     * already exists.
     */
    private HistoryRecyclerAdapter.ItemClickListener itemClickListener;
    private FeedItemListener feedListener;
    /**
     * Page index handed to the view model. newInstance sets it directly rather than in the
     * arguments bundle, so it survives recreation only through "ext_position" in the saved state.
     */
    public int position;
    private CommonPtrRecyclerView recyclerView;
    private LoadingView loadingView;
    /**
     * Read from the "is_load_more" argument, which newInstance always sets to true; it decides
     * whether the load-more listener is attached and is passed to the empty adapter.
     */
    private boolean isLoadMore;
    /**
     * True while emptyAdapter is attached; exposure reporting in statisticShowCard runs only in
     * that state.
     */
    private boolean isEmptyShown;
    /**
     * Screen height divided by 300, used as the largest scroll speed (pixels per millisecond) at
     * which exposure is still counted; a 1920 px screen gives 6.4.
     */
    private double widthScale;
    /**
     * One player shared by all cards, whose view is moved into whichever frame is playing;
     * onDestroyView sets it to null and checkVideoViewInit builds a new one on the next play.
     */
    private VoicePlayer videoCard;
    private LoadMoreListener loadMoreListener;
    private CommonLoadingWeakView loadView;
    private View emptyView;
    private ImageView emptyImageView;
    private TextView emptyTextView;
    private TextView actionView;
    /**
     * Obtained from the activity's ViewModelProvider, so every history page in that activity
     * shares the same lists.
     */
    private HistoryDataViewModel viewModel;
    private PingbackSender pingbackSender;

    /**
     * Carries each batch of recommendation beans seen on screen into the reporting chain set up by
     * subscribeHistoryData.
     */
    private PublishSubject<List<HisColOperationBean>> operationSubject = PublishSubject.create();

    /**
     * Each value marks a scroll-idle moment; scheduleStatisticShowCard turns it into an exposure
     * check 800 ms later.
     */
    private PublishSubject<Long> scrollSubject = PublishSubject.create();

    /**
     * Unreported ids from the latest batch only; cleared at the start of each batch.
     */
    private Set<String> currentQipuIds = new HashSet<>();

    /**
     * Ids already sent; entries are only added, so an id is reported once for the life of this
     * fragment.
     */
    private Set<String> reportedQipuIds = new HashSet<>();
    /**
     * Ids waiting to be sent; reportShownCards drops those that fell out of the latest batch.
     */
    private List<String> pendingQipuIds = new ArrayList<>();

    private volatile boolean isScrolling = false;

    /**
     * Called once from onCreate. Each list pushed into operationSubject is handled on an io
     * thread: the batch is filtered to new ids, those ids are recorded in currentQipuIds and
     * pendingQipuIds, and reportShownCards then sends whatever is still unreported.
     */
    private void subscribeHistoryData(){
        operationSubject.observeOn(Schedulers.io()).flatMap(new Function<List<HisColOperationBean>, ObservableSource<List<HisColOperationBean>>>() {
            @Override
            public ObservableSource<List<HisColOperationBean>> apply(List<HisColOperationBean> beans) throws Exception {
                // Cleared before filtering so that, when reportShownCards runs, the set reflects
                // only this batch.
                currentQipuIds.clear();
                // fromArray is synchronous, so toList emits exactly one list per batch, even an
                // empty one when everything is filtered out; an empty batch then empties
                // pendingQipuIds.
                return Observable.fromArray(beans.toArray(new HisColOperationBean[beans.size()])).
                    filter(new Predicate<HisColOperationBean>() {
                        @Override
                        public boolean test(HisColOperationBean bean) throws Exception {
                            // Drops null beans, beans without a qipu id and ids already reported,
                            // so repeated scroll checks over the same cards send nothing new.
                            return bean != null && !TextUtils.isEmpty(bean.getQipuId()) && !reportedQipuIds.contains(bean.getQipuId());
                        }
                    })
                    .doOnNext(new Consumer<HisColOperationBean>() {
                        @Override
                        public void accept(HisColOperationBean bean) throws Exception {
                            currentQipuIds.add(bean.getQipuId());
                            // Keeps pendingQipuIds free of duplicates when the same card appears
                            // in consecutive batches.
                            if (!pendingQipuIds.contains(bean.getQipuId())){
                                pendingQipuIds.add(bean.getQipuId());
                            }
                        }
                    }).toList().toObservable();
            }
        })
            .subscribe(new Observer<List<HisColOperationBean>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposables.add(d);
                }

                @Override
                public void onNext(List<HisColOperationBean> hisColOperationBeans) {
                    // Runs on the io scheduler thread, not on the main thread.
                    reportShownCards();
                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only printed; after onError this subscription ends, so later
                    // batches are no longer reported.
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Sends every pending id not yet reported as one comma-joined string and prunes pending ids
     * missing from the latest batch. With pending [a, b], current {b} and reported empty, the
     * string "a,b" is sent, both ids become reported, and a leaves pending while b stays.
     */
    private void reportShownCards(){
        StringBuilder builder = new StringBuilder();
        List<String> scannedResult = new ArrayList<>();
        for (String qipuId : pendingQipuIds){
            if (!reportedQipuIds.contains(qipuId)){
                reportedQipuIds.add(qipuId);
                builder.append(qipuId);
                builder.append(",");
            }
            if (!currentQipuIds.contains(qipuId)){
                scannedResult.add(qipuId);
            }
        }
        pendingQipuIds.removeAll(scannedResult);
        // An empty builder has length 0 and sends nothing; otherwise the trailing comma is cut, so
        // "a,b," becomes "a,b".
        if (builder.length() > 1){
            builder.delete(builder.length() - 1,builder.length());
            pingbackSender.sendPageEvent(pingbackSender.buildBasePingbackParams(getContext()),RPageRegistry.blockValue,
                    RPageRegistry.bookshelfHistory, "200402", "", builder.toString());
        }
    }

    /**
     * Time of the previous onScrolled call, used for the speed check; starting at 0 makes the
     * first interval huge and the first speed near zero.
     */
    private long lastScrollTime = 0L;

    /**
     * Rebuilds the player after onDestroyView cleared it; it holds the same monitor as startPlay
     * and stopPlay.
     */
    private synchronized void checkVideoViewInit(){
        if (videoCard == null){
            initVideoView();
        }
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        // Code 15 deletes a feed by the id in a StringHolder. Codes 20 and 21 apply followAuthor
        // with TYPE_NONE or TYPE_PICTEXT using the uid in a NameHolder. A payload of another type
        // throws ClassCastException at the cast, and a null payload or empty text is ignored.
        switch (valueHolder.code){
            case 15:
                StringHolder item = (StringHolder) valueHolder.payload;
                if (item != null && !TextUtils.isEmpty(item.getText())){
                    deleteFeed(item.getText());
                }
                break;
            case 20:
                NameHolder payload = (NameHolder) valueHolder.payload;
                if (payload != null && !TextUtils.isEmpty(payload.getName())) {
                    followAuthor(payload.getName(), FeedTypeConstants.TYPE_NONE);
                }
                break;
            case 21:
                NameHolder payload2 = (NameHolder) valueHolder.payload;
                if (payload2 != null && !TextUtils.isEmpty(payload2.getName())) {
                    followAuthor(payload2.getName(), FeedTypeConstants.TYPE_PICTEXT);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks the visible positions in order and plays the first feed card whose video frame lies
     * wholly inside both the screen and the list; if none qualifies, playback stops. An empty
     * visible range or running past the adapter's end returns instead, leaving the current
     * playback and playingPosition unchanged.
     */
    private void getPositionAndPlay(RecyclerView recyclerView){
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)){
            playingPosition = -1;
            stopPlay();
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
        // An empty list or an unattached adapter means nothing can play, so playback is reset.
        if (linearLayoutManager.getItemCount() <= 0 || recyclerAdapter.getItemCount() <= 0) {
            playingPosition = -1;
            stopPlay();
            return;
        }
        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (firstPosition < 0 || lastPosition < 0) {
            return;
        }
        int[] location = new int[2];
        int[] resname = new int[2];
        for (int i = firstPosition; i <= lastPosition; i++) {
            if (i >= recyclerAdapter.getItemCount()){
                return;
            }
            AcgHistoryRecyclerItem item = recyclerAdapter.getItem(i);
            if (item == null){
                continue;
            }
            // Only items of type 6 whose content type is "5" carry a FeedModel, parsed from the
            // JSON in content.ext.
            FeedModel feedModel = (item.type == 6 && item.content != null && TextUtils.equals(item.content.type,"5")) ? JsonUtils.fromJson(item.content.ext,FeedModel.class) : null;
            if (feedModel == null){
                continue;
            }
            RecyclerView.ViewHolder viewHolder = this.recyclerView.getContentView().findViewHolderForAdapterPosition(i);
            // The card must currently be bound to a FeedHistoryViewHolder and have feedStatu 0.
            if (!(viewHolder instanceof FeedHistoryViewHolder) || feedModel.feedStatu != 0) {
                continue;
            }
            FeedHistoryViewHolder holder = (FeedHistoryViewHolder)viewHolder;
            // Passes when the feed is a video itself or forwards a feed that is a video.
            if (!(feedModel.isVideo() || (!feedModel.isVideo() && feedModel.getOriginFeedBean() != null && feedModel.getOriginFeedBean().isVideo()))) {
                continue;
            }
            ViewGroup lBox;
            FeedModel fFeed;
            // A video feed uses its own frame; a forwarded video uses the frame inside the forward
            // content view and plays the origin feed, while feedModel.feedId still identifies the
            // outer card.
            if (feedModel.isVideo()){
                lBox = holder.itemView.findViewById(R.id.feed_video_layout);
                fFeed = feedModel;
            } else {
                ViewGroup forwardFeedLayout = holder.itemView.findViewById(R.id.feed_forward_content_view);
                if (forwardFeedLayout != null){
                    lBox = forwardFeedLayout.findViewById(R.id.feed_video_layout);
                    fFeed = feedModel.getOriginFeedBean();
                } else {
                    lBox = null;
                    fFeed = null;
                }
            }
            // A height of 0 means the frame has not been laid out, so its position cannot be
            // measured.
            if (lBox == null || lBox.getHeight() <= 0) {
                continue;
            }
            if (fFeed == null){
                continue;
            }
            int videoHeight = lBox.getHeight();
            lBox.getLocationOnScreen(location);
            this.recyclerView.getContentView().getLocationOnScreen(resname);
            // The frame's bottom edge must be on screen before its position within the list is
            // checked.
            if (location[1] + videoHeight <= DensityUtils.getScreenHeight(getContext())) {
                // Distance from the list's top to the frame's top; a negative value means the
                // frame is clipped above.
                int offset = location[1] - resname[1];
                // Plays when the frame starts at or below the list top and ends strictly above the
                // list bottom.
                if (offset >= 0 && lBox.getHeight() + offset < this.recyclerView.getContentView().getHeight()) {
                    playingPosition = i;
                    startPlay(feedModel.feedId,fFeed,lBox);
                    return;
                } else {
                    // Integer division gives 100 only when visibleHeight is at least videoHeight
                    // but under 1.01 times it. With videoHeight 400, list height 1000 and offset
                    // 600, visibleHeight is 400, so the frame ending exactly at the list bottom
                    // still plays, while offset 601 gives 99 and is skipped.
                    int visibleHeight = this.recyclerView.getContentView().getHeight() - offset;
                    if (visibleHeight * 100 / videoHeight == 100) {
                        playingPosition = i;
                        startPlay(feedModel.feedId,fFeed,lBox);
                        return;
                    }
                }
            }
        }
        // No visible card qualified, so any running video is paused.
        playingPosition = -1;
        stopPlay();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_recycler, container,false);
    }

    /**
     * Always enables load more through the arguments; position goes into the field, and
     * onSaveInstanceState keeps it across recreation.
     */
    public static HistoryRecyclerFragment newInstance(int position) {
        HistoryRecyclerFragment historyRecyclerFragment = new HistoryRecyclerFragment();
        historyRecyclerFragment.position = position;
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_load_more", true);
        historyRecyclerFragment.setArguments(bundle);
        return historyRecyclerFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initRecyclerView, which reads isLoadMore.
        initData();
        widthScale = DisplayUtils.getScreenHeight(view.getContext()) / 300f;
        initRecyclerView(view);
        loadingView = view.findViewById(R.id.state_history_layout_loading);
        loadingView.setLoadType(0);
        // Tapping the error state retries through loadHistory.
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });
        // The empty view and each of its children are optional, so every lookup is null-checked.
        emptyView = view.findViewById(R.id.history_empty_view);
        if (emptyView != null) {
            emptyImageView = emptyView.findViewById(R.id.cartoon_empty);
            if (emptyImageView != null) {
                emptyImageView.setImageResource(R.drawable.emptystate_guide);
            }
            emptyTextView = emptyView.findViewById(R.id.cartoon_empty_tv);
            if (emptyTextView != null) {
                emptyTextView.setText(R.string.history_hint_empty);
            }
            actionView = emptyView.findViewById(R.id.tv_action);
            if (actionView != null) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(R.string.hint_to_hot);
                // Clicks arrive in onClick, which reacts only to this view.
                actionView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the home page; clicks from any other view are ignored.
        if (v == actionView){
            Router.route(getActivity(),"home_page",null);
        }
    }

    @Override
    public void onJumpHomeHotClick(){
        Router.route(getActivity(),"home_page",null);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Restores the page index saved by onSaveInstanceState.
        if (savedInstanceState != null){
            position = savedInstanceState.getInt("ext_position");
        }
        viewModel = new ViewModelProvider(requireActivity()).get(HistoryDataViewModel.class);
        // The cast throws if the parent is some other fragment type; with no parent, no listeners
        // are wired.
        HistoryFragment historyFragment = (HistoryFragment)getParentFragment();
        if (historyFragment != null && historyFragment.getAcgHistoryViewDelegate() instanceof HistoryPageView){
            HistoryPageView pageView = (HistoryPageView) historyFragment.getAcgHistoryViewDelegate();
            // Listeners are stored here, before onViewCreated, so initRecyclerView can hand them
            // to the adapter.
            setLoadMoreListener(pageView);
            setFeedListener(pageView.getFeedActionHandler());
            setItemClickListener(pageView);
        }
        super.onCreate(savedInstanceState);
        pingbackSender = new PingbackSender(RPageRegistry.bookshelfHistory);
        // Both subscriptions go into disposables, which is initialised at construction and cleared
        // in onDestroy.
        subscribeHistoryData();
        scheduleStatisticShowCard();
    }

    /**
     * Implemented by the page view set in onCreate; called when the list's load-more footer
     * triggers.
     */
    public interface LoadMoreListener{
        void loadMore();
    }
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return null;
    }

    /**
     * Builds the list with the main adapter attached and load more disabled, prepares the empty
     * adapter for later swaps, hooks scroll events to exposure reporting and video play, and
     * creates the player.
     */
    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.history_list);
        RecyclerView inner = recyclerView.getContentView();

        // Change animations are turned off; the cast assumes the default SimpleItemAnimator is
        // still installed.
        RecyclerView.ItemAnimator animator = inner.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);

        layoutManager = new LinearLayoutManagerWorkaround(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerAdapter = new HistoryRecyclerAdapter();
        recyclerAdapter.setViewModel(viewModel);
        // The guide's login action reuses onLoginClick, which also sends its click pingback.
        recyclerAdapter.setGuideClickListener(this::onLoginClick);
        if (itemClickListener != null)
            recyclerAdapter.setItemClickListener(itemClickListener);
        if (feedListener != null)
            recyclerAdapter.setOnFeedItemListener(feedListener);
        emptyAdapter = new HistoryEmptyAdapter();
        emptyAdapter.setIsCommunityHis(isLoadMore);
        emptyAdapter.setEmptyClickListener(this);
        // The main adapter starts attached; setHistoryData and showHistoryList swap to
        // emptyAdapter when a page is empty.
        recyclerView.setAdapter(recyclerAdapter);

        loadView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadView);
        // Only the bottom load-more gesture is used; pull to refresh is off.
        recyclerView.setPullRefreshEnable(false);
        // Load more stays off until a caller enables it with updateLoadState(true).
        updateLoadState(false);
        recyclerView.setEnableScrollAfterDisabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy of 30 px over 10 ms gives 3 px/ms, below the 6.4 limit of a 1920 px screen,
                // so exposure is checked during slow scrolling. Two calls in the same millisecond
                // divide by zero, giving infinity or NaN, and no check runs.
                long now = System.currentTimeMillis();
                float scrollSpeed = dy / (float) (now - lastScrollTime);
                if (Math.abs(scrollSpeed) < widthScale) {
                    statisticShowCard();
                }
                lastScrollTime = now;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // On idle, the delayed exposure check is queued and video playback is
                // re-evaluated.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    emitScrollEvent();
                    tryPlayVisibleVideo();
                }
            }
        });
        // Only when load more is enabled does the footer forward to loadMoreListener; onRefresh
        // does nothing because pull to refresh is disabled.
        if (isLoadMore) {
            recyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                }

                @Override
                public void onLoadMore() {
                    if (loadMoreListener != null)
                        loadMoreListener.loadMore();
                }
            });
        }
        initVideoView();
    }

    /**
     * Obtains the player from the video component through a March request; the result is cast to
     * VoicePlayer.
     */
    private synchronized void initVideoView(){
        videoCard = (VoicePlayer) March.newRequest("COMIC_VIDEO_COMPONENT", getContext(), "ACTION_GET_VIDEO_CARD").build().executeAndGet();
    }

    /**
     * Without arguments, isLoadMore keeps its default of false.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLoadMore = bundle.getBoolean("is_load_more", false);
        }
    }

    /**
     * Plays only when the fragment is visible and the list is idle; in any other case it pauses,
     * so a video never starts mid-scroll.
     */
    public void tryPlayVisibleVideo(){
        if (isFragmentVisibled() && recyclerView.getContentView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !isScrolling){
            getPositionAndPlay(recyclerView.getContentView());
        } else {
            stopPlay();
        }
    }

    /**
     * Returns 0 when there is no adapter or no items, 1 while editing and 2 when items exist but
     * editing is off.
     */
    public int getEditState(){
        if (recyclerAdapter == null || recyclerAdapter.getItemCount() == 0){
            return 0;
        }
        if (recyclerAdapter.isEditing()){
            return 1;
        } else {
            return 2;
        }
    }
    /**
     * Returns 0 before the view is created.
     */
    public int getOriginDataCount() {
        if (recyclerAdapter == null)
            return 0;
        return recyclerAdapter.getOriginDataSize();
    }

    /**
     * Returns null before the view is created, unlike getSelectedData, which returns an empty
     * list.
     */
    public List<ComicHistoryOperationDBean> getOriginData() {
        if (recyclerAdapter == null)
            return null;
        return recyclerAdapter.getOriginData();
    }

    /**
     * The list is processed asynchronously on an io thread by the chain from subscribeHistoryData.
     */
    public void emitHisColList(List<HisColOperationBean> operationBeanList){
        operationSubject.onNext(operationBeanList);
    }

    public List<ComicHistoryOperationDBean> getSelectedData() {
        if (recyclerAdapter == null)
            return new ArrayList<>();
        return recyclerAdapter.getSelected();
    }

    /**
     * Has no body; onFragmentVisibilityChanged calls it before trying playback.
     */
    private void resetPrePosition() {
    }

    /**
     * A null or empty list swaps in emptyAdapter; otherwise the main adapter is reattached and
     * replaced with the data. It does nothing before the view exists.
     */
    public void setHistoryData(List<ComicHistoryOperationDBean> data) {
        if (recyclerView == null)
            return;
        if (!CollectionUtils.isNullOrEmpty(data)) {
            if (recyclerAdapter != null) {
                isEmptyShown = false;
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.setData(data);
            }
        } else {
            if (emptyAdapter != null) {
                isEmptyShown = true;
                recyclerView.setAdapter(emptyAdapter);
            }
        }
    }

    /**
     * The flag picks partially over completely visible; a layout manager with no visible item
     * returns RecyclerView.NO_POSITION.
     */
    public int getAdapterFirstVisiblePosition(boolean isPartiallyVisible){
        if (layoutManager != null){
            return isPartiallyVisible ? layoutManager.findFirstVisibleItemPosition() : layoutManager.findFirstCompletelyVisibleItemPosition();
        }
        return 0;
    }

    public int getAdapterLastVisiblePosition(boolean isPartiallyVisible){
        if (layoutManager != null){
            return isPartiallyVisible?layoutManager.findLastVisibleItemPosition():layoutManager.findLastCompletelyVisibleItemPosition();
        }
        return 0;
    }
    /**
     * Returns the player's seek only when the feed's data index equals playingPosition and a
     * player exists; otherwise it returns 0.
     */
    public int getCurrentSeek(String feedId){
        int dataIndex = recyclerAdapter.getCommHistoryDataIndexByFeedId(feedId);
        if (dataIndex >= 0 && playingPosition == dataIndex && videoCard != null){
            return videoCard.getSeek();
        }
        return 0;
    }

    /**
     * Each scroll-idle value produces one exposure check 800 ms later on the main thread; values
     * are delayed, not merged, so several idle events mean several checks.
     */
    public void scheduleStatisticShowCard(){
        Disposable disposable = scrollSubject.delay(800L,TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                statisticShowCard();
            }
        });
        disposables.add(disposable);
    }

    /**
     * Reports only when the fragment is resumed and the empty adapter is shown. It decides whether
     * the edge rows count by whether more than half of each is inside the list, then emits the
     * matching recommendation items.
     */
    public void statisticShowCard(){
        if (recyclerView == null || recyclerView.getContentView() == null)
            return;
        if (recyclerAdapter == null && emptyAdapter == null){
            return;
        }
        if (!isResumed()){
            return;
        }
        RecyclerView recyclerView = this.recyclerView.getContentView();
        int visibleCount = RecyclerViewUtils.getVisibleItemCount(recyclerView);
        // Child visibleCount - 1 is the bottom laid-out row and child 0 the top row; a count of 0
        // makes getChildAt(-1) return null, which ends the check.
        View firstComlpeteView = recyclerView.getChildAt(visibleCount - 1);
        View lastCompleteView = recyclerView.getChildAt(0);
        if (firstComlpeteView == null || lastCompleteView == null)
            return;
        // For a 300 px bottom row whose top is 800 px down a 1000 px list, 200 is not above 150,
        // so only the completely visible last position is used.
        boolean hisFirstVisible = (recyclerView.getHeight() - firstComlpeteView.getTop()) > (firstComlpeteView.getHeight() / 2);
        // For a 300 px top row with bottom at 200, 200 > 150, so the partially visible first
        // position is included.
        boolean hisLastVisible = (lastCompleteView.getBottom() > (lastCompleteView.getHeight() / 2));
        if (isEmptyShown){
            if (emptyAdapter != null){
                List<HisColOperationBean> shownItemList = emptyAdapter.getPageBodyList(getAdapterFirstVisiblePosition(hisLastVisible), getAdapterLastVisiblePosition(hisFirstVisible));
                if (!CollectionUtils.isNullOrEmpty(shownItemList)){
                    emitHisColList(shownItemList);
                }
            }
        }


    }

    /**
     * Adapter position of the card currently playing, or -1 when nothing plays; set by
     * getPositionAndPlay and stopPlay.
     */
    int playingPosition = -1;

    /**
     * Pauses without detaching the player view, so the next startPlay on the same frame can resume
     * it.
     */
    public synchronized void stopPlay(){
        playingPosition = -1;
        if (videoCard != null){
            videoCard.pause();
        }
    }

    /**
     * Creates the player if needed and puts its view into videoFrame. When the view is already in
     * that frame and bindAudio accepts the ids, only the status decides whether to release or play
     * the url. Otherwise the view is moved here and given this feed's cover and id.
     */
    private synchronized void startPlay(long feedId, FeedModel feedModel, ViewGroup videoFrame){
        VideoInfoBean videoInfo = feedModel.getVideoInfo();
        checkVideoViewInit();
        if (videoCard == null){
            return;
        }
        View videoView = videoCard.getView();
        ViewParent videoParent = videoView.getParent();
        if (videoParent == videoFrame){
            // The feed id goes in as a string; a false result falls through to the full re-attach
            // below.
            if (videoCard.bindAudio(videoInfo.getVideoId(),feedId + "")){
                int videoStatus = videoCard.getStatus();
                // Status 7 releases the player; statuses 12, -1 and 6 leave it as it is, and any
                // other status plays the video id again.
                if (videoStatus == 7) {
                    videoCard.release();
                } else if (videoStatus != 12 && videoStatus != -1 && videoStatus != 6) {
                    videoCard.playUrl(videoInfo.getVideoId());
                }
                return;
            }
        }
        videoCard.play();
        // A view can have only one parent, so it is detached from its previous frame before being
        // added here.
        if (videoParent != null){
            ((ViewGroup)videoParent).removeView(videoView);
        }

        // The player fills the frame and is added above its existing
        // children.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        videoFrame.addView(videoView,videoFrame.getChildCount(), layoutParams);
        // Cover, extra id and progress are set only on this re-attach path, not on the resume path
        // above.
        videoCard.setCover(videoInfo.getCoverPath());
        videoCard.setExtraId(feedId + "");
        // Passes the MATCH_PARENT constants from the layout params, not measured pixel sizes.
        videoCard.updateProgress(videoInfo.getVideoId(), layoutParams.width,layoutParams.height);
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        stopPlay();
        if(visible) {
            resetPrePosition();
            tryPlayVisibleVideo();
        }
        if (visible){
            loadHistory();
        }
    }

    @Override
    public void onRecommendClick(int position, HisColOperationBean recommend) {
        if (recommend == null)
            return;
        pingbackSender.sendClickEvent(pingbackSender.buildBasePingbackParams(getContext()),RPageRegistry.clickType,RPageRegistry.bookshelfHistory,"200402","history_rc" + ((position < 10)?("0"+position):position),recommend.getQipuId());
        switch (recommend.getType()){
            case 1:
                toVideoActivity(recommend.getQipuId(),recommend.isVideoVertical());
                break;
            case 2:
                toComicDetailActivity(recommend.getQipuId());
                break;
            case 3:
                toNovelDetailActivity(recommend.getQipuId());
                break;
        }
    }

    private void toComicDetailActivity(String comicId){
        March.newRequest("Acg_Comic_Component", getActivity(),"ACTION_START_DETAIL").setParams(null).extra("EXTRA_COMIC_ID", comicId).build().run();
    }

    private void toNovelDetailActivity(String novelId){
        March.newRequest("COMIC_READER_COMPONENT",getActivity(),"ACTION_TO_DETAIL").extra("EXTRA_LBOOK_ID",novelId).build().run();
    }

    private void toVideoActivity(String qipuId,boolean isVertical){
        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID",qipuId);
        // VIDEO_TYPE is 1 for a vertical video and 0 otherwise.
        bundle.putInt("VIDEO_TYPE",isVertical?1:0);
        March.newRequest("COMIC_VIDEO_COMPONENT",getActivity(),"ACTION_PLAY").setParams(bundle).build().run();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void toggleEditStatus() {
        recyclerAdapter.doSetIsEditing(true);
    }

    /**
     * Entering edit mode is refused on an empty list; entering pauses video and leaving tries to
     * play the visible video again.
     */
    public void setEditingMode(boolean isEditing) {
        if (recyclerAdapter == null) return;
        if (isEditing && recyclerAdapter.getItemCount() == 0){
            return;
        }
        if (isEditing){
            stopPlay();
        } else {
            tryPlayVisibleVideo();
        }
        recyclerAdapter.doSetIsEditing(isEditing);
    }

    public void triggerItemSelection() {
        if (recyclerAdapter == null)
            return;
        recyclerAdapter.triggerSelection();
    }

    /**
     * Assumes onViewCreated has already set loadingView.
     */
    public void hideLoadingView() {
        loadingView.hideLoading();
    }

    /**
     * Pushes a placeholder value; scheduleStatisticShowCard reacts to the event, not to the
     * number.
     */
    public void emitScrollEvent(){
        scrollSubject.onNext(0l);
    }

    /**
     * The footer shows "no more" exactly when loading is disabled; stop() ends any load in
     * progress so the footer resets.
     */
    public void updateLoadState(boolean canLoad) {
        if (loadView != null) {
            loadView.setNoMore(!canLoad);
        }
        if (recyclerView != null) {
            recyclerView.setPullLoadEnable(canLoad);
            recyclerView.stop();
        }
    }

    /**
     * Non-empty data is applied, either appended or replacing the list.
     */
    public void showHistoryList(List<ComicHistoryOperationDBean> data,boolean isAppend){
        if (recyclerView == null)
            return;
        if (!CollectionUtils.isNullOrEmpty(data)){
            applyData(data,isAppend);
        } else {
            // With empty data, the data term is always false. The empty adapter is shown when the
            // user is logged in, there is no view model, or every list is empty, but never for an
            // empty appended page. Otherwise the empty list is applied to the main adapter.
            if (UserInfoModule.isLogin() || !CollectionUtils.isNullOrEmpty(data) || viewModel == null || viewModel.isAllEmpty()){
                if (emptyAdapter != null && !isAppend) {
                    isEmptyShown = true;
                    recyclerView.setAdapter(emptyAdapter);
                }
            } else {
                applyData(data,isAppend);
            }
        }
    }

    /**
     * Returns false when there is no adapter; otherwise it reports what the adapter's deletion
     * returns.
     */
    public boolean deleteFeed(String feedId){
        if (recyclerAdapter != null) {
            return recyclerAdapter.deleteFeedByFeedId(feedId);
        }
        return false;
    }

    /**
     * Returns an empty list before the view is created.
     */
    public List<ComicHistoryOperationDBean> getHistoryByFeedId(String feedId){
        if (recyclerAdapter == null){
            return new ArrayList<>();
        }
        return recyclerAdapter.getCommHistoryDataByFeedId(feedId);
    }

    /**
     * Leaving empty-state mode first lets exposure reporting stop once real data is shown.
     */
    private void applyData(List<ComicHistoryOperationDBean> data,boolean isAppend) {
        if (recyclerAdapter != null) {
            isEmptyShown = false;
            updateAdapterData(data, isAppend);
        }
    }

    /**
     * RecyclerView throws IllegalStateException if its data changes while it computes a layout, so
     * in that case the same update is queued for the next idle moment of the current looper.
     */
    private void updateAdapterData(final List<ComicHistoryOperationDBean> data, final boolean isAppend) {
        if (!recyclerView.isContentComputingLayout()) {
            if (isAppend) {
                recyclerAdapter.addData(data);
            } else {
                recyclerView.setAdapter(recyclerAdapter);
                recyclerAdapter.setData(data);
            }
            // The empty view is toggled only when the view model reports every list empty: it
            // hides if this adapter has items and shows otherwise.
            if (viewModel != null && viewModel.isAllEmpty()) {
                emptyView.setVisibility(recyclerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            // defer the update until the layout pass is done
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                // Returning false removes the handler after one run, so each deferred update is
                // applied once.
                @Override
                public boolean queueIdle() {
                    if (isAppend) {
                        recyclerAdapter.addData(data);
                    } else {
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerAdapter.setData(data);
                    }
                    if (viewModel != null && viewModel.isAllEmpty()) {
                        emptyView.setVisibility(recyclerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * With no cached list for this page, it asks the view model to fetch one. Otherwise it posts a
     * successful, changed sync state for this page so observers redraw from the cache without a
     * new request. viewModel must already be set by onCreate.
     */
    public void loadHistory() {
        if (CollectionUtils.isNullOrEmpty(viewModel.getHistoryListByType(position))) {
            viewModel.requestHistory(position);
        } else {
            HistorySyncState syncState = new HistorySyncState();
            syncState.page = position;
            syncState.changed = true;
            syncState.success = true;
            viewModel.listLiveData.postValue(syncState);
        }
    }

    /**
     * Does nothing before the adapter exists.
     */
    public void followAuthor(String uid,int type){
        if (recyclerAdapter != null){
            recyclerAdapter.followAuthor(uid,type);
        }
    }

    @Override
    public void onLoginClick() {
        UserInfoModule.login(getContext());
        pingbackSender.sendClickEvent(pingbackSender.buildBasePingbackParams(getContext()),RPageRegistry.clickType,RPageRegistry.bookshelfHistory,"yhdl0102","registernow",null);
    }

    @Override
    public void onCommunityHistoryClick(){
        Router.route(getActivity(),"community",null);
    }

    @Override
    public void forceCancelEditIfCan() {

    }

    @Override
    public void moveTop() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void setItemClickListener(HistoryRecyclerAdapter.ItemClickListener listener){
        itemClickListener = listener;
    }

    public void setFeedListener(FeedItemListener feedListener) {
        this.feedListener = feedListener;
    }

    /**
     * Load type 2 switches the loading view to its error state, whose tap runs loadHistory.
     */
    public void showLoadError() {
        loadingView.setLoadType(2);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("ext_position",position);
    }

    @Override
    public void onDestroy() {
        loadMoreListener = null;
        disposables.clear();
        if (recyclerAdapter != null){
            recyclerAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoCard != null) {
            videoCard.pause();
            videoCard = null;
        }
    }

    /**
     * Initialised at construction, so it exists before onCreate adds the subscriptions to it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

}
