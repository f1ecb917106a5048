/*
 * Presenter for the action-bar activities: it builds request parameter maps and returns Rx
 * Observables from a FeedUserService, and it sends pingbacks through the inherited pingback
 * module. Most network methods start from getCommonReqParams, add endpoint fields, and wrap the
 * service call in AcgHttpUtil.handleResponse. Callers pass 0-based page numbers, which are turned
 * into 1-based pages before sending. Both pingback paths lay caller values over the common
 * pingback fields and turn null values into empty strings before handing the map on.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.dataloader.beans.DetailRecommendBean;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.RecommendUsersBean;
import com.iqiyi.dataloader.beans.RelatedWorks;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class BaseActionBarPresenter extends AcgBaseMvpModulePresenter<BaseActionBarActivity> {
    /**
     * Fixed page size, used only by getRecommendUsers.
     */
    private static final int RECOMMEND_USER_PAGE_SIZE = 20;

    private FeedUserService mCommunityServer;

    public BaseActionBarPresenter(Context activity) {
        super(activity);
        // The service is created once per presenter, with the player version passed to the
        // factory.
        mCommunityServer = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerVersion());
    }


    public Map<String, String> getCommonReqParams() {
        Map<String, String> params = getCommonRequestParam(mContext);
        // If reading the server time fails, the error is printed and swallowed, so the map is
        // returned without timeStamp rather than failing the request.
        try {
            params.put("timeStamp", DeviceInfo.getServerTime() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public Observable<ComicList> getAuthorComicList(String userId, String authorId, int pageSize, int pageNo) {
        Map<String, String> params = getCommonReqParams();
        // The same agentType value is sent by the author, recommend-user, follower and following
        // queries, but not by follow or unfollow.
        params.put("agentType", String.valueOf(115));
        // authorId is optional; a null or empty value leaves the key out.
        if (!TextUtils.isEmpty(authorId)) {
            params.put("authorId", authorId);
        }
        // The page is shifted by one: a caller's page 0 is sent as page 1, and pageNo 2 requests
        // page 3.
        return AcgHttpUtil.handleResponse(mCommunityServer.getAuthorComics(params, userId, pageSize, pageNo + 1));
    }

    public Observable<RelatedWorks> getAuthorRelatedWorks(String userId, int pageSize, int pageNo) {
        Map<String, String> params = getCommonReqParams();
        params.put("agentType", String.valueOf(115));
        return AcgHttpUtil.handleResponse(mCommunityServer.getRelatedWorks(params, userId, pageSize, pageNo + 1));
    }

    public Observable<RecommendUsersBean> getRecommendUsers(int pageNo) {
        Map<String, String> params = getCommonReqParams();
        params.put("agentType", "115");
        params.put("pageSize", String.valueOf(RECOMMEND_USER_PAGE_SIZE));
        // Here paging goes into the parameter map rather than into service method arguments;
        // pageNo 0 is sent as "1".
        params.put("pageNo", String.valueOf(pageNo + 1));

        return AcgHttpUtil.handleResponse(mCommunityServer.getRecommendUsers(params));
    }

    public Observable<FollowedModel> getFollowers(String userId, int pageNumber) {
        Map<String, String> params = getCommonReqParams();
        // The listed profile is sent as profileId, while the 1-based page is passed to the service
        // separately.
        params.put("profileId", userId);
        params.put("agentType", String.valueOf(115));
        return AcgHttpUtil.handleResponse(mCommunityServer.getFollowers(params, pageNumber + 1));
    }

    public Observable<FollowedModel> getFollowings(String userId, int pageNumber) {
        Map<String, String> params = getCommonReqParams();
        params.put("profileId", userId);
        params.put("agentType", String.valueOf(115));
        return AcgHttpUtil.handleResponse(mCommunityServer.getFollowing(params, pageNumber + 1));
    }

    public Observable<Boolean> follow(String userId) {
        // follow and unfollow send only the common parameters plus the target user id.
        return AcgHttpUtil.handleResponse(mCommunityServer.followUser(getCommonReqParams(), userId));
    }

    public Observable<Boolean> unfollow(String userId) {
        return AcgHttpUtil.handleResponse(mCommunityServer.unfollowUserStatus(getCommonReqParams(), userId));
    }

    private static void replaceNullWithEmpty(Map<String, String> params) {
        // An empty map returns at once. Otherwise only values of keys already present are
        // overwritten, so the set of keys stays the same.
        if (CollectionUtils.isEmpty(params)) {
            return;
        }

        for (String key : params.keySet()) {
            if (params.get(key) == null) {
                params.put(key, "");
            }
        }
    }

    /**
     * Send customized pingback, this method will auto generate commons fields which are mandatory
     * @param rpage         Which page user click
     * @param block         User click which block
     * @param rseat         User click which view in the block
     * @param bookId        Book id
     * @param zdyPageData   For extension
     */
    public void sendCustomizedPingback(String rpage, String block, String rseat, String bookId, String zdyPageData) {
        // rpage, block and rseat are always put, even when null, and later become empty strings.
        // bookid and zdy are added only when non-empty.
        Map<String, String> params = getCommonPingbackParam(mContext);
        params.put("rpage", rpage);
        params.put("block", block);
        params.put("rseat", rseat);
        if (!TextUtils.isEmpty(bookId)) {
            params.put("bookid", bookId);
        }
        if (!TextUtils.isEmpty(zdyPageData)) {
            params.put("zdy", zdyPageData);
        }
        replaceNullWithEmpty(params);
        // The map already holds the common fields, and the overload fetches them again and lays
        // this map on top, so the values set here win.
        sendCustomizedPingback(params);
    }

    /**
     * Sends the given pingback data on top of the common pingback fields; given values override common ones.
     * @param pingbackData  Pingback fields to send
     */
    public void sendCustomizedPingback(Map<String, String> pingbackData) {
        Map<String, String> params = getCommonPingbackParam(mContext);
        // putAll lets caller values replace common fields that share a key.
        params.putAll(pingbackData);
        replaceNullWithEmpty(params);
        mPingbackModule.sendCustomizedPingback(params);
    }

    /**
     * Send behavior pingback
     */
    public void sendBehaviorPingback(String pbParamValueT, String pbParamRPage, String pbParamBlock, String pbParamRSeat, String pbParamBookId, String pbParamS2) {
        // rpage and t are always set; block, rseat, bookid and s2 are added only when non-empty.
        // The raw arguments, possibly null, are also passed to the module separately.
        Map<String, String> params = getCommonPingbackParam(mContext);
        params.put("rpage", pbParamRPage);
        if (!TextUtils.isEmpty(pbParamBlock)) {
            params.put("block", pbParamBlock);
        }
        if (!TextUtils.isEmpty(pbParamRSeat)) {
            params.put("rseat", pbParamRSeat);
        }
        if (!TextUtils.isEmpty(pbParamBookId)) {
            params.put("bookid", pbParamBookId);
        }
        if (!TextUtils.isEmpty(pbParamS2)) {
            params.put("s2", pbParamS2);
        }
        params.put("t", pbParamValueT);

        replaceNullWithEmpty(params);
        mPingbackModule.sendBehaviorPingback(params, pbParamValueT, pbParamRPage, pbParamBlock, pbParamRSeat, pbParamBookId);
    }

    public Observable<List<DetailRecommendBean>> getComicDetailRecommend(String comicId) {

        // This uses AcgHttpUtil.getCommonParams rather than getCommonReqParams, so no timeStamp
        // field is added.
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("id", comicId);
        params.put("callCenter", "1");
        params.put("scenarioId", "3");
        // The membership flag is sent as the text "true" or "false".
        params.put("isFUNMember", String.valueOf(UserInfoModule.hasMonthlyMember()));

        // The response is narrowed to its comics list, and doOnNext fills categoryStr on those
        // beans in place before subscribers receive the list.
        return AcgHttpUtil.handleResponse(mCommunityServer.getComicRecommend(params, comicId))
                .map(comicDetailRecommendBean -> comicDetailRecommendBean.comics)
                .doOnNext(comicDetailRecommendBeans -> {
                    for (int i = 0; i < comicDetailRecommendBeans.size(); i++) {
                        DetailRecommendBean bean = comicDetailRecommendBeans.get(i);
                        // Null beans and beans without categories keep their categoryStr
                        // unchanged.
                        if (bean == null || CollectionUtils.isEmpty(bean.category)) {
                            continue;
                        }
                        StringBuilder sb = new StringBuilder();

                        // Category names are joined with a middle dot: categories A, B and C give
                        // "A·B·C".
                        for (int j = 0; j < bean.category.size(); j++) {
                            String name = bean.category.get(j).name;
                            if (j == 0) {
                                sb.append(name);
                            } else {
                                sb.append("\u00B7" + name);
                            }
                        }
                        bean.categoryStr = sb.toString();
                    }
                });
    }
}
