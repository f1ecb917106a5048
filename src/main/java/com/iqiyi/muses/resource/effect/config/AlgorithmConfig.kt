/*
 * Models the JSON description of an algorithm effect, which Gson maps through the SerializedName
 * keys, with the @field target placing each key on the backing field Gson reads. It nests
 * LocalInit, LocalConfig and ResFile, plus the empty AnalysisData and AnalysisResult types.
 * toString turns the object back into JSON. equals and hashCode cover the same fourteen properties
 * in the same order, so they stay consistent.
 */
package com.iqiyi.muses.resource.effect.config

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class AlgorithmConfig {

    @field:SerializedName("version")
    var version = 0

    @field:SerializedName("feature")
    var feature: String? = null

    @field:SerializedName("feature_params")
    var featureParams: Map<String, String>? = null

    @field:SerializedName("api_mode")
    var apiMode: String? = null

    /**
     * Declared as List<Any>, so Gson fills it with its generic JSON types, with numbers as Double
     * and objects as maps; output and ph_dict work the same way.
     */
    @field:SerializedName("input")
    var input: List<Any>? = null

    @field:SerializedName("output")
    var output: List<Any>? = null

    @field:SerializedName("local_init")
    var localInit: LocalInit? = null

    @field:SerializedName("local_config")
    var localConfig: List<LocalConfig>? = null

    @field:SerializedName("res_files")
    var resFiles: List<ResFile>? = null

    @field:SerializedName("res_files_param")
    var resFilesParam: String? = null

    @field:SerializedName("analysis_data")
    var analysisData: AnalysisData? = null

    @field:SerializedName("analysis_result")
    var analysisResult: AnalysisResult? = null

    @field:SerializedName("ph_dict")
    var phDict: List<Any>? = null

    @field:SerializedName("witchcraft")
    var witchcraft: String? = null

    /**
     * Builds a new Gson on each call and writes the serialized key names. Gson skips null
     * properties by default, so unset fields are left out.
     */
    override fun toString(): String = Gson().toJson(this)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlgorithmConfig) return false
        if (version != other.version) return false
        if (feature != other.feature) return false
        if (featureParams != other.featureParams) return false
        if (apiMode != other.apiMode) return false
        if (input != other.input) return false
        if (output != other.output) return false
        if (localInit != other.localInit) return false
        if (localConfig != other.localConfig) return false
        if (resFiles != other.resFiles) return false
        if (resFilesParam != other.resFilesParam) return false
        if (analysisData != other.analysisData) return false
        if (analysisResult != other.analysisResult) return false
        if (phDict != other.phDict) return false
        if (witchcraft != other.witchcraft) return false
        return true
    }

    /**
     * Starts from version, then for each later property multiplies by 31 and adds its hash, with
     * null adding 0. Int overflow wraps. Example: version 1, feature and featureParams null,
     * apiMode hashing to 5 gives 31, then 961, then 29796.
     */
    override fun hashCode(): Int {
        var result = version
        result = 31 * result + feature.hashCode()
        result = 31 * result + featureParams.hashCode()
        result = 31 * result + (apiMode?.hashCode() ?: 0)
        result = 31 * result + input.hashCode()
        result = 31 * result + output.hashCode()
        result = 31 * result + (localInit?.hashCode() ?: 0)
        result = 31 * result + (localConfig?.hashCode() ?: 0)
        result = 31 * result + (resFiles?.hashCode() ?: 0)
        result = 31 * result + (resFilesParam?.hashCode() ?: 0)
        result = 31 * result + (analysisData?.hashCode() ?: 0)
        result = 31 * result + (analysisResult?.hashCode() ?: 0)
        result = 31 * result + (phDict?.hashCode() ?: 0)
        result = 31 * result + (witchcraft?.hashCode() ?: 0)
        return result
    }
}
