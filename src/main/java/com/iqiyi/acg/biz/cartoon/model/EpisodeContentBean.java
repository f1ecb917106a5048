/*
 * Response model for one episode's content. Code and msg report status, data holds the pricing
 * fields plus the page list, and cards is left untyped. DataEntity nests ContentEntity, one per
 * page, each with an order, an image URL and an image type. All access goes through getters and
 * setters that store and return references without copying them.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class EpisodeContentBean {

    private String code;
    private String msg;
    private DataEntity data;
    /**
     * Typed as Object, so whatever structure arrives is kept untyped, and callers must inspect and
     * cast it before use.
     */
    private Object cards;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCards(Object cards) {
        this.cards = cards;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public Object getCards() {
        return cards;
    }

    public static class DataEntity {

        /**
         * Both prices are Object for the same reason. priceType and priceStatus are raw ints that
         * this class never interprets.
         */
        private Object episodePrice;
        private int priceType;
        private Object comicPrice;
        private int priceStatus;
        private List<ContentEntity> content;

        public void setEpisodePrice(Object episodePrice) {
            this.episodePrice = episodePrice;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public void setComicPrice(Object comicPrice) {
            this.comicPrice = comicPrice;
        }

        public void setPriceStatus(int priceStatus) {
            this.priceStatus = priceStatus;
        }

        /**
         * Stores the caller's list reference, so later edits to that list show through getContent.
         */
        public void setContent(List<ContentEntity> content) {
            this.content = content;
        }

        public Object getEpisodePrice() {
            return episodePrice;
        }

        public int getPriceType() {
            return priceType;
        }

        public Object getComicPrice() {
            return comicPrice;
        }

        public int getPriceStatus() {
            return priceStatus;
        }

        public List<ContentEntity> getContent() {
            return content;
        }

        public static class ContentEntity {

            /**
             * Stored exactly as given. Nothing here sorts pages by this value, so any consumer
             * that needs pages in order must sort them itself.
             */
            private int page_order;
            private String image_url;
            private String image_type;

            public void setPage_order(int page_order) {
                this.page_order = page_order;
            }

            public void setImage_url(String image_url) {
                this.image_url = image_url;
            }

            public void setImage_type(String image_type) {
                this.image_type = image_type;
            }

            public int getPage_order() {
                return page_order;
            }

            public String getImage_url() {
                return image_url;
            }

            public String getImage_type() {
                return image_type;
            }
        }
    }
}
