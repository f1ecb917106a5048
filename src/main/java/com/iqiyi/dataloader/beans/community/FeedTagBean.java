/*
 * Describes an interest tag with its counters, pictures and attached works, and builds the request
 * strings for a post's tags: a comma-separated list of ids and a JSON array of name/id objects.
 * Both builders ignore null entries and tags with no title, and both strip the comma their loops
 * leave at the end. Equality rests only on tagId, so contains, remove and similar list calls only
 * find tags that have a non-empty id.
 */
package com.iqiyi.dataloader.beans.community;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *  兴趣标签信息
 */
public class FeedTagBean extends AcgSerializeBean implements Serializable{
    public static final int NORMAL_TAG = 1;
    public static final int WORKES_TAG = 2;
    public static final int TOPIC_TAG = 3;
    private long heatVal;
    private int tagType;
    /**
     * 标签id
     */
    private String tagId;
    /**
     * 小图
     */
    private String smallPic;
    /**
     * 大图
     */
    private String largePic;
    /**
     * 标签标题
     */
    private String tagTitle;
    /**
     * 评论数
     */
    private long commentCount;
    /**
     * 动态数量
     */
    private long feedCount;
    /**
     * 粉丝
     */
    private long followCount;
    /**
     * 介绍
     */
    private String tagBrief;
    /**
     * 点赞
     */
    private long likeCount;
    private String iconPic;
    private int status;
    private int displayStyle;
    //tag是否不可以删除
    private boolean unRemovable;

    private List<WorksItemBean> resources;

    /**
     * Delegates to the three-argument constructor with title "" and feed count 0.
     */
    public FeedTagBean(String tagId) {
        this(tagId, "", 0);
    }

    public FeedTagBean(String tagId, String title) {
        this(tagId, title, 0);
    }

    /**
     * All instances begin with one fixed largePic value, which no setter in this class can change.
     */
    public FeedTagBean(String tagId, String title, long feedCount) {
        this.tagId = tagId;
        this.tagTitle = title;
        this.feedCount = feedCount;
        largePic = "http://pic.images.example/common/20190110/5e0cbdb0411348bba6397a5f12a691a7.jpg";
    }

    public long getCommentCount() {
        return commentCount;
    }

    public int getDisplayStyle() {
        return displayStyle;
    }

    public long getFeedCount() {
        return feedCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public long getHeatVal() {
        return heatVal;
    }

    public String getIconPic() {
        return iconPic;
    }

    public String getLargePic() {
        return largePic;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public String getTagBrief() {
        return tagBrief;
    }

    public String getTagId() {
        return tagId;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTitle() {
        return tagTitle;
    }
    /**
     * Returns the resources field under another name; on a bean built with a constructor it is
     * null.
     */
    public List<WorksItemBean> getWorksList() {
        return resources;
    }

    public boolean isUnRemovable() {
        return unRemovable;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setFeedCount(long feedCount) {
        this.feedCount = feedCount;
    }

    public void setHeatVal(long heatVal) {
        this.heatVal = heatVal;
    }

    public void setIconPic(String iconPic) {
        this.iconPic = iconPic;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public void setUnRemovable(boolean unRemovable) {
        this.unRemovable = unRemovable;
    }

    /**
     * 生成提交接口使用的 标签id 字符串
     * @param tags 标签列表
     * @return 标签id拼接的字符串
     */
    public static String generateTagIds(List<FeedTagBean> tags) {
        // Joins the ids of at most the first five entries with commas; an entry counts only if it
        // is non-null and has both a tagId and a title, so ids 3 and 8 give "3,8".
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtils.isEmpty(tags)) {
            List<FeedTagBean> tagsTemp = new ArrayList<>(tags);

            // Truncation happens before filtering, so an untitled tag among the first five reduces
            // the output to four ids and a sixth tag is still ignored.
            if(tagsTemp.size()>5){
                tagsTemp = tagsTemp.subList(0,5);
            }
            for (FeedTagBean tag : tagsTemp) {
                if (tag != null && !TextUtils.isEmpty(tag.getTagId())
                        && !TextUtils.isEmpty(tag.getTitle())) {
                    sb.append(tag.getTagId());
                    sb.append(",");
                }
            }
        }
        // Removes the final separator: for "3,8," length 4 becomes 3 after --length, the last
        // comma is at index 3, and it is deleted. With an empty or null list length is 0 and "" is
        // returned.
        int length = sb.length();
        if (length > 0 && sb.lastIndexOf(",") == --length) {
            sb.deleteCharAt(length);
        }
        return sb.toString();
    }

    /**
     * 生成提交的自定义tag json
     */
    public static String generateTagJson(List<FeedTagBean> feedTags) {
        // Builds a JSON array where each title is escaped and quoted by JSONObject.quote and the
        // id is appended as raw text, so a tag "art" with id 5 and a tag "tea" with no id give
        // [{"name":"art","id":5},{"name":"tea"}].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (!CollectionUtils.isEmpty(feedTags)) {
            for (FeedTagBean tag : feedTags) {
                // An untitled tag is left out entirely, while a tag with a title but no id is
                // written with just its name.
                if (tag != null && !TextUtils.isEmpty(tag.getTitle())) {
                    sb.append("{");
                    sb.append("\"name\":");
                    sb.append(JSONObject.quote(tag.getTitle()));

                    if (!TextUtils.isEmpty(tag.getTagId())) {
                        sb.append(",");
                        sb.append("\"id\":");
                        sb.append(tag.getTagId());
                    }

                    sb.append("}");
                    sb.append(",");
                }
            }
            // Strips the comma after the last object; if no tag qualified the last character is
            // "[", nothing is removed and the output is "[]", as for an empty or null list.
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    //重写equals()方法,两个标签的id相同时即为相同。
    @Override
    public boolean equals(@Nullable Object obj) {
        // False for any object that is not a FeedTagBean and whenever either tagId is null or
        // empty, including an id-less instance compared with itself.
        if ((obj instanceof FeedTagBean)) {
            FeedTagBean info = (FeedTagBean) obj;
            if (!TextUtils.isEmpty(this.tagId) && !TextUtils.isEmpty(info.tagId)) {
                return this.tagId.equals(info.tagId);
            }
        }
        return false;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Produces JSON through the Gson that JsonUtils.gsonExcludingFields returns for a list
        // containing unRemovable.
        List<String> fields = new ArrayList<>();
        fields.add("unRemovable");
        return JsonUtils.gsonExcludingFields(fields).toJson(this);
    }
}
