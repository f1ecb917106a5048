/*
 * Drives a RecyclerView of search rows from a list of AbsSearchViewModel items, each of which
 * picks its row's view type and binds its own holder. setResult replaces or appends to that list
 * and refreshes a snapshot that the position helpers count over. Targeted changes travel as
 * UpdatePayload objects through notifyItemChanged or notifyItemRangeChanged, and the payload
 * overload of onBindViewHolder applies them only to rows whose type matches. Feed holders report
 * click, block and bind events back to this adapter, which looks up the row's FeedModel and passes
 * them on to the IFeedPingback set by the caller.
 */
package com.iqiyi.acg.searchcomponent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;
import com.iqiyi.acg.searchcomponent.SearchModel;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultFeedViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCircleViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultCommonViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultFeedViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultUserInfoViewModel;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.SearchResultWrapViewModel;
import com.iqiyi.acg.searchcomponent.suggest.SearchSuggestViewModel;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.commonwidget.feed.IFeedPingback;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 adapter，具体显示内容在 ViewModel 中定义
 */
public class SearchAdapter extends RecyclerView.Adapter<AbsSearchViewHolder> implements FeedItemActionListener {

    /**
     * Handed to every view model bind, so rows can report shows and clicks; it may still be null
     * if setSearchCallback was never called.
     */
    private SearchAdapterCallback mSearchCallback;
    /**
     * Receives feed pingback events; while it is null, onClick, onBlock and onBind do nothing.
     */
    private IFeedPingback mIFeedShowListener;

    /**
     * Live list the adapter reads for counts, view types and binds; setResult is the only method
     * that changes it.
     */
    private final List<AbsSearchViewModel> mResults = new ArrayList<>();
    /**
     * Snapshot of mResults taken after each setResult, read only by getRelativePos and getRealPos.
     */
    private List<AbsSearchViewModel> sResultsMemo = new ArrayList<>();

