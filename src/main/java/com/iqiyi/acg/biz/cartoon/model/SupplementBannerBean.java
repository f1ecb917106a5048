/*
 * Wraps one banner object that holds a picture url, a click param, a click event, an h5 url and a
 * title.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class SupplementBannerBean {

    public BannerBean banner;

    public static class BannerBean {

        public String picUrl;
        public String clickParam;
        public String clickEvent;
        public String h5Url;
        public String title;

    }
}
