/*
 * Models a daily-update home screen response as nested public-field beans that mirror the JSON in
 * the doc comments. The beans hold a status code and message, a data object with comic entries and
 * their episodes, and a list of cards whose items each wrap a comic record. Each equals compares
 * its own fields and then hands off to the nested bean or list, so comparison runs deep, from the
 * response down to single episodes. Each hashCode folds the same fields as its equals using the
 * factor 31, so equal objects hash alike in hash-based collections.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

/**
 * 每日更新界面返回数据类
 */
public class HomeReturnDataBean {


    /**
     * data : {"comics":[{"comicId":1094,"title":"今日标题","comicType":2,"serializeStatus":0,"publisher":"漫画家名","publishTime":"20040121","pic":"横版封面","episodes":[{"episodeId":21234,"comicId":1094,"episodeTitle":"第一话","episodeOrder":1,"pageCount":12}],"episodePrice":"219","prompt":"风、雨、雷、电","brief":"这是一部连载漫画，讲……","category":"热血 少年","utime":35831673}]}
     * code : A00000
     * msg : 获取F7推荐数据成功
     */

    public DataBean data;
    /**
     * Status code string; it takes part in equals and hashCode, so responses with different codes
     * never compare equal.
     */
    public String code;
    /**
     * Display message; equals and hashCode both leave it out, so two responses that differ only in
     * msg are equal and share a hash.
     */
    public String msg;
    /**
     * Compared with List.equals, so cards must match in the same order, each one through
     * CardsBean.equals; a null list equals only another null list.
     */
    public List<CardsBean> cards;

    /**
     * Two responses are equal when data, code and cards match; the getClass test rejects null,
     * other types and subclasses, so the cast below cannot fail.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HomeReturnDataBean that = (HomeReturnDataBean) o;

        // Null-safe comparison used for each object field in these beans: a null field matches
        // only a null field, otherwise the field's own equals decides.
        if (data != null ? !data.equals(that.data) : that.data != null) return false;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        // The last check returns its result directly: both null gives true, one null gives false,
        // otherwise List.equals decides.
        return cards != null ? cards.equals(that.cards) : that.cards == null;

    }

    @Override
    public int hashCode() {
        // Starts from data's hash, or 0 when null, then for each next field multiplies by 31 and
        // adds that field's hash; int overflow simply wraps. With all three fields null the result
        // is 0.
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (cards != null ? cards.hashCode() : 0);
        return result;
    }

    /**
     * Wrapper for the comics array under data; its equality and hash come only from that list. A
     * null list hashes to 0 while an empty list hashes to 1 under the List contract, and the two
     * are not equal.
     */
    public static class DataBean {
        public List<ComicsBean> comics;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DataBean dataBean = (DataBean) o;

            return comics != null ? comics.equals(dataBean.comics) : dataBean.comics == null;

        }

        @Override
        public int hashCode() {
            return comics != null ? comics.hashCode() : 0;
        }

        /**
         * One comic entry of the data section; equals and hashCode each cover every field declared
         * in this class, including the episode list.
         */
        public static class ComicsBean {
            /**
             * comicId : 1094
             * title : 今日标题
             * comicType : 2
             * serializeStatus : 0
             * publisher : 漫画家名
             * publishTime : 20040121
             * pic : 横版封面
             * episodes : [{"episodeId":21234,"comicId":1094,"episodeTitle":"第一话","episodeOrder":1,"pageCount":12}]
             * episodePrice : 219
             * prompt : 风、雨、雷、电
             * brief : 这是一部连载漫画，讲……
             * category : 热血 少年
             * utime : 35831673
             */

