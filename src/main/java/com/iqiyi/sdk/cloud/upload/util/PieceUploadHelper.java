/*
 * Keeps resumable piece-upload records in a static map keyed by file key, mirrored into UploadSP:
 * each entity is stored as JSON under its key, and the key list is stored joined by '@' under
 * upload_key_set. initUploadMap rebuilds the map from that store and runs lazily from the getter
 * and saver. makePieceUploadEntity starts a record with a piece count, refreshUploadPieces cuts
 * the next window of pieces after the entity's last piece, and getUploadEntity discards records
 * older than seven days so the upload starts over.
 */
package com.iqiyi.sdk.cloud.upload.util;

import com.iqiyi.commom.log.LogUtils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.sdk.cloud.upload.data.entity.PieceEntity;
import com.iqiyi.sdk.cloud.upload.data.entity.PieceUploadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 分片上传工具类
 * 用于存储及读取上传文件过程中产生的信息，例如上传到哪一个 fileId，上传到哪里等等
 */
public class PieceUploadHelper {
    /**
     * 保存所有已经上传过的key
     */
    private static HashMap<String, PieceUploadEntity> uploadMap;

    /**
     * 创建一个分片上传的实体类
     * @param key
     * @param path 文件路径
     * @param size 文件大小
     * @param fileId
     * @param url
     * @return
     */
    public static PieceUploadEntity makePieceUploadEntity(String key, String path, long size
            , String fileId, String url) {
        PieceUploadEntity entity = new PieceUploadEntity();
        entity.setKey(key);
        entity.setFilePath(path);
        entity.setFileId(fileId);
        entity.setUploadUrl(url);
        entity.setFileSize(size);
        entity.setTimeStamp(System.currentTimeMillis());
        // The timestamp set here is what getUploadEntity compares against its seven-day limit.
        entity.setResumeCount(0);
        //根据文件大小预设分片数量
        long startPoint = 0;
        long endPoint = size - 1;
        // Counts pieces of 307201 bytes, matching the inclusive ranges curStart..curStart+307200
        // in refreshUploadPieces; e.g. size 614401 gives ceil(614400/307200) = 2, and 1000000
        // gives ceil(999999/307200) = 4.
        int pieces = (int) Math.ceil((endPoint - startPoint) / 307200.0);
        // A size of 0 or 1 computes 0 pieces, so the count is floored at 1.
        entity.setTotalPiecesNum(pieces > 0 ? pieces : 1);
        LogUtils.logd("PieceUploadHelper", "makePieceUploadEntity, total :" + startPoint + "-" + endPoint + " totalPiecesNum " + pieces);
        return entity;
    }

    /**
     * 下一次进行切片时，应该从从何处开始切
     * @param entity
     */
    public static void refreshUploadPieces(PieceUploadEntity entity) {
        if (entity == null) return;

        long startPoint = 0;
        // With no pieces yet, cutting starts at byte 0; otherwise it resumes right after the last
        // piece's end.
        if (entity.getPieceList() == null || entity.getPieceList().size() <= 0) {
            startPoint = 0;
        } else {
            List<PieceEntity> list = entity.getPieceList();
            startPoint = list.get(list.size() - 1).getEndPoint() + 1;
            //清空当前切片列表
            entity.getPieceList().clear();
        }

        //最后结束的地方
        long endPoint = entity.getFileSize() - 1;
        List<PieceEntity> entities = new ArrayList<>();

        // Each call covers a window reaching at most 3072000 bytes past startPoint, which is at
        // most ten pieces.
        long tempEnd = startPoint + 3072000L;
        //如果暂时结束的位置，比真正的结束位置要早，
        //则用暂时结束位置作为真正结束
        endPoint = tempEnd < endPoint ? tempEnd : endPoint;

        // Pieces are inclusive ranges clamped to endPoint; e.g. a 1000000-byte file from 0 yields
        // 0-307200, 307201-614401, 614402-921602 and 921603-999999.
        long curStart = startPoint;
        long curEnd = curStart + 307200L;
        curEnd = curEnd > endPoint ? endPoint : curEnd;
        LogUtils.logd("PieceUploadHelper", "init startPoint " + curStart + " endPoint " + curEnd);
        // If startPoint is already past the last byte, the loop never runs and the entity gets an
        // empty list.
        while (curStart <= endPoint) {
            LogUtils.logd("PieceUploadHelper", "getUploadPieces curStart "
                    + curStart + " curEnd " + curEnd);
            PieceEntity pieceEntity = new PieceEntity(curStart, curEnd);
            // The window follows the pieces already uploaded, so its pieces number on from them.
            pieceEntity.setPartNumber(entity.getUploadedPieceNum() + entities.size() + 1);
            entities.add(pieceEntity);
            curStart = curEnd + 1;
            curEnd = curStart + 307200L;
            curEnd = curEnd > endPoint ? endPoint : curEnd;
            // Leaving once curStart passes endPoint ends the loop after the final piece.
            if (curStart > endPoint) {
                break;
            }
        }
        //设置完切片列表
        entity.setPieceList(entities);
    }