    @Override
    public AbsSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view model class creates the holder from the view type, so each type returned by
        // getItemViewType must be one this factory knows.
        AbsSearchViewHolder viewHolder = AbsSearchViewModel.createViewHolder(LayoutInflater.from(parent.getContext()),
                parent, viewType);
        // Only feed holders get this adapter as their listener; their events reach onClick,
        // onBlock and onBind with the row index.
        if (viewHolder instanceof SearchResultFeedViewHolder) {
            ((SearchResultFeedViewHolder) viewHolder).setListener(this);
        }
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull AbsSearchViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Runs after super and before the detach hook below, so each onShow is paired with a later
        // onHide for the same holder.
        holder.onShow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull AbsSearchViewHolder holder) {
        // Runs before super so the holder can react while it is still attached.
        holder.onHide();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(AbsSearchViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onRecycle();
    }

    @Override
    public void onBindViewHolder(AbsSearchViewHolder holder, int position) {
        // The view model at this position does all the binding; the adapter adds only the position
        // and the callback.
        mResults.get(position).bindViewHolder(holder, position, mSearchCallback);
    }

    @Override
    public void onBindViewHolder(@NonNull AbsSearchViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; super then calls the two-argument
        // onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            AbsSearchViewModel viewModel = mResults.get(position);
            // Only the first payload is read, and it is cast directly, so any payload sent to this
            // adapter must be an UpdatePayload.
            UpdatePayload updatePayload = (UpdatePayload) payloads.get(0);
            // Row types and payload types share one number space: the broadcasts below send type
            // 17, so only rows of type 17 take the partial bind. Other rows keep their current
            // views and are not fully rebound.
            if (viewModel.type == updatePayload.type) {
                mResults.get(position).bindViewHolder(holder, position, mSearchCallback, updatePayload);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view model's type is both the view type and the key that payloads are matched
        // against.
        return mResults.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    public void setSearchCallback(SearchAdapterCallback callback) {
        mSearchCallback = callback;
    }

    public void setIFeedPingback(IFeedPingback iFeedShowListener){
        mIFeedShowListener = iFeedShowListener;
    }

    public void setResult(SearchModel model) {
        if (model == null) {
            return;
        }
        // If model.viewModels is null, this yields a list that the checks below treat as empty.
        List<AbsSearchViewModel> addList = CollectionUtils.safeList(model.viewModels);
        // Replace mode: clearing before the add means an empty result empties the list.
        if (!model.append) {
            mResults.clear();
            if (!CollectionUtils.isNullOrEmpty(addList)) {
                mResults.addAll(addList);
            }
            // A full refresh is used here because the old and new lists are not compared.
            notifyDataSetChanged();
            updateResultsMemo();
        } else {
            // A copy of the old contents, taken before the add, lets the diff compare the list
            // before and after the append.
            final List<AbsSearchViewModel> oldList = new ArrayList<>(mResults);
            synchronized (mResults) {
                if (!CollectionUtils.isNullOrEmpty(addList)) {
                    mResults.addAll(addList);
                }
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return oldList.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return mResults.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        // Each old item still equals itself at its old position, so appending 5
                        // items to 10 gives an old size of 10, a new size of 15 and five inserted
                        // rows at the end.
                        return oldList.get(oldItemPosition).equals(mResults.get(newItemPosition));
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        // Contents always count as unchanged, so matched rows are moved rather
                        // than rebound.
                        return true;
                    }
                });
                // The diff runs on this thread, before the snapshot is refreshed below.
                diffResult.dispatchUpdatesTo(this);
            }
            // The snapshot is refreshed only after the updates have been dispatched, so the
            // helpers see the positions the list now shows.
            updateResultsMemo();
        }

    }

    private void updateResultsMemo() {
        if (sResultsMemo == null) {
            sResultsMemo = new ArrayList<>();
        }
        // The snapshot is cleared and refilled rather than replaced, so it holds the same items as
        // mResults and not the same list object.
        sResultsMemo.clear();
        sResultsMemo.addAll(mResults);
    }

    /**
     * Returns the 1-based place of pos within the run of same-type items that ends at pos,
     * counting backwards. For example, with types [5,3,3,3], pos 3 gives 3. pos must not be
     * negative.
     */
    public int getRelativePos(int pos, int base) {
        int relativePos = -1;

        // Any index beyond the last gives -1, as does an empty snapshot.
        if (CollectionUtils.isNullOrEmpty(sResultsMemo) || pos >= sResultsMemo.size()) {
            return relativePos;
        }

        relativePos = 1;
        AbsSearchViewModel base_data = sResultsMemo.get(pos);
        for (int i = pos - 1; i >= 0; i--) {
            AbsSearchViewModel data = sResultsMemo.get(i);

            // When the item at pos has type 19 and pos is above 0, the caller's base is returned
            // unchanged; at pos 0 the loop does not run and the result is 1.
            if (base_data.type == 19) {
                relativePos = base;
                break;
            } else if (data.type == base_data.type) {
                relativePos++;
            } else {
                break;
            }

        }

        return relativePos;
    }

    /**
     * 获取的是某类型在某个中间 block 中的查找处置
     *
     * @return 1,2,2,3,
     */
    public int getRealPos(int pos) {
        // Returns 1 plus the number of earlier items whose type is in the list below, whether or
        // not they are contiguous. Example: with types [3,5,14,18,2,9], pos 4 gives 4. An index
        // beyond the last gives -1.
        if (CollectionUtils.isNullOrEmpty(sResultsMemo) || pos >= sResultsMemo.size()) {
            return -1;
        }
        int relativePos = 1;
        int type;
        for (int i = pos - 1; i >= 0; i--) {
            AbsSearchViewModel data = sResultsMemo.get(i);

            type = data.type;
            if (type == 18
                    || type == 14
                    || type == 4
                    || type == 3
                    || type == 13
                    || type == 20
                    || type == 16
                    || type == 19
                    || type == 15
                    || type == 21
                    || type == 17
                    || type == 22
                    || type == 24
                    || type == 23
                    || type == 26) {
                relativePos++;
            }
        }

        return relativePos;
    }

    /**
     * Scans rows from the top and notifies only the first row that matches the payload, then
     * stops. Payload types other than 29, 30, 15 and 26 change nothing. A notified row is
     * repainted only if its own type equals payload.type, as checked in onBindViewHolder.
     */
    public void updateAdapterItem(UpdatePayload payload) {
        for (int index = 0; index < mResults.size(); index++) {
            AbsSearchViewModel madaeData = mResults.get(index);

            switch (payload.type) {
                case 29:
                case 30: {
                    if (madaeData instanceof SearchResultWrapViewModel) {
                        // For 29 and 30 the row is matched through its wrapped content, not by its
                        // own id.
                        if (updateComicCartoon(madaeData, payload, index)) return;
                    }
                }
                break;

                case 15:
                    if (madaeData instanceof SearchResultUserInfoViewModel) {
                        if (updateUserInfo(madaeData, payload, index)) return;
                    }
                    break;

                case 26:
                    if (madaeData instanceof SearchResultCircleViewModel) {
                        if (updateCircle(madaeData, payload, index)) return;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private boolean updateUserInfo(AbsSearchViewModel madaeData, UpdatePayload payload, int index) {
        if (!(madaeData instanceof SearchResultUserInfoViewModel))
            return false;

        SearchResultUserInfoViewModel userinfoData = (SearchResultUserInfoViewModel) madaeData;

        // The id is turned into a string so it can be compared with payload.extra, which carries
        // ids as text.
        if (TextUtils.equals(String.valueOf(userinfoData.getBookId()), payload.extra)) {
            notifyItemChanged(index, payload);
            return true;
        }

        return false;
    }

    private boolean updateCircle(AbsSearchViewModel madaeData, UpdatePayload payload, int index) {
        if (!(madaeData instanceof SearchResultCircleViewModel))
            return false;

        SearchResultCircleViewModel userinfoData = (SearchResultCircleViewModel) madaeData;

        if (TextUtils.equals(String.valueOf(userinfoData.getCircleModel().getCircleId()), payload.extra)) {
            notifyItemChanged(index, payload);
            return true;
        }

        return false;
    }

    private boolean updateComicCartoon(AbsSearchViewModel madaeData, UpdatePayload payload, int index) {
        SearchResultWrapViewModel comicCartoonData = (SearchResultWrapViewModel) madaeData;
        List<AbsSearchViewModel> wrapData = comicCartoonData.getResultData();

        // Only a wrap holding exactly one item can match, and that item must be a
        // SearchResultCommonViewModel whose book id equals payload.extra.
        if (!CollectionUtils.isNullOrEmpty(wrapData) && wrapData.size() == 1) {
            AbsSearchViewModel normalData = wrapData.get(0);

            if (!(normalData instanceof SearchResultCommonViewModel))
                return false;

            if (TextUtils.equals(((SearchResultCommonViewModel) normalData).getBookId(), payload.extra)) {
                notifyItemChanged(index, payload);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(PingbackBuilder pingbackBuilder, int index) {
        if (mIFeedShowListener != null && pingbackBuilder != null) {
            mIFeedShowListener.onClick(getFeedModelByPosition(index), pingbackBuilder);
        }
    }

    @Override
    public void onBlock(PingbackBuilder pingbackBuilder, int index) {
        if (mIFeedShowListener != null && pingbackBuilder != null) {
            mIFeedShowListener.onBlock(getFeedModelByPosition(index), pingbackBuilder);
        }
    }

    @Override
    public void onBind(PingbackBuilder pingbackBuilder, int index) {
        if (mIFeedShowListener != null && pingbackBuilder != null) {
            mIFeedShowListener.onShow(getFeedModelByPosition(index), pingbackBuilder);
        }
    }

    /**
     * Returns the first feed row whose id, as a string, equals feedId; rows that are not feeds are
     * skipped. An empty feedId or no match gives -1.
     */
    public int getPositionByFeedId(String feedId) {
        int rPosition = -1;
        if (TextUtils.isEmpty(feedId)) {
            return rPosition;
        }
        if (mResults != null && mResults.size() > 0) {
            for (int i = 0; i < mResults.size(); i++) {
                FeedModel feedModel = getFeedModelByPosition(i);
                if (feedModel != null && String.valueOf(feedModel.getFeedid()).equals(feedId)) {
                    rPosition = i; //This is actual feed position in this RecyclerView
                    break;
                }
            }
        }
        return rPosition;
    }

    @Nullable
    public FeedModel getFeedModelByPosition(int position) {
        // Out-of-range positions and rows that are not feeds give null instead of throwing.
        if (position < mResults.size() && position >= 0) {
            AbsSearchViewModel absSearchViewModel = mResults.get(position);
            if (absSearchViewModel instanceof SearchResultFeedViewModel) {
                return ((SearchResultFeedViewModel) absSearchViewModel).getFeedModel();
            }
        }
        return null;
    }

    @Nullable
    public CircleVo getCircleModelByPosition(int position) {
        if (position < mResults.size() && position >= 0) {
            AbsSearchViewModel mAbsSearchViewModel = mResults.get(position);
            if (mAbsSearchViewModel instanceof SearchResultCircleViewModel) {
                return ((SearchResultCircleViewModel) mAbsSearchViewModel).getCircleModel();
            }
        }
        return null;
    }

    public void likeByFeedId(String feedId, long likeCount) {
        // This and the methods below send one payload to every row rather than locating the feed
        // row. The feed id rides in extra and, where given, the count in extra1 as a decimal
        // string; the four-argument payloads leave extra1 empty.
        notifyItemRangeChanged(0, mResults.size(), new UpdatePayload(17, "Like", "1", feedId, likeCount + ""));
    }

    public void deletePost(String feedId) {
        notifyItemRangeChanged(0, mResults.size(), new UpdatePayload(17, "Delete", "-1", feedId));
    }

    public void disLikeByFeedId(String feedId, long disLikeCount) {
        notifyItemRangeChanged(0, mResults.size(), new UpdatePayload(17, "Like", "2", feedId, disLikeCount + ""));
    }

    public void followAuthorLoading(String feedId) {
        // The three follow methods differ only in which FeedTypeConstants value is sent as the
        // value string.
        notifyItemRangeChanged(0, mResults.size(), new UpdatePayload(17, "Follow", FeedTypeConstants.TYPE_VIDEO + "", feedId));
    }

    public void followAuthorSuccess(String feedId) {
        notifyItemRangeChanged(0, mResults.size(), new UpdatePayload(17, "Follow", FeedTypeConstants.TYPE_PICTEXT + "", feedId));
    }

    public void followAuthorFailed(String feedId) {
        notifyItemRangeChanged(0, mResults.size(), new UpdatePayload(17, "Follow", FeedTypeConstants.TYPE_NONE + "", feedId));
    }

    public void falseLikeByFeedId(String feedId) {
        notifyItemRangeChanged(0, mResults.size(), new UpdatePayload(17, "Like", "-1", feedId));
    }

    public void falseDisLikeByFeedId(String feedId) {
        notifyItemRangeChanged(0, mResults.size(), new UpdatePayload(17, "Like", "-2", feedId));
    }

    /**
     * Returns a new list holding the suggestion rows in display order; it is empty when no row is
     * a suggestion.
     */
    public List<SearchSuggestViewModel> getSuggestList() {
        if (mResults == null) {
            return null;
        }
        List<SearchSuggestViewModel> suggestViewModels = new ArrayList<>();
        for (AbsSearchViewModel model : mResults) {
            if (model instanceof SearchSuggestViewModel) {
                suggestViewModels.add(((SearchSuggestViewModel) model));
            }
        }
        return suggestViewModels;
    }
}
