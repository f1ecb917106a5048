/*
 * Holds the detail data for one video or album and turns it into display strings and episode lists
 * for the detail screen. Most members are plain accessors. The derived getters combine them: the
 * animeId suffix gives the video type, and with the finished flag, episode counts and last update
 * time that type chooses the update text. The episode getters merge collection tabs, the main
 * episodes and prevue episodes into one list, and write preview flags and sequence numbers into
 * the shared EpisodeModel objects. The nested CollectionTabBean builds its own merged list the
 * same way.
 */
package com.iqiyi.dataloader.beans.video;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.basewidget.EpisodeStatusFormatter;
import com.iqiyi.acg.runtime.baseutils.StringArrayUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.dataloader.beans.ClassifyLabel;
import com.iqiyi.dataloader.beans.rank.RankInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * Serializable bean; the list fields start empty but their setters store whatever list is passed,
 * null included, so the derived getters check for null or empty lists before use.
 */
public class VideoDetailBean implements Serializable {
    /**
     * Type codes returned by getVideoType; ALBUM and FILM are picked from the last two characters
     * of animeId, and UNKNOWN covers every other case.
     */
    public static final int VIDEO_TYPE_ALBUM = 0;
    public static final int VIDEO_TYPE_FILM = 2;
    /**
     * Compared against tv_program in getCurrentVideoUpdateInfo to pick the variety wording.
     */
    public static final int ALBUM_TYPE_VARIETY = 1;//综艺
    public static final int ALBUM_YTPE_CARTOON =4;//动漫
    public static final int VIDEO_TYPE_UNKNOWN = -1;

    private String animeId;
    private String circle_id;
    private long play_count;
    private int total;
    private int tv_program;
    private int season;
    private String exclusiveImgUrl;
    private boolean exclusive;
    /**
     * Kept apart from exclusive below; each has its own getters and setters, so setting one does
     * not change the other.
     */
    private boolean is_exclusive;
    private boolean is_finished;
    private boolean is_member_only;
    private boolean funVip;
    /**
     * Kept apart from funVip; the two flags are read and written independently.
     */
    private boolean is_funVip;
    private ClassifyLabel funInfo;
    private String is_memeber_free;
    private boolean is_tv_version;
    private String update_strategy;
    private long super_album; //超级专辑id
    private String super_album_name;//超级专辑名称
    private String title;
    private long hotVal;
    private String sub_title;
    private String tag;
    /**
     * Newest episode number; shown in the update titles when the video is unfinished, and as the
     * full count by getVideoUpdateTitle when finished.
     */
    private int last_episode;
    private String description;
    private RankInfo rankInfo;
    public boolean followStatus;

    private long duration;
    private String image_url;
    private long last_update_time;
    private String publish_date;
    private String uploader_nickname;
    public String virtual_user_id;
    private boolean video_1080p;
    public String uploaderName;
    public String uploaderIcon;
    public String uploaderId;

    private List<String> alternativeTitles;
    private List<String> parallelTitles;

    /**
     * Starts as DEFAULT so the getter returns a status even before any download state has been
     * set.
     */
    private DownloadStatus downLoadState = DownloadStatus.DEFAULT;
    /**
     * When true, getVideoUpdateTitle returns an empty string, before any episode count is checked.
     */
    public boolean isOffline = false;

    /**
     * Prevue episodes are appended after the main episodes in the merged lists, so they always get
     * the highest sequence numbers.
     */
    private List<EpisodeModel> prevue_episode = new ArrayList<>();
    private List<SuperAlbumListBean> super_album_list = new ArrayList<>();

    private ArrayList<EpisodeModel> episodes = new ArrayList<>();
    private List<SoundActorInfo> characterDubberList = new ArrayList<>();
    private List<CollectionTabBean> collectionTabList = new ArrayList<>();
    /**
     * Unlike the other lists this one starts null, so callers of getTagInfoList must handle null.
     */
    private ArrayList<ClassifyLabel> tagInfoList;
    private boolean downloadAllowed;
    private int positiveCount;
    private boolean video_vertical; // true:竖屏内容  false: 横屏内容
    private boolean authorize;

