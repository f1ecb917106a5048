/*
 * Assembles EventModel records and turns them into QyStatisticsInfo payloads. Device fields that
 * do not change are built once into cachedValue. buildValue copies that template and sets type,
 * result code and package fields, then adds identifiers, network and language, and setIds adds the
 * content ids. buildPayloads then makes one serialized copy for each enabled ReportConfig that
 * accepts the event, attaching the cell id only where the config tracks it. Every string field
 * passes through HexCodec.encode before it is stored.
 */
package com.iqiyi.qystatistics.manager

import android.content.Context
import com.iqiyi.qystatistics.model.EventModel
import com.iqiyi.qystatistics.model.QyStatisticsInfo
import com.iqiyi.qystatistics.model.ReportConfig
import com.iqiyi.qystatistics.util.CachedIdentifiers
import com.iqiyi.qystatistics.util.DefaultLogger
import com.iqiyi.qystatistics.util.DeviceInfo2
import com.iqiyi.qystatistics.util.EventJsonSerializer
import com.iqiyi.qystatistics.util.HexCodec

internal object StatisticsValueBuilder {
  @Volatile private var cachedValue: EventModel? = null
  @Volatile private var cachedCellId: String? = null

  /**
   * When set, buildValue lets it replace appVersion for an explicitly given package.
   */
  private var cachedProvider: ValueProcessor? = null

  private fun buildBaseValue(context: Context): EventModel {
    val builder = EventModel()
    builder.appVersion = HexCodec.encode(DeviceInfo2.getAppVersion(context))
    builder.deviceModel = HexCodec.encode(DeviceInfo2.getDeviceModel())
    builder.packageName = HexCodec.encode(DeviceInfo2.getPackageName(context))
    builder.channel = HexCodec.encode(DeviceInfo2.getChannel(context))
    builder.osVersion = HexCodec.encode(DeviceInfo2.getOsVersion())
    builder.brand = HexCodec.encode(DeviceInfo2.getBrand())
    builder.screenResolution = HexCodec.encode(DeviceInfo2.getScreenResolution(context))
    builder.platform = HexCodec.encode(DeviceInfo2.getPlatform())
    builder.packageFlag = HexCodec.encode(DeviceInfo2.getFlagForPackage(""))
    builder.sidTime = HexCodec.encode("")
    return builder
  }

  private fun getCachedValue(context: Context): EventModel? {
    if (cachedValue == null) {
      synchronized(StatisticsValueBuilder::class.java) {
        if (cachedValue == null) {
          cachedValue = buildBaseValue(context)
        }
      }
    }
    return cachedValue
  }

  private fun getCellId(context: Context): String {
    if (cachedCellId == null) {
      synchronized(StatisticsValueBuilder::class.java) {
        if (cachedCellId == null) {
          // Computed on first use and kept for the life of the process, so later cell changes are
          // not picked up.
          cachedCellId = HexCodec.encode(DeviceInfo2.getCellId(context).toString())
        }
      }
    }
    return cachedCellId ?: ""
  }

  private fun copyValue(statisticsValue: EventModel?): EventModel? {
    return statisticsValue?.copy()
  }

  private fun fillDeviceInfo(statisticsValue: EventModel, context: Context) {
    statisticsValue.firstIdentifier = HexCodec.encode(CachedIdentifiers.getFirstIdentifier(context))
    statisticsValue.secondIdentifier = HexCodec.encode(CachedIdentifiers.getSecondIdentifier(context))
    statisticsValue.networkType = HexCodec.encode(DeviceInfo2.getNetworkTypeCode(context).toString())
    statisticsValue.sid = HexCodec.encode(DeviceInfo2.getAppId(context))
    statisticsValue.language = HexCodec.encode(DeviceInfo2.getLanguage())
  }

  private fun fillCellId(context: Context, statisticsValue: EventModel, unTracked: Set<String>) {
    if (!unTracked.contains("cell_id")) {
      statisticsValue.cellId = getCellId(context)
    }
  }

