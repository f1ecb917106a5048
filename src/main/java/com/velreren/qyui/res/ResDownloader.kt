/*
 * Loads one resource of type V from whichever source holds the highest version: the memory cache
 * in resCache, the fallback data carried by res, a disk cache reachable through an AbsResRequest,
 * or the network. start() posts a job to the ResDownloaderManager task poster, and that job
 * compares the versions of the sources, loads and parses bytes from the winner, and tries the
 * fallback data if that yields nothing. The result is then written back to resCache and passed to
 * callBack. Network and fallback bytes are also saved through the request on a separate poster.
 * The cancel flag is shared between the caller and the job, and the job reads it only before any
 * loading begins.
 */
package com.velreren.qyui.res

import com.velreren.qyui.util.DebugSwitch
import com.velreren.qyui.clinic.ClinicLogger
import com.velreren.qyui.network.DefaultNetworkChecker
import com.velreren.qyui.util.RequestCallBack
import com.velreren.qyui.util.dispatch.ExecutorHolder
import com.norvabex.unionsdk.util.LogUtils2

/**
 * res is read throughout the job and, when incremental updates are on, its url and
 * localCurrentVersion are changed by start(); callBack and resCache are optional and skipped when
 * null.
 */
class ResDownloader<V>(var res: Res<V>, var callBack: RequestCallBack<V>?, var resCache: IResCache<V>?) {
    /**
     * Set by cancel(); start() and the posted job check it only at their beginning, so a job
     * already past that check runs to the end and still calls back.
     */
    var cancel = false

    val codeB = 'B'.toByte()
    /**
     * Parses the fallback data and caches the result under the fallback version.
     */
    private fun onFallBack(backVersion: ResVersion?, resultByteArray: ByteArray?): V? {
        // Null bytes give a null result without calling the parser; exceptions thrown by the
        // parser are not caught here and reach the caller.
        val result = if (resultByteArray == null) null else parserResult(resultByteArray)
        // The fallback version is set on the object returned by res.clone(), so the cache entry
        // carries that version while res.resVersion is left as it was.
        val fallbackRes = res.clone()
        // With no fallback version the clone keeps the version it was created with.
        if (backVersion != null) {
            fallbackRes.resVersion = backVersion
        }
        // Null results are never put in the cache.
        if (result != null) {
            resCache?.putCache(fallbackRes, result)
        }
        return result
    }

    /**
     * Does nothing when no callback was given; exception and result may both be non-null.
     */
    private fun onCallBack(e: Exception?, result: V?) {
        callBack?.onResult(e, result)
    }

    /**
     * Decodes the bytes with Kotlin's String(ByteArray), which uses UTF-8, then hands the text and
     * res.id to res.resParser; the result is null when res has no parser. Decoding and parsing
     * times are logged separately.
     */
    private fun parserResult(requestResult: ByteArray): V? {
        val cast = System.currentTimeMillis()
        val string = String(requestResult)
        LogUtils2.d(TAG, " byte2String cast: " , System.currentTimeMillis() - cast , " " , res.id , "  " , res.resVersion)
        val cast2 = System.currentTimeMillis()
        val result = res.resParser?.parse(res.id, string)
        LogUtils2.d(TAG, " parserResult cast: " , System.currentTimeMillis() - cast2 , " " , res.id , "  " , res.resVersion)
        return result
    }

    /**
     * The flag is set before resRequest.cancel(), so a res without a request still ends up flagged
     * even though the !! throws.
     */
    fun cancel() {
        cancel = true
        res.resRequest!!.cancel()
    }

    /**
     * Returns at once; all loading happens on the task poster, and the !! throws if the manager
     * has no poster.
     */
    fun start() {
        if (cancel) {
            return
        }
        ResDownloaderManager.taskPoster()!!.post {
            LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, " start download...")
            // Catches a cancel() that happened after posting but before the job ran.
            if (cancel) {
                LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, " download cancelled")
                return@post
            }

            // maxVersion only rises: each later source replaces the current choice only when its
            // version is strictly greater, so on a tie the source checked earlier keeps the slot.
            var maxVersion = ResVersion.initialVersion()
            // source with the highest version, decides where to load from
            var maxFrom: From? = null
            // Version under which the final result is written back to resCache.
            var memoryCacheVersion = ResVersion.initialVersion()
            // source the result was actually loaded from
            var resultFrom: From? = null
            var result: V? = null
            // raw bytes of the loaded result
            var resultByteArray: ByteArray? = null

