/*
 * Declares community endpoints for feeds, circles, topics, tags, albums and users as a Retrofit
 * service interface, implemented by a Retrofit instance at runtime. Each method sends its map's
 * entries as URL query parameters, with any @Query arguments added after them. Each response is
 * parsed into a ComicServerBean around the declared payload type. Every method except deleteFeed
 * is a GET, so all of its input travels in the URL; deleteFeed also sends a DeleteFeedBody
 * serialized by the converter. Call methods run on execute or enqueue, and takeUserGift returns an
 * Observable that sends on subscription.
 */
package com.iqiyi.dataloader.apis;

import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedListBean;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;
import com.iqiyi.dataloader.beans.community.CommunityChannelBean;
import com.iqiyi.dataloader.beans.community.CommunityListData;
import com.iqiyi.dataloader.beans.community.CreateAlbumBean;
import com.iqiyi.acg.communitycomponent.data.DeleteFeedBody;
import com.iqiyi.dataloader.beans.community.FeedAlbumListBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedTagListBean;
import com.iqiyi.dataloader.beans.community.IPChannelBean;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.LikeBean;
import com.iqiyi.dataloader.beans.community.LikeMaterialBean;
import com.iqiyi.dataloader.beans.community.ProductCircleFeedListData;
import com.iqiyi.dataloader.beans.community.ProductFeedListData;
import com.iqiyi.dataloader.beans.community.RecommendAlbumListBean;
import com.iqiyi.dataloader.beans.community.RecommendListData;
import com.iqiyi.dataloader.beans.community.TopicBannerBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;
import com.iqiyi.dataloader.beans.community.TopicTagDataBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Paths beginning with a slash resolve from the host root. The others are appended to the base
 * URL's path, so moving the base URL affects only the relative ones.
 */
public interface CommunityApi {

    //关注->特别关注
    @GET("/feed/3.0/followFeeds")
    Call<ComicServerBean<CommunityListData>> getFollowFeeds(@QueryMap Map<String, String> params);

    @GET("user/1.0/getRecommendUsers")
    Call<ComicServerBean<InterestedUserListBean>> getInterestedUserList(@QueryMap Map<String, String> params);

    /**
     * The converter parses the payload into a Map from string keys to LikeMaterialBean values,
     * keeping whatever keys the server returns.
     */
    @GET("feed/getAll")
    Call<ComicServerBean<Map<String, LikeMaterialBean>>> getAllFeedLikeMaterials(@QueryMap Map<String, String> params);

    /**
     * Returns a typed list because Retrofit hands the full List<CommunityChannelBean> type to the
     * converter.
     */
    @GET("feed/1.0/channel/channelList")
    Call<ComicServerBean<List<CommunityChannelBean>>> getChannelList(@QueryMap Map<String, String> params);

    @GET("feed/1.0/channel/channelNoticeList")
    Call<ComicServerBean<List<TopicNoticeBean>>> getChannelNotice(@QueryMap Map<String, String> params);

    /**
     * Same CommunityListData payload as getFollowFeeds, getMoodFeeds and the circle, topic and tag
     * feed methods, so one parser handles every feed list.
     */
    @GET("feed/3.0/snsFeeds")
    Call<ComicServerBean<CommunityListData>> getSnsFeeds(@QueryMap Map<String, String> params);

    @GET("feed/1.0/mood/moodFeedByTime")
    Call<ComicServerBean<CommunityListData>> getMoodFeeds(@QueryMap Map<String, String> params);

    @GET("feed/1.0/channel/channelVideo")
    Call<ComicServerBean<List<ShortVideoBean>>> getChannelVideo(@QueryMap Map<String, String> params);

    /**
     * An Observable with a leading-slash path: the request resolves from the host root and is sent
     * only when subscribed. Resubscribing sends it again.
     */
    @GET("/views/1.0/userNGift/take")
    Observable<ComicServerBean<String>> takeUserGift(@QueryMap Map<String, String> params);

    //获取推荐专辑
    @GET("feed/1.0/album/listBypage")
    Call<ComicServerBean<FeedAlbumListBean>> getFeedAlbumList(@QueryMap Map<String, String> params);

    //点赞
    @GET("commentProxy/like")
    Call<ComicServerBean<LikeBean>> like(@QueryMap Map<String, String> params);

    //取消点赞
    @GET("commentProxy/unlike")
    Call<ComicServerBean<LikeBean>> unlike(@QueryMap Map<String, String> params);

    // 关注用户
    @GET("user/1.0/follow")
    Call<ComicServerBean<Boolean>> followUser(@QueryMap Map<String, String> params);

