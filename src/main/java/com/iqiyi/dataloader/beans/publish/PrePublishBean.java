/*
 * Gathers everything a post needs before publishing: text and image items, image upload results,
 * tags, topic, circle, album, recommended works, video and forward data. setUploadStatus records
 * upload progress and maps it to feedStatus through caFeedStatus. In transform, feedStatus decides
 * whether the local FeedModel carries feedId or preFeedId. transform builds a FeedModel from the
 * bean plus the current user's profile, with image and video cover URLs pointing at local files.
 * getContentJsonArray builds the request's content list, in item order, from text items and those
 * images whose upload result has a file id.
 */
package com.iqiyi.dataloader.beans.publish;

import com.iqiyi.paopao.middlecommon.entity.CloudControl;

import android.text.TextUtils;

import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrePublishBean {
    /**
     * Static and not final, so all instances share one value, which is 0 until assigned.
     */
    public static int MAX_RETRY_TIMES;


    /**
     * 发布成功，可能出现多张图片上传成功一张或多张图片上传失败的情况
     */
    public final static int UPLOAD_PIC_SUCCESS = 1;
    /**
     * 全部图片上传成功
     */
    public final static int UPLOAD_SUCCESS = 3;
    /**
     * 有给图片上传失败的
     */
    public final static int UPLOAD_SOME = 0;
    /**
     * 图片上传超时
     */
    public final static int UPLOAD_OVER_TIME = 2;

    /**
     * 服务器审核完成
     */
    public final static int SERVER_STATUS_SUCCESS = 4;


    //发帖当前存储状态，可能是一张都没上传，或部分上传成功...
    private int uploadStatus = UPLOAD_SOME;
    /**
     * Starts at 1, not at caFeedStatus of the initial UPLOAD_SOME (which would be 2), until
     * setUploadStatus or setFeedStatus runs.
     */
    private int feedStatus = 1;


    /**
     * 发送帖子成功后，返回的帖子id,每条帖子有自己的唯一id
     */
    public long feedId;
    //提交审核成功后，客户端缓存的用来表示审核中的显示id
    public long preFeedId;

    /**
     * 发帖内容
     */
    public String description;
    public String code;
    public int fallback;
    public String fallbackInfo;
    public long createTime;
    /*发帖前置准备参数*/
    public Detect detect = new Detect();
    public CloudControl cloudControl = new CloudControl();
    public String token;
    public String requestId;
    /**
     * Starts as an empty string rather than null.
     */
    public String msg = "";
    public String title;
    public String topicTitle;
    /**
     * Copied as-is into FeedModel.contentType by transform.
     */
    public int contentType = 9;
    public int contentSubType;
    /**
     * 图片源数据
     */
    public List<LongFeedItemData> mLongFeedItemData;
    /**
     * 客户端为重试次数初始为0
     */
    public int retryTimes;

    //添加上传图片后，返回结果的map
    public Map<LongFeedItemData, UploadResult> imageUploadResultMap;

    /**
     * A separate field from uploadStatus and feedStatus; no method here reads it.
     */
    public int status;

    public String topicId;
    public String circleId;
    public String albumId;
    public String albumTitle;
    public List<FeedTagBean> tagList;
    // the works recommended with the post (the publish page's bottom bar sets them)
    public List<SearchResultBean> recommendWorks;
    public int recommendAnimeCount;
    public int recommendComicCount;

    //自定义的标签
    public List<FeedTagBean> customTagList;
    public FeedShareContentBean feedShareContentBean;//分享内容
    public FeedModel originFeed; //转发的频道，用于发帖时生成转发信息。

    /**
     * 相关的@人信息
     */
    public List<AtInfo> atInfos;

    //视频信息
    public VideoInfoBean mVideoInfoBean;
    public long forwardFeedId;

    /**
     * Written as itemType both in FeedContentsBean and in the JSON items built by appendTxt and
     * appendImage.
     */
    private final static int ITEM_TYPE_TXT = 1;
    private final static int ITEM_TYPE_IMAGE = 2;

    /**
     * 根据上传状态计算帖子状态
     */
    private int caFeedStatus() {
        // UPLOAD_OVER_TIME (2) or UPLOAD_SOME (0) maps to 2, SERVER_STATUS_SUCCESS (4) to 4, and
        // UPLOAD_SUCCESS (3) to 3. Anything else, such as UPLOAD_PIC_SUCCESS (1), maps to 1.
        if (uploadStatus == UPLOAD_OVER_TIME || uploadStatus == UPLOAD_SOME) {
            return 2;
        } else if (uploadStatus == SERVER_STATUS_SUCCESS) {
            return 4;
        } else if (uploadStatus == UPLOAD_SUCCESS) {
            return 3;
        } else {
            return 1;
        }
    }


    /**
     * Builds a FeedModel for local display. It reads the current user from UserInfoModule and sets
     * publishTime to the time of the call.
     */
    public FeedModel transform() {
        FeedModel feed = new FeedModel();
        FeedUserBean user = new FeedUserBean();
        if (feedShareContentBean != null) {
            // event is set only when share content exists; otherwise it keeps the FeedModel
            // default.
            feed.event = JsonUtils.toJson(feedShareContentBean);
        }
        feed.contentType = contentType;
        feed.setFollowed(true);
        feed.setDescription(description);
        // feedStatus 3 or 4 uses the server's feedId; any other status uses preFeedId. For
        // example, setUploadStatus(UPLOAD_SUCCESS) gives feedStatus 3, so feedId is used.
        feed.setFeedid(feedStatus == 4 || feedStatus == 3 ? feedId : preFeedId);
        feed.setTopicTitle(topicTitle);
        feed.setTag(tagList);
        feed.setCreateTime(createTime);
        feed.setUid(UserInfoModule.getUserId());
        feed.originFeed = originFeed;

        if (null != mVideoInfoBean) {
            //视频稿件发表时候用到
            VideoInfoBean t = (VideoInfoBean) mVideoInfoBean.deepClone();
            if (null != t) {
                t.setCoverPath("file:///" + mVideoInfoBean.getCoverPath());
                //首页展示的封面和用户自定义的封面一样
                t.setFirstFrameCover("file:///" + mVideoInfoBean.getCoverPath());
                //单位为秒
                t.setDuration(mVideoInfoBean.getDuration() / 1000L);
            }
            feed.setVideoInfo(t);
        }

        user.gender = UserInfoModule.getGender();
        user.icon = UserInfoModule.getIcon();
        user.iconFrameUrl = UserInfoModule.getIconFrameUrl();
        user.iconFrameId = UserInfoModule.getIconFrameId();
        user.level = UserInfoModule.getLevel();
        user.nickName = UserInfoModule.getUserName();
        user.selfDesc = UserInfoModule.getSelfDesc();
        user.talentDesc = UserInfoModule.getTalentDesc();
        user.type = UserInfoModule.getUserComicType();
        user.vip = UserInfoModule.hasMonthlyMemberLegacy();

        feed.setUser(user);
        feed.setUserType(UserInfoModule.getUserComicType());
        feed.feedStatu = feedStatus;
        feed.setContents(new ArrayList<FeedContentsBean>());

        try {
            // A null or non-numeric topicId throws inside the try, and feed.topicId keeps its
            // default.
            feed.topicId = Long.parseLong(topicId);
        } catch (Exception e) {
        }

        try {
            user.uid = Long.parseLong(UserInfoModule.getUserId());
        } catch (Exception e) {
        }

        // A non-empty circleId must be numeric, because this parse is outside any try.
        if (!TextUtils.isEmpty(circleId)) {
            feed.circleId = Long.parseLong(circleId);
        }
        feed.albumId = albumId;
        feed.albumTitle = albumTitle;
        feed.recommendWorks = recommendWorks;
        feed.recommendAnimeCount = recommendAnimeCount;
        feed.recommendComicCount = recommendComicCount;
        feed.title = title;
        feed.description = description;
        feed.publishTime = System.currentTimeMillis();

        // Only ImageItem entries become contents here; text items are left out. All four image
        // URLs point at the same local file path.
        if (null != mLongFeedItemData) {
            for (LongFeedItemData itemData : mLongFeedItemData) {
                //填充本地不用的字段
                if (null != itemData && itemData.data instanceof ImageItem) {
                    FeedContentsBean contentsBean = new FeedContentsBean();
                    contentsBean.setContentIndex(itemData.index);
                    contentsBean.width = ((ImageItem) itemData.data).width;
                    contentsBean.height = ((ImageItem) itemData.data).height;
                    contentsBean.imageBigUrl = "file:///" + ((ImageItem) itemData.data).getStickiedPath();
                    contentsBean.imageMiddleUrl = "file:///" + ((ImageItem) itemData.data).getStickiedPath();
                    contentsBean.imageSmallUrl = "file:///" + ((ImageItem) itemData.data).getStickiedPath();
                    contentsBean.imageUrl = "file:///" + ((ImageItem) itemData.data).getStickiedPath();
                    //此处必须填充itemType
                    contentsBean.setItemType(ITEM_TYPE_IMAGE);
                    feed.getContents().add(contentsBean);
                }
            }
        }
        // Counts only the image contents added above.
        feed.imgTotal = feed.getContents().size();

        feed.businessType = 4;
        feed.setAtInfos(atInfos);

        return feed;
    }

    /**
     * Items are emitted in list order. Null items and null data are skipped. A String becomes a
     * text object; an ImageItem becomes an image object only if imageUploadResultMap maps it to a
     * result with a non-empty file id.
     */
    public JSONArray getContentJsonArray() {
        JSONArray mData = new JSONArray();
        if (null != mLongFeedItemData && mLongFeedItemData.size() > 0) {
            JSONObject jsonitem = null;
            for (LongFeedItemData itemData : mLongFeedItemData) {
                if (itemData == null || itemData.data == null) {
                    continue;
                }
                if (itemData.data instanceof String) {
                    jsonitem = appendTxt((String) itemData.data, itemData.index);
                } else if (itemData.data instanceof ImageItem) {
                    //检测当前uploadedResult中是否存在该ImageItem的上传结果
                    if (imageUploadResultMap == null || imageUploadResultMap.isEmpty()) {
                        continue;
                    }

                    // The lookup uses the LongFeedItemData instance as the map key, so it depends
                    // on that class's equals and hashCode.
                    UploadResult uploadResult = imageUploadResultMap.get(itemData);
                    if (uploadResult == null || TextUtils.isEmpty(uploadResult.getFileID())) {
                        continue;
                    }

                    jsonitem = appendImage(itemData, uploadResult);

                }
                if (jsonitem != null) {
                    mData.put(jsonitem);
                }
            }
        }
        return mData;
    }


    /**
     * 图片格式的上传结果
     *
     * @param longFeedItemData
     * @param uploadResult
     */

    private JSONObject appendImage(LongFeedItemData longFeedItemData, UploadResult uploadResult) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fileId", uploadResult.getFileID());
            jsonObject.put("itemType", ITEM_TYPE_IMAGE);
            jsonObject.put("index", longFeedItemData.index);
            jsonObject.put("httpOuterUrl", uploadResult.getShareURL());
            jsonObject.put("httpInnerUrl", uploadResult.getInnerURL());
            jsonObject.put("swiftUrl", uploadResult.getSwiftURL());
            jsonObject.put("width", ((ImageItem) longFeedItemData.data).width);
            jsonObject.put("height", ((ImageItem) longFeedItemData.data).height);
            int formatType = getFromType(((ImageItem) longFeedItemData.data).mimeType);
            jsonObject.put("formatType", formatType);
            if (formatType == 2) {
                jsonObject.put("dynamic", 1);
            } else {
                jsonObject.put("dynamic", 0);
            }
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 文本格式的上传结果
     *
     * @param text
     * @param index
     */
    private JSONObject appendTxt(String text, int index) {
        // Returns null on JSONException, which getContentJsonArray skips.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", text);
            jsonObject.put("itemType", ITEM_TYPE_TXT);
            jsonObject.put("index", index);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The checks run in order: dynamic 2, video 4, webp 3, otherwise 1. A MIME type that passes
     * isDynamicImage gets 2 even if it would also pass a later check.
     */
    private int getFromType(String mimeType) {
        if (MimeTypeUtils.isDynamicImage(mimeType)) {
            return 2;
        } else {
            if (MimeTypeUtils.isVideo(mimeType)) {
                return 4;
            } else {
                if (MimeTypeUtils.isWebp(mimeType)) {
                    return 3;
                } else {
                    return 1;
                }
            }
        }
    }

    /**
     * Always recomputes feedStatus, so it overrides any value set earlier through setFeedStatus.
     */
    public void setUploadStatus(int status) {
        this.uploadStatus = status;
        this.feedStatus = caFeedStatus();
    }

    public int getFeedStatus() {
        return feedStatus;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    /**
     * Sets feedStatus directly without changing uploadStatus, so the two can disagree until
     * setUploadStatus is called again.
     */
    public void setFeedStatus(int status) {
        this.feedStatus = status;
    }
}
