/*
 * Lists the picture entries returned for an upload, each keeping its type, size, file id and URL
 * as strings.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class CommunityUploadPaopaoPictures {

    public List<PicturesBean> pictures;

    public static class PicturesBean {
        public String type;
        public String size;
        public String fileId;
        public String url;
    }
}
