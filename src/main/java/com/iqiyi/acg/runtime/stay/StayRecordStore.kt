/*
 * Keeps in-memory records of comic ids per date for collection and payment, used to decide whether
 * the reader stay dialog appears and which variant it shows. restoreRecords loads both maps from
 * PluginSettings JSON strings and merges them in. The query methods read today's entry, the add
 * methods append to today's entry, and saveRecords prunes every date other than today before
 * writing both maps back. Today is the DateTimeUtils.formatDate string, recomputed on each call,
 * and the maps start empty, so restoreRecords has to run before queries for earlier saves to
 * count.
 */
package com.iqiyi.acg.runtime.stay

import com.iqiyi.acg.api.PluginSettings
import com.iqiyi.acg.runtime.animation.AppGlobals
import com.iqiyi.acg.runtime.baseutils.AcgLog2
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils
import com.iqiyi.acg.runtime.baseutils.JsonUtils
import org.json.JSONArray

/**
 * 停留弹窗的追更与付费记录，按日期保存
 */
object StayRecordStore {

    /**
     * Maps a date string to collected comic ids in insertion order; duplicates are kept, so each
     * add counts toward the daily check.
     */
    private val collectionByDate = mutableMapOf<String, ArrayList<String>>()

    /**
     * Maps a date string to paid comic ids; it is a set, so repeated adds of one id store it once.
     */
    private val payByDate = mutableMapOf<String, HashSet<String>>()


    /**
     * Removing through the key-set iterator also removes the map entry and avoids
     * ConcurrentModificationException. Example: keys for yesterday and today leave only today.
     */
    private fun removeStaleEntries() {
        val collIterator = collectionByDate.keys.iterator()
        for (dateStr: String in collIterator) {
            if (dateStr != getTodayDate()) {
                collIterator.remove()
            }
        }
        val payIterator = payByDate.keys.iterator()
        for (dateStr: String in payIterator) {
            if (dateStr != getTodayDate()) {
                payIterator.remove()
            }
        }
    }


    /**
     * A missing key yields null, which becomes "" so parseRecords returns at once. Calling this
     * again merges the saved records into the current maps.
     */
    fun restoreRecords(){
        val l = PluginSettings.getInstance(AppGlobals.appContext)
            .getString("key_stay_collection")
        parseRecords(l ?: "", "collection")
        val p = PluginSettings.getInstance(AppGlobals.appContext).getString("key_stay_pay")
        parseRecords(p ?: "", "pay")
    }

    fun getTodayDate(): String {
        return DateTimeUtils.formatDate(System.currentTimeMillis())
    }

    /**
     * Returns true with no records, no entry for today, or an empty list for today; otherwise true
     * only while today's list holds at most 2 ids. Example: after three addCollectionComic calls
     * today, the size is 3 and this returns false.
     */
    fun isCollectionUnderLimit(): Boolean {
        if (collectionByDate.isEmpty()) {
            return true
        }

        val isToday = collectionByDate.containsKey(getTodayDate()) &&
            collectionByDate[getTodayDate()] != null && collectionByDate[getTodayDate()]!!.isNotEmpty()
        if (isToday) {
            val size = collectionByDate[getTodayDate()]?.size ?: -1
            AcgLog2.verbose("stayDialog: collection map today size:  $size")
            AcgLog2.verbose("stayDialog: collection map today list:  ${collectionByDate[getTodayDate()]}")
            return size <= 2
        }



        return true
    }


    /**
     * Pruning first means only today's entries are persisted; dispatchStayAction calls this on
     * every dialog button click.
     */
    fun saveRecords() {
        removeStaleEntries()
        PluginSettings.getInstance(AppGlobals.appContext).putString(
            "key_stay_collection",
            JsonUtils.mapToJsonObject(collectionByDate).toString()
        )
        PluginSettings.getInstance(AppGlobals.appContext).putString(
            "key_stay_pay",
            JsonUtils.mapToJsonObject(payByDate).toString()
        )
    }


    /**
     * A missing or empty list for today is replaced with a new one-item list; otherwise the id is
     * appended, even if it is already present.
     */
    fun addCollectionComic(comicId: String) {
        if (collectionByDate.containsKey(getTodayDate())){
            if (collectionByDate[getTodayDate()] != null && collectionByDate[getTodayDate()]!!.isNotEmpty()){
                collectionByDate[getTodayDate()]?.add(comicId)
            }else{
                collectionByDate.put(getTodayDate(), arrayListOf(comicId))
            }
        } else
            collectionByDate.put(getTodayDate(), arrayListOf(comicId))
    }

