/*
 * Wraps the collection module through CollectionExBean request codes: 100 asks whether an item is
 * collected, 102 asks whether the limit is reached, 200 adds, 201 cancels and 204 saves a browse
 * record. getInfo turns a PlayerExtraObject into a one-element QidanInfor list, which the add,
 * cancel and browse-record paths share. Both isHasCollection and getInfo pick a subscription key
 * and type by similar rules: an episode source id first, then an album id ending in "01" or "08",
 * and otherwise the plain video. The two synchronous queries turn any non-Boolean reply into
 * false.
 */
package org.velreren.android.coreplayer.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.mode.PlayerExtraObject;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.collection.exbean.CollectionExBean;
import org.velreren.video.module.collection.exbean.QidanInfor;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerCollectionUtils {

    public static boolean isHasCollection(String oid, String pid, int playType, String nid) {

        ICommunication cm = ModuleManager.getInstance().getCollectionModule();

        CollectionExBean mCollectionExBean = CollectionExBean.obtain(100);

        String subKey = null;
        int subType = 0;
        // Worked example: oid "12301" ends in "01", so subKey is oid and subType 1. Any other oid
        // falls back to pid with subType 7.
        if (!TextUtils.isEmpty(oid) && (oid.endsWith("01") || oid.endsWith("08"))) {
            subKey = oid;
            subType = 1;
        } else {
            subKey = pid;
            subType = 7;
        }
        // This rule overrides the oid and pid choice. With playType 1 and nid "456", subKey
        // becomes "456" with subType 2. An empty nid or "0" keeps the earlier choice.
        if (playType == 1 && !TextUtils.isEmpty(nid) && !"0".equals(nid)) {
            subKey = nid;
            subType = 2;
        }
        mCollectionExBean.subKey = subKey;
        mCollectionExBean.subType = subType;

        Object result = cm.getDataFromModule(mCollectionExBean);
        boolean isCollection = false;
        // instanceof is already false for null, so a null reply or any non-Boolean reply reads as
        // not collected.
        if (result != null && result instanceof Boolean) {
            isCollection = (boolean) result;
        }
        return isCollection;

    }

    public static void doCollection(final PlayerExtraObject extraObject) {
        ICommunication cm = ModuleManager.getInstance().getCollectionModule();

        CollectionExBean mCollectionExBean = CollectionExBean.obtain(200);
        List<QidanInfor> qiDanList = getInfo(extraObject);
        // getInfo returns null when the object, its album or its video is missing. In that case
        // the bean is sent without qidanInforList being assigned.
        if (qiDanList != null)
            mCollectionExBean.qidanInforList = qiDanList;

        // The success handler does nothing, and the failure handler only defers to Callback's own
        // onFail.
        cm.sendDataToModule(mCollectionExBean, new Callback<Object>() {

            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFail(Object data) {
                super.onFail(data);
            }

        });
    }

    public static void doCancelCollection(final PlayerExtraObject extraObject) {

        ICommunication cm = ModuleManager.getInstance().getCollectionModule();

        CollectionExBean mCollectionExBean = CollectionExBean.obtain(201);
        List<QidanInfor> qiDanList = getInfo(extraObject);
        if (qiDanList != null)
            mCollectionExBean.qidanInforList = qiDanList;

        // Unlike doCollection, onFail is not overridden, so a failure gets Callback's default
        // handling.
        cm.sendDataToModule(mCollectionExBean, new Callback<Object>() {

            @Override
            public void onSuccess(Object data) {

            }

        });

    }

    public static boolean isHasReachMax() {

        ICommunication cm = ModuleManager.getInstance().getCollectionModule();

        CollectionExBean mCollectionExBean = CollectionExBean.obtain(102);

        Object result = cm.getDataFromModule(mCollectionExBean);
        boolean isReachMax = false;
        // As in isHasCollection, a missing or non-Boolean reply yields false.
        if (result != null && result instanceof Boolean) {
            isReachMax = (boolean) result;
        }
        return isReachMax;
    }

    /**
     * Returns null unless extraObject, getA() and getT() are all non-null. Otherwise the list
     * always holds exactly one QidanInfor built from the album (getA) and the video (getT).
     */
    private static List<QidanInfor> getInfo(PlayerExtraObject extraObject) {
        List<QidanInfor> list = null;

        if (extraObject != null && extraObject.getA() != null && extraObject.getT() != null) {

            list = new ArrayList<QidanInfor>();
            QidanInfor infor = new QidanInfor();

            long playTime = extraObject.getPlayTime();
            infor.feedId = extraObject.feedId;
            infor.albumId = extraObject.getA()._id;
            infor.tvId = extraObject.getT()._id;
            infor.channelId = extraObject.getA()._cid;
            // Values above 1000 are divided by 1000 with integer division, so 4500 becomes 4. Any
            // value up to 1000, including zero or a negative value, becomes 1, so the stored value
            // is never below 1.
            infor.videoPlayTime = playTime > 1000 ? (playTime) / 1000 : 1;
            // A missing or non-numeric _od gives -1.
            infor.videoOrder = StringUtils.toInt(extraObject.getT()._od, -1);
            infor.img = extraObject.getA()._img;
            infor.albumName = extraObject.getA()._t;
            infor.videoName = extraObject.getT()._n;
            infor._pc = extraObject.getA()._pc;
            infor.panorama = extraObject.getVideo_type();
            infor.t_pc = extraObject.getA().t_pc;
            // Seconds since the epoch. updateTime starts equal to addtime.
            infor.addtime = System.currentTimeMillis() / 1000;
            infor.updateTime = infor.addtime;
            infor.videoDuration = extraObject.getT()._dn;
            
            infor.tvFocus = extraObject.getA().tvfcs;
            
            int video_ctype = extraObject.getT().video_ctype;
            String source_id = extraObject.getT().source_id;

            // 默认是视频的订阅类型
            infor.subType = 7;
            infor.subkey = infor.tvId;
            // An episode with video_ctype 1 and a non-empty source_id other than "0" takes
            // priority: type 2, keyed by source_id, with videoOrder replaced by cn_year parsed as
            // an int (-1 if not numeric). If not, an album id ending in "01" or "08" gives type 1
            // keyed by album id. Otherwise the type 7 defaults above stay.
            if (video_ctype == 1 && !StringUtils.isEmpty(source_id) && !source_id.equals("0")) {
                infor.subType = 2;
                infor.subkey = source_id;
                infor.videoOrder = StringUtils.toInt(extraObject.getA().cn_year, -1);
            } else if (infor.albumId != null && (infor.albumId.endsWith("01") || infor.albumId.endsWith("08"))) {
                infor.subType = 1;
                infor.subkey = infor.albumId;
            }

            list.add(infor);
        }
        return list;
    }

    public static void saveVideoBrowseInfo(PlayerExtraObject extraObject) {
        List<QidanInfor> qiDanList = getInfo(extraObject);

        // Only the first element is sent, through the single mQidanInfor field rather than the
        // list. No callback is attached.
        if (qiDanList != null && qiDanList.size() > 0) {
            ICommunication communication = ModuleManager.getInstance().getCollectionModule();

            CollectionExBean collectionExBean = CollectionExBean.obtain(204);
            collectionExBean.mQidanInfor = qiDanList.get(0);

            communication.sendDataToModule(collectionExBean);

        }
    }

}