            val resRequest = res.resRequest
            val fallbackVersion = res.mFallback?.version
            var maxFallbackVersion: ResVersion? = fallbackVersion

            val cache = resCache?.getCache(res)
            // The memory cache counts only when it is strictly newer than the requested version.
            // For example, with request version 5, a cached version 5 is skipped, and unless the
            // fallback or disk cache reach 5 the network is chosen.
            if (cache != null && cache.resVersion > res.resVersion) {
                resultFrom = From.MM_CACHE
                maxVersion = cache.resVersion
                memoryCacheVersion = maxVersion
                // A memory cache entry that passes the version check must hold a result, or the !!
                // throws.
                result = cache.result!!
                maxFrom = From.MM_CACHE
                LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "hits memory cache..")
            }
            // Fallback data beats the memory cache only with a strictly higher version.
            if (maxFallbackVersion != null && maxFallbackVersion > maxVersion) {
                maxFrom = From.FALLBACK
                maxVersion = maxFallbackVersion
            }
            if (resRequest is AbsResRequest) {
                // check disk cache version.
                val cast = System.currentTimeMillis()
                // Only an AbsResRequest exposes a disk cache; its version comes back as a value
                // that is wrapped in ResVersion before comparing.
                if (resRequest.checkDiskCacheResult(res)) {
                    val diskCacheVersion = resRequest.getDiskCacheVersion(res)
                    val diskCacheM = diskCacheVersion?.let { ResVersion(diskCacheVersion) }
                    if (diskCacheM != null && diskCacheM > maxVersion) {
                        maxFrom = From.NET_CACHE
                        maxVersion = diskCacheM
                    }
                    LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, " has disk cache, disk cache res version is $diskCacheVersion")
                } else {
                    LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, " no disk cache..")
                }
                LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, " checkDiskCacheVersion cast: ", (System.currentTimeMillis() - cast))
            }

            val requestResVersion = res.resVersion
            // The network is chosen only when the requested version beats every local source. With
            // increments on, the best local version is sent along: url "a?x=1" and local version 3
            // become "a?x=1&current_version=3", and no extra & is added when the url already ends
            // with one. A null url stays null.
            if (requestResVersion > maxVersion) {
                if (res.isOpenIncrement == true) {
                    // 在这里做增量更新
                    res.url = res.url?.let {
                        if(it.endsWith("&")){
                            it + "current_version=" + maxVersion.version
                        }else{
                            it + "&current_version=" + maxVersion.version
                        }
                    }
                    res.localCurrentVersion = maxVersion.version
                }
                maxVersion = requestResVersion
                maxFrom = From.NET
            }
            if(DebugSwitch.isDebug()){
                LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "fallback res version: ${maxFallbackVersion?.version}, memory cache res version: ${cache?.resVersion}, request res version: ${requestResVersion.version}")
            }
            var exception: Exception? = null
            // Each branch sets result and resultFrom only after a successful parse, and then
            // records maxVersion as the cache version; otherwise both stay as they were and the
            // fallback block below runs.
            when (maxFrom) {
                From.NET -> {
                    val context = DebugSwitch.getContext()
                    // Without a context or a network connection this branch does nothing and sets
                    // no exception, leaving the work to the fallback block.
                    if (context != null && DefaultNetworkChecker.isNetAvailable2(context)) {
                        val cast2 = System.currentTimeMillis()

                        LogUtils2.log(CARD_FRAMEWORK_TAG, TAG, " start download from network...")
                        try {
                            // For an AbsResRequest, non-null downloaded bytes go through
                            // mergeIncrementCss before use. Any exception is kept in exception and
                            // reported as a network load failure.
                            resultByteArray = res.resRequest!!.request(res) as ByteArray?
                            if(resRequest is AbsResRequest && resultByteArray != null){
                                resultByteArray = resRequest.mergeIncrementCss(res, resultByteArray!!)
                            }
                            val nCast = System.currentTimeMillis()
                            // Null and empty downloads are both reported as failures.
                            if(resultByteArray?.isEmpty() == false){
                                CssPerformanceReporter.reportNetworkLoad(res.id, nCast - cast2, "1")
                                // report network load time
                            }else{
                                CssPerformanceReporter.reportNetworkLoadFailure(res.id, nCast - cast2, "download result is null")
                            }
                        } catch (e: Exception) {
                            exception = e
                            ClinicLogger.logError(TAG, e)
                            CssPerformanceReporter.reportNetworkLoadFailure(res.id, System.currentTimeMillis() - cast2, "exception")
                        }
                        LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "load from network cast: ", (System.currentTimeMillis() - cast2))

                        if (resultByteArray?.isNotEmpty() == true) {
                            val cast3 = System.currentTimeMillis()
                            // A parse exception replaces any earlier exception from the download.
                            val parsed: V? = try {
                                parserResult(resultByteArray!!)
                            } catch (e: Exception) {
                                ClinicLogger.logError(TAG, e)
                                exception = e
                                null
                            }
                            val l = (System.currentTimeMillis() - cast3)
                            if (parsed != null) {
                                result = parsed
                                resultFrom = From.NET
                                memoryCacheVersion = maxVersion
                                CssPerformanceReporter.reportNetworkParse(res.id, l, "1")
                            }else{
                                CssPerformanceReporter.reportNetworkParseFailure(res.id, l, "parse result is null", "1")
                            }
                            LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "parse network result cast: ", l)
                        }
                    }
                }
                // NET_CACHE is only picked inside the AbsResRequest check above, so this check
                // holds whenever this branch runs.
                From.NET_CACHE -> {
                    if (resRequest is AbsResRequest) {
                        // has disk cache

                        val cast3 = System.currentTimeMillis()
                        LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, " start load from disk...")

                        val xccyType : String
                        // res.cacheResLoader is tried first with the chosen version; when it gives
                        // no bytes, getDiskCacheResult is used and fills urlHolder for the failure
                        // report. xccyType records which of the two paths produced the bytes and
                        // is passed to the parse reports.
                        resultByteArray = res.cacheResLoader?.load(res.id, maxVersion.version, res) as ByteArray?
                        if (resultByteArray != null) {
                            LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "load from disk cast（native）: ", (System.currentTimeMillis() - cast3))
                            xccyType = "3"
                        }else{
                            val cast4 = System.currentTimeMillis()
                            val urlHolder = ResUrlHolder()
                            resultByteArray = resRequest.getDiskCacheResult(res, urlHolder)
                            val l = (System.currentTimeMillis() - cast4)
                            if(resultByteArray?.isEmpty() == false){
                                CssPerformanceReporter.reportDiskCacheLoad(res.id, l, "1")
                            }else{
                                CssPerformanceReporter.reportDiskCacheLoadFailure(res.id, l, urlHolder.url, "1")
                            }
                            xccyType = "1"
                            LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "load from disk cast: ", l)
                        }
                        if (resultByteArray?.isEmpty() == false) {
                            val cast4 = System.currentTimeMillis()
                            val parsed: V? = try {
                                parserResult(resultByteArray!!)
                            } catch (e: Exception) {
                                // On a parse exception the request's clearDiasCache(res) is called
                                // before the failure is logged and reported.
                                resRequest.clearDiasCache(res)
                                ClinicLogger.logError(TAG, e)
                                CssPerformanceReporter.reportDiskCacheParseFailure(res.id, System.currentTimeMillis() - cast4, "exception", xccyType)
                                exception = e
                                null
                            }
                            val l = System.currentTimeMillis() - cast4
                            if(parsed != null){
                                result = parsed
                                resultFrom = From.NET_CACHE
                                memoryCacheVersion = maxVersion
                                CssPerformanceReporter.reportDiskCacheParse(res.id, l, xccyType)
                            }else{
                                CssPerformanceReporter.reportDiskCacheParseFailure(res.id, l, "parse result is null", xccyType)
                            }
                            LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "parse disk cache result cast: ", l)
                        }

                    }
                }
                From.MM_CACHE -> {
                    // Reuses the cache entry from the lookup at the start of the job rather than
                    // reading resCache again.
                    if (cache?.result != null) {
                        LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, " load from memory...")
                        result = cache.result
                        resultFrom = From.MM_CACHE
                        memoryCacheVersion = maxVersion
                    }
                }
                // onFallBack caches the parsed result under the fallback version, and it is cached
                // again at the end under maxVersion, which here equals that same version.
                From.FALLBACK -> {
                    val cast = System.currentTimeMillis()
                    LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, " start load from fallback...")
                    resultByteArray = res.mFallback?.data
                    LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "load from fallback cast: ", (System.currentTimeMillis() - cast))

                    if (resultByteArray?.isEmpty() == false) {
                        val cast2 = System.currentTimeMillis()
                        val parsed = onFallBack(maxFallbackVersion, resultByteArray)
                        val l = System.currentTimeMillis() - cast2
                        if (parsed != null) {
                            result = parsed
                            resultFrom = From.FALLBACK
                            CssPerformanceReporter.reportInternalParse(res.id, l, "1")
                            memoryCacheVersion = maxVersion
                        }else{
                            CssPerformanceReporter.reportInternalParseFailure(res.id, l, "result is null", "1")
                        }
                        LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "parse fallback result cast: ", l)
                    }
                }
                else -> {

                }
            }

            // nothing loaded yet, try the fallback data
            if (resultFrom == null || result == null) {
                // Runs whenever the chosen branch gave no result, including a failed FALLBACK
                // branch, which parses the same data again. On success both versions become the
                // fallback version, so a failed network request for version 7 with fallback
                // version 4 caches the result under 4. Without a fallback version they keep their
                // earlier values.
                val cast = System.currentTimeMillis()
                LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "start load from fallback...")
                resultByteArray = res.mFallback?.data
                LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "load from fallback cast: ", (System.currentTimeMillis() - cast))

                if (resultByteArray?.isEmpty() == false) {
                    val cast2 = System.currentTimeMillis()
                    val parsed = onFallBack(maxFallbackVersion, resultByteArray)
                    val l = System.currentTimeMillis() - cast2
                    if (parsed != null) {
                        result = parsed
                        resultFrom = From.FALLBACK
                        maxFallbackVersion?.let {
                            maxVersion = it
                            memoryCacheVersion = it
                        }
                        CssPerformanceReporter.reportInternalParse(res.id, l, "1")
                    }else{
                        CssPerformanceReporter.reportInternalParseFailure(res.id, l, "result is null", "1")
                    }

                    LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "load from fallback cast2: ", l)
                }
            }

            // put res to memoryCache
            result?.let { r ->
                val cacheRes = res.clone().also {
                    // Every result is written back, memory cache hits included. The callback that
                    // follows gets the result with the last exception, so a fallback result can
                    // arrive together with the network exception that came before it.
                    it.resVersion = memoryCacheVersion
                }
                resCache?.putCache(cacheRes, r)
                LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "put cache resultFrom:", resultFrom, " ", cacheRes, " maxVersion: ", maxVersion)
            }

            // call back

            onCallBack(exception, result)

            // save res Result to disk.
            if (resultFrom == From.NET || resultFrom == From.FALLBACK) {
                // Only network and fallback results are saved, on the "SaveResResult" poster after
                // the callback has run; memory and disk cache results are not saved again.
                val saveTaskPoster = ExecutorHolder.executor.getPoster("SaveResResult");
                saveTaskPoster.post {
                    // resultByteArray holds the bytes of the last source read, which for a
                    // fallback result is the fallback data; nothing is saved when it is null.
                    if (resultByteArray != null) {
                        res.resRequest!!.saveResult(res, resultByteArray!!)
                    }
                    // Logged whether or not anything was saved.
                    LogUtils2.d(CARD_FRAMEWORK_TAG, TAG, "save result : cancel: ", cancel, " form:", maxFrom, " result:", result, " ", res)
                }
            }
        }
    }

    companion object {
        const val TAG = " ResDownloader "
        const val CARD_FRAMEWORK_TAG = "CARD_FRAMEWORK"
    }

    /**
     * Order here sets no priority; the source is chosen only by comparing versions in start().
     */
    private enum class From {
        MM_CACHE, // memory cache
        NET_CACHE, // disk cache of a network result
        NET,  // network
        FALLBACK // last resort
    }

}