            public int comicId;
            public String title;
            public int comicType;
            public int serializeStatus;
            public String publisher;
            public String publishTime;
            public String pic;
            /**
             * Typed as Object, so comparison uses whatever runtime class the parser stores; a
             * String "219" and a numeric 219 would not be equal.
             */
            public Object episodePrice;
            public String prompt;
            public String brief;
            public String category;
            /**
             * Long fields like this one are hashed by XOR-folding the upper 32 bits into the lower
             * ones before the cast to int.
             */
            public long lastUpdateTime;
            public int pageCount;
            public int episodeCount;
            public int cpId;
            /**
             * Episodes are compared in list order through ComicsBean.EpisodesBean.equals, so the
             * same episodes in another order make two comics unequal.
             */
            public List<EpisodesBean> episodes;
            public int fileType;
            public Object comicPrice;
            public int priceType;
            public int salesVolume;
            public long clickCount;
            public int episodeLastOnlineTime;
            public int suitableGroup;
            public int isMemberOnly;
            public int isMemberFree;
            public int bossStatus;
            public int circleIdType;
            public String editorNote;
            public int circleId;
            public String authorsName;
            public String cp;
            public int lastUpdateEpisodeId;
            public int lastUpdateEpisodeOrder;
            /**
             * Tag lists are compared element by element in order, so the same tags in a different
             * order make two comics unequal.
             */
            public List<String> comicTags;
            public List<String> customTags;
            public String h5Url;

