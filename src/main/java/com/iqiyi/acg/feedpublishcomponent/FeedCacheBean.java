/*
 * Pairs a userId string with a list of PrePublishBean entries, both public and null until
 * assigned.
 */
package com.iqiyi.acg.feedpublishcomponent;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

public class FeedCacheBean {
    public  String  userId;
    public List<PrePublishBean>  mPrePublishBeans;
}