    /**
     * Returns true when there is no set for today or that set lacks comicId.
     */
    fun isComicNotPaidToday(comicId: String): Boolean {
        val size = payByDate[getTodayDate()]?.size
        AcgLog2.verbose("stayDialog- pay map today size:  $size    comicId: ${comicId}")
        AcgLog2.verbose("stayDialog: pay map today list:  ${payByDate[getTodayDate()]}   comicId: ${comicId}")
        if (payByDate.containsKey(getTodayDate())&& payByDate[getTodayDate()] != null){
            return !payByDate[getTodayDate()]!!.contains(comicId)
        }else{
            return true
        }
    }


    /**
     * Each JSON key is a date, and each value must be a JSONArray of strings, or the casts throw
     * ClassCastException. type selects the target map. Empty arrays are skipped, and a non-empty
     * one replaces an empty existing entry or is appended to a filled one.
     */
    private fun parseRecords(s: String, type: String) {
        if (s.isEmpty()) {
            return
        }
        val jsonObject = JsonUtils.parseJsonObject(s)
        AcgLog2.verbose("stayDialog local jsonobj $jsonObject")
        for (key in jsonObject.keys()) {
            val arrays = jsonObject.get(key) as JSONArray
            AcgLog2.verbose("stayDialog get key: $key value: ${jsonObject.get(key)} arrayLen  ${arrays.length()}")
            if (type == "collection") {
                val arrayList = arrayListOf<String>()
                val len = arrays.length()
                for (i in 0 until len) {
                    arrayList.add(arrays.get(i) as String)
                    AcgLog2.verbose("stayDialog get collection list for : ${arrays.get(i) as String} index $i")

                }
                if (arrayList.isNotEmpty()){
                    if (collectionByDate.containsKey(key)){
                        if (collectionByDate[key] == null || collectionByDate[key]!!.isEmpty()){
                            collectionByDate[key] = arrayList
                        }else{
                            collectionByDate[key]?.addAll(arrayList)
                        }
                    }else{
                        collectionByDate[key] = arrayList
                    }
                }

            }
            if (type == "pay") {
                val hashSet = hashSetOf<String>()
                val len = arrays.length()

                for (i in 0 until len) {
                    hashSet.add(arrays.get(i) as String)
                    AcgLog2.verbose("stayDialog get pay set ${arrays.get(i) as String}")
                }
                if (hashSet.isNotEmpty()){
                    if (payByDate.containsKey(key)) {
                        if (payByDate[key] ==null || payByDate[key]!!.isEmpty())
                            payByDate[key] = hashSet
                        else{
                            payByDate[key]?.addAll(hashSet)
                        }
                    } else {
                        payByDate[key] = hashSet
                    }
                }

            }
        }
    }


    /**
     * 是否需要展示停留弹框
     */
    fun shouldShowStayDialog(readMillisTime: Long, isToday: Boolean): Boolean {
        // Integer division truncates: 10999 ms gives 10 and fails the check below, while 11000 ms
        // gives 11 and passes.
        val readTime = readMillisTime/1000
        AcgLog2.warn("stayDialog", "readTime $readTime  isCollection $isToday  isTodayFront${isCollectionUnderLimit()} getTodayStrInfo: ${
            getTodayDate()}")
        // Returns true only when more than 10 seconds were read, isToday is false, and
        // isCollectionUnderLimit still holds.
        return  readTime > 10 && !isToday && isCollectionUnderLimit()

    }

    /**
     * Same shape as addCollectionComic, but the set ignores a repeated id.
     */
    fun addPayComic(comicId: String) {
        if (payByDate.containsKey(getTodayDate())){
            if (payByDate[getTodayDate()] != null && payByDate[getTodayDate()]!!.isNotEmpty()){
                payByDate[getTodayDate()]?.add(comicId)
            }else
                payByDate[getTodayDate()] = hashSetOf(comicId)
        }
        else payByDate[getTodayDate()] = hashSetOf(comicId)
    }

    /**
     * Order matters: the VIP flag wins first, then contentType 1 or 4 gives the fun-free type and
     * 0 or 2 the single-pay type. Example: false with contentType 3 returns "", which the dialog
     * handles in its default single-pay branch.
     */
    fun resolveStayType(vipFreeForCurrentScene: Boolean, contentType: Int): String {
        return when {
            vipFreeForCurrentScene -> "type_fun_free"
            (!vipFreeForCurrentScene && (contentType == 1 || contentType == 4)) -> "type_fun_free"
            (contentType == 0 || contentType == 2) -> "stay_type_single_pay"
            else -> ""
        }
    }

}