            /**
             * Cheap primitive checks run before the string and list checks, so most mismatches
             * return early; episodes is checked last because it recurses into each EpisodesBean.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                ComicsBean that = (ComicsBean) o;

                if (comicId != that.comicId) return false;
                if (comicType != that.comicType) return false;
                if (serializeStatus != that.serializeStatus) return false;
                if (priceType != that.priceType) return false;
                if (cpId != that.cpId) return false;
                if (fileType != that.fileType) return false;
                if (lastUpdateTime != that.lastUpdateTime) return false;
                if (pageCount != that.pageCount) return false;
                if (episodeCount != that.episodeCount) return false;
                if (salesVolume != that.salesVolume) return false;
                if (clickCount != that.clickCount) return false;
                if (episodeLastOnlineTime != that.episodeLastOnlineTime) return false;
                if (suitableGroup != that.suitableGroup) return false;
                if (isMemberOnly != that.isMemberOnly) return false;
                if (isMemberFree != that.isMemberFree) return false;
                if (bossStatus != that.bossStatus) return false;
                if (circleIdType != that.circleIdType) return false;
                if (circleId != that.circleId) return false;
                if (lastUpdateEpisodeId != that.lastUpdateEpisodeId) return false;
                if (lastUpdateEpisodeOrder != that.lastUpdateEpisodeOrder) return false;
                if (title != null ? !title.equals(that.title) : that.title != null) return false;
                if (publisher != null ? !publisher.equals(that.publisher) : that.publisher != null)
                    return false;
                if (publishTime != null ? !publishTime.equals(that.publishTime) : that.publishTime != null) return false;
                if (pic != null ? !pic.equals(that.pic) : that.pic != null) return false;
                // Delegates to the runtime class of the stored value, so two prices only match
                // when the parser produced the same type for both.
                if (episodePrice != null ? !episodePrice.equals(that.episodePrice) : that.episodePrice != null) return false;
                if (comicPrice != null ? !comicPrice.equals(that.comicPrice) : that.comicPrice != null) return false;
                if (prompt != null ? !prompt.equals(that.prompt) : that.prompt != null) return false;
                if (brief != null ? !brief.equals(that.brief) : that.brief != null) return false;
                if (category != null ? !category.equals(that.category) : that.category != null) return false;
                if (editorNote != null ? !editorNote.equals(that.editorNote) : that.editorNote != null) return false;
                if (authorsName != null ? !authorsName.equals(that.authorsName) : that.authorsName != null) return false;
                if (cp != null ? !cp.equals(that.cp) : that.cp != null) return false;
                if (comicTags != null ? !comicTags.equals(that.comicTags) : that.comicTags != null)
                    return false;
                if (customTags != null ? !customTags.equals(that.customTags) : that.customTags != null)
                    return false;
                if (h5Url != null ? !h5Url.equals(that.h5Url) : that.h5Url != null) return false;
                return episodes != null ? episodes.equals(that.episodes) : that.episodes == null;

            }

            @Override
            public int hashCode() {
                // Folds the same fields that equals compares, in a different order; only the field
                // set has to match to keep the contract, while the order only changes the
                // resulting number.
                int result = comicId;
                result = 31 * result + (title != null ? title.hashCode() : 0);
                result = 31 * result + comicType;
                result = 31 * result + serializeStatus;
                result = 31 * result + (publisher != null ? publisher.hashCode() : 0);
                result = 31 * result + (publishTime != null ? publishTime.hashCode() : 0);
                result = 31 * result + (pic != null ? pic.hashCode() : 0);
                result = 31 * result + (episodePrice != null ? episodePrice.hashCode() : 0);
                result = 31 * result + (comicPrice != null ? comicPrice.hashCode() : 0);
                result = 31 * result + priceType;
                result = 31 * result + cpId;
                result = 31 * result + fileType;
                result = 31 * result + (prompt != null ? prompt.hashCode() : 0);
                result = 31 * result + (brief != null ? brief.hashCode() : 0);
                // Worked example: lastUpdateTime 1513738084 is below 2^31, so the shifted value is
                // 0 and this term adds 1513738084 after the running result is multiplied by 31.
                result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
                result = 31 * result + pageCount;
                result = 31 * result + episodeCount;
                result = 31 * result + salesVolume;
                // clickCount gets the same fold; the sample 4230 has an empty upper half and
                // contributes 4230 as is.
                result = 31 * result + (int) (clickCount ^ (clickCount >>> 32));
                result = 31 * result + episodeLastOnlineTime;
                result = 31 * result + suitableGroup;
                result = 31 * result + (category != null ? category.hashCode() : 0);
                result = 31 * result + isMemberOnly;
                result = 31 * result + isMemberFree;
                result = 31 * result + bossStatus;
                result = 31 * result + circleIdType;
                result = 31 * result + (editorNote != null ? editorNote.hashCode() : 0);
                result = 31 * result + circleId;
                result = 31 * result + (authorsName != null ? authorsName.hashCode() : 0);
                result = 31 * result + (cp != null ? cp.hashCode() : 0);
                result = 31 * result + lastUpdateEpisodeId;
                result = 31 * result + lastUpdateEpisodeOrder;
                result = 31 * result + (comicTags != null ? comicTags.hashCode() : 0);
                result = 31 * result + (customTags != null ? customTags.hashCode() : 0);
                result = 31 * result + (h5Url != null ? h5Url.hashCode() : 0);
                result = 31 * result + (episodes != null ? episodes.hashCode() : 0);
                return result;
            }

            /**
             * Episode record inside a data comic. Its ids and counts are int, so they only hold
             * values up to 2147483647, while OtherBean.EpisodesBean, a separate class with the
             * same simple name, uses long ids; because equals checks getClass, an instance of one
             * never equals the other.
             */
            public static class EpisodesBean {
                /**
                 * episodeId : 21234
                 * comicId : 1094
                 * episodeTitle : 第一话
                 * episodeOrder : 1
                 * pageCount : 12
                 */

                public int episodeId;
                public int comicId;
                public String episodeTitle;
                public int episodeOrder;
                public int pageCount;
                /**
                 * Creation and update times are stored as long and hashed with the same 32-bit
                 * fold as the other long fields.
                 */
                public long ctime;
                public long utime;
                public long lastUpdateTime;
                public String publication;
                public int bossStatus;
                public int status;

