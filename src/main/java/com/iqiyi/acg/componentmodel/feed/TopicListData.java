/*
 * Holds one batch of topics and an end flag as public fields.
 */
package com.iqiyi.acg.componentmodel.feed;

import java.util.List;

public class TopicListData {
	public boolean isEnd;
	public List<TopicBean> topics;


}
