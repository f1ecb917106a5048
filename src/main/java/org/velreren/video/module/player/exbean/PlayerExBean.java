/*
 * Carries the arguments of a player action between modules. A caller obtains a bean for an action
 * code and fills its public fields. The bean is then sent through a Parcel or handed back with
 * release for reuse. The obtain overloads draw from a shared pool of up to ten beans and fall back
 * to the private constructor when the pool is empty; both paths normalize the action code the same
 * way. release resets the fields before pooling, so a reused bean starts from the values release
 * writes. writeToParcel and the Parcel constructor must list fields in identical order after the
 * superclass part.
 */
package org.velreren.video.module.player.exbean;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import hessian.Qimo;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ModuleBean;

public class PlayerExBean extends ModuleBean implements Parcelable {

    public static final int TV_CHECK_RC = 0;
    public static final int ALBUM_CHECK_RC = 1;
    public static final int IGNORE_ALL_RC = 2;

    public static final int UNKNOWN = -1;

    /**
     * Not parcelled, so it is only valid in the process that set it; release clears it.
     */
    public Context context;
    /** video download object **/
    public DownloadObject dObj;

    public int screenMode;

    public int playMode;

    public int pageType;
     public String to;
     /** 播放器的qimo信息 **/
    public Qimo q;
    public boolean isCheckRC;
    public String mStatisticsStr;
    public int plt_episode;
    public String aid;
    public String plist_id;
    public String ctype;
    public int _pc;
    public String tvid;
    public String preTvId;
    public int _od;
    public int _cid;
    public int wallID;
    public int propid;
    public boolean isLocatePaoPao;
    public boolean isLocatePaoPaoTab;
    public String atoken;
    public int paopaoLevel;
    public String starNickname;
    public String userLevel;
    public long playTime;

    public int playSource;
    /**
     * Starts at UNKNOWN (-1) through this initializer, since no constructor assigns it, and
     * release writes -1 back.
     */
    public int playAddrType = UNKNOWN;
    public String cupidInitType;
    public String cupidInitSubType;
    public int checkRcFirst;

    public int video_ctype;
    public String source_id;
    public boolean isFromPluginActivity;
    public String siteId;
    public int bitRate;
    public boolean showWaterMark;
    public boolean zOrderMediaOverlay;
    public String portraitBgImg;
    public String firstFrame;
    public int hdrType;
    public int audioType;
    public String docid;
    public String album;
    public String episodePath;
    public long playTimeForSaveRC;
    public boolean isSaveRC;
    public boolean isUploadVVLog;
    public int rcCheckPolicy;
    public String k_from;
    public String playAddr;
    public boolean isLandscapMode;
    /**
     * A plain int field named hashCode; it does not override Object.hashCode().
     */
    public int hashCode;
    public Bundle bundle;
    public int adid;
    public String tvIdList;
    public String trafficLayer;
    public int audioLang;
    public String sessionId;
    public String fc;
    public int cupidPlayerType;

    public int dlCheckPolicy;
    public boolean fromPush;
    public boolean outFromApp;
    public String pingBackId;
    public String load_img;
    public String ext_info;

    public String cloudCinemaId;
    public String cloudCinemaPoster;
    public String cloudCinemaPreviewId;
    public String cloudCinemaAnim;
    public int cloudCinema;
    /**
     * Only mAction is rewritten on a pooled bean; its other fields stay as release left them. When
     * the pool is empty a new bean is built, and its constructor applies the same action rule.
     */
    public static PlayerExBean obtain(int action) {
        PlayerExBean exBean = sPool.acquire();
        if (exBean != null) {
            if (checkHasModule(action)) {
                exBean.mAction = action;
            } else {
                // For example, action 5 has no bits above the low 22, so it becomes 5 | 0x1400000
                // = 0x1400005. An action that already has higher bits is kept as is.
                exBean.mAction = (action | 0x1400000);
            }
        } else {
            exBean = new PlayerExBean(action);
        }
        return exBean;
    }

    // true when the action already carries module bits above the low 22 bits
    private static boolean checkHasModule(int action) {
        // Because the test is > 0, an action with its sign bit set gives a negative masked value.
        // Such an action counts as having no module bits and gets 0x1400000 OR'd in.
        return (action & ~0x3fffff) > 0;
    }