                /**
                 * Equal when all eleven fields match; episodeTitle and publication are compared
                 * null-safely, the rest by value.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (o == null || getClass() != o.getClass()) return false;

                    EpisodesBean that = (EpisodesBean) o;

                    if (episodeId != that.episodeId) return false;
                    if (comicId != that.comicId) return false;
                    if (episodeOrder != that.episodeOrder) return false;
                    if (pageCount != that.pageCount) return false;
                    if (ctime != that.ctime) return false;
                    if (utime != that.utime) return false;
                    if (lastUpdateTime != that.lastUpdateTime) return false;
                    if (bossStatus != that.bossStatus) return false;
                    if (status != that.status) return false;
                    if (episodeTitle != null ? !episodeTitle.equals(that.episodeTitle) : that.episodeTitle != null)
                        return false;
                    return publication != null ? publication.equals(that.publication) : that.publication == null;

                }

                @Override
                public int hashCode() {
                    // Seeds with episodeId and folds the remaining fields with factor 31; with
                    // episodeId 21234 and comicId 1094 the first two steps give 31 * 21234 + 1094
                    // = 659348.
                    int result = episodeId;
                    result = 31 * result + comicId;
                    result = 31 * result + (episodeTitle != null ? episodeTitle.hashCode() : 0);
                    result = 31 * result + episodeOrder;
                    result = 31 * result + pageCount;
                    result = 31 * result + (int) (ctime ^ (ctime >>> 32));
                    result = 31 * result + (int) (utime ^ (utime >>> 32));
                    result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
                    result = 31 * result + bossStatus;
                    result = 31 * result + (publication != null ? publication.hashCode() : 0);
                    result = 31 * result + status;
                    return result;
                }
            }
        }
    }
    /**
     * One card of the home list: numeric flag, order and style fields, an optional top banner and
     * a list of items that each wrap a comic record. equals and hashCode cover every field except
     * clickEvent.
     */
    public static class CardsBean {

    /**
     * has_banner : 0
     * top_banner : {"icon":"banner1图标","icon_bigger":"banner1图标大图","show_order":0,"data":"APP内跳转地址","txt":"banner1描述文案"}
     *
     * show_order : 0
     * card_shownum : 1
     * card_style : 1
     * has_bottom_bg : 0
     * id : 0
     *
     * subshow_type : 1
     * total_num : 99
     * name : 免费卡片名字
     * show_type : 0
     *
     * has_top_bg : 0
     *
     * countdown : 888
     */

    public int has_banner;
    /**
     * Compared null-safely through TopBannerBean.equals; a card without a banner matches only
     * another card whose banner is null.
     */
    public TopBannerBean top_banner;
    public int show_order;
    public int card_shownum;
    public int card_style;
    public int has_bottom_bg;
    public int id;
    public int subshow_type;
    /**
     * Kept as a String although the sample value is a number, so it compares as text: "99" and
     * "099" are different.
     */
    public String total_num;
    public String name;
    /**
     * Not part of equals or hashCode, so cards that differ only in this field compare equal.
     */
    public String clickEvent;
    public int show_type;
    public int has_top_bg;
    /**
     * Long countdown; its hash term uses the 32-bit fold, so the sample 888 contributes 888
     * because its upper half is zero.
     */
    public long countdown;
    /**
     * Items are compared in list order through ItemsBean.equals, which in turn recurses into each
     * OtherBean.
     */
    public List<ItemsBean> items;

