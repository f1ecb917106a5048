/*
 * Backs a RecyclerView of browsing history by grouping a flat list of history beans into today,
 * yesterday and earlier sections, each led by a header row, with a login guide row placed first
 * for logged-out users. setData, addData and removeData all rebuild the display rows from
 * mOriginData, clear the selection and refresh the whole list. In edit mode, taps add or remove
 * beans from one shared selection set, and the listener hears about each change. Outside edit
 * mode, taps are passed on as item clicks. Feed rows can also be patched in place, using integer
 * payload codes for partial rebinds.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.TypeCodeUtils;
import com.iqiyi.commonwidget.collection.UnLoginGuideView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.search.SearchVideoResultBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class HistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ItemClickListener mItemClickListener;
    private FeedItemListener mOnFeedItemListener;
    private UnLoginGuideView.GuideClickListener mGuideClickListener;

    /**
     * Payload codes passed to notifyItemChanged and read back in the payload overload of
     * onBindViewHolder. Each code there picks one feed item call on an
     * AcgCommHistoryItemViewHolder.
     */
    private static final int NOTIFY_FOLLOW_STATUS = 4;
    private static final int NOTIFY_CACHE_STATU_CHANGE = 5;
    private static final int NOTIFY_VIDEO_UPLOAD_PROGRESS = 6;

    /**
     * Source list of history beans, in the order the caller gave them. mItems is always rebuilt
     * from it, and the selection and the lookup-by-id methods work on it, not on the display rows.
     */
    private final List<ComicHistoryOperationDBean> mOriginData = new ArrayList<>();


    /**
     * Display rows derived from mOriginData: headers, content rows and an optional login guide.
     * Row indexes here differ from indexes in mOriginData because of the header rows.
     */
    private List<AcgHistoryRecyclerItem> mItems = new ArrayList<>();
    private boolean mIsEditing = false;

    /**
     * Beans currently selected in edit mode. Membership uses the bean's equals and hashCode, so an
     * equal bean from a fresh setData would count as selected. Every remap clears it anyway, so in
     * practice it only holds beans bound from the current data.
     */
    private HashSet<ComicHistoryOperationDBean> mOriginSelected = new HashSet<>();
    /**
     * Scratch set that removeFilter reads. It is filled only for the length of one removeData call
     * and is empty at every other time.
     */
    private HashSet<ComicHistoryOperationDBean> mOriginToRemoved = new HashSet<>();

    private HistoryDataViewModel mViewModel;
    public void setViewModel(HistoryDataViewModel viewModel) {
        mViewModel = viewModel;
    }

    public HistoryRecyclerAdapter() {
    }

    boolean isEditing() {
        return mIsEditing;
    }

    /**
     * The XOR is true only when the mode actually flips, so setting the same mode again keeps the
     * current selection. A real switch clears the selection, which also triggers a full rebind so
     * every row shows the new mode.
     */
    void doSetIsEditing(boolean isEditing) {
        if (mIsEditing ^ isEditing) {
            mIsEditing = isEditing;
            clearSelected();
        }
    }

    List<ComicHistoryOperationDBean> getOriginData() {
        return mOriginData;
    }

    /**
     * Copies the given list rather than keeping it, so later changes the caller makes to its own
     * list do not reach the adapter. A null list leaves the adapter empty. The remap also clears
     * the selection, so the listener is then told about an empty set.
     */
    void setData(List<ComicHistoryOperationDBean> data) {
        mOriginData.clear();
        if (data != null) {
            mOriginData.addAll(data);
        }
        mapHistoryDataToRecyclerData();
        notifyDataSetChanged();
        if (mItemClickListener != null) {
            mItemClickListener.onSelectionChanged(mOriginSelected);
        }
    }

    /**
     * Appends to the existing data. A null list is ignored entirely, with no remap and no
     * callback. A non-null list, even an empty one, rebuilds every row and clears the selection,
     * just as setData does.
     */
    void addData(List<ComicHistoryOperationDBean> data) {
        if (data != null) {
            mOriginData.addAll(data);
            mapHistoryDataToRecyclerData();
            notifyDataSetChanged();
            if (mItemClickListener != null) {
                mItemClickListener.onSelectionChanged(mOriginSelected);
            }
        }
    }

    /**
     * Clearing the set first means an early return on empty input leaves no stale entries behind.
     * The set has to be filled before the filter runs, because removeFilter reads it while
     * iterating. It is cleared again before setData, so no later call sees the old entries.
     */
    void removeData(List<ComicHistoryOperationDBean> data) {
        mOriginToRemoved.clear();
        if (CollectionUtils.isListEmpty(data) || CollectionUtils.isListEmpty(mOriginData)) {
            return;
        }

        mOriginToRemoved.addAll(data);
        // Filters mOriginData through removeFilter, which matches by serverId or comicId rather
        // than by bean equality. The removed bean therefore does not have to be the same object
        // that is held here.
        ArrayList<ComicHistoryOperationDBean> temp = new ArrayList<>(CollectionUtils.filter(mOriginData, removeFilter));
        mOriginToRemoved.clear();
        setData(temp);
    }

    /**
     * Returns false for an item that matches any entry queued for removal, either by serverId or
     * by comicId. A queued entry with a null serverId is matched only by comicId. TextUtils.equals
     * treats two nulls as equal, so a queued entry with a null comicId matches every item whose
     * comicId is null.
     */
    private CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean> removeFilter = new CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean>() {
        @Override
        public Boolean onMap(ComicHistoryOperationDBean item) {
            boolean contains = false;
            if (!CollectionUtils.isEmpty(mOriginToRemoved)) {
                for (ComicHistoryOperationDBean e : mOriginToRemoved) {
                    if (e != null && ((e.serverId != null && TextUtils.equals(e.serverId, item.serverId)) || TextUtils.equals(e.comicId, item.comicId))) {
                        contains = true;
                        break;
                    }
                }
            }
            return !contains;
        }
    };

    void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    void setOnFeedItemListener(FeedItemListener listener) {
        mOnFeedItemListener = listener;
    }

    public void setGuideClickListener(UnLoginGuideView.GuideClickListener listener) {
        mGuideClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type codes come from AcgHistoryRecyclerItem.type: 1 header, 2 comic, 3 blank
        // footer, 4 login guide, 6 feed, 7 video. Any other code falls through to a
        // HeaderViewHolder built on the footer layout.
        switch (viewType) {
            case 1:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_history_header_bookshelf, parent, false));

            case 7:
                return new VideoHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_history_video, parent, false));

            case 6:
                return new FeedHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_history_feed, parent, false));

            case 3:
                return new BlankViewHolder2(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_history_footer_bookshelf, parent, false));

            case 2:
                return new ComicHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_history_bookshelf, parent, false));

            case 4: {
                UnLoginGuideView view = new UnLoginGuideView(parent.getContext());
                view.setGuideText(R.string.hint_login_guide_history);
                // The lambda reads mGuideClickListener when the tap happens, not when the view is
                // built. A listener set after this holder was created is still used, and a null
                // listener makes the tap do nothing.
                view.setGuideClickListener(() -> {
                    if (mGuideClickListener != null) {
                        mGuideClickListener.onLoginClick();
                    }
                });
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract. This row has nothing to bind, and onBindViewHolder matches none of its
                // branches for it.
                return new RecyclerView.ViewHolder(view) {
                };
            }
        }
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_history_footer_bookshelf, parent, false));
    }

    /**
     * Drops all data, the selection and the two item listeners, then notifies so the list shows no
     * rows. Calls to getItem after this fail, because mItems is empty.
     */
    void onDestroy() {
        mOriginData.clear();
        mItems.clear();
        mOriginSelected.clear();

        mOriginToRemoved.clear();
        mItemClickListener = null;
        mOnFeedItemListener = null;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, or for a holder that does not read payload codes, this does a full
        // bind. Otherwise the row content is rebound first, and then each code is applied in the
        // order it was queued.
        if (payloads.size() <= 0 || !(holder instanceof AcgCommHistoryItemViewHolder)) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof AcgCommHistoryItemViewHolder) {
                AcgCommHistoryItemViewHolder viewHolder = (AcgCommHistoryItemViewHolder) holder;
                viewHolder.setFeedFlags(4);
                AcgHistoryRecyclerItem item = getItem(position);
                viewHolder.bind(item.content, position);
                for (int i = 0; i < payloads.size(); i++) {
                    // The cast assumes that every payload queued on this adapter is an Integer
                    // code. Any other payload object would throw a ClassCastException here. Codes
                    // other than the three constants are ignored.
                    int order = (int) payloads.get(i);
                    switch (order) {
                        case NOTIFY_VIDEO_UPLOAD_PROGRESS:
                            viewHolder.releaseFeedItem();
                            break;
                        case NOTIFY_CACHE_STATU_CHANGE:
                            viewHolder.pauseFeedItem();
                            break;
                        case NOTIFY_FOLLOW_STATUS:
                            viewHolder.resumeFeedItem();
                            break;
                    }
                }
            }
        }
    }

    /**
     * Scans every display row, not just the first match, so all feed rows by the same author are
     * updated. A row qualifies when its type is 6 and its content.type is "5". The updated model
     * is written back into content.ext as JSON, which keeps a later remap in step, and it is also
     * stored as feedModel. A followState equal to TYPE_PICTEXT marks the author as followed,
     * TYPE_NONE marks them as not followed, and any other value changes only the follow state.
     */
    public void followAuthor(String userId, int followState) {
        if (mItems != null && mItems.size() > 0) {
            for (int i = 0; i < mItems.size(); i++) {
                AcgHistoryRecyclerItem historyRecyclerItem = mItems.get(i);
                if (historyRecyclerItem.type == 6 && historyRecyclerItem.content != null
                        && TextUtils.equals(historyRecyclerItem.content.type, "5")) {
                    FeedModel model = JsonUtils.fromJson(historyRecyclerItem.content.ext, FeedModel.class);
                    if (model != null && String.valueOf(model.getUser().uid).equals(userId)) {
                        model.setFollowState(followState);
                        if (followState == FeedTypeConstants.TYPE_PICTEXT) {
                            model.setFollowed(true);
                        } else if (followState == FeedTypeConstants.TYPE_NONE) {
                            model.setFollowed(false);
                        }
                        historyRecyclerItem.content.ext = JsonUtils.toJson(model);
                        historyRecyclerItem.feedModel = model;
                        notifyItemChanged(i, NOTIFY_FOLLOW_STATUS);
                    }
                }
            }
        }
    }

    /**
     * Removes only the first matching feed row from mItems. mOriginData and the selection are left
     * as they are. The loop ends with the return right after the removal, so the shifted indexes
     * are never walked.
     */
    public boolean deleteFeedByFeedId(String feedId) {
        if (mItems != null && mItems.size() > 0) {
            for (int i = 0; i < mItems.size(); i++) {
                AcgHistoryRecyclerItem historyRecyclerItem = mItems.get(i);
                if (historyRecyclerItem.type == 6 && historyRecyclerItem.content != null
                        && TextUtils.equals(historyRecyclerItem.content.type, "5")) {
                    FeedModel model = JsonUtils.fromJson(historyRecyclerItem.content.ext, FeedModel.class);
                    if (model != null && String.valueOf(model.getFeedid()).equals(feedId)) {
                        mItems.remove(i);
                        // If the last row has just gone, a full refresh is used instead of a
                        // single removal notice.
                        if (CollectionUtils.isListEmpty(mItems)) {
                            notifyDataSetChanged();
                        } else {
                            notifyItemRemoved(i);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * The instanceof checks run in this order, so a holder that matches an earlier branch never
     * reaches a later one. Each branch looks up its row with getItem(position), which throws if
     * the position is outside mItems.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof ComicHistoryViewHolder) {
            AcgHistoryRecyclerItem item = getItem(position);
            final ComicHistoryOperationDBean historyOperationDBean = item.content;
            ComicHistoryViewHolder vh = (ComicHistoryViewHolder) viewHolder;

            ComicHistoryOperationDBean oldBook = vh.getBook();
            // Text, progress, chapter and cover are rebound only when the holder shows a different
            // bean, judged by equals. This avoids reloading the cover on rebinds that only change
            // mode or selection. Edit mode, selection and listeners below are refreshed on every
            // bind, because they change apart from the content.
            if (oldBook == null || !oldBook.equals(historyOperationDBean)) {
                vh.setBook(historyOperationDBean);
                vh.setTagText(historyOperationDBean.type);
                vh.setTitle(historyOperationDBean.title);
                vh.bindProgress(historyOperationDBean);
                vh.bindChapter(historyOperationDBean);
                vh.loadCover(historyOperationDBean.coverUrl);
            }

            vh.setItemSelected(mIsEditing);
            vh.setSelectedState(mOriginSelected.contains(historyOperationDBean));

            if (mItemClickListener == null) {
                vh.setContinueClickListener(null);
                vh.setItemClickListener(null);
                vh.setItemLongClickListener(null);
            } else {
                // The continue button and the row behave the same way in edit mode, where both
                // toggle selection. Outside edit mode they differ only in the continueClicked flag
                // passed to onItemClick: true here, false for the row.
                vh.setContinueClickListener(v -> {
                    if (mItemClickListener != null) {
                        if (mIsEditing) {
                            if (mOriginSelected.contains(historyOperationDBean)) {
                                removeFromSelected(historyOperationDBean);
                                mItemClickListener.onItemSelectionToggled(position, historyOperationDBean, false);
                            } else {
                                addToSelected(historyOperationDBean);
                                mItemClickListener.onItemSelectionToggled(position, historyOperationDBean, true);
                            }
                            // Only this holder's check mark is refreshed, not the whole list. The
                            // listener then receives the live selection set, not a copy.
                            vh.setSelectedState(mOriginSelected.contains(historyOperationDBean));
                            mItemClickListener.onSelectionChanged(mOriginSelected);
                        } else {
                            mItemClickListener.onItemClick(position, historyOperationDBean, true);
                        }
                    }
                });

                vh.setItemClickListener(v -> {
                    if (mItemClickListener != null) {
                        if (mIsEditing) {
                            if (mOriginSelected.contains(historyOperationDBean)) {
                                removeFromSelected(historyOperationDBean);
                                mItemClickListener.onItemSelectionToggled(position, historyOperationDBean, false);
                            } else {
                                addToSelected(historyOperationDBean);
                                mItemClickListener.onItemSelectionToggled(position, historyOperationDBean, true);
                            }
                            vh.setSelectedState(mOriginSelected.contains(historyOperationDBean));
                            mItemClickListener.onSelectionChanged(mOriginSelected);
                        } else {
                            mItemClickListener.onItemClick(position, historyOperationDBean, false);
                        }
                    }
                });

                // A long press is handled only outside edit mode. It reports the long press and
                // then selects this bean, so the row is already selected when the caller switches
                // to edit mode. doSetIsEditing(true) clears the selection when the mode actually
                // flips, so that pre-selection survives only if the mode was set before the long
                // press.
                vh.setItemLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mItemClickListener != null && !mIsEditing) {
                            mItemClickListener.onItemLongClick(position, historyOperationDBean);
                            addToSelected(historyOperationDBean);
                            vh.setSelectedState(mOriginSelected.contains(historyOperationDBean));
                            mItemClickListener.onItemSelectionToggled(position, historyOperationDBean, true);
                            mItemClickListener.onSelectionChanged(mOriginSelected);
                            // Consumed, so no click follows when the finger lifts.
                            return true;
                        }
                        return false;
                    }
                });
            }

        } else if (viewHolder instanceof AcgCommHistoryItemViewHolder) {
            AcgHistoryRecyclerItem item = getItem(position);
            final ComicHistoryOperationDBean historyOperationDBean = item.content;
            AcgCommHistoryItemViewHolder vh = (AcgCommHistoryItemViewHolder) viewHolder;
            // Unlike the comic branch, content here is rebound by bind(bean, position) only when
            // the bean differs from the holder's current one.
            vh.setFeedFlags(4);
            ComicHistoryOperationDBean oldBook = vh.getHistoryBean();
            if (oldBook == null || !oldBook.equals(historyOperationDBean)) {
                vh.bind(historyOperationDBean, position);
            }
            vh.setEditMode(mIsEditing);
            vh.setSelectedState(mOriginSelected.contains(historyOperationDBean));
            if (mItemClickListener != null) {
                // This callback fires on every bind of such a row, not on a tap. It receives
                // whatever feed model the holder holds after the bind above.
                mItemClickListener.onFeedItemClick(vh.getFeedModel(), position);
            }
            // Outside edit mode, feed interactions go straight to the outer feed listener. In edit
            // mode they are replaced by a listener that turns most taps on the feed into selection
            // toggles through onCommHisItemViewClick. @-user taps are still forwarded, and the
            // remaining callbacks do nothing.
            if (!mIsEditing) {
                vh.setFeedItemListener(mOnFeedItemListener);
            } else {
                vh.setFeedItemListener(new FeedItemListener() {
                    @Override
                    public void onFeedContentClick(@NonNull String s, @NonNull FeedModel feedModel, boolean b) {
                        HistoryRecyclerAdapter.this.onCommHisItemViewClick(position, historyOperationDBean, vh);
                    }

                    @Override
                    public void onFeedLikeClick(@NonNull FeedModel feedModel, @NonNull String s, boolean b, int i) {

                    }

                    @Override
                    public void onFeedCommentClick(@NonNull String source, @NonNull FeedModel feedModel) {
                        HistoryRecyclerAdapter.this.onCommHisItemViewClick(position, historyOperationDBean, vh);
                    }

                    @Override
                    public void onFeedAuthorClick(String options, @NonNull FeedModel feedModel, boolean isPP) {
                        HistoryRecyclerAdapter.this.onCommHisItemViewClick(position, historyOperationDBean, vh);
                    }

                    @Override
                    public void onRelationInfoClick(FeedRelationInfoView view, FeedModel feedModel) {

                    }

                    @Override
                    public void onFeedFollowClick(String options, FeedModel feedModel, @NonNull String source) {

                    }

                    @Override
                    public void onFeedFollowClick(@NonNull String s, String s1) {
                        HistoryRecyclerAdapter.this.onCommHisItemViewClick(position, historyOperationDBean, vh);
                    }

                    @Override
                    public void onFeedCircleClick(long vode, FeedModel feedModel) {
                        HistoryRecyclerAdapter.this.onCommHisItemViewClick(position, historyOperationDBean, vh);
                    }

                    @Override
                    public void onFeedAlbumClick(String albumid) {
                        HistoryRecyclerAdapter.this.onCommHisItemViewClick(position, historyOperationDBean, vh);
                    }


                    @Override
                    public void onFeedLikeClick(@NonNull String s, @NonNull String s1, boolean b, int i) {
                        HistoryRecyclerAdapter.this.onCommHisItemViewClick(position, historyOperationDBean, vh);
                    }

                    @Override
                    public void onVideoClick(int i, @NonNull FeedModel feedModel, boolean b, boolean b1) {
                        HistoryRecyclerAdapter.this.onCommHisItemViewClick(position, historyOperationDBean, vh);
                    }

                    @Override
                    public void onAtUserClick(String uid, FeedModel feedModel) {
                        if (mOnFeedItemListener != null) {
                            mOnFeedItemListener.onAtUserClick(uid, feedModel);
                        }
                    }

                    @Override
                    public void onFeedGuideClick(@NonNull List<FeedContentsBean> list, int action, List<SimpleDraweeView> sources, @NonNull FeedModel model) {
                        HistoryRecyclerAdapter.this.onCommHisItemViewClick(action, historyOperationDBean, vh);
                    }


                    @Override
                    public boolean needsLogin() {
                        // Login is decided by the library's default rule for this listener
                        // instance, not by edit mode.
                        return FeedListenerDefaultImpls.isLoginRequired(this);
                    }

                    @Override
                    public void deleteCacheFeed(PrePublishBean bean) {

                    }

                    @Override
                    public void onFeedClickPingBack(String s, String s1) {

                    }

                    @Override
                    public void onFeedContentLongClick(@NonNull FeedModel feedModel) {

                    }

                    @Override
                    public void onForwardClick(@NonNull FeedModel feedModel) {

                    }

                    @Override
                    public void onProductCollectClick(@NonNull FeedModel feedModel, boolean b) {

                    }

                    @Override
                    public void onProductLikeClick(@NonNull FeedModel feedModel, boolean b) {

                    }

                    @Override
                    public void retryCacheFeed(String s) {

                    }
                });
                // Row-level click and long click are wired only in edit mode. Outside edit mode,
                // the feed listener set above handles taps.
                if (mItemClickListener == null) {
                    vh.setClickListener((View.OnClickListener) null);
                    vh.setLongClickListener((View.OnLongClickListener) null);
                } else {
                    vh.setClickListener(v -> {
                        onCommHisItemViewClick(position, historyOperationDBean, vh);
                    });

                    vh.setLongClickListener(v -> {
                        if (mItemClickListener != null && !mIsEditing) {
                            mItemClickListener.onItemLongClick(position, historyOperationDBean);
                            addToSelected(historyOperationDBean);
                            vh.setSelectedState(mOriginSelected.contains(historyOperationDBean));
                            mItemClickListener.onItemSelectionToggled(position, historyOperationDBean, true);
                            mItemClickListener.onSelectionChanged(mOriginSelected);
                        }
                        return false;
                    });
                }
            }
        } else if (viewHolder instanceof HeaderViewHolder) {
            AcgHistoryRecyclerItem item = getItem(position);
            HeaderViewHolder vh = (HeaderViewHolder) viewHolder;

            vh.setHeaderText(item.title);

        } else if (viewHolder instanceof VideoHistoryViewHolder) {
            AcgHistoryRecyclerItem item = getItem(position);
            VideoHistoryViewHolder vh = (VideoHistoryViewHolder) viewHolder;

            // Video and feed holders get the edit flag and the live selection set, and do their
            // own binding. The selected flag is then set from this adapter's set, so both stay in
            // step. The listener may be null, and the holder receives it as it is.
            vh.bind(item, mIsEditing, mOriginSelected);
            if (item != null) {
                vh.setItemSelected(mOriginSelected.contains(item.content));
            }
            vh.setListener(mItemClickListener);
        } else if (viewHolder instanceof FeedHistoryViewHolder) {
            AcgHistoryRecyclerItem item = getItem(position);
            FeedHistoryViewHolder vh = (FeedHistoryViewHolder) viewHolder;

            vh.bind(item, mIsEditing, mOriginSelected);
            if (item != null) {
                vh.setItemSelected(mOriginSelected.contains(item.content));
            }
            vh.setListener(mItemClickListener);
        }
    }

    /**
     * Shared toggle used by feed-style rows. In edit mode it flips membership, reports the toggle
     * with the new state, refreshes this holder's check mark and then reports the whole set.
     * Outside edit mode it reports a plain click with continueClicked set to false. With no item
     * listener it does nothing. A null holder only skips the visual refresh.
     */
    private void onCommHisItemViewClick(int position, ComicHistoryOperationDBean historyOperationDBean, AcgCommHistoryItemViewHolder viewHolder) {
        if (mItemClickListener != null) {
            if (mIsEditing) {
                if (mOriginSelected.contains(historyOperationDBean)) {
                    removeFromSelected(historyOperationDBean);
                    mItemClickListener.onItemSelectionToggled(position, historyOperationDBean, false);
                } else {
                    addToSelected(historyOperationDBean);
                    mItemClickListener.onItemSelectionToggled(position, historyOperationDBean, true);
                }
                if (viewHolder != null) {
                    viewHolder.setSelectedState(mOriginSelected.contains(historyOperationDBean));
                }
                mItemClickListener.onSelectionChanged(mOriginSelected);
            } else {
                mItemClickListener.onItemClick(position, historyOperationDBean, false);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    public AcgHistoryRecyclerItem getItem(int position) {
        return mItems.get(position);
    }

    // -------内部逻辑及帮助方法
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the row positions, so an id follows the slot, not the bean.
        return position;
    }

    private void addToSelected(ComicHistoryOperationDBean item) {
        mOriginSelected.add(item);
    }

    private void removeFromSelected(ComicHistoryOperationDBean item) {
        mOriginSelected.remove(item);
    }

    /**
     * Triggers a full rebind so every visible row drops its check mark, then reports the now-empty
     * set.
     */
    private void clearSelected() {
        mOriginSelected.clear();
        notifyDataSetChanged();
        if (mItemClickListener != null) {
            mItemClickListener.onSelectionChanged(mOriginSelected);
        }
    }

    private void selectAll() {
        // Adds every source bean, including beans that compare equal to each other, which collapse
        // to one entry in the set. The rows are then rebound and the listener is told.
        mOriginSelected.addAll(mOriginData);
        notifyDataSetChanged();
        if (mItemClickListener != null) {
            mItemClickListener.onSelectionChanged(mOriginSelected);
        }
    }

    public List<ComicHistoryOperationDBean> getSelected() {
        // Returns a copy, so the caller can change it without affecting the selection. Its order
        // is the HashSet iteration order, not the display order.
        return new ArrayList<>(mOriginSelected);
    }

    public int getOriginDataSize() {
        return mOriginData.size();
    }

    private void filterData() {
        mOriginSelected.clear();
    }

    /**
     * Order of rows: each non-empty day group adds its header and rows in the order today,
     * yesterday, earlier, keeping the order of mOriginData inside each group. The login guide is
     * inserted at index 0 afterwards, and only when no user is logged in, a view model has been
     * set and it reports some data. Example: logged out, two beans from today and one from earlier
     * give guide, header "今天", bean, bean, header "更早", bean, which is six rows.
     */
    private void mapHistoryDataToRecyclerData() {
        filterData();
        mItems.clear();
        //今日漫画
        List<ComicHistoryOperationDBean> filterToday = CollectionUtils.filter(mOriginData, element -> DateTimeUtils.isToday(element.recordTime));
        addBeans(filterToday, "今天");
        List<ComicHistoryOperationDBean> filterYesterday = CollectionUtils.filter(mOriginData, element -> DateTimeUtils.isYesterday(element.recordTime));
        addBeans(filterYesterday, "昨天");
        List<ComicHistoryOperationDBean> filterEarlier = CollectionUtils.filter(mOriginData, element -> DateTimeUtils.isBeyondOneDay(element.recordTime));
        addBeans(filterEarlier, "更早");

        if (!UserInfoModule.isLogin() && mViewModel != null && !mViewModel.isAllEmpty()) {
            AcgHistoryRecyclerItem recyclerItem = new AcgHistoryRecyclerItem();
            recyclerItem.type = 4;
            mItems.add(0, recyclerItem);
        }

    }

    /**
     * An empty or null group adds nothing, not even a header. A bean's row type comes from
     * TypeCodeUtils on bean.type, and the ext JSON is parsed only for feed (6) and video (7) rows.
     */
    private void addBeans(List<ComicHistoryOperationDBean> bookList, String category) {
        if (bookList == null || bookList.isEmpty()) {
            return;
        }

        AcgHistoryRecyclerItem recyclerItem = new AcgHistoryRecyclerItem();
        recyclerItem.type = 1;
        recyclerItem.title = category;
        mItems.add(recyclerItem);

        for (ComicHistoryOperationDBean bean : bookList) {
            recyclerItem = new AcgHistoryRecyclerItem();
            int type = TypeCodeUtils.getTypeCode(bean.type);
            recyclerItem.type = type;
            if (type == 6) {
                recyclerItem.feedModel = JsonUtils.fromJson(bean.ext, FeedModel.class);
            } else if (type == 7) {
                recyclerItem.videoBean = JsonUtils.fromJson(bean.ext, SearchVideoResultBean.class);
                fixVideoData(recyclerItem, bean);
            } else {
                recyclerItem.feedModel = null;
            }
            recyclerItem.content = bean;
            mItems.add(recyclerItem);
        }
    }

    /**
     * Fills missing video fields from fallback fields of the same parsed bean. Duration falls back
     * to episodeDuration before durationStr is formatted, so the formatted text reflects the
     * fallback. Cover falls back to imageUrl. A publishTime that is empty or "0" is replaced by
     * executionTimeStr. If ext did not parse into a video bean, nothing changes.
     */
    private void fixVideoData(AcgHistoryRecyclerItem recyclerItem, ComicHistoryOperationDBean bean) {

        SearchVideoResultBean result = recyclerItem.videoBean;
        if (result == null) {
            return;
        }
        if (TextUtils.isEmpty(result.duration)) {
            result.duration = result.episodeDuration;
        }
        recyclerItem.videoBean.durationStr = CountFormatUtils.formatDurationString(recyclerItem.videoBean.duration);
        if (TextUtils.isEmpty(result.cover)) {
            result.cover = result.imageUrl;
        }
        if (TextUtils.isEmpty(result.publishTime) || TextUtils.equals("0", result.publishTime)) {
            result.publishTime = result.executionTimeStr;
        }
        result.schedule = bean.readImageIndex;

    }

    /**
     * Acts as a select-all toggle. Example: with 3 source beans and 1 selected, the sizes differ,
     * so all 3 are selected. A second call then finds 3 equal to 3 and clears the selection.
     */
    void triggerSelection() {
        if (mOriginSelected.size() == getOriginDataSize()) {
            clearSelected();
        } else {
            selectAll();
        }
    }

    /**
     * Compares comicId with the given feed id and stops at the first match. The result therefore
     * has either no element or one element, and null entries are skipped.
     */
    public List<ComicHistoryOperationDBean> getCommHistoryDataByFeedId(String feedId) {
        List<ComicHistoryOperationDBean> historyOperationDBeans = new ArrayList<>();
        if (CollectionUtils.isListEmpty(mOriginData)) {
            return historyOperationDBeans;
        }

        for (ComicHistoryOperationDBean element : mOriginData) {
            if (element == null) {
                continue;
            }
            if (TextUtils.equals(element.comicId, feedId)) {
                historyOperationDBeans.add(element);
                break;
            }
        }

        return historyOperationDBeans;
    }

    /**
     * Returns an index into mOriginData, not a row position in the adapter, because display rows
     * include headers and possibly the login guide. Returns -1 when nothing matches or the data is
     * empty.
     */
    public int getCommHistoryDataIndexByFeedId(String feedId) {
        if (CollectionUtils.isListEmpty(mOriginData)) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < mOriginData.size(); i++) {
            ComicHistoryOperationDBean element = mOriginData.get(i);
            if (element == null) {
                continue;
            }
            if (TextUtils.equals(element.comicId, feedId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Callbacks the adapter makes to its host. Positions passed are row positions in mItems,
     * captured when the row was bound.
     */
    public interface ItemClickListener {
        /**
         * continueClicked is true when the row's continue button was tapped and false when the row
         * itself was tapped.
         */
        void onItemClick(int position, ComicHistoryOperationDBean bookshelfRec, boolean continueClicked);

        void onItemLongClick(int position, ComicHistoryOperationDBean bookshelfRec);

        /**
         * Receives the adapter's live selection set, which later taps will change, so copy it to
         * keep a snapshot.
         */
        void onSelectionChanged(Set<ComicHistoryOperationDBean> selected);

        /**
         * Sent once per single-row toggle, with the bean's new membership. Select-all and clear
         * report only through onSelectionChanged.
         */
        void onItemSelectionToggled(int position, ComicHistoryOperationDBean bookshelfRec, boolean selected);

        void onFeedItemClick(FeedModel feedItem, int position);
    }
}
