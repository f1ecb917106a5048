/*
 * Serializable pair of a topic list and an isEnd flag, both public fields.
 */
package com.iqiyi.dataloader.beans.community;

import java.io.Serializable;
import java.util.List;

public class TopicListData
        implements Serializable {

    public boolean isEnd;
    public List<TopicBean> topics;

}
