/*
 * Keeps process-wide runtime state for downloading and playback in static fields, most with a
 * synchronized getter and setter. Nothing ties the fields together: each is set and read
 * independently, and no setter checks or derives another field.
 */
package com.iqiyi.video.download.state;

/**
 * 运行时状态管理类
 */
public class CubeState {

    /**
     * ready, loggedIn and stopped begin false until their setters run.
     */
    private static volatile boolean ready = false;
    private static volatile boolean loggedIn = false;
    private static volatile boolean stopped = false;
    /**
     * This class has no setter for supported, so isSupported always returns true as written.
     */
    private static volatile boolean supported = true;

    private static volatile boolean paused = false;
    private static volatile boolean downloading = false;
    private static volatile boolean cancelled = false;
    private static volatile boolean waiting = false;
    /**
     * networkAllowed starts true, unlike the other task flags, so network use counts as permitted
     * before any setNetworkAllowed call.
     */
    private static volatile boolean networkAllowed = true;

    /**
     * playMode and speedLevel start at 1 and status starts at -1. The class attaches no meaning to
     * these numbers and only stores what the setters pass.
     */
    private static volatile int playMode = 1;

    /**
     * retryCount, errorCode, message and totalCount are not volatile, so their visibility across
     * threads rests on the synchronized accessors.
     */
    private static int retryCount = 0;

    private static int errorCode = 0;
    private static String message = null;
    private static volatile int status = -1;
    private static volatile int speedLevel = 1;
    private static int totalCount = 0;

    /**
     * Starts with a fixed placeholder message and then holds whatever setCubeInitMessage stores,
     * including null.
     */
    private static String cubeInitMessage = "cube not init";

    private static volatile int sessionSearchToggles = 0;

    /**
     * Every synchronized accessor here is static, so all of them share the one CubeState class
     * lock.
     */
    public static synchronized boolean isReady() {
        return ready;
    }

    public static synchronized void setReady(boolean ready) {
        CubeState.ready = ready;
    }

    public static synchronized boolean isLoggedIn() {
        return loggedIn;
    }

    public static synchronized void setLoggedIn(boolean loggedIn) {
        CubeState.loggedIn = loggedIn;
    }

    public static synchronized boolean isStopped() {
        return stopped;
    }

    public static synchronized void setStopped(boolean stopped) {
        CubeState.stopped = stopped;
    }

    public static synchronized boolean isSupported() {
        return supported;
    }

    public static synchronized boolean isPaused() {
        return paused;
    }

    public static synchronized void setPaused(boolean paused) {
        CubeState.paused = paused;
    }

    public static synchronized boolean isDownloading() {
        return downloading;
    }

    public static synchronized void setDownloading(boolean downloading) {
        CubeState.downloading = downloading;
    }

    public static synchronized boolean isCancelled() {
        return cancelled;
    }

    public static synchronized void setCancelled(boolean cancelled) {
        CubeState.cancelled = cancelled;
    }

    public static synchronized boolean isWaiting() {
        return waiting;
    }

    public static synchronized void setWaiting(boolean waiting) {
        CubeState.waiting = waiting;
    }

    public static synchronized boolean isNetworkAllowed() {
        return networkAllowed;
    }

    public static synchronized void setNetworkAllowed(boolean allowed) {
        CubeState.networkAllowed = allowed;
    }

    public static synchronized int getPlayMode() {
        return playMode;
    }

    public static synchronized void setPlayMode(int mode) {
        CubeState.playMode = mode;
    }

    public static synchronized int getRetryCount() {
        return retryCount;
    }

    public static synchronized void setRetryCount(int count) {
        CubeState.retryCount = count;
    }

    public static synchronized int getErrorCode() {
        return errorCode;
    }

    public static synchronized void setErrorCode(int code) {
        CubeState.errorCode = code;
    }

    public static synchronized int getStatus() {
        return status;
    }

    public static synchronized void setStatus(int status) {
        CubeState.status = status;
    }

    public static synchronized String getMessage() {
        return message;
    }

    public static synchronized void setMessage(String message) {
        CubeState.message = message;
    }

    public static synchronized int getSpeedLevel() {
        return speedLevel;
    }

    public static synchronized void setSpeedLevel(int level) {
        CubeState.speedLevel = level;
    }

    public static synchronized int getTotalCount() {
        return totalCount;
    }

    public static synchronized void setTotalCount(int count) {
        CubeState.totalCount = count;
    }

    public static synchronized String getCubeInitMessage() {
        return cubeInitMessage;
    }

    public static synchronized void setCubeInitMessage(String msg) {
        CubeState.cubeInitMessage = msg;
    }

    public static synchronized void setSessionSearchToggles(int toggles) {
        CubeState.sessionSearchToggles = toggles;
    }

    /**
     * 错误码为 1 或 2 时返回 true
     */
    public static boolean isActiveState() {
        // For example, after setErrorCode(2) this returns true, while after setErrorCode(3), or
        // with the starting value 0, it returns false.
        return errorCode == 1 || errorCode == 2;
    }
}
