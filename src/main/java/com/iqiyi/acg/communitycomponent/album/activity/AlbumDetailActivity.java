/*
 * Shows the feeds of one album, named by the "album_id" extra, in a paged RecyclerView with
 * pull-to-refresh. A title appears once the header scrolls past the title bar, and an edit mode
 * lets the user select, drag and remove feeds. The activity only sends requests through
 * AlbumDetailPresenter and reacts to its callbacks. A load hands over the album first through
 * onGetAlbumDetailSuccess and then its rows, which onAlbumDataLoaded puts into the adapter
 * together with the stored album data. Edit mode, the selection count and the feed total live
 * here, and the rows and the sticky decoration read them through one AlbumEditableProvider.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.biz.cartoon.view.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.presenter.AlbumDetailPresenter;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumFeedListAdapter;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumActionListener;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumEditableProvider;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumFeedItem;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumFeedItemTouchCallBack;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumListPagerWrapper;
import com.iqiyi.acg.communitycomponent.album.widget.AlbumStickTouchListener;
import com.iqiyi.acg.communitycomponent.album.widget.StickySectionDecoration;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.dataloader.exception.ApiException;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NamedTimestamp;
import com.iqiyi.commonwidget.event.StringPayload;
import com.iqiyi.commonwidget.dialog.LoadingDialog;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.community.AlbumDetailPageDataBean;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.ShareParamsFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.utils.IntentUtils;

public class AlbumDetailActivity extends AcgBaseCompatMvpActivity<AlbumDetailPresenter> implements View.OnClickListener, SwipeRefreshOverScrollLayout.OnRefreshListener, IAlbumDetailActivity, AlbumActionListener {
    /*到本页面停留的时间*/
    private long mStartTime;
    /**
     * Time in the foreground, in milliseconds, summed over visits: each onPause adds the time
     * since the matching onResume, and onDestroy reports the sum through the presenter.
     */
    private long mTotalTime;
    private Context mContext;
    // title views
    private TextView titleView;
    private ImageView backButton;
    private ImageView moreButton;
    // content views
    private RecyclerView recyclerView;
    private SwipeRefreshVPLayout refreshLayout;
    private LoadingView loadingView;
    private AlbumFeedListAdapter feedListAdapter;
    private AlbumListPagerWrapper pagerWrapper;
    /**
     * 48dp in pixels, so 96px at density 2. The scroll listener shows the title once the first row
     * has scrolled further than this.
     */
    private int titleBarHeight;

    private LinearLayoutManager layoutManager;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;

    // bottom views
    private LinearLayout bottomLayout;
    private TextView selectAllButton, removeButton;
    private ImageView albumBgView;

    private ItemTouchHelper mItemTouchHelper;

    // edit mode controlling views
    private boolean editMode = false;

    private LoadingDialog loadingDialog;

    private String albumId;

    /**
     * Counted here rather than asked of the adapter. It is reset on every load and on entering
     * edit mode, set to the row count minus one by select all, and moved by one on each row tap.
     */
    private int selectedCount = 0;

    private String albumTitle = "";
    /**
     * The album total from the last load, lowered by each removal. The rows read it through the
     * provider.
     */
    private int feedCount = 0;
    /**
     * The owner flag from the last load. It adds the delete entry to the share dialog and is what
     * the provider returns from isDeletable.
     */
    private boolean deletable = false;
    /** The album of the last load (the list's rows carry no album). */
    private FeedAlbumBean albumBean;

    /**
     * The presenter takes this activity as its view, so every load and edit result comes back
     * through the IAlbumDetailActivity callbacks below.
     */
    public AlbumDetailPresenter createPresenter() {
        return new AlbumDetailPresenter(this);
    }

    @Override
    public AlbumDetailPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.setStatusBarStyle(this, 1, true, Color.WHITE, false);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail);

        mContext = this;

        albumId = IntentUtils.getStringExtra(getIntent(), "album_id");
        titleBarHeight = DensityUtils.dip2px(AlbumDetailActivity.this, 48);

        // findViews must run first because each init step uses the found views. The two update
        // calls need the adapter made in initRecyclerView; at start they hide the bottom bar and
        // disable remove, since nothing is selected.
        findViews();
        initRecyclerView();
        initLoadingView();
        initRefreshLayout();
        bindClickListeners();
        updateBottomLayout();
        updateSelectAllButton();

        ((AlbumDetailPresenter) mPresenter).getFeedList(albumId, true, false);
        ((AlbumDetailPresenter) mPresenter).sendAlbumDetailPagePingBack(albumId);
    }



    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTotalTime += System.currentTimeMillis() - mStartTime;
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            ((AlbumDetailPresenter) mPresenter).sendTimePingback(mTotalTime);
        }
        super.onDestroy();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void showLoadingDialog() {
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    private void initRecyclerView() {
        // The adapter and the sticky section decoration both get this one provider, so they read
        // the activity's live edit mode, deletable flag and feed total rather than copies.
        AlbumEditableProvider editableProvider = new AlbumEditableProvider() {

            @Override
            public boolean isEditable() {
                return editMode;
            }

            @Override
            public void update() {
                ((AlbumDetailPresenter) mPresenter).sendClickPingBack("hdal0103", "albdetail_manage");

                // In edit mode the tap saves the adapter's current order through orderFeeds. Edit
                // mode ends only in onOrderFeedsSuccess, so a failed save leaves the user still
                // editing. Outside edit mode the tap only turns editing on.
                if (editMode) {
                    // save edits

                    // build jsonarray of FeedModels
                    JSONArray feedListArray = new JSONArray();
                    List<FeedModel> feedModelList = feedListAdapter.getFeedModels();
                    for (int i = 0; i < feedModelList.size(); i ++) {
                        JSONObject feedModelObj = feedModelList.get(i).getJSONObject();
                        feedListArray.put(feedModelObj);
                    }

                    ((AlbumDetailPresenter) mPresenter).orderFeeds(albumId, feedModelList);
                } else {
                    toggleEditMode();
                }
            }

            @Override
            public AlbumFeedItem getItem(int position) {
                return feedListAdapter.getSectionItem(position);
            }

            @Override
            public boolean isDeletable() {
                return deletable;
            }

            @Override
            public int getFeedCount() {
                return feedCount;
            }
        };

        feedListAdapter = new AlbumFeedListAdapter(this, editableProvider);

        layoutManager = new LinearLayoutManagerWorkaround(this);
        recyclerView.setLayoutManager(layoutManager);

        // The RecyclerView gets the wrapper, which carries the load-more footer. The touch helper,
        // the decoration and all data calls work on the inner adapter.
        pagerWrapper = new AlbumListPagerWrapper(feedListAdapter);
        recyclerView.setAdapter(pagerWrapper);

        feedListAdapter.setActionListener(this);

        // Drag reordering acts on the inner adapter. onStartDrag below starts a drag only while in
        // edit mode.
        mItemTouchHelper = new ItemTouchHelper(new AlbumFeedItemTouchCallBack(feedListAdapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);

        // Asks the presenter for the next page. updateLoadMore passes each result's end state back
        // to this listener.
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                ((AlbumDetailPresenter) mPresenter).loadMore(albumId, true);
            }

            // Left empty, so changes of scroll state do nothing here.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int pos = layoutManager.findFirstVisibleItemPosition();

                // The distance is measured only while row 0 is the first visible row; any later
                // first row means the header is gone, so the title shows. With pos 0 the distance
                // is minus the row's top. For example, a top of -60px against a 96px bar keeps the
                // title hidden, while a top of -100px shows it.
                if (pos < 1) {
                    View view = layoutManager.findViewByPosition(pos);
                    int scrolledHeight = pos * view.getHeight() - view.getTop();
                    if (scrolledHeight > titleBarHeight) {
                        updateTitleVisibility(true);
                    } else {
                        updateTitleVisibility(false);
                    }
                } else {
                    updateTitleVisibility(true);
                }
            }
        });


        StickySectionDecoration sectionDecoration = new StickySectionDecoration(this, editableProvider);

        recyclerView.addItemDecoration(sectionDecoration);

        recyclerView.addOnItemTouchListener(new AlbumStickTouchListener(recyclerView, sectionDecoration));
    }

    /**
     * Entering edit mode always starts with nothing selected. Leaving it keeps the adapter's
     * selection flags, but they are cleared again on the next entry. The full redraw lets each row
     * read isEditable again.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        updateBottomLayout();
        if (editMode) {
            selectedCount = 0;
            feedListAdapter.setAllSelected(false);
            updateSelectAllButton();
        }
        feedListAdapter.notifyDataSetChanged();
    }

    private void updateSelectAllButton() {
        // The list counts as fully selected once the count reaches the adapter's item count minus
        // one. For example, 11 items give a threshold of 10. The button then offers deselect all,
        // and otherwise select all. Its label and click listener are swapped on each call, so this
        // must run after every change to selectedCount.
        if (selectedCount >= feedListAdapter.getItemCount() - 1) {
            selectAllButton.setText("取消全选");

            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.album_ic_bot_unselected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectAllButton.setCompoundDrawables(drawable, null, null, null);
            selectAllButton.setOnClickListener((v) -> {
                deselectAll(v);
            });
        } else {
            selectAllButton.setText("全选");

            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.album_ic_bot_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectAllButton.setCompoundDrawables(drawable, null, null, null);
            selectAllButton.setOnClickListener((v) -> {
                selectAll(v);
            });
        }

        // Remove stays disabled until at least one feed is selected.
        if (selectedCount <= 0) {
            removeButton.setEnabled(false);
        } else {
            removeButton.setEnabled(true);
        }
    }

    private void deselectAll(View v) {
        selectedCount = 0;
        feedListAdapter.setAllSelected(false);
        feedListAdapter.notifyDataSetChanged();
        updateSelectAllButton();
    }

    private void selectAll(View v) {
        ((AlbumDetailPresenter) mPresenter).sendClickPingBack("hdal0103", "selall_feed");
        // Uses the same count minus one as updateSelectAllButton, so the button turns into
        // deselect all straight after.
        selectedCount = feedListAdapter.getItemCount() - 1;
        feedListAdapter.setAllSelected(true);
        feedListAdapter.notifyDataSetChanged();
        updateSelectAllButton();
    }

    /**
     * The title text and the album background never show together. INVISIBLE keeps the
     * background's space, so the layout does not jump as the title toggles.
     */
    private void updateTitleVisibility(boolean show) {
        if (show) {
            titleView.setText(albumTitle);
            albumBgView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText("");
            albumBgView.setVisibility(View.VISIBLE);
        }
    }

    private void updateBottomLayout() {
        if (editMode) {
            // The 49dp bottom margin keeps the last rows above the bottom bar in edit mode. The
            // cast needs the refresh layout's parent to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
            params.setMargins(0, 0, 0, DensityUtils.dip2px(mContext, 49));
            refreshLayout.setLayoutParams(params);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            refreshLayout.setLayoutParams(params);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        titleView = findViewById(R.id.album_detail_title);
        backButton = findViewById(R.id.album_detail_back);
        moreButton = findViewById(R.id.album_detail_more);
        recyclerView = findViewById(R.id.album_detail_recycle_view);
        refreshLayout = findViewById(R.id.album_detail_refresh_layout);

        bottomLayout = findViewById(R.id.album_detail_select_bottom_layout);
        selectAllButton = findViewById(R.id.album_detail_select_all);
        removeButton = findViewById(R.id.album_detail_remove);
        loadingView = findViewById(R.id.album_detail_loading_view);
        albumBgView = findViewById(R.id.album_bg);
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        // The loading view's own back button closes the page, so the user can leave while the
        // first load is pending or has failed.
        loadingView.setBtnBackOnClickListener(this::onBackButtonClick);
    }

    private void onBackButtonClick(View v) {
        finish();
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#1CDD74"));
    }

    private void stopRefreshing() {
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    /**
     * At the end of the list, the footer and its spinner are hidden. Otherwise both stay on. In
     * both cases the listener gets true and then the opposite of isEnd.
     */
    private void updateLoadMore(boolean isEnd) {
        if (isEnd) {
            pagerWrapper.setFooterVisible(false);
            pagerWrapper.setLoading(false);

            loadMoreListener.updateLoadState(true, false);
        } else {
            pagerWrapper.setFooterVisible(true);
            pagerWrapper.setLoading(true);

            loadMoreListener.updateLoadState(true, true);
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Drags are ignored outside edit mode and before the touch helper exists.
        if (editMode && mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * isSelected is the row's state before the tap. A selected row loses its selection and lowers
     * the count. An unselected one gains it, raises the count and sends a pingback. The adapter
     * then gets the flipped state.
     */
    @Override
    public void onFeedSelectChanged(String feedId, boolean isSelected) {
        // feed selected/unselected
        if (isSelected) {
            selectedCount --;
        } else {
            selectedCount ++;

            ((AlbumDetailPresenter) mPresenter).sendClickPingBack("hdal0103", "sel_feed");
        }
        feedListAdapter.setFeedSelected(feedId, !isSelected);
        updateSelectAllButton();
    }

    @Override
    public void onFeedClick(@NonNull FeedModel feedModel, int pos) {
        String feedId = String.valueOf(feedModel.feedId);
        // The position is added to the pingback name, so a tap on row 3 is reported as
        // albumdetail_feed3.
        if (!TextUtils.isEmpty(feedId)) {
            ((AlbumDetailPresenter) mPresenter).sendCustomizedPingBack("hdal0102",  "albumdetail_feed" + pos, feedId);
        }

        ((AlbumDetailPresenter) mPresenter).toFeedDetail(feedModel);
    }

    @Override
    public void onDragFeed() {
        ((AlbumDetailPresenter) mPresenter).sendClickPingBack("hdal0103", "drag_feed");
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this one listener from bindClickListeners and are told apart by
        // identity.
        if (v == backButton) {
            ((AlbumDetailPresenter) mPresenter).sendClickPingBack("hdal0101", "albumdetail_back");
            finish();
        } else if (v == moreButton) {
            ((AlbumDetailPresenter) mPresenter).sendClickPingBack("hdal0101", "album_share");
            shareAlbum();
        } else if (v == removeButton) {
            // remove out of album
            ((AlbumDetailPresenter) mPresenter).sendClickPingBack("hdal0103", "remove_feed");
            removeSelectedFeeds();
        }
    }

    public void shareAlbum() {
        if (feedListAdapter == null) {
            return;
        }

        FeedAlbumBean shareContent = albumBean;
        // Until a load has delivered an album, the share dialog does not open.
        if (shareContent == null) {
            return;
        }

        // A successful share also reports BEHAVIOR_SHARE to the task component under this class's
        // simple name. Cancel and failure do nothing.
        CommonShareBean shareBean = new CommonShareBean(shareContent, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String shareResult) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(AlbumDetailActivity.this, AlbumDetailActivity.this.getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }

            @Override
            public void onShareCancel(String shareResult) {

            }

            @Override
            public void onShareFailed(String shareResult) {

            }
        }, mOnShareItemClickListener);
        March.RequestBuilder routeBuilder = March.newRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", shareBean);
        // Only the album's owner gets a delete entry. Its click reaches
        // mOnShareItemClickListener.onDeleteClick.
        if (deletable) {
            routeBuilder.extra("EXTRA_APPEND_SHARE_ITEM", "delete");
        }
        routeBuilder
                .build()
                .run();
    }

    private CommonShareBean.OnShareItemClickListener mOnShareItemClickListener = new CommonShareBean.OnShareItemClickListener() {
        @Override
        public void onReportClick() {
            // do nothing
        }

        @Override
        public void onDeleteClick() {
            // Deletion runs only after the confirm button. Its result comes back through
            // onDeleteAlbumSuccess or onDeleteAlbumFailed.
            showDeleteConfirm(AlbumDetailActivity.this, R.string.confirm_delete_tip, v -> {
                // call delete
                ((AlbumDetailPresenter) mPresenter).deleteAlbum(albumId);
            });
        }

        @Override
        public void onSharePlatformClick(String platformName) {
            ((AlbumDetailPresenter) mPresenter).sendClickPingBack("hdal0104", ShareParamsFactory.getShareActionName(platformName));
        }
    };

    private void removeSelectedFeeds() {
        // get selected FeedModels
        List<AlbumDetailPageDataBean> selectedItems = feedListAdapter.getSelectedItems();
        // Nothing is sent when no feed is selected. The result arrives in onRemoveFeedSuccess or
        // onRemoveFeedFailed.
        if (selectedItems.size() <= 0) {
            return;
        }
        ((AlbumDetailPresenter) mPresenter).removeFeedFromAlbum(albumId, selectedItems);
    }

    /**
     * Builds a confirm dialog. Its delete button closes the dialog before running the given
     * action; its cancel button only closes it.
     */
    private void showDeleteConfirm(Activity activity, int stringRes, View.OnClickListener onClickListener) {
        CartoonDialogDefault confirmDialog = new CartoonDialogDefault(activity);
        confirmDialog.setMessage(stringRes);
        confirmDialog.setPositiveButton(R.string.delete, v -> {
            confirmDialog.dismiss();
            onClickListener.onClick(v);
        });
        confirmDialog.setNegativeButton(R.string.cancel, v -> {
            confirmDialog.dismiss();
        });
    }

    /**
     * Pull-to-refresh asks for the first page with the same arguments as onCreate, and
     * onAlbumDataLoaded then replaces the rows.
     */
    @Override
    public void onRefresh() {
        ((AlbumDetailPresenter) mPresenter).getFeedList(albumId, true, false);
    }


    private void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.search_no_result);
        loadingView.setEmptyTextHint(getString(R.string.loadingView_not_exit));
    }

    private void showGetDataError() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        // click to retry
        if (NetUtils.isNetworkAvailable(mContext)) {
            // With a network, the loading state comes back before the first page is requested
            // again. Without one, only a toast appears and the error view stays.
            loadingView.setLoadType(0);
            ((AlbumDetailPresenter) mPresenter).getFeedList(albumId, true, false);
        } else {
            ToastUtils.defaultToast(mContext, R.string.loadingview_network_failed_try_later);
        }
    }

    @Override
    public void onDeleteAlbumSuccess(@NonNull String albumId) {
        dismissLoadingDialog();
        // Other screens learn of the deletion through an EventBus event with code 2 carrying the
        // album id, and then this page closes.
        EventBus.getDefault().post(new ValueHolder(2, new StringPayload(albumId)));
        ToastUtils.defaultToast(mContext, R.string.delete_success);
        finish();
    }

    @Override
    public void onDeleteAlbumFailed() {
        dismissLoadingDialog();
        // An offline device gets the network toast instead of the general failure message.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.defaultToast(AlbumDetailActivity.this, R.string.network_invalid_error);
            return;
        }
        ToastUtils.defaultToast(AlbumDetailActivity.this, R.string.delete_failed);

    }

    @Override
    public void onGetAlbumDetailSuccess(@NonNull FeedAlbumBean bean, long count, boolean isOwner) {
        // The presenter hands the album first (its feed total and whether it is the user's own), then its rows.
        albumBean = bean;
        // Kept here because the row callbacks carry neither value. If rows arrive without this
        // call first, the previous load's values are used, or 0 and false on the first load.
        albumTotal = count;
        albumDeletable = isOwner;
    }

    /**
     * The album total and owner flag, held between onGetAlbumDetailSuccess and the row callback
     * that uses them.
     */
    private long albumTotal;
    private boolean albumDeletable;

    @Override
    public void onGetFeedByAlbumIdSuccess(List<AlbumDetailPageDataBean> albumData, boolean isEnd, boolean editState) {
        // Normal and reverse-ordered rows take the same path and use the album data stored just
        // before.
        onAlbumDataLoaded(albumData, albumTotal, isEnd, albumDeletable);
    }

    @Override
    public void onGetReverseFeedByAlbumIdSuccess(List<AlbumDetailPageDataBean> albumData, boolean isEnd, boolean editState) {
        onAlbumDataLoaded(albumData, albumTotal, isEnd, albumDeletable);
    }

    /**
     * Order matters here. updateLoadMore sets the footer first, and the later setFooterVisible
     * call overrides it based on whether the adapter holds its empty item. The title is taken from
     * albumBean only after the rows are set.
     */
    private void onAlbumDataLoaded(List<AlbumDetailPageDataBean> itemList, long count, boolean isEnd, boolean deletable) {
        loadingView.hide();
        stopRefreshing();
        updateLoadMore(isEnd);

        this.deletable = deletable;

        feedListAdapter.setItems(itemList);
        updateAlbumTitle(albumBean);

        feedCount = (int) count;

        pagerWrapper.setFooterVisible(!feedListAdapter.hasEmptyItem());

        // The rows were replaced, so any earlier selection count no longer applies.
        selectedCount = 0;
        updateSelectAllButton();
    }

    private void updateAlbumTitle(FeedAlbumBean bean) {
        // A missing album and an empty title both give an empty string, so updateTitleVisibility
        // always has text to set.
        if (bean == null) {
            albumTitle = "";
        } else {
            if (TextUtils.isEmpty(bean.getAlbumTitle())) {
                albumTitle = "";
            } else {
                albumTitle = bean.getAlbumTitle();
            }
        }
    }

    @Override
    public void onGetFeedByAlbumIdFailed(Throwable throwable) {
        loadingView.hide();
        stopRefreshing();

        // A null error shows the error view. An ApiException with code E00027 shows the empty view
        // instead. Any other error shows the error view only when the adapter has no rows, so a
        // failed refresh keeps the rows already shown.
        if (throwable == null) {
            showGetDataError();
            return;
        }

        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            if (e.getErrorCode().equals("E00027")) {
                showEmptyView();
                return;
            }
        }

        if (feedListAdapter.getItemCount() <= 0) {
            showGetDataError();
        }
    }

    @Override
    public void onLoadMoreSuccess(List<AlbumDetailPageDataBean> itemList, boolean isEnd) {
        // Added rows leave selectedCount, feedCount and the title unchanged.
        updateLoadMore(isEnd);

        feedListAdapter.appendItems(itemList);
    }

    @Override
    public void onLoadMoreFailed(Throwable throwable) {
        // A failed page is treated as not the end, so the footer and the loading state stay on.
        updateLoadMore(false);
    }

    @Override
    public void onRemoveFeedSuccess(int deletedCount, List<AlbumDetailPageDataBean> deleteItems) {
        // remove success to refresh
        for (int i = 0; i < deleteItems.size(); i ++) {
            // Each removed feed that has a model is announced through an EventBus event with code
            // 3 carrying the album id and the feed id. Items without a model are skipped.
            FeedModel feedModel = deleteItems.get(i).getFeedModel();

            if (feedModel != null) {
                EventBus.getDefault().post(new ValueHolder(3,
                        new NamedTimestamp(albumId, feedModel.feedId)));
            }
        }
        dismissLoadingDialog();
        ToastUtils.defaultToast(mContext, R.string.remove_out_success);
        // The total falls by the number of items handed back, not by deletedCount.
        feedCount -= deleteItems.size();
        // remove items and end edit mode
        feedListAdapter.removeItems(deleteItems);
        // The remove button sits in the bottom bar, which shows only in edit mode, so this toggle
        // leaves edit mode. The footer is then checked again, since the list may now hold only its
        // empty item.
        toggleEditMode();
        pagerWrapper.setFooterVisible(!feedListAdapter.hasEmptyItem());
    }

    @Override
    public void onRemoveFeedFailed() {
        // remove failed
        dismissLoadingDialog();
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.defaultToast(AlbumDetailActivity.this, R.string.network_invalid_error);
            return;
        }
        ToastUtils.defaultToast(AlbumDetailActivity.this, R.string.remove_out_failed);
    }

    @Override
    public void onOrderFeedsSuccess(List<AlbumDetailPageDataBean> data) {
        dismissLoadingDialog();
        // The saved order is already on screen, so success only leaves edit mode. A failure keeps
        // edit mode so the user can save again.
        toggleEditMode();
    }

    @Override
    public void onOrderFeedsFailed() {
        dismissLoadingDialog();
        if (!NetUtils.isNetworkAvailable(mContext)) {
            ToastUtils.defaultToast(AlbumDetailActivity.this, R.string.network_invalid_error);
            return;
        }
        ToastUtils.defaultToast(AlbumDetailActivity.this, R.string.failed);
    }

    @Override
    public void onMessageEvent(ValueHolder message) {
        // Type 15 carries the album id of a feed that changed (a LabeledItem). Only events for this
        // album trigger a full reload.
        if (message.code == 15 && message.payload instanceof LabeledItem){
            LabeledItem infoEvent = (LabeledItem) message.payload;
            // Events with an empty label or another album's id are ignored.
            if (TextUtils.isEmpty(infoEvent.getLabel()) || !infoEvent.getLabel().equals(albumId)) {
                return;
            }
            onRefresh();
        }
    }

    // Members of the album page's view that this page has no control for (it adds no feed, shows no
    // follow button and keeps its edit mode itself).
    @Override
    public void onAddFeedSuccess() {
    }

    @Override
    public void onAddFeedFailed() {
    }

    @Override
    public void onFollowStateUpdateSuccess(boolean followed, long userId) {
    }

    @Override
    public void onFollowStateUpdateFailed(boolean followed) {
    }

    @Override
    public void onEditStateUpdate(boolean editable) {
    }
}
