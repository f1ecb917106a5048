/*
 * Holds a topic's counts, text, pictures and the user's follow status as public fields; the
 * constructor fills only topicId and title.
 */
package com.iqiyi.acg.componentmodel.feed;

public class TopicBean {
	public long followCount;
	public long onlineFeedCount;
	public long topicId;
	public String brief;
	public String title;
	public String largePic;
	public String smallPic;
	public int userFollowStatus;

	public TopicBean(long topicId, String title) {
		this.topicId = topicId;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
