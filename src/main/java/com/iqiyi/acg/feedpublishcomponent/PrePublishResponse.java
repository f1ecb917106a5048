package com.iqiyi.acg.feedpublishcomponent;

import java.util.List;

/**
 * The long feed publish cache as LongFeedCacheManager stores it (JSON through Gson): one group of
 * cached feeds per signed-in user.
 */
public class PrePublishResponse {
    public List<PrePublishGroup> groups;
}
