package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * A page of comics found by classify filters, in its response envelope.
 */
public class ComicListBean {
    public String code;
    public String msg;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public boolean isEnd;
        public int total;
        public List<Comic> comics;

        /**
         * serialize_status 1 is finished; newest_item_number is the last episode's number.
         */
        public static class Comic {
            public String id;
            public String title;
            public String image_url;
            public String icon;
            public int serialize_status;
            public long newest_item_number;
        }
    }
}