    /**
     * Compares the ten primitive fields first, then top_banner, total_num, name and items
     * null-safely.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardsBean cardsBean = (CardsBean) o;

        if (has_banner != cardsBean.has_banner) return false;
        if (show_order != cardsBean.show_order) return false;
        if (card_shownum != cardsBean.card_shownum) return false;
        if (card_style != cardsBean.card_style) return false;
        if (has_bottom_bg != cardsBean.has_bottom_bg) return false;
        if (id != cardsBean.id) return false;
        if (subshow_type != cardsBean.subshow_type) return false;
        if (show_type != cardsBean.show_type) return false;
        if (has_top_bg != cardsBean.has_top_bg) return false;
        if (countdown != cardsBean.countdown) return false;
        if (top_banner != null ? !top_banner.equals(cardsBean.top_banner) : cardsBean.top_banner != null)
            return false;
        if (total_num != null ? !total_num.equals(cardsBean.total_num) : cardsBean.total_num != null)
            return false;
        if (name != null ? !name.equals(cardsBean.name) : cardsBean.name != null) return false;
        return items != null ? items.equals(cardsBean.items) : cardsBean.items == null;

    }

    @Override
    public int hashCode() {
        int result = has_banner;
        result = 31 * result + (top_banner != null ? top_banner.hashCode() : 0);
        result = 31 * result + show_order;
        result = 31 * result + card_shownum;
        result = 31 * result + card_style;
        result = 31 * result + has_bottom_bg;
        result = 31 * result + id;
        result = 31 * result + (total_num != null ? total_num.hashCode() : 0);
        result = 31 * result + subshow_type;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + show_type;
        result = 31 * result + has_top_bg;
        result = 31 * result + (int) (countdown ^ (countdown >>> 32));
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }

    /**
     * Banner object of a card; all six fields take part in both equals and hashCode.
     */
    public static class TopBannerBean {
        /**
         * icon : banner1图标
         * icon_bigger : banner1图标大图
         * show_order : 0
         * data : APP内跳转地址
         * type : 0
         * txt : banner1描述文案
         */

        public String icon;
        public String icon_bigger;
        /**
         * A String here while CardsBean.show_order is an int, so the two cannot be compared
         * directly.
         */
        public String show_order;
        public String data;
        public int type;
        public String txt;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TopBannerBean that = (TopBannerBean) o;

            if (type != that.type) return false;
            if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
            if (icon_bigger != null ? !icon_bigger.equals(that.icon_bigger) : that.icon_bigger != null)
                return false;
            if (show_order != null ? !show_order.equals(that.show_order) : that.show_order != null)
                return false;
            if (data != null ? !data.equals(that.data) : that.data != null) return false;
            return txt != null ? txt.equals(that.txt) : that.txt == null;

        }

        @Override
        public int hashCode() {
            // Seeds with icon's hash, or 0 when null, and folds type in as a plain int between the
            // string fields.
            int result = icon != null ? icon.hashCode() : 0;
            result = 31 * result + (icon_bigger != null ? icon_bigger.hashCode() : 0);
            result = 31 * result + (show_order != null ? show_order.hashCode() : 0);
            result = 31 * result + (data != null ? data.hashCode() : 0);
            result = 31 * result + type;
            result = 31 * result + (txt != null ? txt.hashCode() : 0);
            return result;
        }
    }

    /**
     * One card item: a long id, its order and the comic record in other.
     */
    public static class ItemsBean {
        /**
         * _id : 150384295554977
         * show_order : 0
         */

        public long _id;
        public OtherBean other;
        public int show_order;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ItemsBean itemsBean = (ItemsBean) o;

            // _id is a long compared by value; other comes last and is compared null-safely
            // through OtherBean.equals.
            if (_id != itemsBean._id) return false;
            if (show_order != itemsBean.show_order) return false;
            return other != null ? other.equals(itemsBean.other) : itemsBean.other == null;

        }

        /**
         * Hashes other first, then _id and show_order, unlike the order in equals. Example with
         * other null, _id 5 and show_order 0: 0, then 31 * 0 + 5 = 5, then 31 * 5 + 0 = 155.
         */
        @Override
        public int hashCode() {
            int result = other != null ? other.hashCode() : 0;
            result = 31 * result + (int) (_id ^ (_id >>> 32));
            result = 31 * result + show_order;
            return result;
        }

