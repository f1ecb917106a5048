package com.iqiyi.muses.data.local

/**
 * Every entry is created through PreferenceFactory on first access to this object, so
 * initialization throws if no app context is reachable by then.
 */
object MusesPreferences {

    /**
     * String entries default to empty and Boolean entries to false until written.
     */
    private val lastCheckSumVersionPref = PreferenceFactory.createPreference<String>("")
    var last_check_sum_version: String by lastCheckSumVersionPref

    private val lastCheckSumVersionV2Pref = PreferenceFactory.createPreference<String>("")
    var last_check_sum_version_v2: String by lastCheckSumVersionV2Pref

    // 记录muses初始化的版本号
    private val lastMusesInitVersionPref = PreferenceFactory.createPreference<String>("")
    var last_muses_init_version: String by lastMusesInitVersionPref

    // 是否已经下载好Lib Basic 库文件
    private val libBasicSoCachedPref = PreferenceFactory.createPreference(false)
    var lib_basic_so_cached: Boolean by libBasicSoCachedPref

    private val videoArFaceModelCachedPref = PreferenceFactory.createPreference(false)
    var video_ar_face_model_cached: Boolean by videoArFaceModelCachedPref

    private val libOcrSoCachedPref = PreferenceFactory.createPreference(false)
    /**
     * Each OCR cached flag and its version string are separate entries, written independently of
     * each other.
     */
    var lib_ocr_so_cached: Boolean by libOcrSoCachedPref

    private val libOcrSoCachedVerPref = PreferenceFactory.createPreference<String>("")
    var lib_ocr_so_cached_ver: String by libOcrSoCachedVerPref

    private val libOcrModelCachedPref = PreferenceFactory.createPreference(false)
    var lib_ocr_model_cached: Boolean by libOcrModelCachedPref

    private val libOcrModelCachedVerPref = PreferenceFactory.createPreference<String>("")
    var lib_ocr_model_cached_ver: String by libOcrModelCachedVerPref

    /**
     * 是否在运行 Basic 的库文件数据
     */
    private val basicLibMachineRunningPref = PreferenceFactory.createPreference<Boolean>(false)
    /**
     * A stored flag, not derived from any running work, so it holds its last written value until
     * code sets it back.
     */
    var basic_lib_machine_running: Boolean by basicLibMachineRunningPref

    /**
     * 是否使用64位的so
     */
    private val useArm64SoPref = PreferenceFactory.createPreference<Boolean>(false)
    var use_arm_64_so: Boolean by useArm64SoPref

    //记录下高级模型是否下载好了
    private val highLevelModelCachedPref = PreferenceFactory.createPreference(false)
    var high_level_model_cached: Boolean by highLevelModelCachedPref

    //记录高级模型是否正在下载中
    private val highLevelModelDownloadingPref = PreferenceFactory.createPreference(false)
    var high_level_model_downloading: Boolean by highLevelModelDownloadingPref

    //高级模型信息
    private val highLevelModelInfoPref = PreferenceFactory.createPreference<String>("")
    var high_level_model_info: String by highLevelModelInfoPref

    //ocr json信息
    private val libOcrJsonPref = PreferenceFactory.createPreference<String>("")
    var lib_ocr_json: String by libOcrJsonPref

    //库json信息
    private val libBasicJsonPref = PreferenceFactory.createPreference<String>("")
    var lib_basic_json: String by libBasicJsonPref

    private val libPatchLoadedPref = PreferenceFactory.createPreference(false)
    var lib_patch_loaded: Boolean by libPatchLoadedPref

    private val libAllFileJsonPref = PreferenceFactory.createPreference<String>("")
    var lib_all_file_json: String by libAllFileJsonPref

    // 记录是否存储所有的资源文件
    private val libAllFileCachedPref = PreferenceFactory.createPreference(false)
    var lib_all_file_cached: Boolean by libAllFileCachedPref

}
