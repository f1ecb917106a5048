/*
 * Page of feed tags with an end flag; with no setters or constructor arguments, both fields stay
 * null and false unless filled some other way.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class TopicTagDataBean {

    private List<FeedTagBean> content;
    private boolean end;

    public List<FeedTagBean> getContent() {
        return content;
    }

    public boolean isEnd() {
        return end;
    }

}