    // 取消关注用户
    @GET("user/1.0/unFollow")
    Call<ComicServerBean<Boolean>> unFollowUser(@QueryMap Map<String, String> params);

    /**
     * 获得某个标签详情
     */
    @GET("feed/tag/detail")
    Call<ComicServerBean<FeedTagBean>> getTagDetail(@QueryMap Map<String, String> params);

    //设为合集接口
    @GET("feed/1.0/album/orderFeedFromAlbum")
    Call<ComicServerBean<Integer>> orderFeedFromAlbum(@QueryMap Map<String, String> params);

    //专辑合集动态列表接口
    @GET("feed/1.0/album/queryFeedByAlbum")
    Call<ComicServerBean<AlbumFeedListBean>> getAlbumFeedListByAlbumId(@QueryMap Map<String, String> params);

    // 关注专辑
    @GET("feed/1.0/album/followAlbum")
    Call<ComicServerBean<Long>> followAlbum(@QueryMap Map<String, String> params);

    // 取消关注专辑
    @GET("feed/1.0/album/unfollowAlbum")
    Call<ComicServerBean<Integer>> unfollowAlbum(@QueryMap Map<String, String> params);

    /**
     * Returns a bare Integer payload, as do the other album edit methods except followAlbum, which
     * returns a Long.
     */
    @GET("feed/1.0/album/relateAlbum")
    Call<ComicServerBean<Integer>> relateAlbum(@QueryMap Map<String, String> params);

    /**
     * pageNo and pageSize are primitives and are always appended after the map entries. For
     * example, pageNo 1 and pageSize 10 end the URL with &pageNo=1&pageSize=10.
     */
    @GET("feed/tag/getHotspotList")
    Call<ComicServerBean<FeedTagListBean>> getHotspotList(@QueryMap Map<String, String> params,
                                                          @Query("pageNo") int pageNo,
                                                          @Query("pageSize") int pageSize);

    // 删除动态
    @POST("feed/2.0/delete")
    Call<ComicServerBean<FeedModel>> deleteFeed(@QueryMap Map<String, String> params, @Body DeleteFeedBody req);

    /**
     * 根据爱奇艺productId获取动漫信息并且创建主贴切
     */
    @GET("feed/tag/tagDetailByProductId")
    Call<ComicServerBean<FeedTagBean>> getTagDetailByProductId(@QueryMap Map<String, String> params);

    /**
     * A GET, so every album field must be put into the map and is URL-encoded there.
     */
    @GET("feed/1.0/album/create")
    Call<ComicServerBean<CreateAlbumBean>> createAlbum(@QueryMap Map<String, String> params);


    //删除专辑
    @GET("feed/1.0/album/delete")
    Call<ComicServerBean<Integer>> deleteAlbum(@QueryMap Map<String, String> params);

    //加入/退出兴趣圈
    @GET("feed/1.0/circle/joinCircle")
    Call<ComicServerBean<CircleVo>> joinCircle(@QueryMap Map<String, String> params, @Query("circleId") Long circleId
            , @Query("followStatus") int followStatus);

    //获取兴趣圈信息
    @GET("feed/1.0/circle/getCircleInfo")
    Call<ComicServerBean<CircleVo>> getCircleInfo(@QueryMap Map<String, String> params
            , @Query("circleId") long circleId);

    /**
     * circleId is a primitive long here, as in getCircleInfo, so it is always sent. joinCircle
     * takes a boxed Long instead, and a null there is dropped from the URL rather than throwing.
     */
    @GET("feed/1.0/circle/getCircleWorkListByCircleId")
    Call<ComicServerBean<List<CircleWorksItemBean>>> getCircleWorkListByCircleId(@QueryMap Map<String, String> params
            , @Query("circleId") long circleId);

    /**
     * Circle, paging and sorting inputs all come through the map.
     */
    @GET("feed/1.0/circle/getCircleFeedListByPage")
    Call<ComicServerBean<CommunityListData>> getCircleFeeds(@QueryMap Map<String, String> params);

    /**
     * The payload is ProductCircleFeedListData, not the CommunityListData used by the other feed
     * lists, so it needs its own handling.
     */
    @GET("feed/1.0/circle/listFeedByProductId")
    Call<ComicServerBean<ProductCircleFeedListData>> getProductCircleFeeds(@QueryMap Map<String, String> params);

    /**
     * The payload is a list of CircleVo, the same bean joinCircle and getCircleInfo return singly.
     */
    @GET("feed/1.0/circle/latelyViewCircle")
    Call<ComicServerBean<List<CircleVo>>> getRecentCircles(@QueryMap Map<String, String> params);