    /**
     * Joins the formatted play count and the cleaned tag text with a spaced bullet; when the tag
     * is empty the separator is still appended, so the string ends with the bullet.
     */
    public String getPlayCountBrief() {
        StringBuffer sb = new StringBuffer();

        String curPlayCount = CountFormatUtils.formatCountOneDecimal(play_count);
        sb.append(curPlayCount).append("  •  ");

        sb.append(getTag());
        return sb.toString();
    }

    public String getTag() {
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        // Strips JSON array syntax. For example the tag ["a","b"] loses its brackets, then its
        // quotes, giving a,b, and the comma becomes a space, giving a b.
        return tag.replace("[", "").replace("]", "").replace("\"", "").replace(",", " ");
    }

    //播放量
    public long getPlay_count() {
        return play_count;
    }

    public void setPlay_count(long play_count) {
        this.play_count = play_count;
    }

    public void setVideo_1080p(boolean is_video_1080p) {
        this.video_1080p = is_video_1080p;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    /**
     * Same field as isAuthorize; both forms exist so either accessor style reads the value.
     */
    public boolean getAuthorize() {
        return authorize;
    }

    public boolean isAuthorize() {
        return authorize;
    }

    public void setAuthorize(boolean authorize) {
        this.authorize = authorize;
    }

    public boolean isFunVip() {
        return funVip;
    }

    public void setFunVip(boolean funVip) {
        this.funVip = funVip;
    }

    //支持下载的视频 true
    public boolean isDownloadAllowed() {
        return downloadAllowed;
    }

    public void setDownloadAllowed(boolean downloadAllowed) {
        this.downloadAllowed = downloadAllowed;
    }


    public String getIs_memeber_free() {
        return is_memeber_free;
    }

    public void setIs_memeber_free(String is_memeber_free) {
        this.is_memeber_free = is_memeber_free;
    }

    public boolean getIs_funVip() {
        return is_funVip;
    }

    public boolean isIs_funVip() {
        return is_funVip;
    }

    public void setIs_funVip(boolean is_funVip) {
        this.is_funVip = is_funVip;
    }

    public ClassifyLabel getFunInfo() {
        return funInfo;
    }

    public void setFunInfo(ClassifyLabel funInfo) {
        this.funInfo = funInfo;
    }

    public boolean getIs_member_only() {
        return is_member_only;
    }

    public boolean isIs_member_only() {
        return is_member_only;
    }

    public void setIs_member_only(boolean is_member_only) {
        this.is_member_only = is_member_only;
    }

    public boolean getIs_exclusive() {
        return is_exclusive;
    }

    public boolean isIs_exclusive() {
        return is_exclusive;
    }

    public String getExclusiveImgUrl() {
        return exclusiveImgUrl;
    }

    public void setExclusiveImgUrl(String url) {
        this.exclusiveImgUrl = url;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean is_exclusive) {
        this.exclusive = is_exclusive;
    }

    public void setIs_exclusive(boolean is_exclusive) {
        this.is_exclusive = is_exclusive;
    }

    public List<SoundActorInfo> getCharacterDubberList() {
        return characterDubberList;
    }

    public void setCharacterDubberList(List<SoundActorInfo> characterDubberList) {
        this.characterDubberList = characterDubberList;
    }

    public boolean getIs_finished() {
        return is_finished;
    }

    public boolean isIs_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public boolean getVideo_1080p() {
        return video_1080p;
    }

    public boolean isVideo_vertical() {
        return video_vertical;
    }

    public void setVideo_vertical(boolean video_vertical) {
        this.video_vertical = video_vertical;
    }

    public DownloadStatus getDownLoadState() {
        return downLoadState;
    }

    public void setDownLoadState(DownloadStatus mState) {
        downLoadState = mState;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTv_program() {
        return tv_program;
    }

    /**
     * Second name for getTv_program; it returns the same field.
     */
    public int getTv_programe() {
        return tv_program;
    }

    public void setTv_program(int tv_program) {
        this.tv_program = tv_program;
    }

    public int getLast_episode() {
        return last_episode;
    }

    public void setLast_episode(int last_episode) {
        this.last_episode = last_episode;
    }

    public String getVirtual_user_id() {
        return virtual_user_id;
    }

    public void setVirtual_user_id(String virtual_user_id) {
        this.virtual_user_id = virtual_user_id;
    }

    public List<EpisodeModel> getPrevue_episode() {
        return prevue_episode;
    }

    /**
     * Stores the caller's list itself and marks each non-null element as a preview, so the flag is
     * set on the caller's objects too.
     */
    public void setPrevue_episode(List<EpisodeModel> prevue_episode) {
        this.prevue_episode = prevue_episode;

        if (prevue_episode != null) {
            for (EpisodeModel episodeModel : prevue_episode) {
                if (episodeModel == null) {
                    continue;
                }
                episodeModel.setPreview(true);
            }
        }
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Empty or whitespace-only ids give UNKNOWN. The trimmed id is then tested by suffix: " 1201 "
     * trims to 1201 and gives ALBUM, 1200 gives FILM, and 1203 gives UNKNOWN.
     */
    public int getVideoType() {
        if (TextUtils.isEmpty(animeId) || TextUtils.isEmpty(animeId.trim())) {
            return VIDEO_TYPE_UNKNOWN;
        }

        final String animeIdTrim = animeId.trim();

        if (animeIdTrim.endsWith("01")) {
            return VIDEO_TYPE_ALBUM;
        } else if (animeIdTrim.endsWith("00")) {
            return VIDEO_TYPE_FILM;
        } else {
            return VIDEO_TYPE_UNKNOWN;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getHotVal() {
        return hotVal;
    }

    public void setHotVal(long hotVal) {
        this.hotVal = hotVal;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getUploader_nickname() {
        return uploader_nickname;
    }

    public void setUploader_nickname(String uploader_nickname) {
        this.uploader_nickname = uploader_nickname;
    }

    public String getPublish_date() {
        return publish_date;
    }

    public void setPublish_date(String publish_date) {
        this.publish_date = publish_date;
    }

    //最新更新日期
    public String getLastUpdateTime() {
        // A zero or negative timestamp means no update time, and the empty result makes
        // getUpdateTime add no date prefix.
        if (last_update_time > 0) {
            return DateTimeUtils.formatWithPattern(last_update_time, "yyyy.MM.dd");
        }
        return "";
    }

    /**
     * Uses at most the first three titles, through a subList view rather than a copy. The array's
     * string form is stripped of brackets and quotes and its commas become newlines, so each title
     * is shown on its own line.
     */
    public String getAlternativeTitles() {
        if (CollectionUtils.isEmpty(alternativeTitles)) {
            return "";
        }
        List<String> titles = alternativeTitles;
        if (alternativeTitles.size() > 3) {
            titles = alternativeTitles.subList(0, 3);
        }
        return StringArrayUtils.arrayToString(titles.toArray()).replace("[", "").replace("]", "").replace("\"", "").replace(",", "\n");
    }

    public void setAlternativeTitles(List<String> alternativeTitles) {
        this.alternativeTitles = alternativeTitles;
    }

    /**
     * Same formatting as getAlternativeTitles: up to three titles, one per line.
     */
    public String getParallelTitles() {

        if (CollectionUtils.isEmpty(parallelTitles)) {
            return "";
        }
        List<String> titles = parallelTitles;
        if (parallelTitles.size() > 3) {
            titles = parallelTitles.subList(0, 3);
        }
        return StringArrayUtils.arrayToString(titles.toArray()).replace("[", "").replace("]", "").replace("\"", "").replace(",", "\n");
    }

    public void setParallelTitles(List<String> parallelTitles) {
        this.parallelTitles = parallelTitles;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public String getUpdate_strategy() {
        // Normalizes null to an empty string; the private getUpdateStrategyInfo reads the field
        // directly and does its own empty check.
        if (TextUtils.isEmpty(update_strategy)) {
            return "";
        }
        return update_strategy;
    }

    public void setUpdate_strategy(String update_strategy) {
        this.update_strategy = update_strategy;
    }

    public long getSuper_album() {
        return super_album;
    }

    public void setSuper_album(long super_album) {
        this.super_album = super_album;
    }

    public String getSuper_album_name() {
        return super_album_name;
    }

    public void setSuper_album_name(String super_album_name) {
        this.super_album_name = super_album_name;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<SuperAlbumListBean> getSuper_album_list() {
        return super_album_list;
    }

    public void setSuper_album_list(List<SuperAlbumListBean> super_album_list) {
        this.super_album_list = super_album_list;
    }

    public String getAnimeId() {
        return animeId;
    }

    public void setAnimeId(String animeId) {
        this.animeId = animeId;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CollectionTabBean> getCollectionTabList() {
        return collectionTabList;
    }

    public void setCollectionTabList(List<CollectionTabBean> collectionTabList) {
        this.collectionTabList = collectionTabList;
    }

    public int getPositiveCount() {
        return positiveCount;
    }

    public void setPositiveCount(int positiveCount) {
        this.positiveCount = positiveCount;
    }

    public RankInfo getRankInfo() {
        return rankInfo;
    }

    public void setRankInfo(RankInfo rankInfo) {
        this.rankInfo = rankInfo;
    }

    /**
     * Builds the update line from the video type. Films give the date prefix plus the one-episode
     * text. Albums with tv_program equal to ALBUM_TYPE_VARIETY use the issue-based wording. Other
     * albums use EpisodeStatusFormatter plus the update strategy after a comma. An unknown type
     * gives only the date prefix, which may be empty.
     */
    public String getCurrentVideoUpdateInfo() {
        boolean isFinished = getIs_finished();

        int videoType = getVideoType();

        switch (videoType) {
            case VIDEO_TYPE_FILM:
                return getUpdateTime() + "全1集";

            case VIDEO_TYPE_ALBUM:
                if (getTv_program() == ALBUM_TYPE_VARIETY) {//综艺
                    return getUpdateTime() + getAlbumVarietyUpdateInfo(isFinished);
                } else {
                    return getUpdateTime() + getAlbumCartoonUpdateInfo(isFinished) + getUpdateStrategyInfo();
                }

            default:
                return getUpdateTime();
        }
    }

    /**
     * For a finished video it shows last_episode as the full count. For an unfinished one with
     * total 0 it shows "up to episode N": is_finished false, total 0 and last_episode 12 give
     * 更新至第12集. Any other case falls through to the one-episode text.
     */
    public String getVideoUpdateTitle() {
        if(isOffline){//离线视频
            return "";
        }

        if (getIs_finished()) {
            return String.format("全%s集", getLast_episode());
        } else if (getTotal() == 0) {
            return String.format("更新至第%s集", getLast_episode());
        }
        return "全1集";
    }



    /**
     * Adds a comma before the strategy so it can be appended straight after the episode status
     * text.
     */
    private String getUpdateStrategyInfo() {
        if (!TextUtils.isEmpty(update_strategy)) {
            return "，" + update_strategy;
        }

        return "";
    }

    private String getAlbumCartoonUpdateInfo(boolean isFinished) {
        return EpisodeStatusFormatter.format(last_episode, total, isFinished);
    }

    /**
     * Finished with total 8 gives 全8集; unfinished with last_episode 5 gives 更新至5期. A finished show
     * with total 0, or an unfinished one with last_episode 0, gives an empty string, so no count
     * is shown.
     */
    private String getAlbumVarietyUpdateInfo(boolean isFinished) {
        if (isFinished) {
            if (total > 0) {
                return String.format("全%s集", total);//返回实际期数

            }
        } else {
            if (last_episode > 0) {
                return String.format("更新至%s期", last_episode);//返回更新至期数

            }
        }
        return "";
    }

    /**
     * Adds a trailing space so the date stays apart from the text concatenated after it; when
     * there is no update time it returns an empty string, leaving no stray space.
     */
    private String getUpdateTime() {
        if (TextUtils.isEmpty(getLastUpdateTime())) {
            return "";
        }

        return getLastUpdateTime() + " ";
    }

    public String getUpdateStatusTitle() {
        if (getIs_finished()) {
            return "已完结";//视频已完结
        } else {
            return "连载中";//视频连载中
        }
    }

    /**
     * Builds a fresh list. It first uses the episodes of the collection tab matching animeId,
     * through getEpisodeList, which already includes that tab's prevues. Only if that gives
     * nothing does it fall back to episodes plus prevue_episode, and after that to one placeholder
     * episode. Every non-null item is then numbered from 0 in list order. The numbers are written
     * into shared models, so a later call to this or getAllEpisodeModels renumbers the same
     * objects.
     */
    public ArrayList<EpisodeModel> getEpisodes() {

        ArrayList<EpisodeModel> allEpisodes = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(collectionTabList)) {
            CollectionTabBean targetCollection = findCollectionTabByAnimeId(animeId);
            if (targetCollection != null) {
                allEpisodes.addAll(targetCollection.getEpisodeList());
            }
        }

        // The fallback needs episodes to be non-empty; prevue episodes alone never reach the
        // result and lead to the placeholder instead.
        if (allEpisodes.isEmpty() && CollectionUtils.isNotEmpty(episodes)) {
            allEpisodes.addAll(episodes);
            if (CollectionUtils.isNotEmpty(prevue_episode)) {
                for (int i = 0; i < prevue_episode.size(); i++) {
                    if (prevue_episode.get(i) != null) {
                        prevue_episode.get(i).setPreview(true);
                    }
                }
                allEpisodes.addAll(prevue_episode);
            }
        }

        if (allEpisodes.isEmpty()) {
            allEpisodes.add(getDefaultEpisodeMode());
        }

        for (int m = 0; m < allEpisodes.size(); m++) {
            if (allEpisodes.get(m) != null) {
                allEpisodes.get(m).setSequenceNum(m);
            }
        }

        return allEpisodes;
    }

    /**
     * Groups only the main episodes field by each episode's year, skipping nulls and episodes with
     * an empty year. LinkedHashMap keeps the years in the order they first appear, and a null
     * field gives an empty map.
     */
    public Map<String, List<EpisodeModel>> getEpisodesMap() {
        Map<String, List<EpisodeModel>> episodeMap = new LinkedHashMap<String, List<EpisodeModel>>();
        if (episodes == null) {
            return episodeMap;
        }

        for (EpisodeModel episodeModel : episodes) {
            if (episodeModel == null) {
                continue;
            }

            String showTime = episodeModel.getYear();
            if (TextUtils.isEmpty(showTime)) {
                continue;
            }

            if (episodeMap.containsKey(showTime)) {
                List<EpisodeModel> temp = episodeMap.get(showTime);
                temp.add(episodeModel);
            } else {
                List<EpisodeModel> temp = new ArrayList<EpisodeModel>();
                temp.add(episodeModel);
                episodeMap.put(showTime, temp);
            }
        }
        return episodeMap;
    }

    public void setEpisodes(ArrayList<EpisodeModel> episodes) {
        this.episodes = episodes;
    }

    public ArrayList<ClassifyLabel> getTagInfoList() {
        return tagInfoList;
    }

    public void setTagInfoList(ArrayList<ClassifyLabel> tagInfoList) {
        this.tagInfoList = tagInfoList;
    }

    public boolean is_tv_version() {
        return is_tv_version;
    }

    public boolean isIs_tv_version() {
        return is_tv_version;
    }

    public void setIs_tv_version(boolean is_tv_version) {
        this.is_tv_version = is_tv_version;
    }

    public boolean isVideo_1080p() {
        return video_1080p;
    }

    //前10个下集中只要有一个标题和副标题都为空，就不使用标题模式
    public static boolean isTitleMode(List<EpisodeModel> episodeModels) {
        if (CollectionUtils.isEmpty(episodeModels)) {
            return false;
        }

        int checkCount = Math.min(episodeModels.size(), 10);
        for (int i = 0; i < checkCount; i++) {
            EpisodeModel episodeModel = episodeModels.get(i);
            if (TextUtils.isEmpty(episodeModel.getTitle()) && TextUtils.isEmpty(episodeModel.getSub_title())) {
                return false;
            }
        }

        return true;
    }

    //查找目标下集所在的合集及该下集，可能查不到
    public Pair<CollectionTabBean, EpisodeModel> findTabAndEpisodeByEntityId(String entityId) {
        if (CollectionUtils.isEmpty(collectionTabList) || TextUtils.isEmpty(entityId)) {
            return null;
        }

        for (CollectionTabBean tab : collectionTabList) {
            List<EpisodeModel> episodeModels = tab.getEpisodeList();
            for (EpisodeModel episodeModel : episodeModels) {
                if (episodeModel != null && entityId.equals(episodeModel.getEntity_id())) {
                    return new Pair<>(tab, episodeModel);
                }
            }
        }

        return null;
    }

    //查找目标的合集
    public CollectionTabBean findTabByEntityId(String entityId) {
        if (CollectionUtils.isEmpty(collectionTabList) || TextUtils.isEmpty(entityId)) {
            return null;
        }

        for (CollectionTabBean tab : collectionTabList) {
            List<EpisodeModel> episodeModels = tab.getEpisodeList();
            for (EpisodeModel episodeModel : episodeModels) {
                if (episodeModel != null && entityId.equals(episodeModel.getEntity_id())) {
                    return tab;
                }
            }
        }

        return null;
    }

    //按tab名称定位合集在列表中的位置，可能查不到
    public int findTargetCollectionTabPosition(CollectionTabBean collectionTabBean) {
        if (CollectionUtils.isEmpty(collectionTabList)) {
            return -1;
        }

        for (int i = 0; i < collectionTabList.size(); i++) {
            CollectionTabBean tabBean = collectionTabList.get(i);
            if (collectionTabBean.getTabName().equals(tabBean.getTabName())) {
                return i;
            }
        }

        return -1;
    }

    //查找动画id所在的合集，可能查不到
    public CollectionTabBean findCollectionTabByAnimeId(String animeId) {
        if (CollectionUtils.isEmpty(collectionTabList)) {
            return null;
        }

        for (CollectionTabBean tab : collectionTabList) {

            if (tab == null) {
                continue;
            }

            if (TextUtils.equals(animeId, tab.getAlbumId())) {//直接查找下tabId
                return tab;
            } else {//在合集的下集中查找
                List<EpisodeModel> episodeModels = tab.getEpisodeList();
                for (EpisodeModel episodeModel : episodeModels) {
                    if (episodeModel != null && TextUtils.equals(animeId, episodeModel.getEntity_id())) {
                        return tab;
                    }
                }
            }
        }

        return null;
    }

    //获得虚拟的下集数据
    private EpisodeModel getDefaultEpisodeMode() {
        EpisodeModel episodeModel = new EpisodeModel();

        episodeModel.setImage_url(TextUtils.isEmpty(image_url) ? "" : image_url);
        episodeModel.setFirst_frame_cover(TextUtils.isEmpty(image_url) ? "" : image_url);
        episodeModel.setEntity_id(TextUtils.isEmpty(animeId) ? "" : animeId);
        episodeModel.setAvailable_status("ONLINE");
        episodeModel.setPlay(true);

        return episodeModel;
    }

    //查找目标下集在指定列表中的位置，可能查不到
    public int findTargetEpisodePosition(List<EpisodeModel> episodeModels, EpisodeModel target) {
        if (CollectionUtils.isEmpty(episodeModels) || target == null) {
            return -1;
        }

        for (int i = 0; i < episodeModels.size(); i++) {
            EpisodeModel curEpisode = episodeModels.get(i);
            if (TextUtils.equals(curEpisode.getEntity_id(), target.getEntity_id())) {
                return i;
            }
        }

        return -1;
    }

    //获取全部下集数据
    public List<EpisodeModel> getAllEpisodeModels() {
        List<EpisodeModel> allEpisodes = new ArrayList<>();

        if (CollectionUtils.isNotEmpty(collectionTabList)) {//获取合集中的数据
            for (CollectionTabBean collection : collectionTabList) {
                if (collection == null) {
                    continue;
                }

                List<EpisodeModel> episodeModels = collection.episodeList;
                if (CollectionUtils.isEmpty(episodeModels)) {
                    continue;
                }

                allEpisodes.addAll(episodeModels);
            }
        }

        if (allEpisodes.isEmpty() && CollectionUtils.isNotEmpty(episodes)) {//获取下集数据
            allEpisodes.addAll(episodes);
            if (CollectionUtils.isNotEmpty(prevue_episode)) {//预告片
                for (EpisodeModel episodeModel : prevue_episode) {
                    if (episodeModel == null) {
                        continue;
                    }

                    episodeModel.setPreview(true);
                }

                allEpisodes.addAll(prevue_episode);
            }
        }

        if (allEpisodes.isEmpty()) {//虚拟视频
            allEpisodes.add(getDefaultEpisodeMode());
        }

        for (int m = 0; m < allEpisodes.size(); m++) {//设置序号
            if (allEpisodes.get(m) != null) {
                allEpisodes.get(m).setSequenceNum(m);
            }
        }

        return allEpisodes;
    }

    /**
     * One tab of a multi-collection video. Type selects film or album wording and the view type,
     * and getEpisodeList merges the tab's episodes with its prevues.
     */
    public static class CollectionTabBean implements Serializable {
        public static final int TYPE_FILM = 0;
        public static final int TYPE_ALBUM = 1;

        private String tabName;
        private int type;
        private boolean is_finished;
        private String albumId;
        private List<EpisodeModel> episodeList;
        private List<EpisodeModel> prevueList;//预告片

        /**
         * -1 means unset; it is returned only for tabs whose type is not TYPE_FILM.
         */
        private int viewItemType = -1;

        public String getTabName() {
            // An empty or null name falls back to the default 专辑, which also affects tab matching
            // in findTargetCollectionTabPosition.
            return TextUtils.isEmpty(tabName) ? "专辑" : tabName;
        }

        public void setTabName(String tabName) {
            this.tabName = tabName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAlbumId() {
            return albumId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public List<EpisodeModel> getPrevueList() {
            return prevueList;
        }

        /**
         * Marks prevues when they are set, and getEpisodeList marks them again, so lists attached
         * through other paths are flagged as well.
         */
        public void setPrevueList(List<EpisodeModel> prevueList) {
            this.prevueList = prevueList;

            if (prevueList != null) {
                for (EpisodeModel episodeModel : prevueList) {
                    if (episodeModel == null) {
                        continue;
                    }
                    episodeModel.setPreview(true);
                }
            }
        }

        public int getViewItemType() {
            // Film tabs always report the title view type, whatever was set.
            if (type == TYPE_FILM) {
                return EpisodeModel.VIEW_TYPE_TITLE;
            }
            return viewItemType;
        }

        public void setViewItemType(int viewItemType) {
            this.viewItemType = viewItemType;
        }

        public boolean isIs_finished() {
            return is_finished;
        }

        public void setIs_finished(boolean is_finished) {
            this.is_finished = is_finished;
        }

        public String getCollectionTabFinishedStatus() {
            // A film tab counts as finished even when is_finished is false.
            if (isIs_finished() || type == TYPE_FILM) {
                return "已完结";//视频已完结
            } else {
                return "连载中";//视频连载中
            }
        }

        @Override
        public String toString() {
            return "CollectionTabBean{" +
                    "tabName='" + tabName + '\'' +
                    ", albumId='" + albumId + '\'' +
                    ", type=" + type +
                    ", episodeList=" + (episodeList == null ? null : episodeList.size()) +
                    '}';
        }

        /**
         * Counts the merged list, so prevues are included: an unfinished album tab with 10
         * episodes and 2 prevues gives 更新至12集. Film tabs and finished tabs both give the
         * full-count wording, and an empty merged list gives an empty string.
         */
        public String getCollectionTabUpdateInfo() {
            List<EpisodeModel> tabEpisodes = getEpisodeList();
            if (CollectionUtils.isEmpty(tabEpisodes)) {
                return "";
            }

            if (type == TYPE_FILM) {
                return "全" + tabEpisodes.size() + "集";//返回实际集数
            } else {
                if (is_finished) {
                    return "全" + tabEpisodes.size() + "集";//返回实际集数
                } else {
                    return "更新至" + tabEpisodes.size() + "集";//返回实际集数
                }
            }
        }

        /**
         * Returns a new list, episodes first and prevues after, each prevue marked as a preview.
         * Non-null items are numbered from 0, and those numbers are written into the shared
         * models, overwriting any numbering from VideoDetailBean's getters.
         */
        public List<EpisodeModel> getEpisodeList() {//加工各个tab下集数据

            List<EpisodeModel> pureEpisodes = new ArrayList<>();

            if (CollectionUtils.isNotEmpty(episodeList)) {
                pureEpisodes.addAll(episodeList);
            }

            if (CollectionUtils.isNotEmpty(prevueList)) {//预告片
                for (EpisodeModel episodeModel : prevueList) {
                    if (episodeModel == null) {
                        continue;
                    }

                    episodeModel.setPreview(true);
                }
                pureEpisodes.addAll(prevueList);
            }

            for (int m = 0; m < pureEpisodes.size(); m++) {
                if (pureEpisodes.get(m) != null) {
                    pureEpisodes.get(m).setSequenceNum(m);
                }
            }

            return pureEpisodes;
        }

        public void setEpisodeList(List<EpisodeModel> episodeList) {
            this.episodeList = episodeList;
        }
    }


    /**
     * Voice cast entry pairing a character with the actor's name, id and picture.
     */
    public static class SoundActorInfo implements Serializable {

        private String id;
        private String character;
        private String name;
        private String picture;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCharacter() {
            return character;
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }

    /**
     * Entry for one related season or album under the same super album; its image getter returns a
     * resized variant of the stored URL.
     */
    public static class SuperAlbumListBean {

        private String animeId;
        private String image_tag;
        private String image_url;
        private boolean is_tv_version;
        private long play_count;
        private String prompt_desc;
        /**
         * Explicit default of 0 when the data carries no season value.
         */
        private int season = 0;
        private String tag;
        private String title;
        private String update_title;

        public String getAnimeId() {
            return animeId;
        }

        public void setAnimeId(String animeId) {
            this.animeId = animeId;
        }

        public String getImage_tag() {
            return image_tag;
        }

        public void setImage_tag(String image_tag) {
            this.image_tag = image_tag;
        }

        public String getImage_url() {
            // Rewrites the stored URL on every read and leaves the field unchanged; a null URL
            // stays null.
            return reFixImg284_160(image_url);
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public boolean isIs_tv_version() {
            return is_tv_version;
        }

        public void setIs_tv_version(boolean is_tv_version) {
            this.is_tv_version = is_tv_version;
        }


        public long getPlay_count() {
            return play_count;
        }

        public void setPlay_count(long play_count) {
            this.play_count = play_count;
        }

        public String getPrompt_desc() {
            return prompt_desc;
        }

        public void setPrompt_desc(String prompt_desc) {
            this.prompt_desc = prompt_desc;
        }

        public int getSeason() {
            return season;
        }

        public void setSeason(int season) {
            this.season = season;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUpdate_title() {
            return update_title;
        }

        public void setUpdate_title(String update_title) {
            this.update_title = update_title;
        }

        private String reFixImg284_160(String img) {
            if (img == null) {
                return null;
            }
            // Removes every .jpg occurrence, then appends the size suffix: a/b.jpg becomes
            // a/b_284_160.jpg. A URL without .jpg still gets the suffix appended.
            return img.replace(".jpg", "") + "_284_160.jpg";
        }
    }
}
