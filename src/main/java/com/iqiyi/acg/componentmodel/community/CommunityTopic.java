package com.iqiyi.acg.componentmodel.community;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

/**
 * A topic of the community as the component hands it to other screens' topic lists.
 */
public class CommunityTopic extends AcgSerializeBean {
    public long topicId;
    public String title;
    public String brief;
    public String smallPic;
    public String largePic;
    public long feedCount;
    public long onlineFeedCount;
    public long followCount;
    public int userFollowStatus;
    public int recent;
}
