package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

/**
 * The purchased comics answer as the comic server sends it: code, msg and the list of bought
 * comics. The code "E00006" means nothing is bought yet.
 */
public class PayedComicData {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One purchased comic: its id, title and cover. */
    public static class DataBean {
        private String comicId;
        private String title;
        private String pic;

        public String getComicId() {
            return comicId;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }
    }
}
