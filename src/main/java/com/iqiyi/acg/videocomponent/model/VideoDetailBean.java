/*
 * Detail record of a video album: flags, counts, episode and preview lists, and super-album
 * entries. Several getters derive display text instead of returning raw fields. These cover the
 * play-count line, tag cleanup, the update strategy with an empty fallback, and the formatted
 * last-update time. getEpisodesMap groups the episode list by publish year and numbers each
 * episode within its group, writing into the EpisodeModel objects themselves. The three lists
 * start empty, but their setters accept any value, including null.
 */
package com.iqiyi.acg.videocomponent.model;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import org.velreren.basecore.utils.StringUtils;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailBean {
    public static final int ALBUM_VARIETY = 1;// 综艺类型
    public static final int ALBUM_CARTOON = 4;// 非综艺类型
    private long animeId;// 集合ID
    private boolean authorize;// 用户是否有权限观看视频
    private String image_url;// 集合封面
    private boolean is_exclusive;// 是否独家
    private boolean is_member_only;// 是否会员，(付费)
    private boolean video_1080p;// 是否高清资源(1080P)
    private boolean is_finished;// 是否完结,完结/更新中
    private boolean is_tv_version;//是否电视版
    private String update_strategy;
    private int total;//剧集总数
    private boolean is_funVip;
    private String description;// 描述
    private int last_episode;// 更新到第几集
    private int super_album;
    private long play_count;// 播放次数
    private String title;// 标题
    private String super_album_ids;
    private String super_album_name;
    private String tag;// 标签
    private String publish_date;
    private String is_memeber_free;
    /**
     * Starting as empty lists keeps these getters non-null until a setter replaces them.
     */
    private List<EpisodeModel> prevue_episode = new ArrayList<>();//预览剧集
    private List<SuperAlbumListBean> super_album_list = new ArrayList<>();// 超集列表
    private List<EpisodeModel> episodes = new ArrayList<>();
    private int tv_program;//1,4
    private int season;
    private long last_update_time;

    /**
     * Produces the formatted count, then two spaces, a bullet (U+2022) and two spaces, then the
     * cleaned tag; because it goes through getTag, a null tag throws here too.
     */
    public String getPlayCountBrief() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(CountFormatUtils.format(play_count)).append("  \u2022  ").append(getTag());
        return buffer.toString();
    }

    public String getSuper_album_name() {
        return super_album_name;
    }

    public void setSuper_album_name(String super_album_name) {
        this.super_album_name = super_album_name;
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

    /**
     * Null and empty both come back as an empty string, so callers never receive null from this
     * getter.
     */
    public String getUpdate_strategy() {
        return TextUtils.isEmpty(update_strategy) ? "" : update_strategy;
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

    /**
     * Strips brackets and double quotes and turns commas into spaces; for example,
     * ["comedy","action"] becomes comedy action. A null tag throws NullPointerException.
     */
    public String getTag() {
        return tag.replace("[", "").replace("]", "").replace("\"", "").replace(",", " ");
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

    /**
     * Builds a new LinkedHashMap on each call, so years appear in the order they first occur in
     * episodes. For example, years Y1, Y2, Y1 give Y1 holding the first and third episodes
     * (sequence 0 and 1) and Y2 holding the second (sequence 0). Null episodes and those with an
     * empty year are skipped and keep their previous sequenceNum. A null episodes list yields an
     * empty map.
     */
    public Map<String, List<EpisodeModel>> getEpisodesMap() {
        Map<String, List<EpisodeModel>> episodesMap = new LinkedHashMap<>();
        if (episodes != null) {
            for (EpisodeModel episode : episodes) {
                if (episode != null) {
                    String year = episode.getYear();
                    if(StringUtils.isEmpty(year)){
                        continue;
                    }

                    if (!episodesMap.containsKey(year)) {
                        List<EpisodeModel> list = new ArrayList<>();
                        list.add(episode);
                        // The first episode of a new year group is always numbered 0.
                        episode.setSequenceNum(0);
                        episodesMap.put(year, list);
                    } else {
                        // Reading the size before adding gives the index the episode takes in the
                        // list, keeping sequenceNum equal to its position.
                        episode.setSequenceNum(episodesMap.get(year).size());
                        episodesMap.get(year).add(episode);
                    }
                }
            }
        }
        return episodesMap;
    }

    public void setEpisodes(List<EpisodeModel> episodes) {
        this.episodes = episodes;
    }

    /**
     * Returns tv_program, which has no setter here and so keeps whatever value was filled in from
     * outside the accessors.
     */
    public int getTv_programe() {
        return tv_program;
    }

    public boolean is_tv_version() {
        return is_tv_version;
    }

    public int getSeason() {
        return season;
    }

    /**
     * The stored last_update_time is passed to DateUtils with a dot-separated year, month and day
     * pattern.
     */
    public String getLastUpdateTime() {
        return DateUtils.format(last_update_time, "yyyy.MM.dd");
    }




    /**
     * One entry of super_album_list; season starts at 0, and getImage_url rewrites the stored
     * cover address.
     */
    public static class SuperAlbumListBean {
        private String title;
        private String image_url;
        private String image_tag;
        private String update_title;
        private String prompt_desc;
        private int animeId;
        private String tag;// 剧集类型 喜剧动画
        private int season = 0;
        private boolean is_tv_version ;
        private long play_count;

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


        /**
         * Removes every ".jpg" in the stored address and appends "_284_160.jpg"; for example,
         * "a/b.jpg" becomes "a/b_284_160.jpg", and an address without ".jpg" still gets the
         * suffix. A null image_url throws NullPointerException.
         */
        public String getImage_url() {
            return reFixImg284_160(image_url);
        }

        private String reFixImg284_160(String cover) {
            StringBuffer sb = new StringBuffer();
            sb.append(cover.replace(".jpg", "")).append("_284_160.jpg");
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

        public int getSeason() {
            return season;
        }

        public void setSeason(int season) {
            this.season = season;
        }

        public boolean isIs_tv_version() {
            return is_tv_version;
        }

        public void setIs_tv_version(boolean is_tv_version) {
            this.is_tv_version = is_tv_version;
        }
    }

}
