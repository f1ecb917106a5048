/* Stand-in for the native player engine's event callback (mctoplayer, not rebuilt); the engine stand-in sends no events. */
package com.norvabex.player.mctoplayer;

/** The engine's events, as the player's callback answers them. */
public interface IMctoPlayerHandler {
    void OnAdCallback(int command, String params);

    void OnAdPrepared();

    void OnEpisodeDataReady(boolean can_play, long start_play_time, long program_start_time,
                            long program_end_time, String vrs_vd_data);

    void OnEpisodeMessage(String vrs_message);

    void OnError(MctoPlayerError error);

    void OnGotCommonUserData(int type, byte[] data, int length, String extra);

    void OnMctoPlayerCallback(int command, String data);

    void OnNotifyStreamState(int notify_cmd, MctoPlayerMovieSetting cur_setting, MctoPlayerMovieSetting new_setting);

    void OnPlayerStateChanged(int new_state);

    void OnPrepared();

    void OnSeekSuccess(long pos);

    void OnSendPingback(int type, long param);

    void OnShowSubtitle(String subtitle, int index);

    void OnSnapShot(byte[] data, int len, int width, int height);

    void OnStart();

    void OnSubtitleLanguageChanged(int lang);

    void OnTrialWatching(int leftTime, long startTime, long endTime, String promptMessage);

    void OnVideoSizeChanged(int param1, int param2, int width, int height);

    void OnWaiting(boolean isWaiting);
}