  fun setIds(statisticsValue: EventModel, aid: String, tvId: String, cid: String, pid: String) {
    statisticsValue.aid = HexCodec.encode(aid)
    statisticsValue.tvId = HexCodec.encode(tvId)
    statisticsValue.cid = HexCodec.encode(cid)
    statisticsValue.pid = HexCodec.encode(pid)
  }

  fun setIds(statisticsValue: EventModel, aid: String, tvId: String, cid: String, pid: String, duration: Long) {
    setIds(statisticsValue, aid, tvId, cid, pid)
    statisticsValue.duration = HexCodec.encode(duration.toString())
  }

  fun buildPayloads(context: Context, statisticsValue: EventModel): List<QyStatisticsInfo> {
    val result = mutableListOf<QyStatisticsInfo>()
    val reportConfigs: List<ReportConfig> = ConfigStore.getReportConfigs()
    val tv = extractTextValue(statisticsValue)
    try {
      for (config in reportConfigs) {
        if (!config.enable) {
          continue
        }
        // An empty config.type accepts every event type; otherwise config.type must contain the
        // event's type.
        if (config.type.isNotEmpty() && !config.type.contains(statisticsValue.type)) {
          continue
        }
        // Type "5" events whose flag is blacklisted by this config are skipped.
        if (config.blackActivities.isNotEmpty()
            && "5" == statisticsValue.type
            && statisticsValue.packageFlag.isNotEmpty()
            && config.blackActivities.contains(statisticsValue.packageFlag)
        ) {
          continue
        }
        val url = appendBiqid(context, config.url)
        val key = config.key
        // Each config gets its own copy, so a cell id added for one config does not appear in
        // payloads for configs that list "cell_id" in unTracked.
        val statisticsValueCopy = copyValue(statisticsValue) ?: continue
        fillCellId(context, statisticsValueCopy, config.unTracked)
        val out = EventJsonSerializer.serialize(statisticsValueCopy)
        DefaultLogger.log("StatisticsInfo", out)
        result.add(QyStatisticsInfo(key, url, tv, out))
      }
    } catch (t: Exception) {
      DefaultLogger.logException(t)
    }
    return result
  }

  private fun appendBiqid(context: Context, url: String): String {
    val biqId = DeviceInfo2.getIqId(context)
    // A URL that already has a query gets "&biqid=" and any other gets "?biqid=": "path" becomes
    // "path?biqid=" plus the id, and "path?a=1" becomes "path?a=1&biqid=" plus the id.
    return if (url.contains('?')) {
      "$url&biqid=$biqId"
    } else {
      "$url?biqid=$biqId"
    }
  }

  private fun extractTextValue(statisticsValue: EventModel): String {
    // Returns the tvId as stored, already encoded by setIds, or an empty string.
    return if (statisticsValue.tvId.isNotEmpty()) statisticsValue.tvId.toString() else ""
  }

  fun buildValue(type: String, context: Context, packageName: String): EventModel? {
    try {
      // Works on a copy so the per-event fields set below never change the cached template.
      val statisticsValue = copyValue(getCachedValue(context)) ?: return null
      statisticsValue.type = HexCodec.encode(type)
      statisticsValue.resultCode = HexCodec.encode("0")
      if (packageName.isNotEmpty()) {
        statisticsValue.packageName = HexCodec.encode(packageName)
        statisticsValue.packageFlag = HexCodec.encode(DeviceInfo2.getFlagForPackage(packageName))
        val provider = cachedProvider
        if (provider != null) {
          // The provider receives the appVersion already encoded from the template, and a null
          // result stores an encoded empty string.
          val version = provider.process(packageName, statisticsValue.appVersion)
          statisticsValue.appVersion = HexCodec.encode(version ?: "")
        }
      }
      fillDeviceInfo(statisticsValue, context)
      return statisticsValue
    } catch (t: Exception) {
      DefaultLogger.logException(t)
    }
    // Null is returned on any exception, and the report callers treat it as nothing to report.
    return null
  }
}