    /**
     * 保存这次进行的所有文件 key
     * @param context
     */
    public static synchronized void saveUploadKey(Context context) {
        // With no records there is nothing to write, and the stored key set is left as it was.
        if (uploadMap == null || uploadMap.size() == 0)
            return;
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = uploadMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Every key is followed by '@', the last one included; String.split drops the trailing
            // empty piece on reading back, and keys must not contain '@'.
            sb.append(key);
            sb.append("@");
        }
        LogUtils.logd("PieceUploadHelper", "saveUploadKey: " + sb.toString());
        UploadSP.getInstance().putString(context, "upload_key_set", sb.toString());
    }

    /**
     * 保存一次的上传记录
     * @param context
     * @param fileKey
     * @param entity
     */
    public static synchronized void saveUploadEntity(Context context,
                                                     String fileKey, PieceUploadEntity entity) {
        if (entity == null
                || TextUtils.isEmpty(fileKey))
            return;

        if (uploadMap == null) {
            initUploadMap(context);
        }
        // A repeated key replaces its entry, then both the key set and this entity's JSON are
        // rewritten.
        uploadMap.put(fileKey, entity);
        //该文件需要上传
        if (uploadMap.containsKey(fileKey)) {
            saveUploadKey(context);
        }
        //保存这次的记录至本地
        UploadSP.getInstance().putString(context
                , fileKey, entity.toJSON());
    }

    /**
     * 初始化分片历史记录
     * @param context
     */
    public static synchronized void initUploadMap(Context context) {
        LogUtils.logd("PieceUploadHelper", "initUploadMap");
        // Replaces any existing map, so entries held in memory but not saved are dropped.
        uploadMap = new HashMap<>();

        String keys = UploadSP.getInstance().getString(context, "upload_key_set", "");
        if (!TextUtils.isEmpty(keys)) {
            String[] keyArray = keys.split("@");
            if (keyArray.length > 0) {
                for (int i = 0; i < keyArray.length; i++) {
                    String key = keyArray[i];
                    LogUtils.logd("PieceUploadHelper", "get one key: " + key);
                    String pieceJson = UploadSP.getInstance().getString(context, key, "");
                    LogUtils.logd("PieceUploadHelper", "get the pieceJsonStr: " + pieceJson);
                    // A stored key whose JSON does not yield an entity is left out of the map.
                    PieceUploadEntity pEntity = PieceUploadEntity.optPieceUplodEntity(pieceJson);
                    if (pEntity != null) {
                        LogUtils.logd("PieceUploadHelper", "get the entity, filePath is " + pEntity.getFilePath());
                        uploadMap.put(key, pEntity);
                    }
                }
            }
        }
    }


    public static synchronized PieceUploadEntity getUploadEntity(Context context, String fileKey) {
        LogUtils.logd("PieceUploadHelper", "getUploadEntity " + fileKey);
        PieceUploadEntity entity = null;
        if (TextUtils.isEmpty(fileKey)) {
            return entity;
        }

        if (uploadMap == null) {
            initUploadMap(context);
        }
        entity = uploadMap.get(fileKey);
        if (entity != null) {
            long currentTime = System.currentTimeMillis();
            long lastConnTime = entity.getTimeStamp();
            LogUtils.logd("PieceUploadHelper", "getUploadEntity, currentTime " + currentTime
                    + " lastUploadTime " + lastConnTime);
            long interval = currentTime - lastConnTime;
            //离上传记录7天，fileId很可能失效，直接删除传入，重新开始上传
            if (interval > 7 * 24 * 60 * 60 * 1000) {
                LogUtils.logw("PieceUploadHelper", "more than 7 days from last upload, "
                        + "fileId may be invalid, will upload from begining..");
                entity = null;
                // The stale record is deleted from memory and storage, and the null result makes
                // the caller start from scratch.
                removeUploadEntity(context, fileKey);
            } else {
                //记录当前的恢复次数
                entity.setResumeCount(entity.getResumeCount() + 1);
            }
        }
        return entity;
    }

    /**
     * 移除一条上传记录
     * @param context
     * @param fileKey
     */
    public static synchronized void removeUploadEntity(Context context, String fileKey) {
        LogUtils.logd("PieceUploadHelper", "removeUploadEntity " + fileKey);
        //TODO 有上传失败的时候，上传失败的路径是否正确？
        if (TextUtils.isEmpty(fileKey)) {
            return;
        }
        // Expects uploadMap to be loaded already, as it is after any get or save call.
        uploadMap.remove(fileKey);
        UploadSP.getInstance().remove(context, fileKey);
        saveUploadKey(context);
    }
}
