/*
 * Reads and writes playback progress through PlayerRecordHelper. buildRecord looks up a stored RC
 * for a PlayData, by source id when one is set and otherwise by album and video id. On the
 * album/video path it then applies the data's RC check policy to keep, rewrite or drop the result.
 * saveProgress copies album, video and extra info from a PlayerInfo into a new RC, turns progress
 * into seconds and zeroes it near the end, then updates or inserts it. shouldSaveRecord decides
 * whether a save should happen at all, using getSaveRecordInterval as the minimum watched length.
 * The class holds no state; storage sits behind the helper's static provider.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerRecordConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import org.velreren.basecore.utils.StringUtils;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.statistics.PlayerPingbackSender;
import org.velreren.android.corejar.factory.TerminalFactory;
import org.velreren.video.module.playrecord.exbean.RC;

public class PlayerRecordAdapter implements PlayRecordManager {
    /**
     * Returns null for a null playData. A source-id lookup returns whatever the helper found,
     * unchanged. On the album/video path, policy 2 always discards the result. Policy 0 keeps it
     * only when its tvId equals the requested non-empty tvId. Policy 1 may advance it to the next
     * episode, and any other value passes it through as found.
     */
    @Override
    public RC buildRecord(PlayData playData) {
        PlayerLog.logDebugFormatted("PLAY_SDK", "PlayerRecordAdapter", " retrievePlayerRecord playData = ", playData);

        RC rc = null;
        if (playData != null) {
            // 得到播放所需信息
            int cid = playData.getPlayerStatistics() == null ? 0 : playData.getPlayerStatistics().getCategoryId();
            // cid falls back to 0 when the statistics object is absent; a non-empty sourceId
            // selects the tagged lookup below.
            String sourceId = playData.getSourceId();
            int rcStrategy = playData.getRCCheckPolicy();
            PlayerLog.logDebugFormatted("PLAY_SDK", "PlayerRecordAdapter", " retrievePlayerRecord cid = ", cid,
                    ", sourceId = ", sourceId, ", rcStrategy = ", rcStrategy);
            String albumId = playData.getAlbumId();
            String tvId = playData.getTvId();

            if (!TextUtils.isEmpty(sourceId)) {
                rc = PlayerRecordHelper.getRecordBySource(cid, albumId, playData.getTvId(), sourceId);
                if (rc != null) {
                    PlayerLog.logDebugFormatted("PLAY_SDK", "PlayerRecordAdapter",
                            " retrievePlayerRecord rc.extendInfo = ", rc.extendInfo, "; albumId = ", albumId,
                            "; rc.albumId = ", rc.albumId, "; tvId = ", tvId, "; rc.tvId = ", rc.tvId,
                            "; rc.nextTvid = ", rc.nextTvid);
                } else {
                    PlayerLog.logDebugFormatted("PLAY_SDK", "PlayerRecordAdapter", "getRc is null");
                }
            } else {
                rc = PlayerRecordHelper.getRecord(cid, albumId, tvId);

                if (rc != null) {
                    PlayerLog.logDebugFormatted("PLAY_SDK", "PlayerRecordAdapter",
                            " retrievePlayerRecord rc.extendInfo = ", rc.extendInfo, "; albumId = ", albumId,
                            "; rc.albumId = ", rc.albumId, "; tvId = ", tvId, "; rc.tvId = ", rc.tvId,
                            "; rc.nextTvid = ", rc.nextTvid);
                    // The stored extendInfo is applied as the audio language only when the record
                    // is for the same album, extendInfo is positive, no cloud audio language is
                    // set (value <= 0) and it differs from the current one. For example, stored 3
                    // against current 1 switches playData to 3 and sends an album pingback.
                    if (rc.albumId != null && rc.extendInfo > 0 && TextUtils.equals(albumId, rc.albumId)
                            && playData.getTkCloudAudioLang() <= 0
                            && playData.getAudioLang() != rc.extendInfo) {
                        PlayerLog.logDebugFormatted("PlayerRecordAdapter", " updateAudioLang = ",
                                String.valueOf(rc.extendInfo));
                        playData.updateAudioLang(rc.extendInfo);
                        PlayerPingbackSender.sendAidPingback(rc.albumId);
                    }
                }

                // The switch also runs when rc is null: case 1 and the default case then return
                // null through rc, and case 0 returns null explicitly.
                switch (rcStrategy) {
                    case 2:
                        return null;
                    case 1:
                        // Advancing moves the next episode's id into tvId and _pc_next into _pc;
                        // albumId moves too only when it equals tvId, so the two stay equal
                        // afterwards.
                        if (shouldPlayNext(rc)) {
                            PlayerLog.logErrorFormatted("PLAY_SDK", "PlayerRecordAdapter",
                                    " should Play Next! update albumId, tvid and _pc");
                            if (StringUtils.equals(rc.albumId, rc.tvId)) {
                                rc.albumId = rc.nextTvid;
                            }
                            rc.tvId = rc.nextTvid;
                            rc._pc = rc._pc_next;
                        }
                        break;
                    case 0:
                        // Any of an empty requested tvId, no record, or a stored tvId that differs
                        // rejects the record.
                        if (TextUtils.isEmpty(tvId) || rc == null || !tvId.equals(rc.tvId)) {
                            return null;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return rc;
    }

    /**
     * True only when a next tvid exists and is not "0", videoType is 0 or 1, and the stored play
     * time is 0, which saveProgress writes when playback ended near the end.
     */
    private boolean shouldPlayNext(RC rc) {
        return rc != null && !StringUtils.isEmpty(rc.nextTvid) && !(rc.nextTvid.equals("0"))
                && (rc.videoType == 0 || rc.videoType == 1)
                && rc.videoPlayTime == 0;
    }

    /**
     * Does nothing if playerInfo, its album info or its video info is null. videoProgress is in
     * milliseconds. isUpdate only chooses between the helper's updateRecord and insertRecord.
     * extendInfo is stored only when positive, so otherwise the RC keeps its default.
     */
    @Override
    public void saveProgress(boolean isUpdate, String userId, PlayerInfo playerInfo, long videoProgress,
                             QYVideoInfo videoInfo, String nextVideoId, int extendInfo, String extra) {
        if (playerInfo == null) {
            PlayerLog.logWarningFormatted("PLAY_SDK", "couldn't save player record, because playerInfo=null.");
            return;
        }

        PlayerAlbumInfo albumInfo = playerInfo.getAlbumInfo();
        PlayerVideoInfo playerVideoInfo = playerInfo.getVideoInfo();
        PlayerExtraInfo playerExtraInfo = playerInfo.getExtraInfo();
        if (albumInfo == null || playerVideoInfo == null) {
            PlayerLog.logWarningFormatted("PLAY_SDK",
                    "couldn't save player record, because albumInfo=null or videoInfo=null.");
            return;
        }

        RC rc = new RC();
        rc.specialCaller = true;
        rc.feedId = playerInfo.getFeedId();
        rc.userId = userId;
        // addtime is in whole seconds since the epoch.
        rc.addtime = System.currentTimeMillis() / 1000;
        rc.albumId = albumInfo.getId();
        rc.channelId = albumInfo.getCid();
        // For isBlk albums the name comes from the source text and a short title is kept as well;
        // otherwise the plain title is used.
        if (albumInfo.isBlk()) {
            rc.albumName = albumInfo.getSourceText();
            rc.shortTitle = albumInfo.getShortTitle();
        } else {
            rc.albumName = albumInfo.getTitle();
        }
        rc.ext = extra;
        rc._img = albumInfo.getImg();
        rc._sc = albumInfo.getScore();
        rc.tvfcs = albumInfo.getTvfcs();
        rc.isSeries = albumInfo.isSolo() ? 1 : 0;
        rc._pc = albumInfo.getPc();
        rc.t_pc = albumInfo.getTPc();
        rc.tvId = playerVideoInfo.getId();
        rc.videoName = playerVideoInfo.getTitle();
        // The duration falls back to 0 through the given default when it does not parse; the end
        // checks below then skip the duration tests.
        rc.videoDuration = StringUtils.toLong((Object) playerVideoInfo.getDuration(), 0L);
        // Orders below 1 leave videoOrder unset.
        if (playerVideoInfo.getOrder() >= 1) {
            rc.videoOrder = StringUtils.toStr(playerVideoInfo.getOrder(), "");
        }
        rc.videoType = playerVideoInfo.getVideoCtype();
        rc.sourceId = playerVideoInfo.getSourceId();
        rc.playMode = playerVideoInfo.getPlayMode();
        rc.episodeType = playerVideoInfo.getEpisodeType();
        rc.episodeTypeV2 = playerVideoInfo.getEpisodeTypeV2();
        rc.contentType = playerVideoInfo.getContentType();
        rc.terminalId = TerminalFactory.IPHONE_CLIENT.id;
        // Without extra info the next-video URL is empty rather than null.
        rc.nextVideoUrl = playerInfo.getExtraInfo() != null ? playerInfo.getExtraInfo().getPlayAddress() : "";
        // Progress becomes whole seconds and is never 0 here, since 0 marks finished playback
        // below; up to 1000 ms stores 1, and 125400 ms stores 125.
        rc.videoPlayTime = videoProgress > 1000 ? videoProgress / 1000 : 1;
        rc.subjectId = albumInfo.getPlistId();
        if (videoInfo != null) {
            // Dimension or panorama types above 1 set the flags; isVR is set to 2, not 1.
            rc.is3D = videoInfo.getDimensionType() > 1 ? 1 : 0;
            rc.isVR = videoInfo.getPanoramaType() > 1 ? 2 : 0;
        }

        if (playerVideoInfo.getInteractVideoInfo() != null) {
            rc.interactionType = playerVideoInfo.getInteractVideoInfo().getInteraction_type() + "";
            rc.interationScriptUrl = playerVideoInfo.getInteractVideoInfo().getInteraction_script_url();
            rc.isEnabledInteraction = playerVideoInfo.getInteractVideoInfo().isIs_enabled_interaction();
        }

        // The source case comes before the channel case: videoType 1 with a source id that is
        // neither empty nor "0" gives 2, channels 9 and 11 give 1, and everything else gives 0.
        if (rc.videoType == 1 && !StringUtils.isEmpty(rc.sourceId) && !rc.sourceId.equals("0")) {
            rc.keyType = 2;
        } else if (rc.channelId == 9 || rc.channelId == 11) {
            rc.keyType = 1;
        } else {
            rc.keyType = 0;
        }

        String endTime = playerVideoInfo.getEndTime();
        int endTimeInt = StringUtils.toInt((Object) endTime, 0);
        // Playback counts as finished, and the time resets to 0, in three cases. The first is
        // within 5 s of endTime. The second is within 1 s of a non-zero duration. The third, when endTime
        // is empty or "-1", is within 5 s of a non-zero duration. For example, endTime 1200 with
        // time 1196 gives 0.
        if (endTimeInt > 0 && rc.videoPlayTime >= (endTimeInt - 5)) {
            rc.videoPlayTime = 0;
        } else if (rc.videoDuration > 0 && (rc.videoPlayTime + 1) >= rc.videoDuration) {
            rc.videoPlayTime = 0;
        } else if (TextUtils.isEmpty(endTime) || endTime.equals("-1")) {
            if (rc.videoDuration != 0 && (rc.videoPlayTime + 5) >= rc.videoDuration) {
                rc.videoPlayTime = 0;
            }
        }

        // This nextTvid is what buildRecord's policy 1 later advances to once videoPlayTime is 0.
        rc.nextTvid = nextVideoId;
        rc.ctype = albumInfo.getCtype() + "";
        // Channel 3 takes the album title as source name; otherwise videoType 1 takes the source
        // text and the year.
        if (rc.channelId == 3) {
            rc.sourceName = albumInfo.getTitle();
        } else if (rc.videoType == 1) {
            rc.sourceName = albumInfo.getSourceText();
            rc.tvYear = albumInfo.getCnYear();
        }

        if (playerExtraInfo != null) {
            rc.businessType = playerExtraInfo.getBusinessType();
        }

        if (extendInfo > 0) {
            rc.extendInfo = extendInfo;
        }

        PlayerLog.logDebugFormatted("PLAY_SDK", " saved rc.videoPlayTime  = ", rc.videoPlayTime, " rc.tvId = ", rc.tvId,
                " rc.albumId = ", rc.albumId, " rc.extendInfo = ", rc.extendInfo);
        if (isUpdate) {
            PlayerRecordHelper.updateRecord(rc, PlayerGlobals.appContext);
        } else {
            PlayerRecordHelper.insertRecord(rc, PlayerGlobals.appContext);
        }
    }

    /**
     * Returns milliseconds: the extra info's save time in seconds times 1000, or
     * FeatureConfigHolder.getMinSize() seconds when that is not positive. For example, save time 0
     * and min size 30 give 30000. With no playerInfo or no extra info it returns 0, which turns
     * off the interval check in shouldSaveRecord.
     */
    public int getSaveRecordInterval(final PlayerInfo playerInfo) {
        int saveRcInterval = 0;

        if (playerInfo != null && playerInfo.getExtraInfo() != null) {
            saveRcInterval = playerInfo.getExtraInfo().getSaveRcTime() * 1000;
            if (saveRcInterval <= 0) {
                saveRcInterval = FeatureConfigHolder.getMinSize() * 1000;
            }
        }

        return saveRcInterval;
    }

    /**
     * Rejects local videos (type 3), previews, records that PlayerInfoUtils refuses, and configs
     * with saving turned off; playerRecordConfig is dereferenced, so it must not be null.
     */
    @Override
    public boolean shouldSaveRecord(PlayerInfo playerInfo, long duration, String tvDuration, int videoType, QYPlayerRecordConfig playerRecordConfig, int startPlayMode, boolean previewing) {
        boolean isLocalVideo = PlayerInfoUtils.getVideoType(playerInfo) == 3;
        if (isLocalVideo) {
            return false;
        }

        if (previewing) {
            return false; // 试看结束, 不保存播放记录
        }

        if (!PlayerInfoUtils.canSaveRecord(playerInfo)) {
            return false;
        }

        //播放器配置项是否保存进度
        if (!playerRecordConfig.isSavePlayerRecord()) {
            return false;
        }
        int saveRcInterval = getSaveRecordInterval(playerInfo);

        int tmpTv = StringUtils.toInt((Object) tvDuration, 0);
        // A positive interval that tvDuration has not reached rejects the save; for example,
        // interval 30000 and tvDuration "12000" return false. A tvDuration that does not parse
        // counts as 0.
        if (!(saveRcInterval > 0 && tmpTv < saveRcInterval)) {
            // videoType is compared as a length in milliseconds here: saving needs videoType <= 0,
            // or a duration more than 60 s below it. For example, videoType 600000 needs a
            // duration under 540000.
            if (videoType <= 0 || duration < (((long) videoType) - (60 * 1000))) {
                //The minimum playing time is 3 seconds.
                if (tmpTv < 3000 && startPlayMode == 1) {
                    PlayerLog.logDebugFormatted("PlayerRecordAdapter", "do not save rc because auto play time < 3000");
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
