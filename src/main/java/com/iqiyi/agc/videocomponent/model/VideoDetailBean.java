/*
 * Holds the details of one video: title, counts, status flags, tags, episode lists and related
 * albums. A few getters derive display text instead of returning raw fields. getTag cleans a
 * bracketed, quoted list into a dot-separated string, and getPlayCountBrief joins the play count,
 * episode status and cleaned tag. getUpdate_strategy supplies fallback text when none is set. The
 * list fields start as empty lists and their getters return those lists directly, so changes made
 * by a caller show up in this object.
 */
package com.iqiyi.agc.videocomponent.model;

import android.text.TextUtils;

import com.iqiyi.acg.basewidget.EpisodeStatusFormatter;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailBean {

    private long animeId;
    private String image_url;
    private boolean is_exclusive;
    private String title;
    private boolean is_funVip;
    private boolean is_finished;
    private long play_count;
    private boolean is_member_only;
    private String update_strategy;
    private boolean video_1080p;
    private String super_album_ids;
    private String tag;
    private String description;
    private int last_episode;
    private int total;
    private String publish_date;
    private String is_memeber_free;
    private int super_album;

    /**
     * This getter and its setter come before the super_album_name field they use.
     */
    public String getSuper_album_name() {
        return super_album_name;
    }

    public void setSuper_album_name(String super_album_name) {
        this.super_album_name = super_album_name;
    }

    private String super_album_name;
    private boolean authorize;

    /**
     * These start as empty lists, but the setters accept any value, including null.
     */
    private List<EpisodeModel> prevue_episode = new ArrayList<>();

    private List<SuperAlbumListBean> super_album_list = new ArrayList<>();

    private List<EpisodeModel> episodes = new ArrayList<>();

    /**
     * 播放总集数（全集&更新集）· 分类1·分类2·分类3
     */
    public String getPlayCountBrief() {
        // Builds "count·episode status·tags", for example "formatted count·status text·tagA·tagB".
        // It calls getTag, so tag must already be set.
        StringBuffer sb = new StringBuffer();
        sb.append(CountFormatUtils.formatCount(play_count)).append("·")
                .append(EpisodeStatusFormatter.format(last_episode, total, is_finished))
                .append("·").append(getTag());
        return sb.toString();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean getIs_member_only() {
        return is_member_only;
    }

    public void setIs_member_only(boolean is_member_only) {
        this.is_member_only = is_member_only;
    }

    public boolean getVideo_1080p() {
        return video_1080p;
    }

    public void setVideo_1080p(boolean video_1080p) {
        this.video_1080p = video_1080p;
    }

    public long getAnimeId() {
        return animeId;
    }

    public void setAnimeId(long animeId) {
        this.animeId = animeId;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public boolean getIs_exclusive() {
        return is_exclusive;
    }

    public void setIs_exclusive(boolean is_exclusive) {
        this.is_exclusive = is_exclusive;
    }

    public boolean getIs_funVip() {
        return is_funVip;
    }

    public void setIs_funVip(boolean is_funVip) {
        this.is_funVip = is_funVip;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLast_episode() {
        return last_episode;
    }

    public void setLast_episode(int last_episode) {
        this.last_episode = last_episode;
    }

    public int getSuper_album() {
        return super_album;
    }

    public void setSuper_album(int super_album) {
        this.super_album = super_album;
    }

    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public String getUpdate_strategy() {
        // Falls back to the fixed "查看更多" text when update_strategy is null or empty, so callers
        // never get null.
        return TextUtils.isEmpty(update_strategy) ? "查看更多" : update_strategy;
    }

    public void setUpdate_strategy(String update_strategy) {
        this.update_strategy = update_strategy;
    }

    public String getSuper_album_ids() {
        return super_album_ids;
    }

    public void setSuper_album_ids(String super_album_ids) {
        this.super_album_ids = super_album_ids;
    }

    public String getTag() {
        // Strips brackets and double quotes, then turns each comma into "·". For example,
        // ["A","B"] becomes A·B. The replacement is called on tag directly, so tag must not be
        // null.
        return tag.replace("[", "").replace("]", "").replace("\"", "").replace(",","·");
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean getAuthorize() {
        return authorize;
    }

    public void setAuthorize(boolean authorize) {
        this.authorize = authorize;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    public String getIs_memeber_free() {
        return is_memeber_free;
    }

    public void setIs_memeber_free(String is_memeber_free) {
        this.is_memeber_free = is_memeber_free;
    }

    public List<EpisodeModel> getPrevue_episode() {
        // Returns the live list, not a copy.
        return prevue_episode;
    }

    public void setPrevue_episode(List<EpisodeModel> prevue_episode) {
        this.prevue_episode = prevue_episode;
    }

    public List<SuperAlbumListBean> getSuper_album_list() {
        return super_album_list;
    }

    public void setSuper_album_list(List<SuperAlbumListBean> super_album_list) {
        this.super_album_list = super_album_list;
    }

    public List<EpisodeModel> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<EpisodeModel> episodes) {
        this.episodes = episodes;
    }

    /**
     * Summary of one related album in the same series. The image getter returns a resized image
     * address instead of the stored one.
     */
    public static class SuperAlbumListBean {

        /**
         * Held as int, while the outer class stores animeId as long.
         */
        private int animeId;
        private String image_url;
        private String title;
        private long play_count;
        private String tag;
        private String image_tag;
        private String update_title;
        private String prompt_desc;

        public void setImage_tag(String image_tag) {
            this.image_tag = image_tag;
        }

        public String getImage_tag() {
            return image_tag;
        }

        public String getUpdate_title() {
            return update_title;
        }

        public void setUpdate_title(String update_title) {
            this.update_title = update_title;
        }

        public String getPrompt_desc() {
            return prompt_desc;
        }

        public void setPrompt_desc(String prompt_desc) {
            this.prompt_desc = prompt_desc;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        public long getPlay_count() {
            return play_count;
        }

        public int getAnimeId() {
            return animeId;
        }

        public void setAnimeId(int animeId) {
            this.animeId = animeId;
        }

        public String getImage_url() {
            // Each call derives a new string from image_url; the stored value itself is never
            // changed.
            return reFixImg284_160(image_url);
        }

        /**
         * Removes every ".jpg" in the url, then appends "_284_160.jpg". For example, "a/b.jpg"
         * becomes "a/b_284_160.jpg". A url without ".jpg" simply gets the suffix added. A null url
         * throws.
         */
        private String reFixImg284_160(String url) {
            StringBuffer sb = new StringBuffer();
            sb.append(url.replace(".jpg", "")).append("_284_160.jpg");
            return sb.toString();
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setPlay_count(long play_count) {
            this.play_count = play_count;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }


    }
}