    /**
     * Same as obtain(action), then records the plugin flag; release resets that flag to false.
     */
    public static PlayerExBean obtain(int action, boolean isFromPluginActivity) {
        PlayerExBean exBean = obtain(action);
        exBean.isFromPluginActivity = isFromPluginActivity;
        return exBean;
    }

    /**
     * context is held by reference until release clears it. statistics may be null and is stored
     * as given.
     */
    public static PlayerExBean obtain(int action, @NonNull Context context, @Nullable String statistics) {
        PlayerExBean exBean = obtain(action);
        exBean.context = context;
        exBean.mStatisticsStr = statistics;
        return exBean;
    }

    public static PlayerExBean obtain(int action, @NonNull Context context) {
        PlayerExBean exBean = obtain(action);
        exBean.context = context;
        // Uses an empty string rather than null, whereas release sets mStatisticsStr to null.
        exBean.mStatisticsStr = "";
        return exBean;
    }

    /**
     * Holds at most ten released beans. SynchronizedPool locks around acquire and release, so
     * obtain and release may run on different threads. When the pool is full, release leaves the
     * bean for garbage collection.
     */
    private static final Pools.SynchronizedPool<PlayerExBean> sPool = new Pools.SynchronizedPool<>(10);

    /**
     * Resets every field to its default before pooling. The caller must not touch the bean
     * afterwards.
     */
    public static void release(PlayerExBean bean) {
        // Context, Bundle and other object references are dropped first, so a pooled bean keeps
        // none of them alive.
        bean.context = null;
        bean.mStatisticsStr = null;
        bean.fc = null;
        bean.dObj = null;
        bean.q = null;
        bean.pingBackId = null;
        bean.ext_info = null;
        bean.fromPush = false;
        bean.outFromApp = false;
        bean.load_img = null;
        bean.isCheckRC = true;
        bean.plt_episode = 0;
        bean.aid = null;
        bean.plist_id = "";
        bean.ctype = "";
        bean._pc = -1;
        bean.tvid = null;
        bean._od = -1;
        bean._cid = -1;
        bean.wallID = -1;
        bean.propid = -1;
        bean.isLocatePaoPao = false;
        bean.isLocatePaoPaoTab = false;
        bean.atoken = null;
        bean.paopaoLevel = 0;
        bean.starNickname = "";
        bean.userLevel = "0";
        bean.playSource = 0;
        bean.cupidInitType = null;
        bean.cupidInitSubType = null;
        bean.playTime = 0;
        bean.checkRcFirst = 0;
        bean.video_ctype = -1;
        bean.source_id = "";
        bean.isFromPluginActivity = false;
        bean.siteId = "";
        bean.docid = "";
        bean.album = "";
        bean.episodePath = "";
        bean.playTimeForSaveRC = -1;
        bean.isSaveRC = true;
        bean.isUploadVVLog = true;
        bean.rcCheckPolicy = -1;
        bean.k_from = "";
        bean.playAddr = "";
        bean.playAddrType = -1;
        bean.isLandscapMode = false;
        bean.hashCode = 0;
        bean.bundle = null;
        bean.preTvId = null;
        bean.bitRate = -1;
        bean.showWaterMark = true;
        bean.zOrderMediaOverlay = false;
        bean.portraitBgImg = "";
        bean.firstFrame = "";
        bean.audioType = 0;

        bean.adid = 0;
        /** HDR: default is -1 **/
        bean.hdrType = -1;
        // screenMode and playMode go back to 1 and pageType to 0, the same values the private
        // constructor assigns.
        bean.screenMode = 1;
        bean.playMode = 1;
        bean.pageType = 0;
        bean.to = "";
        bean.tvIdList = null;
        bean.trafficLayer = "";
        bean.audioLang = 0;
        bean.sessionId = "";
        bean.cupidPlayerType = 0;
        bean.dlCheckPolicy = 0;
        bean.cloudCinema = 0;
        bean.cloudCinemaPoster = "";
        bean.cloudCinemaId = "";
        bean.cloudCinemaPreviewId = "";
        bean.cloudCinemaAnim = "";
        // SynchronizedPool throws IllegalStateException when a bean already in the pool is
        // released again. The exception is only logged, so a double release does not crash the
        // caller.
        try {
            sPool.release(bean);
        } catch (IllegalStateException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Called only from obtain when the pool is empty. Fields it does not set, such as aid, tvid
     * and playAddr, stay null, and playAddrType keeps UNKNOWN from its initializer.
     */
    private PlayerExBean(int action) {
        isCheckRC = true;
        plt_episode = 0;
        plist_id = "";
        ctype = "";
        _pc = -1;
        _od = -1;
        _cid = -1;
        wallID = -1;
        propid = -1;
        isLocatePaoPao = false;
        isLocatePaoPaoTab = false;
        paopaoLevel = 0;
        starNickname = "";
        userLevel = "0";
        playTime = 0;
        checkRcFirst = 0;
        video_ctype = -1;
        source_id = "";
        siteId = "";
        bitRate = -1;
        showWaterMark = true;
        zOrderMediaOverlay = false;
        portraitBgImg = "";
        firstFrame = "";
        hdrType = -1;
        audioType = 0;
        docid = "";
        album = "";
        episodePath = "";
        playTimeForSaveRC = -1L;
        isSaveRC = true;
        isUploadVVLog = true;
        rcCheckPolicy = 0;
        k_from = "";
        hashCode = 0;
        screenMode = 1;
        playMode = 1;
        pageType = 0;
        to = "";
        dlCheckPolicy = 0;
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            mAction = (action | 0x1400000);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state is written first, so the Parcel constructor must call super(in)
        // before any of its own reads.
        super.writeToParcel(dest, flags);
        dest.writeString(mStatisticsStr);
        dest.writeString(fc);
        dest.writeParcelable(dObj, flags);

        // q goes through Java serialization, so every object it references must be serializable
        // too, or the write throws.
        dest.writeSerializable(q);

        dest.writeString(pingBackId);
        dest.writeString(ext_info);
        dest.writeByte((byte) (fromPush ? 1 : 0));
        dest.writeByte((byte) (outFromApp ? 1 : 0));
        dest.writeString(load_img);

        // From here on, each write is matched by a read at the same position in the Parcel
        // constructor. Adding, removing or reordering a field on one side only shifts every later
        // value.
        dest.writeByte((byte) (isCheckRC ? 1 : 0));
        dest.writeInt(plt_episode);
        dest.writeString(aid);
        dest.writeString(plist_id);
        dest.writeString(ctype);
        dest.writeInt(_pc);
        dest.writeString(tvid);
        dest.writeString(preTvId);
        dest.writeInt(_od);
        dest.writeInt(_cid);
        dest.writeInt(wallID);
        dest.writeInt(propid);
        dest.writeByte((byte) (isLocatePaoPao ? 1 : 0));
        dest.writeByte((byte) (isLocatePaoPaoTab ? 1 : 0));
        dest.writeString(atoken);
        dest.writeInt(paopaoLevel);
        dest.writeString(starNickname);
        dest.writeString(userLevel);
        dest.writeInt(playSource);
        dest.writeString(cupidInitType);
        dest.writeString(cupidInitSubType);
        dest.writeLong(playTime);
        dest.writeInt(video_ctype);
        dest.writeString(source_id);
        dest.writeByte((byte) (isFromPluginActivity ? 1 : 0));
        dest.writeString(siteId);
        dest.writeString(docid);
        dest.writeString(album);
        dest.writeString(episodePath);
        dest.writeLong(playTimeForSaveRC);
        dest.writeByte((byte) (isSaveRC ? 1 : 0));
        dest.writeByte((byte) (isUploadVVLog ? 1 : 0));
        dest.writeInt(rcCheckPolicy);
        dest.writeString(k_from);
        dest.writeString(playAddr);
        dest.writeByte((byte) (isLandscapMode ? 1 : 0));
        dest.writeInt(hashCode);
        // bundle may be null; writeParcelable records a null marker that readParcelable turns back
        // into null.
        dest.writeParcelable(bundle, flags);
        dest.writeInt(playAddrType);
        dest.writeInt(adid);
        dest.writeInt(hdrType);

        dest.writeInt(screenMode);
        dest.writeInt(playMode);
        dest.writeInt(pageType);

        dest.writeString(to);
        dest.writeString(tvIdList);
        dest.writeString(trafficLayer);
        dest.writeInt(audioLang);
        dest.writeString(sessionId);
        dest.writeInt(cupidPlayerType);
        dest.writeInt(dlCheckPolicy);
        dest.writeInt(checkRcFirst);

        // The cloud cinema fields are written last and are also read last in the Parcel
        // constructor.
        dest.writeInt(cloudCinema);
        dest.writeString(cloudCinemaPoster);
        dest.writeString(cloudCinemaId);
        dest.writeString(cloudCinemaPreviewId);
        dest.writeString(cloudCinemaAnim);
    }

    public static final Creator<PlayerExBean> CREATOR = new Creator<PlayerExBean>() {
        @Override
        public PlayerExBean createFromParcel(Parcel in) {
            return new PlayerExBean(in);
        }

        @Override
        public PlayerExBean[] newArray(int size) {
            return new PlayerExBean[size];
        }
    };

    protected PlayerExBean(Parcel in) {
        super(in);
        // Defaults are assigned before reading, and most are then overwritten. writeToParcel never
        // writes bitRate, showWaterMark, zOrderMediaOverlay, portraitBgImg, firstFrame or
        // audioType, so the receiving side sees these defaults. context is never carried across.
        isCheckRC = true;
        plt_episode = 0;
        plist_id = "";
        ctype = "";
        _pc = -1;
        _od = -1;
        _cid = -1;
        wallID = -1;
        propid = -1;
        isLocatePaoPao = false;
        isLocatePaoPaoTab = false;
        paopaoLevel = 0;
        starNickname = "";
        userLevel = "0";
        playTime = 0;
        checkRcFirst = 0;
        video_ctype = -1;
        source_id = "";
        siteId = "";
        bitRate = -1;
        showWaterMark = true;
        zOrderMediaOverlay = false;
        portraitBgImg = "";
        firstFrame = "";
        hdrType = -1;
        audioType = 0;
        docid = "";
        album = "";
        episodePath = "";
        playTimeForSaveRC = -1L;
        isSaveRC = true;
        isUploadVVLog = true;
        rcCheckPolicy = 0;
        k_from = "";
        hashCode = 0;
        screenMode = 1;
        playMode = 1;
        pageType = 0;
        to = "";
        dlCheckPolicy = 0;
        mStatisticsStr = in.readString();
        fc = in.readString();
        dObj = in.readParcelable(DownloadObject.class.getClassLoader());

        // Reads back null when null was written.
        q = (Qimo) in.readSerializable();

        pingBackId = in.readString();
        ext_info = in.readString();
        fromPush = in.readByte() != 0;
        outFromApp = in.readByte() != 0;
        load_img = in.readString();

        isCheckRC = in.readByte() != 0;
        plt_episode = in.readInt();
        aid = in.readString();
        plist_id = in.readString();
        ctype = in.readString();
        _pc = in.readInt();
        tvid = in.readString();
        preTvId = in.readString();
        _od = in.readInt();
        _cid = in.readInt();
        wallID = in.readInt();
        propid = in.readInt();
        isLocatePaoPao = in.readByte() != 0;
        // The writer stores 1 or 0, so == 1 gives the same result as the != 0 test used for the
        // other flags.
        isLocatePaoPaoTab = in.readByte() == 1;
        atoken = in.readString();
        paopaoLevel = in.readInt();
        starNickname = in.readString();
        userLevel = in.readString();
        playSource = in.readInt();
        cupidInitType = in.readString();
        cupidInitSubType = in.readString();
        playTime = in.readLong();
        video_ctype = in.readInt();
        source_id = in.readString();
        isFromPluginActivity = in.readByte() != 0;
        siteId = in.readString();
        docid = in.readString();
        album = in.readString();
        episodePath = in.readString();
        playTimeForSaveRC = in.readLong();
        isSaveRC = in.readByte() != 0;
        isUploadVVLog = in.readByte() != 0;
        rcCheckPolicy = in.readInt();
        k_from = in.readString();
        playAddr = in.readString();
        isLandscapMode = in.readByte() != 0;
        hashCode = in.readInt();
        // The class loader of PlayerExBean is used to instantiate the Bundle.
        bundle = in.readParcelable(PlayerExBean.class.getClassLoader());
        playAddrType = in.readInt();
        adid = in.readInt();

        hdrType = in.readInt();

        screenMode = in.readInt();
        playMode = in.readInt();
        pageType = in.readInt();

        to = in.readString();
        tvIdList = in.readString();
        trafficLayer = in.readString();
        audioLang = in.readInt();
        sessionId = in.readString();
        cupidPlayerType = in.readInt();
        dlCheckPolicy = in.readInt();
        checkRcFirst = in.readInt();

        cloudCinema = in.readInt();
        cloudCinemaPoster = in.readString();
        cloudCinemaId = in.readString();
        cloudCinemaPreviewId = in.readString();
        cloudCinemaAnim = in.readString();
    }
}