        /**
         * Comic record wrapped by a card item and also the element type of MonthlyFreeModel's
         * list. Unlike ComicsBean, its comicId, cpId, circleId and lastUpdateEpisodeId are long,
         * so 15-digit ids like the sample comicId fit.
         */
        public static class OtherBean {
            /**
             * comicId : 150384295554977
             * title : 活动测试（1888元7d 以内 才搞错调价)
             * comicType : 0
             * serializeStatus : 0
             * publisher :
             * publishTime :
             * episodes : [{"episodeTitle":"三","episodeOrder":1,"episodeId":896460153182209,"comicId":150320616418337,"pageCount":50,"ctime":1512295200,"utime":1512464254,"lastUpdateTime":1512623452,"bossStatus":0,"publication":"","status":1},{"episodeTitle":"008 直击要害","episodeOrder":2,"episodeId":896460153716721,"comicId":150320616418337,"pageCount":18,"ctime":1512464007,"utime":1512526638,"lastUpdateTime":1512623452,"bossStatus":0,"publication":"","status":1},{"episodeTitle":"四","episodeOrder":2,"episodeId":896535777124401,"comicId":150320616418337,"pageCount":98,"ctime":1512625190,"utime":1513738081,"lastUpdateTime":1513738083,"bossStatus":0,"publication":"","status":1}]
             * episodePrice :
             * prompt : 活动测试... ...（封面勿操作）
             * brief : 无

             * lastUpdateTime : 1513738084
             * pageCount : 12
             * episodeCount : 3
             * salesVolume : 93
             * clickCount : 4230
             * episodeLastOnlineTime : 1513738084
             * suitableGroup : 0
             * category :
             * editorNote : 魂指定电饭锅管发个
             * lastUpdateEpisodeId : 896535777124401
             * lastUpdateEpisodeOrder : 2
             * comicTags : ["　"]
             * customTags : ["　"]
             * isMemberOnly : 0
             * isMemberFree : 1
             * bossStatus : 0
             * circleIdType : 0
             * circleId : 0
             * comicPrice :
             * priceType : 1
             * cpId : 1001
             * h5ShowType : 0
             * fileType : 1
             * orientation : 0
             */

            public long comicId;
            public String title;
            public int comicType;
            public int serializeStatus;
            public String publisher;
            public String publishTime;
            public String pic;
            /**
             * Object-typed like ComicsBean.episodePrice; the sample leaves it empty, and equality
             * depends on the runtime class the parser stores.
             */
            public Object episodePrice;
            public String prompt;
            public String brief;
            public long lastUpdateTime;
            public int pageCount;
            public int episodeCount;
            public int salesVolume;
            public long clickCount;
            public int episodeLastOnlineTime;
            public int suitableGroup;
            public String category;
            public String editorNote;
            public String authorsName;
            public String cp;
            public long lastUpdateEpisodeId;
            public int lastUpdateEpisodeOrder;
            public String h5Url;
            public int isMemberOnly;
            public int isMemberFree;
            public int bossStatus;
            public int circleIdType;
            public long circleId;
            public Object comicPrice;
            public int priceType;
            public long cpId;
            public int fileType;
            /**
             * Resolves to OtherBean.EpisodesBean declared below, not to ComicsBean's class of the
             * same name.
             */
            public List<EpisodesBean> episodes;
            /**
             * The only field that equals and hashCode leave out, so records differing only in
             * comicTag compare equal; the comicTags list is compared.
             */
            public String comicTag;
            public List<String> comicTags;
            public List<String> customTags;

