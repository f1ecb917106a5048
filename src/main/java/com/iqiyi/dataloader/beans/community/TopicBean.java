/*
 * Topic record with counts, pictures, tags and follow state, mostly in public fields, plus a
 * private display style and removability flag. Equality depends only on topicId, getTopicId
 * exposes the id as text, and toString renders the bean as JSON without the unRemovable field.
 */
package com.iqiyi.dataloader.beans.community;

import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicBean extends AcgSerializeBean implements Serializable {
    public String brief;
    public long feedCount;
    public long followCount;
    public String largePic;
    public long onlineFeedCount;
    public int recent;
    public String smallPic;
    public List<FeedTagBean> tagList;
    public long topicId;
    public String title;
    public int userFollowStatus;
    /**
     * No setter exists in this class, so displayStyle reads as 0 unless written some other way.
     */
    private int displayStyle;
    private boolean unRemovable;

    public TopicBean(long topicId, String title) {
        this.topicId = topicId;
        this.title = title;
    }

    /**
     * Two topics are equal when both are TopicBean instances with the same topicId; title and
     * every other field are ignored. So TopicBean(5, "a") equals TopicBean(5, "b"), while null or
     * any other type gives false.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        boolean matches = other instanceof TopicBean;
        boolean notEqual = false;
        if (matches) {
            TopicBean topicBean = (TopicBean) other;
            matches = notEqual;
            if (this.topicId == topicBean.topicId) matches = true;
            return matches;
        }
        return false;
    }

    public int getDisplayStyle() {
        return this.displayStyle;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Converts the long id to decimal text, so 1024 becomes "1024".
     */
    public String getTopicId() {
        return String.valueOf(this.topicId);
    }

    /**
     * Only the value 1 counts as recent; 0, 2 or any other value gives false.
     */
    public boolean isRecent() {
        boolean isRecent;
        if (this.recent == 1) {
            isRecent = true;
        } else {
            isRecent = false;
        }
        return isRecent;
    }

    public boolean isUnRemovable() {
        return this.unRemovable;
    }

    public void setUnRemovable(boolean unRemovable) {
        this.unRemovable = unRemovable;
    }

    @Override
    public String toString() {
        // The field is excluded by its name as a string, so renaming unRemovable without updating
        // this string would bring it back into the output.
        ArrayList<String> excludedFields = new ArrayList();
        excludedFields.add("unRemovable");
        return JsonUtils.gsonExcludingFields(excludedFields).toJson(this);
    }
}
