/*
 * Reply envelope of code, data and msg, where Data gathers the banner and notice entries, the
 * privilege lists, the products and the resource blocks. The types are plain public fields with no
 * methods. MemberPrivilege is the one entry shape shared by carousel, notice and the three
 * category lists in MemberPrivilegeList.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class VipProductBean {
    public String code;
    public Data data;
    public String msg;

    public static class Data {
        public List<MemberPrivilegeList.MemberPrivilege> carousel;
        public boolean showBanner;
        public MemberPrivilegeList.MemberPrivilege notice;
        public MemberPrivilegeList memberPrivilegeList;
        public List<Product> productList;
        public List<Res> resList;

        /**
         * Product, Res and ResItem are package-private, so code outside this package can reach the
         * productList and resList fields but cannot name their element types.
         */
        static class Product {
            public long productId;
            public String productName;
            public String subTitle;
            /**
             * originalPrice is a String while price is a double, so the two cannot be compared
             * without first parsing originalPrice.
             */
            public String originalPrice;
            public int duration;
            public double price;
            public String blurb;
        }

        static class Res {
            public long id;
            public String name;
            public int showOrder;
            public String clickEvent;
            public long countdown;
            /**
             * Each Res owns its own ResItem list, and showOrder sits on the block rather than on
             * its items.
             */
            public List<ResItem> items;
        }

        static class ResItem {
            public String pic;
            public String title;
            public String authorsName;
            public String comicId;
            public int episodeCount;
            public String animeId;
            public String comicTag;
        }
    }

    public static class MemberPrivilegeList {
        public List<MemberPrivilege> comic;
        public List<MemberPrivilege> movie;
        public List<MemberPrivilege> other;

        public static class MemberPrivilege {
            public long id;
            public String title;
            public String url;
            public String clickParam;
            public String clickEvent;
        }
    }
}