    @GET("feed/2.0/topicFeeds")
    Call<ComicServerBean<CommunityListData>> getTopicFeeds(@QueryMap Map<String, String> params);

    //动态ipversion
    @GET("feed/1.0/channel/ipChannelTopInfo")
    Call<ComicServerBean<IPChannelBean>> getIPChannelTopInfo(@QueryMap Map<String, String> params);

    /**
     * Topic selection comes entirely from the map entries.
     */
    @GET("feed/2.0/topicDetail")
    Call<ComicServerBean<TopicBean>> getTopicDetail(@QueryMap Map<String, String> params);

    /**
     * Pairs with removeFeedFromAlbum. Both return an Integer payload and take all their ids from
     * the map.
     */
    @GET("feed/1.0/album/addFeedIntoAlbum")
    Call<ComicServerBean<Integer>> addFeedIntoAlbum(@QueryMap Map<String, String> params);

    @GET("feed/1.0/album/getSNSRecommendAlbums")
    Call<ComicServerBean<RecommendAlbumListBean>> getSnsRecommendAlbums(@QueryMap Map<String, String> params);

    /**
     * Shares CommunityListData with the other feed lists, so the result can be handled by the same
     * code.
     */
    @GET("feed/tag/feeds")
    Call<ComicServerBean<CommunityListData>> getTagFeeds(@QueryMap Map<String, String> params);

    @GET("user/1.0/talentUsers")
    Call<ComicServerBean<RecommendListData>> getTalentUsers(@QueryMap Map<String, String> params);

    /**
     * Same TopicNoticeBean list as getChannelNotice, reached by a different path.
     */
    @GET("feed/topic/notice")
    Call<ComicServerBean<List<TopicNoticeBean>>> getTopicNotice(@QueryMap Map<String, String> params);

    @GET("feed/tag/hot")
    Call<ComicServerBean<List<FeedTagBean>>> getHotFeedTags(@QueryMap Map<String, String> params);

    /**
     * Parsed as a typed list of TopicBannerBean.
     */
    @GET("feed/topic/banner")
    Call<ComicServerBean<List<TopicBannerBean>>> getTopicBanner(@QueryMap Map<String, String> params);

    /**
     * The map parameter's Java name has no effect on the request; its entries are sent as query
     * parameters like the others.
     */
    @GET("feed/tag/tagFeedByProductId")
    Call<ComicServerBean<ProductFeedListData>> getProductTagFeeds(@QueryMap Map<String, String> productTagFeeds);

    @GET("feed/1.0/album/removeFeedFromAlbum")
    Call<ComicServerBean<Integer>> removeFeedFromAlbum(@QueryMap Map<String, String> params);

    /**
     * The map's values are Objects, and Retrofit turns each into a string for the URL. A null key
     * or value throws IllegalArgumentException when the request is built.
     */
    @GET("feed/1.0/banner/get")
    Call<ComicServerBean<List<CommunityBannerItemBean>>> getCommunityBanner(@QueryMap Map<String, Object> bodyData);

    @GET("feed/tag/list")
    Call<ComicServerBean<TopicTagDataBean>> getTagList(@QueryMap Map<String, String> bodyData);

    /**
     * Parsed into the same TopicTagDataBean as getTagList, from a different path.
     */
    @GET("feed/2.0/topicTags")
    Call<ComicServerBean<TopicTagDataBean>> getTopicTagList(@QueryMap Map<String, String> bodyData);

    /**
     * The leading slash resolves this from the host root, ignoring any path in the base URL.
     */
    @GET("/feed/2.0/topics")
    Call<ComicServerBean<TopicListData>> getSearchTopicList(@QueryMap Map<String, String> bodyData);

    /**
     * Also rooted at the host. The response carries a TopicBean payload.
     */
    @GET("/feed/2.0/followTopic")
    Call<ComicServerBean<TopicBean>> followTopic(@QueryMap Map<String, String> params);

    /**
     * Channel selection and paging come through the map, and the result is parsed as
     * CommunityListData.
     */
    @GET("feed/1.0/channel/channelFeed")
    Call<ComicServerBean<CommunityListData>> getChannelFeed(@QueryMap Map<String, String> params);

    /** The manga square's feeds by "type" (its channel); the path is a reading: no caller names it. */
    @GET("feed/1.0/recommendWorks")
    Call<ComicServerBean<CommunityListData>> recommendWorks(@QueryMap Map<String, String> params);
}
