package com.iqiyi.acg.feedpublishcomponent;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

/**
 * One user's cached long feeds in the publish cache: the user id (name) and the feeds, newest
 * first.
 */
public class PrePublishGroup {
    public String name;
    public List<PrePublishBean> prePublishBeans;
}
