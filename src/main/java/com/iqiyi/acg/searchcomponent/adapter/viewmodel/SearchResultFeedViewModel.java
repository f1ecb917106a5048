/*
 * Wraps one FeedModel as a search row. The full bind shows or hides the row, reports an exposure
 * only when the row newly shows this feed, fills SearchResultFeedViewHolder, and installs a
 * listener that forwards feed events to the adapter callback, most of them tagged with getSE().
 * The payload bind applies targeted updates without a full bind: a "Follow" payload for this
 * feed's author rewrites the follow state, and a "Delete" payload for this feed collapses the row
 * and sets mIsMarkAsDeleted. That flag is kept in this object and makes every later full bind hide
 * the row.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.UpdatePayload;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultFeedViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedListenerDefaultImpls;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.commonwidget.feed.FeedTextUtils;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

public class SearchResultFeedViewModel extends AbsSearchViewModel {
    /**
     * Set only by the Delete payload and never cleared, so a deleted feed stays hidden across
     * rebinds.
     */
    private boolean mIsMarkAsDeleted = false;
    /**
     * True for the last feed row; it turns the divider off at the end of the full bind.
     */
    private boolean mIsEnd = false;
    private FeedModel resultData;
    public SearchResultFeedViewModel(FeedModel data, String SE, SearchResultData.SearchResultExtraData extra, boolean isEnd) {
        super(17, SE, extra);
        // The feed and the last-row flag are fixed at construction; whether the row was shown is
        // read from the holder's view, not stored here.
        resultData = data;
        mIsEnd = isEnd;

    }

    public FeedModel getFeedModel(){
        return resultData;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback) {
        if (holder == null){
            return;
        }
        // Missing and deleted feeds are only set to GONE; the height stays as the Delete payload
        // left it.
        if(resultData == null || mIsMarkAsDeleted){
            holder.itemView.setVisibility(View.GONE);

        }else{
            // Restores WRAP_CONTENT after a collapse to height 0 when the row is not visible.
            // Exposure is reported when the row was hidden or the holder last showed another
            // feed, so it is not sent again on rebinds of a row already showing this feed.
            boolean wasShown = holder.itemView.getVisibility() == View.VISIBLE && holder.itemView.getTag() == resultData;
            if (holder.itemView.getVisibility() != View.VISIBLE){
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.itemView.setVisibility(View.VISIBLE);
            }
            if (!wasShown && callback != null){
                callback.onShowItem(position, position, "dynamic-" + position, "" + resultData.getFeedid());
            }
            // The tag holds the feed by reference and wasShown compares it with ==, so an equal
            // but distinct FeedModel counts as a new feed and is reported again.
            holder.itemView.setTag(resultData);
            SearchResultFeedViewHolder feedViewHolder = (SearchResultFeedViewHolder) holder;
            feedViewHolder.feedItemView.setFeedItemFlags(20);
            // The row position is written into the model itself before bindWithKey, so the model
            // carries the current rank.
            resultData.rank = position;
            //综合搜索页和二级搜索页共用该组件，根据所在的上下文区分rpage
            Context context = feedViewHolder.feedItemView.getContext();
            // Only an AcgSearchActivity context with mIsInChildSearchPage set gives
            // "search_detail_feed"; any other context, including one that merely wraps that
            // activity, gives "search_detail".
            if (context instanceof AcgSearchActivity && ((AcgSearchActivity) context).mIsInChildSearchPage){
                feedViewHolder.feedItemView.setExtRpage("search_detail_feed");
            }else{
                feedViewHolder.feedItemView.setExtRpage("search_detail");
            }
            feedViewHolder.feedItemView.bindWithKey(resultData, mKey);
            // A new listener is built on each bind, capturing this bind's position and callback.
            // Each handler checks the callback for null, except the ones that delegate to
            // FeedListenerDefaultImpls or have empty bodies.
            feedViewHolder.feedItemView.setOnFeedItemListener(new FeedItemListener() {
                @Override
                public void onFeedAlbumClick(String albumId) {
                    if (callback != null){
                        callback.onFeedAlbumClick(albumId);
                    }
                }

                @Override
                public void onFeedCircleClick(long circleId, FeedModel model) {
                    if (callback != null){
                        // Circle and author clicks forward only the ids with the search SE; the
                        // FeedModel argument is not passed on.
                        callback.onFeedCircleClick(getSE(), circleId);
                    }
                }

                @Override
                public void onFeedAuthorClick(@NonNull String authorId, FeedModel model, boolean isGan) {
                    if (callback != null){
                        callback.onFeedAuthorClick(getSE(), authorId);
                    }
                }

                @Override
                public void onFeedContentClick(@NonNull String feedId, @NonNull FeedModel model, boolean isGan) {
                    if (callback != null){
                        // A content click sends two reports: first the content click with the
                        // model's comment count, then an item click with the "dynamic-" prefix and
                        // this row's feed id.
                        callback.onFeedContentClick(getSE(), feedId, model.getCommentCount());
                        callback.onClickItem(position, position, "dynamic-", "" + resultData.getFeedid());
                    }
                }

                @Override
                public void onFeedCommentClick(@NonNull String feedId, @NonNull FeedModel model) {
                    if (callback != null){
                        callback.onFeedCommentClick(getSE(), feedId, model.getCommentCount());
                    }
                }

                @Override
                public void onFeedClickPingBack(String rpage, String block) {
                }

                @Override
                public void onFeedGuideClick(@NonNull List<FeedContentsBean> contents, int index, List<SimpleDraweeView> thumbs, @NonNull FeedModel model) {
                    if (callback != null){
                        callback.onFeedGuideClick(getSE(), contents, index, thumbs, model);
                    }
                }

                @Override
                public void onForwardClick(@NonNull FeedModel forwardFeedModel) {
                    if (callback != null){
                        callback.onForwardClick(getSE(), forwardFeedModel);
                    }
                }

                @Override
                public void onFeedFollowClick(String uid, FeedModel model, @NonNull String followState) {
                    // The model-taking follow and like overloads and needsLogin go to
                    // FeedListenerDefaultImpls with this listener passed in, not to the adapter
                    // callback.
                    FeedListenerDefaultImpls.onFeedFollowClick(this, uid, model, followState);
                }

                @Override
                public void onFeedLikeClick(@NonNull FeedModel model, @NonNull String likeCount, boolean gan, int position) {
                    // Here position is the handler's own parameter, which hides the bind position
                    // captured by the other handlers.
                    FeedListenerDefaultImpls.onFeedLikeClick(this, model, likeCount, gan, position);
                }

                @Override
                public boolean needsLogin() {
                    return FeedListenerDefaultImpls.isLoginRequired(this);
                }

                @Override
                public void onProductCollectClick(@NonNull FeedModel model, boolean isCollected) {

                }

                @Override
                public void onProductLikeClick(@NonNull FeedModel model, boolean isFav) {

                }

                @Override
                public void onFeedContentLongClick(@NonNull FeedModel model) {
                    if (callback != null){
                        callback.onFeedLongClick(getSE(), model);
                    }
                }

                @Override
                public void onVideoClick(int currentPosition, @NonNull FeedModel model, boolean isSelfAdd, boolean isAutoPlay) {
                    if (callback != null){
                        // The playback position and the auto-play flag are forwarded, but
                        // isSelfAdd is not.
                        callback.onVideoClick(getSE(), currentPosition, model, isAutoPlay);
                    }
                }

                @Override
                public void onFeedFollowClick(@NonNull String uid, String followState) {
                    if (callback != null){
                        // The two-argument follow overload forwards only the user id; followState
                        // is dropped.
                        callback.onFeedFollowClick(getSE(), uid);
                    }
                }

                @Override
                public void onFeedLikeClick(@NonNull String feedId, @NonNull String likeCount, boolean gan, int position) {
                    if (callback != null){
                        // The like count and gan flag are forwarded as given, together with the
                        // feed id instead of the model.
                        callback.onFeedLikeClick(getSE(), feedId, likeCount, gan);
                    }
                }

                @Override
                public void retryCacheFeed(String localId) {

                }

                @Override
                public void deleteCacheFeed(PrePublishBean bean) {

                }

                @Override
                public void onAtUserClick(String userName, FeedModel model) {
                    if (callback != null){
                        callback.onAtUserClick(userName);
                    }
                }

                @Override
                public void onRelationInfoClick(FeedRelationInfoView view, FeedModel model) {
                    // Relation clicks also need a non-null model before they are forwarded.
                    if (callback != null && model != null){
                        callback.onRelationInfoClick(view, model);
                    }
                }
            });
            // The divider shows on every row except the one built with isEnd true.
            feedViewHolder.feedItemView.setDividerVisibility(!mIsEnd, FeedTextUtils.defaultMode);
        }

    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback, UpdatePayload payload) {
        // Payload keys other than "Follow" and "Delete" leave the row untouched. Both keys first
        // require payload.extra to match this feed, so one payload sent to many rows only changes
        // the matching ones.
        SearchResultFeedViewHolder feedViewHolder = (SearchResultFeedViewHolder) holder;
        if (TextUtils.equals("Follow", payload.key)){
            // The follow update applies only when payload.extra equals the author's uid as a
            // string, e.g. uid 42 needs extra "42"; every row whose feed has that author is
            // updated.
            if (!TextUtils.equals(payload.extra, "" + resultData.getUser().uid)){
                return;
            }
            // payload.value is matched against the string forms of TYPE_PICTEXT and TYPE_VIDEO.
            // The first sets followed to true, the second to false, and any other value, including
            // null, sets false with TYPE_NONE; then only the follow state of the feed view is
            // refreshed.
            if (("" + FeedTypeConstants.TYPE_PICTEXT).equals(payload.value)){
                resultData.setFollowed(true);
                resultData.followState = FeedTypeConstants.TYPE_PICTEXT;
            }else if (("" + FeedTypeConstants.TYPE_VIDEO).equals(payload.value)){
                resultData.setFollowed(false);
                resultData.followState = FeedTypeConstants.TYPE_VIDEO;
            }else{
                resultData.setFollowed(false);
                resultData.followState = FeedTypeConstants.TYPE_NONE;
            }
            ((SearchResultFeedViewHolder) holder).feedItemView.updateFollowState();
        }else if (TextUtils.equals("Delete", payload.key)){
            // Only a payload whose extra equals this feed's feedId removes the row.
            if (!TextUtils.equals(payload.extra, "" + resultData.feedId)){
                return;
            }
            // Height 0 together with GONE removes the row's space at once. The flag keeps later
            // full binds hiding it, and the restore branch in bindViewHolder sets WRAP_CONTENT
            // again if this holder is later bound to a feed that is shown.
            ViewGroup.LayoutParams lp = feedViewHolder.itemView.getLayoutParams();
            lp.height = 0;
            feedViewHolder.itemView.setLayoutParams(lp);
            feedViewHolder.itemView.setVisibility(View.GONE);
            mIsMarkAsDeleted = true;
        }

    }

    /**
     * Always returns an empty string.
     */
    public String getBookId() {
        return "";
    }

    @Override
    public String toString() {
        // Prints no fields.
        return "SearchResultViewModel{" +
                '}';
    }
}