            /**
             * Same scheme as ComicsBean.equals: primitive and long fields first, then null-safe
             * object fields, with episodes last.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                OtherBean otherBean = (OtherBean) o;

                if (comicId != otherBean.comicId) return false;
                if (comicType != otherBean.comicType) return false;
                if (serializeStatus != otherBean.serializeStatus) return false;
                if (priceType != otherBean.priceType) return false;
                if (cpId != otherBean.cpId) return false;
                if (fileType != otherBean.fileType) return false;
                if (lastUpdateTime != otherBean.lastUpdateTime) return false;
                if (pageCount != otherBean.pageCount) return false;
                if (episodeCount != otherBean.episodeCount) return false;
                if (salesVolume != otherBean.salesVolume) return false;
                if (clickCount != otherBean.clickCount) return false;
                if (episodeLastOnlineTime != otherBean.episodeLastOnlineTime) return false;
                if (suitableGroup != otherBean.suitableGroup) return false;
                if (isMemberOnly != otherBean.isMemberOnly) return false;
                if (isMemberFree != otherBean.isMemberFree) return false;
                if (bossStatus != otherBean.bossStatus) return false;
                if (circleIdType != otherBean.circleIdType) return false;
                if (circleId != otherBean.circleId) return false;
                if (lastUpdateEpisodeId != otherBean.lastUpdateEpisodeId) return false;
                if (lastUpdateEpisodeOrder != otherBean.lastUpdateEpisodeOrder) return false;
                if (title != null ? !title.equals(otherBean.title) : otherBean.title != null)
                    return false;
                if (publisher != null ? !publisher.equals(otherBean.publisher) : otherBean.publisher != null)
                    return false;
                if (publishTime != null ? !publishTime.equals(otherBean.publishTime) : otherBean.publishTime != null)
                    return false;
                if (pic != null ? !pic.equals(otherBean.pic) : otherBean.pic != null) return false;
                if (episodePrice != null ? !episodePrice.equals(otherBean.episodePrice) : otherBean.episodePrice != null)
                    return false;
                if (comicPrice != null ? !comicPrice.equals(otherBean.comicPrice) : otherBean.comicPrice != null)
                    return false;
                if (prompt != null ? !prompt.equals(otherBean.prompt) : otherBean.prompt != null)
                    return false;
                if (brief != null ? !brief.equals(otherBean.brief) : otherBean.brief != null)
                    return false;
                if (category != null ? !category.equals(otherBean.category) : otherBean.category != null)
                    return false;
                if (editorNote != null ? !editorNote.equals(otherBean.editorNote) : otherBean.editorNote != null)
                    return false;
                if (authorsName != null ? !authorsName.equals(otherBean.authorsName) : otherBean.authorsName != null)
                    return false;
                if (cp != null ? !cp.equals(otherBean.cp) : otherBean.cp != null) return false;
                if (comicTags != null ? !comicTags.equals(otherBean.comicTags) : otherBean.comicTags != null)
                    return false;
                if (customTags != null ? !customTags.equals(otherBean.customTags) : otherBean.customTags != null)
                    return false;
                if (h5Url != null ? !h5Url.equals(otherBean.h5Url) : otherBean.h5Url != null)
                    return false;
                return episodes != null ? episodes.equals(otherBean.episodes) : otherBean.episodes == null;

            }

            @Override
            public int hashCode() {
                // Long fields here, starting with comicId, are folded to int with x ^ (x >>> 32)
                // before being mixed in with the factor 31.
                int result = (int) (comicId ^ (comicId >>> 32));
                result = 31 * result + (title != null ? title.hashCode() : 0);
                result = 31 * result + comicType;
                result = 31 * result + serializeStatus;
                result = 31 * result + (publisher != null ? publisher.hashCode() : 0);
                result = 31 * result + (publishTime != null ? publishTime.hashCode() : 0);
                result = 31 * result + (pic != null ? pic.hashCode() : 0);
                result = 31 * result + (episodePrice != null ? episodePrice.hashCode() : 0);
                result = 31 * result + (comicPrice != null ? comicPrice.hashCode() : 0);
                result = 31 * result + priceType;
                result = 31 * result + (int) (cpId ^ (cpId >>> 32));
                result = 31 * result + fileType;
                result = 31 * result + (prompt != null ? prompt.hashCode() : 0);
                result = 31 * result + (brief != null ? brief.hashCode() : 0);
                result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
                result = 31 * result + pageCount;
                result = 31 * result + episodeCount;
                result = 31 * result + salesVolume;
                result = 31 * result + (int) (clickCount ^ (clickCount >>> 32));
                result = 31 * result + episodeLastOnlineTime;
                result = 31 * result + suitableGroup;
                result = 31 * result + (category != null ? category.hashCode() : 0);
                result = 31 * result + isMemberOnly;
                result = 31 * result + isMemberFree;
                result = 31 * result + bossStatus;
                result = 31 * result + circleIdType;
                result = 31 * result + (editorNote != null ? editorNote.hashCode() : 0);
                result = 31 * result + (int) (circleId ^ (circleId >>> 32));
                result = 31 * result + (authorsName != null ? authorsName.hashCode() : 0);
                result = 31 * result + (cp != null ? cp.hashCode() : 0);
                result = 31 * result + (int) (lastUpdateEpisodeId ^ (lastUpdateEpisodeId >>> 32));
                result = 31 * result + lastUpdateEpisodeOrder;
                result = 31 * result + (comicTags != null ? comicTags.hashCode() : 0);
                result = 31 * result + (customTags != null ? customTags.hashCode() : 0);
                result = 31 * result + (h5Url != null ? h5Url.hashCode() : 0);
                result = 31 * result + (episodes != null ? episodes.hashCode() : 0);
                return result;
            }

            /**
             * Episode inside an OtherBean; episodeId and comicId are long so they can carry
             * 15-digit ids like those in the sample.
             */
            public static class EpisodesBean {
                /**
                 * episodeTitle : 三
                 * episodeOrder : 1
                 * episodeId : 896460153182209
                 * comicId : 150320616418337
                 * pageCount : 50
                 * ctime : 1512295200
                 * utime : 1512464254
                 * lastUpdateTime : 1512623452
                 * bossStatus : 0
                 * publication :
                 * status : 1
                 */

