/*
 * Owns the process-wide small (DanmakuLocalRecord) and big (DanmakuBigDataRecord) config instances
 * and loads them from storage, either on a job thread through initAsync or directly through
 * loadRecords. Loading prefers a legacy value in the default preference file. When it holds data,
 * that text is removed, parsed into both records and rewritten to the new stores; otherwise each
 * record is read from its own store. The small record is then upgraded to version 4 and
 * initialized is set.
 */
package com.iqiyi.danmaku.config;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.util.DanmakuLog;

import org.velreren.basecore.io.sp.SPBigStringFileFactory;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DanmakuConfigUtils {

    //本地配置集合
    public static DanmakuLocalRecord localRecord = new DanmakuLocalRecord();

    //本地配置集合（大数据集合）
    public static DanmakuBigDataRecord bigDataRecord = new DanmakuBigDataRecord();

    /**
     * Set only at the end of loadRecords, after both records are replaced and upgraded.
     */
    private static volatile boolean initialized = false;

    /**
     * Uses the class lock shared with loadRecords, so a getter called during loading waits and
     * then returns the loaded instance; references taken before loading still point at the default
     * instances created above.
     */
    public synchronized static DanmakuBigDataRecord getBigDataRecord() {
        return bigDataRecord;
    }

    public synchronized static DanmakuLocalRecord getLocalRecord() {
        return localRecord;
    }

    public synchronized static boolean isInitialized() {
        return initialized;
    }

    /**
     * upgradeLocalRecord 如果发现老配置的版本号小于某个值，进行配置的升级更新
     *
     */
    private static void upgradeLocalRecord() {
        // Example: a stored version 2 record has its system danmaku keys rehashed and becomes 4; a
        // version 3 record skips the rehash and just becomes 4; version 4 or higher is left as it
        // is.
        if (DanmakuConfigUtils.localRecord.getVersion() < 4) {
            DanmakuLog.debug("[danmaku][localRecord]", " %d upgrade to %d", DanmakuConfigUtils.localRecord.getVersion(), 4);
            //版本低于3时，配置的key由id改为id字符串的hashcode
            if (DanmakuConfigUtils.localRecord.getVersion() < 3) {
                localRecord.upgradeSysDanmakuList();
            }
            DanmakuConfigUtils.localRecord.setVersion(4);
            // setVersion does not persist by itself, so this explicit call writes the upgraded
            // record.
            DanmakuConfigUtils.localRecord.updateRecords();
        }

    }


    /**
     * 异步更新配置
     */
    public synchronized static void initAsync(final Context context) {
        // loadRecords takes the class lock on the job thread, so getters called meanwhile block
        // until loading ends.
        JobSubmitter.submit(new DanmakuThreadJob() {
            @Override
            public Object onRun(Object[] objects) throws Throwable {
                loadRecords(context);
                return null;
            }
        });
    }

    /**
     * 同步更新配置
     */
    public synchronized static void loadRecords(Context context) {
        //新旧版本切换，先采用老的读写方式，如果老的sp有存储的话，优先采用老的sp
        String jsonStrSmallFastData = SharedPreferencesFactory.get(context, DanmakuLocalRecord.DANMAKU_USER_CONFIG, "");
        String jsonStrBigData;
        boolean isOldVer = false;
        // A non-empty legacy value marks an older install; it is deleted so later loads take the
        // else branch.
        if (!TextUtils.isEmpty(jsonStrSmallFastData)) {
            isOldVer = true;
            SharedPreferencesFactory.remove(context, DanmakuLocalRecord.DANMAKU_USER_CONFIG, true);

            // The one legacy JSON feeds both parsers; Gson ignores names a class does not declare,
            // so each record keeps only its own fields.
            jsonStrBigData = jsonStrSmallFastData;
        }else{
            //读取小数据量配置信息
            jsonStrSmallFastData = SharedPreferencesFactory.get(context, DanmakuLocalRecord.DANMAKU_USER_CONFIG, "", DanmakuLocalRecord.DANMAKU_SP_KEY);
            //读取大数据量配置信息
            jsonStrBigData = SPBigStringFileFactory.getInstance(context).getKeySync(DanmakuBigDataRecord.DANMAKU_BIG_DATA_SP_KEY, "");

        }

        // Each fromJsonStr sets its class's init flag, which is what lets the updateRecords calls
        // below and in upgradeLocalRecord write.
        DanmakuConfigUtils.localRecord = DanmakuLocalRecord.fromJsonStr(jsonStrSmallFastData);
        DanmakuConfigUtils.bigDataRecord = DanmakuBigDataRecord.fromJsonStr(jsonStrBigData);

        // After the removal above the legacy data exists only in memory, so both records are
        // written to the new stores right away.
        if (isOldVer){
            DanmakuConfigUtils.localRecord.updateRecords();
            DanmakuConfigUtils.bigDataRecord.updateRecords();
        }

        upgradeLocalRecord();
        initialized = true;
    }


}
