package com.iqiyi.acg.searchcomponent.adapter;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.searchcomponent.model.SearchHotData;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.acg.searchcomponent.model.SearchSuggestData;
import com.iqiyi.commonwidget.feed.FeedRelationInfoView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.List;

/**
 * SearchAdapter passes this callback to every view model's bindViewHolder. Display, click and
 * pingback events from all rows arrive through it.
 */
public interface SearchAdapterCallback {
    /**
     * suggest 列表显示回调
     * @param suggestBean
     * @param key a_151
     * @param block b_152
     * @param rSeat r_0_0
     * @param position
     */
    void onShowSuggest(SearchSuggestData.InnerDataBean suggestBean, String block, String key, String rSeat, int position);

    /**
     * 热词显示回调 (the search pages implement it)
     * @param index 1-based position of the word
     */
    void onShowHot(SearchHotData.InnerDataBean hot, int index);

    /**
     * 热词点击回调
     * @param index 1-based position of the word
     */
    void onClickHot(SearchHotData.InnerDataBean hot, int index);

    /**
     * 搜索历史列表显示回调
     * @param key a_151
     * @param position
     */
    void onShowHistory(String key, int position);

    /**
     * suggest 列表点击回调
     * @param suggestBean
     * @param key a_151
     * @param block b_152
     * @param rSeat r_0_0
     * @param position
     */
    void onClickSuggest(SearchSuggestData.InnerDataBean suggestBean, String block, String key, String rSeat, int position);

    /**
     * 搜索历史列表点击回调
     * @param key
     * @param position
     */
    void onClickHistory(String key, int position);

    /**
     * 搜索历史列表全部清除按钮点击回调
     */
    void onClickClearHistory();

    /**
     * 空的展示页跳转按钮点击回调
     */
    void onClickEmptyJumpButton();

    /**
     * item 列表显示回调
     * @param type
     * @param key
     * @param fcSeat fc_circle/fc_feed/series...
     */
    void onShowItem(int type, int position, String key, String fcSeat);

    /**
     * item 列表点击回调
     * @param type
     * @param key
     * @param fcSeat
     */
    void onClickItem(int type, int position, String key, String fcSeat);

    /**
     * item 列表中的漫画点击回调
     */
    void onClickPGCResult(SearchResultData.SearchResultExtraData resultExtraData, SearchResultData.SearchResultBean book, int position, String blockName, int type);

    /**
     * 点击各个 block  title 的显示更多
     * @param type
     * @param position
     */
    void onClickShowMoreOnBlockHeader(String type, int position);

    /**
     * feedItem: 点击头像
     * @param feedId 动态id，上报pb用
     * @param userId 用户id
     */
    void onFeedAuthorClick(String feedId, @NonNull String userId);

    /**
     * feedItem: 点击头像右下角小红心
     * @param feedId 动态id，上报pb用
     * @param userId 用户id
     */
    void onFeedFollowClick(String feedId, @NonNull String userId);

    /**
     * feedItem: 点击点赞
     * @param feedId 动态id，上报pb用
     * @param userId 用户id
     * @param authorLevel 用户等级
     */
    void onFeedLikeClick(String feedId, @NonNull String userId, @NonNull String authorLevel, boolean isLike);

    /**
     * feedItem: 点击评论
     * @param feedId 动态id，上报pb用
     * @param userId 用户id
     * @param feedCount 评论总数
     */
    void onFeedCommentClick(String feedId, @NonNull String userId, long feedCount);

    /**
     * feedItem: 点击动态文字区域
     * @param feedId 动态id，上报pb用
     * @param userId 用户id
     * @param layoutType 图文绘制类型 如：单图、两图、九宫格
     */
    void onFeedContentClick(String feedId, @NonNull String userId, long layoutType);

    /**
     * feedItem: 长按动态
     * @param feedId 动态id，上报pb用
     * @param feedModel 动态数据模型
     */
    void onFeedLongClick(String feedId, @NonNull FeedModel feedModel);

    /**
     * feedItem: 点击后台推荐
     * @param feedId 动态id，上报pb用
     * @param feedModelList 详情页跳转相关列表
     * @param guideType 推荐 type
     * @param imageViews 用于转场动画
     * @param feedModel 详情页跳转相关动态
     */
    void onFeedGuideClick(String feedId, @NonNull List<FeedContentsBean> feedModelList, int guideType, List<SimpleDraweeView> imageViews, @NonNull FeedModel feedModel);

    /**
     * feedItem: 点击漫画卡片
     * @param feedId 动态id，上报pb用
     */
    void onFeedAlbumClick(String feedId);

    /**
     * feedItem: 点击转发
     * @param feedId 动态id，上报pb用
     * @param feedModel 动态数据模型
     */
    void onForwardClick(String feedId, @NonNull FeedModel feedModel);

    /**
     * Called for a video feed item; position is the item's position in the list.
     */
    void onVideoClick(String feedId, final int position, @NonNull FeedModel feedModel, boolean autoPlay);

    void onFeedCircleClick(String feedId, long mCircleId);

    void onRelationInfoClick(FeedRelationInfoView feedRelInfoView, @NonNull FeedModel feedModel);

    /**
     * For these block clicks, blockName, type and position identify the block and row where the
     * clicked item sits.
     */
    void onClickTopic(String blockName, TopicBean topicData, int type, int position);

    void onClickCircle(String blockName, CircleVo circleVo, int type, int position);

    void onClickAlbum(String blockName, FeedAlbumBean albumData, int type, int position);

    /**
     * The albumData argument here carries a FeedTagBean, not an album.
     */
    void onClickTag(String blockName, FeedTagBean albumData, int type, int position);

    void onClickUser(String blockName, FeedUserBean userBean, int type, int position);

    boolean isMixFragment();

    void onRecommendPageSelected(int position, String keyword);

    void onAtUserClick(String uid);
}
