/*
 * Keeps a string-to-string map from an album id to a mapping id, stored as JSON in SpStorage with
 * a write time, and assigns the user to an A/B group. updateUGAlbumMappingCache writes the JSON
 * and its time to disk, then onParseData reloads the in-memory map from disk.
 * fetchUGAlbumMappingTvId loads the map lazily on first use and answers lookups only while the
 * stored time is within 30 days. getUGSeeFeatureAb picks a group from the id's last digit unless
 * cloud config overrides it, and isUGSeeFeatureType is true only for group "b".
 */
package org.velreren.android.analytics.utils

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import config.CloudConfig

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject
import org.velreren.android.corejar.bizlog.BLog
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext

import storage.SpStorage

object HalfPlayerUGSeeFeatureUtils {
    const val TAG = "HalfPlayerUGMappingUtils"
    private const val STORAGE_NAME = "HALF_PLAY_UG_MAPPING_STORAGE_NAME"
    private const val RECORD_DATA_MAP = "HALF_PLAY_UG_MAPPING_DATA_MAP"
    private const val RECORD_DATA_TIME = "HALF_PLAY_UG_MAPPING_DATA_TIME"
    /**
     * 30 days is 2,592,000,000 ms.
     */
    private const val THIRTY_DAYS_MILLIS:Long = 30L * 24 * 60 * 60 * 1000;

    private var mHasInit = false;
    /**
     * Filled only by onParseData, and read by fetchUGAlbumMappingTvId.
     */
    private var mRecordDataMap = ConcurrentHashMap<String,String>()

    /**
     * 缓存数据是否仍在30天有效期内
     */
    private fun checkDataValid():Boolean {
        // With no stored time the default 0 makes diff the full epoch time, so data that was never
        // written always counts as expired.
        val recordTime = SpStorage.getStorage(STORAGE_NAME).getLong(RECORD_DATA_TIME,0)
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - recordTime

        return THIRTY_DAYS_MILLIS >= diff;
    }

    /**
     * 获取缓存的数据，30天过期
     */
    private fun onParseData() {
        // Returns before mHasInit is set, so each fetch retries the parse until fresh data has
        // been written.
        if(!checkDataValid()){
            mRecordDataMap.clear();
            return ;
        }

        val recordDataMapStr = SpStorage.getStorage(STORAGE_NAME).getString(RECORD_DATA_MAP,"");

        try {
            val type: Type = object : TypeToken<ConcurrentHashMap<String,String>>() {}.type
            val map: ConcurrentHashMap<String, String> = Gson().fromJson(recordDataMapStr, type)

            mRecordDataMap.clear();
            mRecordDataMap.putAll(map)
        }catch (e:Exception){
            // A string that cannot be parsed is wiped so it is not parsed again, but mHasInit
            // still becomes true.
            SpStorage.getStorage(STORAGE_NAME).put(RECORD_DATA_MAP,"");
            DebugLog.e(TAG,e.message)
        }
        mHasInit = true;

        DebugLog.d(TAG,"onParseData ： mRecordDataMap -> ${mRecordDataMap}")
    }

    private fun onRecordDisk(arg:String?){
        DebugLog.d(TAG,"onRecordDisk in . $arg")
        if(TextUtils.isEmpty(arg)){
            return
        }

        SpStorage.getStorage(STORAGE_NAME).put(RECORD_DATA_MAP,arg)
        // Each write restarts the 30-day window.
        SpStorage.getStorage(STORAGE_NAME).putLong(RECORD_DATA_TIME,System.currentTimeMillis())

        DebugLog.d(TAG,"onRecordDisk : ${arg}")
    }

    fun fetchUGAlbumMappingTvId(aid: String?) : String {
        if(!mHasInit){
            onParseData()
        }

        if(TextUtils.isEmpty(aid)){
            DebugLog.d(TAG,"fetchUGAlbumMappingTvId ： aid invalid !!!")
            return ""
        }

        // Checked again on every lookup because the map in memory can outlive the 30 days after it
        // was loaded.
        if(!checkDataValid()){
            DebugLog.d(TAG,"fetchUGAlbumMappingTvId ： data invalid !!!")
            return ""
        }

        val ret = mRecordDataMap[aid] ?: ""
        DebugLog.d(TAG,"fetchUGAlbumMappingTvId ： aid=$aid , return $ret, mRecordDataMap -> ${mRecordDataMap}")
        return ret
    }

    /**
     * nodeValue should be a JSON object whose values parse as strings, keyed by album id.
     */
    fun updateUGAlbumMappingCache(nodeValue: JSONObject?) {
        DebugLog.d(TAG,"updateUGAlbumMappingCache ： nodeValue=${nodeValue}")
        if(nodeValue == null){
            return
        }

        // This writes to disk, then onParseData refills mRecordDataMap from it.
        onRecordDisk(nodeValue.toString())
        onParseData()
    }

    /**
     * 按qiyiId末位分组：0、1、2进入a；3、4、5进入b；6、7、8进入c；其他为空。
     * 云控配置不为空时优先使用云控配置。
     */
    fun getUGSeeFeatureAb() : String{
        val id = QyContext.getQiyiId(QyContext.getAppContext())
        var ret = ""
        // For example, an id ending in '4' gets "b". An id ending in '9' or a non-digit keeps "".
        if(id.endsWith('0') || id.endsWith('1') || id.endsWith('2')){
            ret = "a";
        }else if(id.endsWith('3') || id.endsWith('4') || id.endsWith('5')){
            ret = "b";
        }else if(id.endsWith('6') || id.endsWith('7') || id.endsWith('8')){
            ret = "c";
        }

        // cloud start >>>>
        val cloud = CloudConfig.getInstance().getString("half_player_ug_see_feature_ab")
        // The digit-based group is computed first but is dropped whenever the cloud key is
        // non-empty.
        if(!TextUtils.isEmpty(cloud)){
            BLog.e("HALF_PLAY",TAG,"[UG] getUGSeeFeatureAb : hit cloud = ${cloud}")
            return cloud
        }
        // cloud end  <<<<

        DebugLog.d(TAG,"getUGSeeFeatureAb ： ret=${ret}")
        return ret
    }

    /**
     * 根据AB测试的分流维度给出是否为实验组UI样式
     */
    fun isUGSeeFeatureType() : Boolean{
        val qyid = QyContext.getQiyiId(QyContext.getAppContext())
        // A cloud value of "b" also turns this on, whatever the id is.
        val ret = if(TextUtils.equals(getUGSeeFeatureAb(),"b")){
            BLog.e("HALF_PLAY",TAG,"[UG] isUGSeeFeatureType : hit qyid ${qyid}")
            true
        }else{
            BLog.e("HALF_PLAY",TAG,"[UG] isUGSeeFeatureType : no hit")
            false
        }
        return ret
    }
}
