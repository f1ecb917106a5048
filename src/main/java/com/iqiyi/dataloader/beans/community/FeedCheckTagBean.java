/*
 * Describes an interest tag with its counters, pictures and attached works, and builds the two
 * request strings sent for a post's tags: a comma-separated id list and a JSON array of name/id
 * objects. Both static builders skip null entries and tags without a title, and both trim the
 * trailing comma left by their append loops. Identity is by id alone: equals compares ids, so list
 * operations that depend on equals only match tags that carry a non-empty id.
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
public class FeedCheckTagBean extends AcgSerializeBean implements Serializable{
    public static final int NORMAL_TAG = 1;
    public static final int WORKES_TAG = 2;
    public static final int TOPIC_TAG = 3;
    private long heatVal;
    private int tagType;
    /**
     * 标签id
     */
    private String id;
    /**
     * 小图
     */
    private String smallPic;
    /**
     * 大图
     */
    private String largePic;
    /**
     * 标题
     */
    private String title;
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
    private String brief;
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
     * Chains to the three-argument constructor with an empty title and a feed count of 0.
     */
    public FeedCheckTagBean(String id) {
        this(id, "", 0);
    }

    public FeedCheckTagBean(String id, String title) {
        this(id, title, 0);
    }

    /**
     * Every instance starts with the same fixed largePic, and the class has no setter for it.
     */
    public FeedCheckTagBean(String id, String title, long feedCount) {
        this.id = id;
        this.title = title;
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
        return brief;
    }

    public String getTagId() {
        return id;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTitle() {
        return title;
    }
    /**
     * Returns the resources field under a different name; on a bean built with a constructor it is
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
    public static String generateTagIds(List<FeedCheckTagBean> tags) {
        // Builds "id1,id2,..." from at most the first five list entries; a tag is written only if
        // it is non-null and has both an id and a title, so tags with ids 7 and 9 give "7,9".
        StringBuilder sb = new StringBuilder();
        if (!CollectionUtils.isEmpty(tags)) {
            List<FeedCheckTagBean> tagsTemp = new ArrayList<>(tags);

            // The cap applies before filtering, so if one of the first five tags has no title only
            // four ids are written, and the sixth tag is still never used.
            if(tagsTemp.size()>5){
                tagsTemp = tagsTemp.subList(0,5);
            }
            for (FeedCheckTagBean tag : tagsTemp) {
                if (tag != null && !TextUtils.isEmpty(tag.getTagId())
                        && !TextUtils.isEmpty(tag.getTitle())) {
                    sb.append(tag.getTagId());
                    sb.append(",");
                }
            }
        }
        // Drops the trailing separator: for "7,9," length is 4, --length makes it 3, the last
        // comma is at index 3, so it is deleted. An empty or null list leaves length 0 and returns
        // "".
        int length = sb.length();
        if (length > 0 && sb.lastIndexOf(",") == --length) {
            sb.deleteCharAt(length);
        }
        return sb.toString();
    }

    /**
     * 生成提交的自定义tag json
     */
    public static String generateTagJson(List<FeedCheckTagBean> feedTags) {
        // Produces a JSON array of objects; the title is escaped and quoted by JSONObject.quote
        // while the id is appended as raw text, so titles "cats" with id 12 and "dogs" with no id
        // give [{"name":"cats","id":12},{"name":"dogs"}].
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (!CollectionUtils.isEmpty(feedTags)) {
            for (FeedCheckTagBean tag : feedTags) {
                // Tags without a title are skipped; a tag without an id is still written with only
                // its name.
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
            // Removes the comma after the last object; when every tag was skipped the last
            // character is "[", nothing is removed and the result is "[]", the same as for an
            // empty or null list.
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
        // Returns false whenever either id is null or empty, even when an id-less instance is
        // compared with itself, and for any object that is not a FeedCheckTagBean.
        if ((obj instanceof FeedCheckTagBean)) {
            FeedCheckTagBean info = (FeedCheckTagBean) obj;
            if (!TextUtils.isEmpty(this.id) && !TextUtils.isEmpty(info.id)) {
                return this.id.equals(info.id);
            }
        }
        return false;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Serializes the bean to JSON with the Gson returned by JsonUtils.gsonExcludingFields for
        // a list naming unRemovable.
        List<String> fields = new ArrayList<>();
        fields.add("unRemovable");
        return JsonUtils.gsonExcludingFields(fields).toJson(this);
    }
}