                public String episodeTitle;
                public int episodeOrder;
                public long episodeId;
                public long comicId;
                public int pageCount;
                public long ctime;
                public long utime;
                public long lastUpdateTime;
                public int bossStatus;
                public String publication;
                public int status;

                /**
                 * Equal when all eleven fields match, with episodeTitle and publication compared
                 * null-safely.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (o == null || getClass() != o.getClass()) return false;

                    EpisodesBean that = (EpisodesBean) o;

                    if (episodeOrder != that.episodeOrder) return false;
                    if (episodeId != that.episodeId) return false;
                    if (comicId != that.comicId) return false;
                    if (pageCount != that.pageCount) return false;
                    if (ctime != that.ctime) return false;
                    if (utime != that.utime) return false;
                    if (lastUpdateTime != that.lastUpdateTime) return false;
                    if (bossStatus != that.bossStatus) return false;
                    if (status != that.status) return false;
                    if (episodeTitle != null ? !episodeTitle.equals(that.episodeTitle) : that.episodeTitle != null)
                        return false;
                    return publication != null ? publication.equals(that.publication) : that.publication == null;

                }

                @Override
                public int hashCode() {
                    // Covers the same field set as equals, but seeds with the folded episodeId
                    // rather than episodeTitle, the first declared field.
                    int result = (int) (episodeId ^ (episodeId >>> 32));
                    result = 31 * result + (int) (comicId ^ (comicId >>> 32));
                    result = 31 * result + (episodeTitle != null ? episodeTitle.hashCode() : 0);
                    result = 31 * result + episodeOrder;
                    result = 31 * result + pageCount;
                    result = 31 * result + (int) (ctime ^ (ctime >>> 32));
                    result = 31 * result + (int) (utime ^ (utime >>> 32));
                    result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
                    result = 31 * result + bossStatus;
                    result = 31 * result + (publication != null ? publication.hashCode() : 0);
                    result = 31 * result + status;
                    return result;
                }
            }
        }
    }
}
}
