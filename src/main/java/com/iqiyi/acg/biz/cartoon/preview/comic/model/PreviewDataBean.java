/*
 * Full preview payload: the comic and its episodes, the page list, and the auth values that decide
 * truncation and the footer's payment state.
 */
package com.iqiyi.acg.biz.cartoon.preview.comic.model;

import java.io.Serializable;
import java.util.List;

public class PreviewDataBean implements Serializable {
    public PreviewBookBaseBean comic;
    public PreviewEpisodeBaseBean episode;
    public PreviewEpisodeBaseBean lastEpisode;
    public int authStatus;
    public int hasGeneralAuth;
    public List<PreviewPageBean> pictureList;
    /**
     * Number of pages shown when the preview is locked, meaning hasGeneralAuth is not 1 and
     * authStatus is 3.
     */
    public int showSize;
}
