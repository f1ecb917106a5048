/*
 * Validates a model directory against its config.json, which lists file names with expected MD5
 * digests. Any missing file or digest mismatch raises IllegalStateException through error().
 */
package com.iqiyi.muses.corefile.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.corefile.data.entity.ModelConfig
import com.iqiyi.muses.utils.FileNameUtils
import com.iqiyi.muses.utils.ext.child
import java.io.File

fun File.checkModelConfig() {
    if (!isDirectory) {
        error("$name is not a directory")
    }

    val configFile = child("config.json")
    if (!configFile.exists()) {
        error("config.json does not exist")
    }

    val modelConfig = Gson().fromJson<ModelConfig>(
        configFile.readText(),
        object : TypeToken<ModelConfig>() {}.type
    )
    // An empty fileConfigs list passes without checking any file.
    for (changeFileConfig in modelConfig.fileConfigs) {
        val changeFile = child(changeFileConfig.name)
        if (!changeFile.exists()) {
            error("$changeFile does not exist")
        }
        val md5 = FileNameUtils.md5(changeFile)
        // Comparison is exact string equality, so letter case in the configured digest matters.
        if (md5 != changeFileConfig.md5) {
            error("invalid file: ${changeFileConfig.name}, wrong md5: $md5")
        }
    }
}
