/*
 * Classifies audio tracks and picks among them using three integers: type, sound channel and
 * language. The single-track predicates test type/channel pairs. The find and select methods scan
 * a list in order, matching either the language of a reference track or an explicit selected
 * language, where -1 means none was chosen. resolveDolbySupport returns a status integer from a
 * fixed order of checks: player core, codec runtime, live stream bitrate info, then the track
 * list. No state is kept between calls.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import java.util.List;

import org.teldetix.video.constants.DolbySupportReason;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.DLController;

public class AudioTrackUtils
{
    public static boolean isAtmosTrack(AudioTrack track)
    {
        // Atmos is type 2 with channel 7, whereas type 2 with channel 5 or 6 counts as an earphone
        // track.
        return track != null && track.getType() == 2 && track.getSoundChannel() == 7;
    }

    public static boolean isSpecialAudioTrack(AudioTrack track)
    {
        return track != null && track.getType() == 3;
    }

    /** The enhanced track is the special type (3). */
    public static boolean isEnhancedTrack(AudioTrack track)
    {
        return isSpecialAudioTrack(track);
    }

    /** The high-quality track is the Hi-Res type (4), as the duration record counts it. */
    public static boolean isHighQualityTrack(AudioTrack track)
    {
        return track != null && track.getType() == 4;
    }

    /** The earphone tracks: type 2 with sound channel 5 or 6, those that the IoHimero mode plays. */
    public static boolean isEarphoneAudio(AudioTrack track)
    {
        return track != null && track.getType() == 2 && (track.getSoundChannel() == 5 || track.getSoundChannel() == 6);
    }

    /**
     * Returns true only while the IoHimero mode is open or changing, and then only for earphone
     * tracks or type 0 tracks. Outside that mode every track gives false.
     */
    public static boolean isSupportedAudio(AudioTrack track)
    {
        if (track == null)
        {
            return false;
        }
        if (PlayerSettingsUtils.isOpenIoHimeroState() || PlayerSettingsUtils.isChangingIoHimeroState())
        {
            if (track.getType() == 2 && (track.getSoundChannel() == 6 || track.getSoundChannel() == 5))
            {
                return true;
            }
            if (track.getType() == 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     *  获取 Track 是否包含杜比音效
     *
     * @param trackInfo
     */
    public static boolean hasDolbyTrack(AudioTrackInfo trackInfo)
    {
        if (trackInfo == null)
        {
            return false;
        }
        List<AudioTrack> _trackList = trackInfo.getAllAudioTracks();
        PlayerLog.logDebugFormatted("PLAY_SDK",  "AudioTrackUtils", "; AudioTracks = ", _trackList);
        // Only Dolby tracks at channel 4 count here; Dolby tracks with channels 1 to 3 leave the
        // result false.
        for (AudioTrack audioTrack : _trackList)
        {
            // type 1 is the Dolby track type
            if (audioTrack.getType() == 1 && audioTrack.getSoundChannel() == 4)
            {
                return true;
            }
        }

        return false;
    }

    // Picks the Dolby track of the language with the highest sound channel value (4, then 3, 2, 1)
    private static AudioTrack selectDolbyTrackByChannel(int language, List<AudioTrack> tracks) {
        // Returns null for an empty list, and also when no Dolby track matches the language, since
        // every slot then stays null.
        if (CollectionUtils.isEmpty(tracks)) {
            return null;
        }

        AudioTrack dolby5_1_Track = null;
        AudioTrack dolby4_0_Track = null;
        AudioTrack dolby3_0_Track = null;
        AudioTrack dolby2_0_Track = null;
        // A later track with the same channel overwrites an earlier one, so within a channel the
        // last in the list wins. Example: tracks in the language with channels 2 and 4 give the
        // channel 4 track.
        for (AudioTrack _track : tracks) {
            if (language == _track.getLanguage() && _track.getType() == 1) {
                int soundChannel = _track.getSoundChannel();
                if (soundChannel == 4) {
                    dolby5_1_Track = _track;
                } else if (soundChannel == 3) {
                    dolby4_0_Track = _track;
                } else if (soundChannel == 2) {
                    dolby3_0_Track = _track;
                } else if (soundChannel == 1) {
                    dolby2_0_Track = _track;
                }
            }
        }
        if (dolby5_1_Track != null) {
            return dolby5_1_Track;
        }else if (dolby4_0_Track != null) {
            return dolby4_0_Track;
        }else if (dolby3_0_Track != null) {
            return dolby3_0_Track;
        }else {
            return dolby2_0_Track;
        }
    }

    /**
     * With shouldSetMainLanguage the scan is skipped and the first type 0 track in the current
     * language is returned. Otherwise each element is checked in list order: first against
     * selectedLang, then against the current language. Dolby (type 1) tracks are always excluded.
     * currentTrack is read on every element that reaches the second test.
     */
    public static AudioTrack selectAudioTrack(List<AudioTrack> allTracks, AudioTrack currentTrack, boolean isAtmos, boolean shouldSetMainLanguage, int selectedLang)
    {
        if (allTracks == null)
        {
            return null;
        }
        if (shouldSetMainLanguage)
        {
            return findMainTrackByLanguage(allTracks, currentTrack);
        }
        // Remembers a same-language track that is not the preferred type, as a fallback; the last
        // such index wins.
        int isPossibleTrackIndex = -1;

        AudioTrack at;
        for (int cycleIndex = 0; cycleIndex < allTracks.size(); cycleIndex++)
        {
            at = allTracks.get(cycleIndex);

            // The per-element order matters. Example: list [A lang 1 type 0, B lang 2 type 0],
            // current language 1, selectedLang 2, no Atmos. A fails the selected-language test but
            // matches the current language, so A is returned before B is ever seen.
            if (selectedLang != -1 && at != null && at.getType() != 1)
            {
                if (at.getLanguage() == selectedLang)
                {
                    return at;
                }
            }

            if (at != null && at.getType() != 1 && currentTrack.getLanguage() == at.getLanguage())
            {
                // When Atmos is wanted, type 2 is the immediate match; otherwise type 0 is.
                if (isAtmos)
                {
                    if (at.getType() == 2)
                    {
                        return at;
                    }
                    else
                    {
                        isPossibleTrackIndex = cycleIndex;
                    }
                }
                else
                {
                    if (at.getType() == 0)
                    {
                        return at;
                    }
                    else
                    {
                        isPossibleTrackIndex = cycleIndex;
                    }
                }
            }
        }
        if (isPossibleTrackIndex > -1)
        {
            return allTracks.get(isPossibleTrackIndex);
        }
        return null;
    }

    /**
     * A selectedLang of -1 falls back to the current track's language. Dolby requests go to the
     * channel-ranked pick, and every other type returns the first track of that type in the
     * language.
     */
    public static AudioTrack findTrackByType(List<AudioTrack> allTracks, AudioTrack currentTrack, int selectedLang, int destType)
    {
        if (CollectionUtils.isEmpty(allTracks))
        {
            return null;
        }
        if (selectedLang == -1)
        {
            selectedLang = currentTrack.getLanguage();
        }
        if (destType == 1)
        {
            return selectDolbyTrackByChannel(selectedLang, allTracks);
        }

        for (AudioTrack at : allTracks)
        {
            if (at.getType() == destType)
            {
                if (selectedLang == at.getLanguage())
                {
                    return at;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the channel-ranked pick, this returns the first Dolby track in the current language,
     * whatever its channel.
     */
    public static AudioTrack findDolbyTrack(List<AudioTrack> allTracks, AudioTrack currentTrack)
    {
        if (allTracks == null || currentTrack == null)
        {
            return null;
        }
        for (int cycleIndex = 0; cycleIndex < allTracks.size(); cycleIndex++)
        {
            AudioTrack at = allTracks.get(cycleIndex);
            if (at != null && at.getType() == 1)
            {
                if (currentTrack.getLanguage() == at.getLanguage())
                {
                    return at;
                }
            }
        }
        return null;
    }

    private static AudioTrack findMainTrackByLanguage(List<AudioTrack> tracks,
            AudioTrack asyncTrack)
    {
        if (tracks == null)
        {
            return null;
        }
        for (int cycleIndex = 0; cycleIndex < tracks.size(); cycleIndex++)
        {
            AudioTrack at = tracks.get(cycleIndex);
            if (at != null && at.getType() != 1
                    && asyncTrack.getLanguage() == at.getLanguage() && at.getType() == 0)
            {
                return at;
            }
        }
        return null;
    }

    /**
     * The checks run in this order: not the big core gives 2, then a dolbyShow of 0 in the codec
     * runtime gives 3. Only after both are passed do stream type and track data matter.
     */
    public static int resolveDolbySupport(AudioTrackInfo audioTrackInfo, PlayerInfo playerInfo) {
        if (!DLController.getInstance().checkIsBigCore())
            return 2;

        if (DLController.getInstance().getCodecRuntimeStatus().dolbyShow == 0)
            return 3;

        // Live streams (stream type 3) are decided from the bitrate info alone, ignoring the track
        // list.
        if (PlayerInfoUtils.getStreamType(playerInfo) == 3) {
            int status = getLiveDolbyStatus(playerInfo);
            PlayerLog.logInfoFormatted("PLAY_SDK", "AudioTrackUtils", "; support dolby status for live:", DolbySupportReason.getDescription(status));
            return status;
        }

        return getDolbyStatusFromTracks(audioTrackInfo);
    }

    /**
     * Reads the integer "only_play_audio" from the track's extend-info JSON. It gives 0 for a null
     * track, empty info, an absent key (optInt default) or unparsable text.
     */
    public static int getOnlyPlayAudioMode(AudioTrack audioTrack) {
        if (audioTrack != null) {
            String extendInfo = audioTrack.getExtendInfo();
            PlayerLog.logInfoFormatted("PLAY_SDK", "AudioMode: ", "current audio extstr = ", extendInfo);
            if (!TextUtils.isEmpty(extendInfo)) {
                try {
                    JSONObject json = new JSONObject(extendInfo);
                    return json.optInt("only_play_audio");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Gives 1 only when the bitrate info reports live Dolby support, and 4 otherwise, including
     * when player or bitrate info is missing.
     */
    private static int getLiveDolbyStatus(PlayerInfo playerInfo) {
        if (playerInfo == null || playerInfo.getBitRateInfo() == null) {
            return 4;
        };
        if (playerInfo.getBitRateInfo().isSupportDolbyForLive())
            return 1;
        return 4;
    }

    /**
     * Gives 1 when any Dolby track shares the current track's language, regardless of channel, and
     * 4 for missing info, an empty list or no match.
     */
    private static int getDolbyStatusFromTracks(AudioTrackInfo info) {
        if (info == null) {
            return 4;
        }
        List<AudioTrack> tracks = info.getAllAudioTracks();
        if (CollectionUtils.isEmpty(tracks)) {
            return 4;
        }
        AudioTrack currentTrack = info.getCurrentAudioTrack();
        for (int index = 0; index < tracks.size(); index++) {
            AudioTrack _track = tracks.get(index);
            if (_track.getType() == 1 &&
                    _track.getLanguage() == currentTrack.getLanguage()) {
                PlayerLog.logInfoFormatted("PLAY_SDK", "AudioTrackUtils", "; support dolby status from AudioTrackInfo:", DolbySupportReason.getDescription(1));
                return 1;
            }
        }
        return 4;
    }
}
