/*
 * Wraps the list of complete episodes returned for a batch catalog read.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class CatalogBatchReadBean {
    public List<ComicCompleteEpisodeBean> episodes;

}
