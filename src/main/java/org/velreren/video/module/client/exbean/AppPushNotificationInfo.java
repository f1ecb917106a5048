/*
 * Describes one push notification job: its type strings, ids, the URL and type used for a check,
 * an attached AppPushCheckInfo, a play duration, frequency numbers, offline message data and a
 * list of launch time windows, each of which remembers whether it has already shown. The Builder
 * fills most fields and build() copies them onto a fresh instance; playingId and
 * currentTimeQuantum are not set by the Builder and are only filled through their setters after
 * building, and a few other fields can be replaced the same way. Several string getters turn null
 * into an empty string.
 */
package org.velreren.video.module.client.exbean;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class AppPushNotificationInfo {
    boolean showDirectly;
    String pushCheckType;
    String pushType;
    String vfmId;
    String actId;
    ArrayList<LaunchTimeQuantum> launchTimeQuantum;
    String playhistoryType;
    String id;
    long playDuration;
    String pushCheckUrl;
    AppPushCheckInfo checkInfo;
    boolean isDebug;
    String playingId;
    /**
     * The builder writes its time_interval value here, read back through getTime_internal.
     */
    int time_internal = 0;
    int ignoreMsgFrqs = 0;
    String offlineMsgData;
    LaunchTimeQuantum currentTimeQuantum = null;

    /**
     * This "" start is overwritten by build(), which copies the builder's value, null unless
     * withClassifyPush was called, so getClassifyPush can return null.
     */
    String classifyPush = "";

    public static Builder getBuilder() {
        return new Builder();
    }

    public String getActId() {
        if (actId == null) {
            return "";
        }
        return actId;
    }

    public AppPushCheckInfo getCheckInfo() {
        return checkInfo;
    }

    public String getClassifyPush() {
        return classifyPush;
    }

    /**
     * Null until setCurrentTimeQuantum is called; nothing in this class picks the current window.
     */
    public LaunchTimeQuantum getCurrentTimeQuantum() {
        return currentTimeQuantum;
    }

    public String getId() {
        if (id == null) {
            return "";
        }
        return id;
    }

    public int getIgnoreMsgFrqs() {
        return ignoreMsgFrqs;
    }

    /**
     * With a null list a new empty list is returned and not stored, so additions to it are lost;
     * through the Builder the list is never null.
     */
    public ArrayList<LaunchTimeQuantum> getLaunchTimeQuantum() {
        if (launchTimeQuantum == null) {
            return new ArrayList<>();
        }
        return launchTimeQuantum;
    }

    public String getOfflineMsgData() {
        return offlineMsgData;
    }

    public long getPlayDuration() {
        return playDuration;
    }

    public String getPlayhistoryType() {
        if (playhistoryType == null) {
            return "";
        }
        return playhistoryType;
    }

    public String getPlayingId() {
        return playingId;
    }

    public String getPushCheckType() {
        if (pushCheckType == null) {
            return "";
        }
        return pushCheckType;
    }

    public String getPushCheckUrl() {
        if (pushCheckUrl == null) {
            return "";
        }
        return pushCheckUrl;
    }

    public String getPushType() {
        if (pushType == null) {
            return "";
        }
        return pushType;
    }

    public int getTime_internal() {
        return time_internal;
    }

    public String getVfmId() {
        if (vfmId == null) {
            return "";
        }
        return vfmId;
    }

    /**
     * Compares the raw field, so a null pushType gives false here and in isTopPushType, while
     * getPushType would return "".
     */
    public boolean isCustomPushType() {
        return "customize".equals(pushType);
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isShowDirectly() {
        return showDirectly;
    }

    public boolean isTopPushType() {
        return "push".equals(pushType);
    }

    public void setCheckInfo(AppPushCheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setClassifyPush(String classifyPush) {
        this.classifyPush = classifyPush;
    }

    public void setCurrentTimeQuantum(LaunchTimeQuantum currentTimeQuantum) {
        this.currentTimeQuantum = currentTimeQuantum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOfflineMsgData(String offlineMsgData) {
        this.offlineMsgData = offlineMsgData;
    }

    public void setPlayhistoryType(String playhistoryType) {
        this.playhistoryType = playhistoryType;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public void setShowDirectly(boolean showDirectly) {
        this.showDirectly = showDirectly;
    }

    @Override
    public String toString() {
        return "AppPushNotificationInfo{" +
                "showDirectly=" + showDirectly +
                ", pushCheckType='" + pushCheckType + '\'' +
                ", pushType='" + pushType + '\'' +
                ", vfmId='" + vfmId + '\'' +
                ", actId='" + actId + '\'' +
                ", launchTimeQuantum=" + launchTimeQuantum +
                ", playhistoryType='" + playhistoryType + '\'' +
                ", id='" + id + '\'' +
                ", playDuration=" + playDuration +
                ", pushCheckUrl='" + pushCheckUrl + '\'' +
                ", checkInfo=" + checkInfo +
                ", isDebug=" + isDebug +
                ", playingId='" + playingId + '\'' +
                ", time_internal=" + time_internal +
                ", ignoreMsgFrqs=" + ignoreMsgFrqs +
                ", offlineMsgData=" + offlineMsgData +
                ", classifyPush=" + classifyPush +
                '}';
    }

    public static final class Builder {

        boolean showDirectly;
        String pushCheckType;
        String pushType;
        String vfmId;
        String actId;
        /**
         * Starts as an empty list so both withLaunchTimeQuantum overloads can add to it without a
         * null check.
         */
        ArrayList<LaunchTimeQuantum> launchTimeQuantum = new ArrayList<>();
        String playHistoryType;
        String id;
        long playDuration;
        String pushCheckUrl;
        AppPushCheckInfo checkInfo;
        boolean isDebug;
        int time_interval;
        int ignoreMsgFrqs;
        String offlineMsgData;
        String classifyPush;
        private Builder() {
        }

        public Builder withActId(String val) {
            actId = val;
            return this;
        }

        public Builder withCheckInfo(AppPushCheckInfo val) {
            checkInfo = val;
            return this;
        }

        public Builder withClassifyPush(String val) {
            classifyPush = val;
            return this;
        }

        public Builder withId(String val) {
            id = val;
            return this;
        }

        public Builder withIgnoreMsgFrqs(int val) {
            ignoreMsgFrqs = val;
            return this;
        }

        public Builder withIsDebug(boolean val) {
            isDebug = val;
            return this;
        }

        /**
         * Replaces the contents rather than the list: the builder keeps its own list and copies
         * the elements in, so later changes to the caller's list do not reach it; a null argument
         * makes addAll throw NullPointerException.
         */
        public Builder withLaunchTimeQuantum(ArrayList<LaunchTimeQuantum> val) {
            launchTimeQuantum.clear();
            launchTimeQuantum.addAll(val);
            return this;
        }

        /**
         * Appends one window, so repeated calls build up the list in call order, e.g. two calls
         * give two windows.
         */
        public Builder withLaunchTimeQuantum(LaunchTimeQuantum val) {
            launchTimeQuantum.add(val);
            return this;
        }

        public Builder withOfflineMsgData(String val) {
            offlineMsgData = val;
            return this;
        }

        public Builder withPlayDuration(long val) {
            playDuration = val;
            return this;
        }

        public Builder withPlayhistoryType(String val) {
            playHistoryType = val;
            return this;
        }

        public Builder withPushCheckType(String val) {
            pushCheckType = val;
            return this;
        }

        public Builder withPushCheckUrl(String val) {
            pushCheckUrl = val;
            return this;
        }

        public Builder withPushType(String val) {
            pushType = val;
            return this;
        }

        public Builder withShowDirectly(boolean val) {
            showDirectly = val;
            return this;
        }

        public Builder withTimeInterval(int val) {
            time_interval = val;
            return this;
        }

        public Builder withVfmId(String val) {
            vfmId = val;
            return this;
        }

        /**
         * Each build() makes a new object, but all of them receive the builder's single list
         * object, so a window added through the builder after build() also shows up in objects
         * already built.
         */
        public AppPushNotificationInfo build() {
            AppPushNotificationInfo appPushNotificationInfo = new AppPushNotificationInfo();
            // checkInfo goes in through its setter and the rest by direct field writes, which
            // works because the builder is nested in the same class.
            appPushNotificationInfo.setCheckInfo(checkInfo);
            appPushNotificationInfo.showDirectly = showDirectly;
            appPushNotificationInfo.pushType = pushType;
            appPushNotificationInfo.launchTimeQuantum = launchTimeQuantum;
            appPushNotificationInfo.id = id;
            appPushNotificationInfo.vfmId = vfmId;
            appPushNotificationInfo.pushCheckUrl = pushCheckUrl;
            appPushNotificationInfo.playDuration = playDuration;
            appPushNotificationInfo.pushCheckType = pushCheckType;
            appPushNotificationInfo.playhistoryType = playHistoryType;
            appPushNotificationInfo.actId = actId;
            appPushNotificationInfo.isDebug = isDebug;
            // The builder field time_interval feeds the differently spelled time_internal.
            appPushNotificationInfo.time_internal = (time_interval);
            appPushNotificationInfo.ignoreMsgFrqs = ignoreMsgFrqs;
            appPushNotificationInfo.offlineMsgData = offlineMsgData;
            appPushNotificationInfo.classifyPush = classifyPush;
            return appPushNotificationInfo;
        }
    }

    /**
     * A begin and end time pair plus a show flag; the flag starts false and changes through
     * setShow, so each window can track whether it has already shown.
     */
    public static class LaunchTimeQuantum {
        long beginTime;
        long endTime;
        /**
         * 此时间段内是否已经展示过
         */
        boolean isShow = false;

        public LaunchTimeQuantum(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            this.isShow = show;
        }

        /**
         * Prints only the two times, not the show flag.
         */
        @NonNull
        @Override
        public String toString() {
            return " [beginTime: " + this.beginTime + "; " + "endTime: " + this.endTime + "]";
        }
    }

}
