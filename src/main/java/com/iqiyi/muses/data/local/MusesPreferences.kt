/*
 * Holds flags, version strings and string data as properties, each delegated to a Preference built
 * by PreferenceFactory with a false or empty-string default. All the delegates are created
 * together when this object is first accessed, so PreferenceFactory.setAppContext has to run
 * before then to take effect. Values that belong together, such as a cached flag and its version
 * string, are separate entries, and nothing here keeps them consistent.
 */
package com.iqiyi.muses.data.local

object MusesPreferences {

    /**
     * Each public property reads and writes through its private Preference via Kotlin's getValue
     * and setValue delegate operators.
     */
    private val lastCheckSumVersionPref = PreferenceFactory.createPreference<String>("")
    var lastCheckSumVersion: String by lastCheckSumVersionPref

    private val lastCheckSumVersionV2Pref = PreferenceFactory.createPreference<String>("")
    var lastCheckSumVersionV2: String by lastCheckSumVersionV2Pref

    // 记录muses初始化的版本号
    private val lastMusesInitVersionPref = PreferenceFactory.createPreference<String>("")
    var lastMusesInitVersion: String by lastMusesInitVersionPref

    // 是否已经下载好Lib Basic 库文件
    private val libBasicSoCachedPref = PreferenceFactory.createPreference(false)
    var libBasicSoCached: Boolean by libBasicSoCachedPref

    private val videoArFaceModelCachedPref = PreferenceFactory.createPreference(false)
    var videoArFaceModelCached: Boolean by videoArFaceModelCachedPref

    private val libOcrSoCachedPref = PreferenceFactory.createPreference(false)
    /**
     * The flag and libOcrSoCachedVer are independent, and so are libOcrModelCached and
     * libOcrModelCachedVer. A caller that marks an item cached must also set its version string
     * for the two to agree.
     */
    var libOcrSoCached: Boolean by libOcrSoCachedPref

    private val libOcrSoCachedVerPref = PreferenceFactory.createPreference<String>("")
    var libOcrSoCachedVer: String by libOcrSoCachedVerPref

    private val libOcrModelCachedPref = PreferenceFactory.createPreference(false)
    var libOcrModelCached: Boolean by libOcrModelCachedPref

    private val libOcrModelCachedVerPref = PreferenceFactory.createPreference<String>("")
    var libOcrModelCachedVer: String by libOcrModelCachedVerPref

    /**
     * 是否在运行 Basic 的库文件数据
     */
    private val basicLibMachineRunningPref = PreferenceFactory.createPreference<Boolean>(false)
    var basicLibMachineRunning: Boolean by basicLibMachineRunningPref

    /**
     * 是否使用64位的so
     */
    private val useArm64SoPref = PreferenceFactory.createPreference<Boolean>(false)
    var useArm64So: Boolean by useArm64SoPref

    //记录下高级模型是否下载好了
    private val highLevelModelCachedPref = PreferenceFactory.createPreference(false)
    var highLevelModelCached: Boolean by highLevelModelCachedPref

    //记录高级模型是否正在下载中
    private val highLevelModelDownloadingPref = PreferenceFactory.createPreference(false)
    var highLevelModelDownloading: Boolean by highLevelModelDownloadingPref

    //高级模型信息
    private val highLevelModelInfoPref = PreferenceFactory.createPreference<String>("")
    var highLevelModelInfo: String by highLevelModelInfoPref

    //ocr json信息
    private val libOcrJsonPref = PreferenceFactory.createPreference<String>("")
    var libOcrJson: String by libOcrJsonPref

    //库json信息
    private val libBasicJsonPref = PreferenceFactory.createPreference<String>("")
    var libBasicJson: String by libBasicJsonPref

    private val libPatchLoadedPref = PreferenceFactory.createPreference(false)
    var libPatchLoaded: Boolean by libPatchLoadedPref

    private val libAllFileJsonPref = PreferenceFactory.createPreference<String>("")
    /**
     * libAllFileJson and libAllFileCached are likewise independent entries.
     */
    var libAllFileJson: String by libAllFileJsonPref

    // 记录是否存储所有的资源文件
    private val libAllFileCachedPref = PreferenceFactory.createPreference(false)
    var libAllFileCached: Boolean by libAllFileCachedPref

}
