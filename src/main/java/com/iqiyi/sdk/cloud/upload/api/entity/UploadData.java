/*
 * Holds the settings and metadata for one upload as a plain mutable bean that callers fill through
 * setters and read back through getters, with no validation or derived state. Two fields start
 * with non-default values, logName and checkShareUrl, and every other field starts as null, zero
 * or false. toString renders most of the fields one per line for logging. clone builds a
 * field-by-field copy, so a filled-in request can serve as a template for another.
 */
package com.iqiyi.sdk.cloud.upload.api.entity;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class UploadData implements Serializable{
    private String shareType;
    private boolean usingEdgeUpload;
    private String authToken;
    private String accessToken;
    private String localfilePath;
    private String localCoverPath;
    /**
     * Held as an int despite its name; it is 0 until set, and both toString and clone carry it.
     */
    private int uploadServerPath;
    private String fileType;
    private String fileName;
    private String netType;
    private String role;
    private String fileDescription;
    private String shareExpire;
    private String slideToken;
    /**
     * A long, so values above Integer.MAX_VALUE fit; it is 0 until set and is stored with no range
     * check.
     */
    private long fileSize;
    private String auditImageCuts;
    private String location;
    private String busiType;
    private String busiv;
    private String deviceId;
    private String platform;
    private String fromType;
    private String fromSource;
    private String extraInfo;
    private String extraLog;
    /**
     * The only String field with a default: an instance that never calls setLogName reports
     * "upload_log_android", and clone copies the current value rather than resetting it.
     */
    private String logName = "upload_log_android";
    private String uid;
    private String observerKey;
    private String fileId;
    private boolean isPGC;
    /**
     * 0 until set; the int is stored and returned as given, with no range check.
     */
    private int uploadStrategy;
    /**
     * Starts true, unlike the other boolean fields, so a caller must call setCheckShareUrl(false)
     * to turn it off; toString does not print it.
     */
    private boolean checkShareUrl = true;
    private String deviceFingerPrint;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAuditImageCuts() {
        return auditImageCuts;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getBusiType() {
        return busiType;
    }

    public String getBusiv() {
        return busiv;
    }

    public String getDeviceFingerPrint() {
        return deviceFingerPrint;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getExtraLog() {
        return extraLog;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFromSource() {
        return fromSource;
    }

    public String getFromType() {
        return fromType;
    }

    public String getLocalCoverPath() {
        return localCoverPath;
    }

    public String getLocalfilePath() {
        return localfilePath;
    }

    public String getLocation() {
        return location;
    }

    public String getLogName() {
        return logName;
    }

    public String getNetType() {
        return netType;
    }

    public String getObserverKey() {
        return observerKey;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRole() {
        return role;
    }

    public String getShareExpire() {
        return shareExpire;
    }

    public String getShareType() {
        return shareType;
    }

    public String getSlideToken() {
        return slideToken;
    }

    public String getUid() {
        return uid;
    }

    public int getUploadServerPath() {
        return uploadServerPath;
    }

    public int getUploadStrategy() {
        return uploadStrategy;
    }

    public boolean isCheckShareUrl() {
        return checkShareUrl;
    }

    /**
     * Reads the isPGC field; together with setPGC this exposes the bean property under the name
     * PGC rather than isPGC.
     */
    public boolean isPGC() {
        return isPGC;
    }

    public boolean isUsingEdgeUpload() {
        return usingEdgeUpload;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuditImageCuts(String auditImageCuts) {
        this.auditImageCuts = auditImageCuts;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setBusiType(String busiType) {
        this.busiType = busiType;
    }

    public void setBusiv(String busiv) {
        this.busiv = busiv;
    }

    public void setCheckShareUrl(boolean checkShareUrl) {
        this.checkShareUrl = checkShareUrl;
    }

    public void setDeviceFingerPrint(String deviceFingerPrint) {
        this.deviceFingerPrint = deviceFingerPrint;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setExtraLog(String extraLog) {
        this.extraLog = extraLog;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setLocalCoverPath(String localCoverPath) {
        this.localCoverPath = localCoverPath;
    }

    public void setLocalfilePath(String localfilePath) {
        this.localfilePath = localfilePath;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setObserverKey(String observerKey) {
        this.observerKey = observerKey;
    }

    /**
     * The parameter is named PGC, so the field can be assigned without this. because the two names
     * differ.
     */
    public void setPGC(boolean PGC) {
        isPGC = PGC;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setShareExpire(String shareExpire) {
        this.shareExpire = shareExpire;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setSlideToken(String slideToken) {
        this.slideToken = slideToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUploadServerPath(int uploadServerPath) {
        this.uploadServerPath = uploadServerPath;
    }

    public void setUploadStrategy(int uploadStrategy) {
        this.uploadStrategy = uploadStrategy;
    }

    public void setUsingEdgeUpload(boolean usingEdgeUpload) {
        this.usingEdgeUpload = usingEdgeUpload;
    }

    /**
     * 输出内容信息
     */
    @Override
    public String toString() {
        // Each part goes into a local that shadows the field of the same name, which is why every
        // right-hand side reads this.<field>; without this. the initializer would read the
        // uninitialized local and fail to compile.
        String localfilePath = "\nlocalfilePath =" + this.localfilePath;
        String localCoverPath = "\nlocalCoverPath =" + this.localCoverPath;
        String authToken = "\nauthToken =" + this.authToken;
        String accessToken = "\naccessToken =" + this.accessToken;
        String role = "\nrole =" + this.role;
        String shareType = "\nshareType =" + this.shareType;
        String fileType = "\nfileType =" + this.fileType;
        String fileName = "\nfileName =" + this.fileName;
        String fileDescription = "\nfileDescription =" + this.fileDescription;
        String location = "\nlocation =" + this.location;
        String busiType = "\nbusiType =" + this.busiType;
        String busiv = "\nbusiv =" + this.busiv;
        String fromType = "\nfromType =" + this.fromType;
        String fromSource = "\nfromSource =" + this.fromSource;
        String extraInfo = "\nextraInfo =" + this.extraInfo;
        String shareExpire = "\nshareExpire =" + this.shareExpire;
        String fileSize = "\nfileSize =" + this.fileSize;
        String observerKey = "\nobserverKey =" + this.observerKey;
        String usingEdgeUpload = "\nusingEdgeUpload =" + this.usingEdgeUpload;
        String uploadStrategy = "\nuploadStrategy =" + this.uploadStrategy;
        String logName = "\nlogName =" + this.logName;
        String isPGC = "\nisPGC =" + this.isPGC;
        String uploadServerPath = "\nuploadServerPath =" + this.uploadServerPath;
        String deviceFingerPrint = "\ndeviceFingerPrint =" + this.deviceFingerPrint;

        // Joins the parts in a fixed order under a "uploadData = {" header, each part starting
        // with a newline; null fields print as "null" and numbers in decimal, so fileSize 1024
        // gives the line "fileSize =1024". Nine fields are left out: netType, slideToken,
        // auditImageCuts, deviceId, platform, extraLog, uid, fileId and checkShareUrl.
        return "uploadData = {"
                + localfilePath
                + localCoverPath
                + authToken
                + accessToken
                + role
                + shareType
                + fileType
                + fileName
                + fileDescription
                + location
                + busiType
                + busiv
                + fromType
                + fromSource
                + extraInfo
                + shareExpire
                + fileSize
                + observerKey
                + usingEdgeUpload
                + uploadStrategy
                + logName
                + isPGC
                + uploadServerPath
                + deviceFingerPrint
                + "\n}";
    }

    /**
     * 复制对象
     */
    @Override
    public UploadData clone() {
        // Builds the copy through the public constructor and setters instead of super.clone(), so
        // the class needs no Cloneable and the override can return UploadData directly. Field
        // values, String references included, are copied as is; because Strings are immutable, a
        // later setter call on either object does not affect the other.
        UploadData clone = new UploadData();
        clone.setAuthToken(this.authToken);
        clone.setAccessToken(this.accessToken);
        clone.setRole(this.role);
        clone.setShareType(this.shareType);
        clone.setFileType(this.fileType);
        clone.setBusiType(this.busiType);
        clone.setLocation(this.location);
        clone.setLocalfilePath(this.localfilePath);
        clone.setLocalCoverPath(this.localCoverPath);
        clone.setFileName(this.fileName);
        clone.setFileDescription(this.fileDescription);
        clone.setAuditImageCuts(this.auditImageCuts);
        clone.setShareExpire(this.shareExpire);
        clone.setFileSize(this.fileSize);
        clone.setObserverKey(this.observerKey);
        clone.setBusiv(this.busiv);
        clone.setFromType(this.fromType);
        clone.setFromSource(this.fromSource);
        clone.setExtraInfo(this.extraInfo);
        clone.setDeviceId(this.deviceId);
        clone.setUid(this.uid);
        clone.setNetType(this.netType);
        clone.setPlatform(this.platform);
        clone.setUsingEdgeUpload(this.usingEdgeUpload);
        clone.setUploadStrategy(this.uploadStrategy);
        // Copied explicitly so that a changed logName overrides the "upload_log_android" default
        // that the new instance starts with; checkShareUrl below is handled the same way for its
        // true default.
        clone.setLogName(this.logName);
        clone.setExtraLog(this.extraLog);
        clone.setPGC(this.isPGC);
        clone.setDeviceFingerPrint(this.deviceFingerPrint);
        clone.setSlideToken(this.slideToken);
        clone.setFileId(this.fileId);
        clone.setUploadServerPath(this.uploadServerPath);
        // Each of the 33 fields has a setter call in this list; a field left out here would keep
        // its default in the copy.
        clone.setCheckShareUrl(this.checkShareUrl);
        return clone;
    }
}
