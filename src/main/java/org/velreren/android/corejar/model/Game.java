/*
 * Carries one downloadable app's details as public fields: names, links, package and version data,
 * a checksum, a local path, and assorted flags and strings. It crosses Android component or
 * process boundaries as a Parcelable. writeToParcel and the Game(Parcel) constructor are a matched
 * pair: the first writes each field in one fixed order, and the second reads them back in that
 * same order. CREATOR is the hook Android uses to call that constructor. toString dumps every
 * field for logging.
 */
package org.velreren.android.corejar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Game implements Parcelable {
    public String qipu_id;
    public String appGiftId;
    public String appName;
    public String appDownloadUrl;
    public String appImgaeUrl;
    public String appPackageName;
    public long appPackageSize;
    public String appVersionName;
    public int appVersionCode;
    public String appType;
    public String md5;
    public String appPath;
    public String recomType;
    public String tunnelData;
    public String taskid;
    public int exitShowInstall;
    public String h5Url;//游戏商店，游戏详情页
    public int silentDownload;
    /**
     * Fields from here down have explicit defaults. An object built with the no-arg constructor
     * keeps them. The Parcel constructor overwrites every one with the written value, because
     * initializers run before the constructor body.
     */
    public int downloadMgrSource = 0;
    public int adInternal = 0;
    /**
     * These start as an empty string rather than null, so toString prints '' for them until set.
     * The earlier String fields start null and print 'null'.
     */
    public String onShelf = "";
    public int downWay = 2;//1G!;2:from mygame;3：from reservegame
    public String rpage = "";
    public String rseat = "";
    public String serverId = "";
    public String block = "";

    public int jumpMyAppPage = 0; //跳转到我的-应用页
    public int sendInstalledPingback = 0;//1 - 已安装点击安装 2.未安装下载
    public String installPosFrom = "";
    public int allowMobile = 0; //1:允许移动网络直接安裝

    public long totalsize = 0;
    public long packageId = 0;
    /**
     * Stamped with wall-clock milliseconds when the object is created. Unparceling replaces it
     * with the sender's stamp, so a rebuilt copy keeps the original time rather than a new one.
     */
    public long currentTime = System.currentTimeMillis();

    /**
     * Leaves every field at its declared default; callers then fill the public fields directly.
     */
    public Game() {
    }

    @Override
    public String toString() {
        // Builds a single-line dump of every field, quoting strings. A null string therefore
        // prints as 'null' inside quotes and cannot be told apart from the literal text null.
        return "Game{" +
                "qipu_id='" + qipu_id + '\'' +
                ", appGiftId='" + appGiftId + '\'' +
                ", appName='" + appName + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", appImgaeUrl='" + appImgaeUrl + '\'' +
                ", appPackageName='" + appPackageName + '\'' +
                ", appPackageSize=" + appPackageSize +
                ", appVersionName='" + appVersionName + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appType='" + appType + '\'' +
                ", md5='" + md5 + '\'' +
                ", appPath='" + appPath + '\'' +
                ", recomType='" + recomType + '\'' +
                ", tunnelData='" + tunnelData + '\'' +
                ", taskid='" + taskid + '\'' +
                ", exitShowInstall=" + exitShowInstall +
                ", h5Url='" + h5Url + '\'' +
                ", silentDownload=" + silentDownload +
                ", downloadMgrSource=" + downloadMgrSource +
                ", adInternal=" + adInternal +
                ", onShelf='" + onShelf + '\'' +
                ", downWay=" + downWay +
                ", rpage='" + rpage + '\'' +
                ", rseat='" + rseat + '\'' +
                ", serverId='" + serverId + '\'' +
                ", block='" + block + '\'' +
                ", jumpMyAppPage=" + jumpMyAppPage +
                ", sendInstalledPingback=" + sendInstalledPingback +
                ", installPosFrom='" + installPosFrom + '\'' +
                ", allowMobile=" + allowMobile +
                ", totalsize=" + totalsize +
                ", packageId=" + packageId +
                ", currentTime=" + currentTime +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only special content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 33 fields in declaration order and ignores flags. Strings go through writeString,
     * which accepts null, and ints and longs through their own writers. Any field added, removed,
     * reordered or retyped here must change identically in Game(Parcel); otherwise every later
     * read is shifted and fields receive the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qipu_id);
        dest.writeString(appGiftId);
        dest.writeString(appName);
        dest.writeString(appDownloadUrl);
        dest.writeString(appImgaeUrl);
        dest.writeString(appPackageName);
        // A long, so the reader must call readLong at this same position; each write's type has to
        // match the read opposite it.
        dest.writeLong(appPackageSize);
        dest.writeString(appVersionName);
        dest.writeInt(appVersionCode);
        dest.writeString(appType);
        dest.writeString(md5);
        dest.writeString(appPath);
        dest.writeString(recomType);
        dest.writeString(tunnelData);
        dest.writeString(taskid);
        dest.writeInt(exitShowInstall);
        dest.writeString(h5Url);
        dest.writeInt(silentDownload);
        dest.writeInt(downloadMgrSource);
        dest.writeInt(adInternal);
        dest.writeString(onShelf);
        dest.writeInt(downWay);
        dest.writeString(rpage);
        dest.writeString(rseat);
        dest.writeString(serverId);
        dest.writeString(block);
        dest.writeInt(jumpMyAppPage);
        dest.writeInt(sendInstalledPingback);
        dest.writeString(installPosFrom);
        dest.writeInt(allowMobile);
        dest.writeLong(totalsize);
        dest.writeLong(packageId);
        dest.writeLong(currentTime);
    }

    /**
     * Android finds this static field by the exact name CREATOR to rebuild Game objects from a
     * Parcel. Renaming it or making it non-static breaks unparceling.
     */
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        public Game createFromParcel(Parcel p) {
            return new Game(p);
        }

        // Returns an array of the requested length in which every slot is null.
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. A string written as
     * null comes back as null. So if a sender set onShelf or rpage to null, the receiver gets null
     * there, not the "" default.
     */
    public Game(Parcel p) {
        qipu_id = p.readString();
        appGiftId = p.readString();
        appName = p.readString();
        appDownloadUrl = p.readString();
        appImgaeUrl = p.readString();
        appPackageName = p.readString();
        appPackageSize = p.readLong();
        appVersionName = p.readString();
        appVersionCode = p.readInt();
        appType = p.readString();
        md5 = p.readString();
        appPath = p.readString();
        recomType = p.readString();
        tunnelData = p.readString();
        taskid = p.readString();
        exitShowInstall = p.readInt();
        h5Url = p.readString();
        silentDownload = p.readInt();
        downloadMgrSource = p.readInt();
        adInternal = p.readInt();
        onShelf = p.readString();
        downWay = p.readInt();
        rpage = p.readString();
        rseat = p.readString();
        serverId = p.readString();
        block = p.readString();
        jumpMyAppPage = p.readInt();
        sendInstalledPingback = p.readInt();
        installPosFrom = p.readString();
        allowMobile = p.readInt();
        totalsize = p.readLong();
        packageId = p.readLong();
        currentTime = p.readLong();
    }
}
