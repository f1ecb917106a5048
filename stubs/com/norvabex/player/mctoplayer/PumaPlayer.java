/*
 * Stand-in for the native player engine (mctoplayer's PumaPlayer: the decoder and renderer of the
 * big core, a device library that is not rebuilt). It plays nothing: Initialize and the engine's
 * module initializers answer failure, movies are not prepared (-1), and the getters answer an idle
 * engine with no tracks, so the player's own code falls back to its system-player path.
 */
package com.norvabex.player.mctoplayer;

import android.content.Context;

public class PumaPlayer {
    private Object window;

    public PumaPlayer() throws CreatePumaPlayerException {
    }

    /** Loads the engine with its parameters; answers 0 on success, here the failure code -1. */
    public static int InitializeMctoPlayer(MctoPlayerParams params, Context context) {
        return -1;
    }

    public static void UnInitializeMctoPlayer() {
    }

    public static boolean InitializeMctoP2PModule(MctoPlayerP2PParams params, Context context) {
        return false;
    }

    /** The engine's version; empty when no engine is loaded. */
    public static String GetMctoPlayerVersion() {
        return "";
    }

    public static String GetMctoPlayerInfo(String params) {
        return "{}";
    }

    public static String GetMctoPlayerLog() {
        return "";
    }

    public static void SetMctoPlayerState(String state) {
    }

    public static void UninitializeMctoP2PModule(int type) {
    }

    public MctoPlayerVideostream GetCurrentBitStream() {
        return new MctoPlayerVideostream();
    }

    public void SwitchBitStream(MctoPlayerVideostream stream) {
    }

    public void SwitchAudioStream(MctoPlayerAudioTrackLanguage track) {
    }

    public int GetADCountDown() {
        return 0;
    }

    public MctoPlayerAudioTrackLanguage[] GetAudioTracks() {
        return new MctoPlayerAudioTrackLanguage[0];
    }

    public MctoPlayerVideostream[] GetBitStreams(MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage) {
        return new MctoPlayerVideostream[0];
    }

    public int GetBufferLength() {
        return 0;
    }

    public MctoPlayerAudioTrackLanguage GetCurrentAudioTrack() {
        return new MctoPlayerAudioTrackLanguage();
    }

    public int GetCurrentSubtitleLanguage() {
        return 0;
    }

    public long GetDuration() {
        return 0;
    }

    public String GetMovieJSON() {
        return "{}";
    }

    public long GetNativePlayerID() {
        return 0;
    }

    public int GetState() {
        return 0;
    }

    public int[] GetSubtitleLanguages() {
        return new int[0];
    }

    public long GetTime() {
        return 0;
    }

    public MctoPlayerVideoInfo GetVideoInfo() {
        return new MctoPlayerVideoInfo();
    }

    public Object GetWindow() {
        return window;
    }

    public boolean Initialize(MctoPlayerAppInfo mctoPlayerAppInfo, Context context) {
        return false;
    }

    public String InvokeAdCommand(int code, String params) {
        return "";
    }

    public String InvokeMctoPlayerCommand(int command, String params) {
        return "";
    }

    public void Login(MctoPlayerUserInfo mctoPlayerUserInfo) {
    }

    public void Logout() {
    }

    public void Pause() {
    }

    public void PauseLoad() {
    }

    public long PrepareMovie(MctoPlayerMovieParams mctoPlayerMovieParams) {
        return -1;
    }

    public void Release() {
    }

    public void Resume() {
    }

    public void ResumeLoad() {
    }

    public void SeekTo(long ms) {
    }

    public void SetMute(boolean toMute) {
    }

    public long SetNextMovie(MctoPlayerMovieParams mctoPlayerMovieParams) {
        return -1;
    }

    public void SetVideoRect(int x, int y, int width, int height) {
    }

    public void SetVideoScale(int scale) {
    }

    public void SetVolume(int leftDb, int rightDb) {
    }

    public void SetWindow(Object window, int bg_color) {
        this.window = window;
    }

    public void SkipTitleAndTail(boolean isSkipTitle, boolean isSkipTail) {
    }

    public void Sleep() {
    }

    public void SnapShot(String params) {
    }

    public void Start() {
    }

    public boolean StartNextMovie() {
        return false;
    }

    public void Stop() {
    }

    public void SwitchStream(MctoPlayerVideostream mctoPlayerVideostream, MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage, MctoPlayerSwitchStreamParams mctoPlayerSwitchStreamParams) {
    }

    public void SwitchSubtitle(int subtitle_id) {
    }

    public void Wakeup() {
    }

    public void ClearCache() {
    }

    public void OnStartBuffering() {
    }

    public void SetZoomRatio(float ratio) {
    }

    public synchronized void Zoom(int zoomRate, String video_slice) {
    }
}
