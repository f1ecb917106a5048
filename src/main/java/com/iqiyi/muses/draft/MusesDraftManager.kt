/*
 * Keeps editing drafts on disk, one directory per numeric draft id under muses/Drafts, each
 * holding an edit.json that is a Gson-serialized MusesDraftEntity. A config.json in the drafts
 * directory holds a JSON list of ids currently being edited. The general listings leave those ids
 * out, getUnsavedDrafts returns them, and addToConfig and deleteFromConfig keep the list up to
 * date. Each save method reads edit.json, changes one or two fields plus lastModifiedTime, and
 * rewrites the whole file. Stage 1 moves a draft from the regular listings to getPublishingDrafts,
 * and edit data can also be stashed as files in a wastebasket directory. The storage root comes
 * from MusesManager's context, so with no context the listings return empty and lookups return
 * null.
 */
package com.iqiyi.muses.draft

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import muses.core.manager.MusesManager
import com.iqiyi.muses.manager.MusesLogManager
import com.iqiyi.muses.model.VideoConfig
import com.iqiyi.muses.scrap.ScrapLog
import com.iqiyi.muses.utils.MuseLog
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.create
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.getNow
import com.iqiyi.muses.utils.ext.runSafe
import java.io.File
import java.io.IOException

object MusesDraftManager {

    /**
     * Subpath inside a draft directory: getNleDraftPathById returns it, and getUnsavedDrafts and
     * bulk deleteUnsavedDraft only consider a draft when it exists.
     */
    const val NLE_DRAFT = "nle_draft"
    const val CUSTOM_MATERIAL = "custom_material"
    /**
     * File name of the serialized draft entity inside every draft directory; a directory without
     * it is never listed.
     */
    const val DRAFT_DATA = "edit.json"

    private const val MUSES_DIR = "muses"
    private const val DRAFT_DIR = "Drafts"
    private const val DRAFT_WASTEBASKET_DIR = "DraftsWastebasket"
    private const val CONFIG_JSON = "config.json"
    /**
     * Passed to MuseUtil.removeOutdatedFiles on every stash, so old wastebasket files are pruned
     * only when new edit data is stashed.
     */
    private const val DRAFT_WASTEBASKET_KEEP_DAYS = 3

    /**
     * Recomputed on each access from the current context, and null when MusesManager has no
     * context. The parent is the external muses directory, or the internal one when external
     * storage cannot be created.
     */
    val draftDirectory: File?
        get() = MusesManager.getInstance().context?.getExternalNonNullFilesDir(MUSES_DIR)
                ?.let { File(it, DRAFT_DIR) }

    private val draftWastebasketDirectory: File?
        get() = MusesManager.getInstance().context?.getExternalNonNullFilesDir(MUSES_DIR)
                ?.let { File(it, DRAFT_WASTEBASKET_DIR) }

    /**
     * The getter calls create() on every access, so each config read or write first goes through
     * it. Empty text from a new file is handled by the isNotEmpty checks in the readers.
     */
    private val configFile: File
        get() = File(draftDirectory, CONFIG_JSON).apply {
            create()
        }

    /**
     * These wrappers fix the entity type filter: 2 here, 0 for template drafts and 1 for common
     * edit drafts. None of them groups by type.
     */
    fun getAllAlbumTemplateDrafts(businessType: String, reverseOrder: Boolean = false) =
            getAllDrafts(businessType, reverseOrder, type = 2)

    fun getAllTemplateDrafts(businessType: String, reverseOrder: Boolean = false) =
            getAllDrafts(businessType, reverseOrder, type = 0)

    fun getAllCommonEditDrafts(businessType: String, reverseOrder: Boolean = false) =
            getAllDrafts(businessType, reverseOrder, type = 1)

    /**
     * Public overload with no type filter, so drafts of every type for the business are returned.
     */
    fun getAllDrafts(
            businessType: String,
            reverseOrder: Boolean = false,
            groupBy: Boolean = false,
    ): List<MusesDraftEntity> = getAllDrafts(businessType, reverseOrder, groupBy, null)

    /**
     * Only subdirectories whose name parses as a Long count as drafts. A draft is kept when its
     * edit.json parses, its businessType matches, its id is not in config.json and its stage is
     * not 1. When type is given, the entity type must also equal it. A missing drafts directory is
     * created and an empty list returned.
     */
    private fun getAllDrafts(
            businessType: String,
            reverseOrder: Boolean = false,
            groupBy: Boolean = false,
            type: Int? = null,
    ): List<MusesDraftEntity> = draftDirectory?.let { file ->
        if (file.exists() && file.isDirectory) {
            file.listFiles(DirectoryFilter).let inner@{ files ->
                if (files.isNullOrEmpty()) return@inner emptyList()
                var musesDraftEntityList: MutableList<MusesDraftEntity> = mutableListOf()
                // Read once before the filter so config.json is not reparsed for every draft
                // directory.
                val editingDrafts = getEditingDraftIdsFromConfig()
                // Every matching edit.json is parsed up to three times. The list is assigned only
                // after the whole chain finishes; an edit.json that cannot be read is skipped, so
                // the other drafts are still listed.
                runSafe {
                    musesDraftEntityList =
                            files.filter { f -> f.name.toLongOrNull() != null }.filter { dir ->
                                File(dir, DRAFT_DATA).let {
                                    // stage 1 marks a draft that is being published
                                    it.exists() && runCatching { it.getDraftEntity() }.getOrNull()?.run {
                                        // businessType on the left is the parameter and
                                        // this.businessType the parsed entity's, because run makes
                                        // the entity the receiver.
                                        businessType == this.businessType && !editingDrafts.contains(
                                                draftId
                                        ) && stage != 1
                                    } == true
                                }
                            }.let { list ->
                                if (type != null) {
                                    // Parses edit.json again for the type check, after the first
                                    // filter has already parsed it.
                                    list.filter { dir ->
                                        File(dir, DRAFT_DATA).getDraftEntity().type == type
                                    }
                                } else list
                            }.map { dir ->
                                File(dir, DRAFT_DATA).getDraftEntity()
                            }.toMutableList()
                }
                // Ascending by lastModifiedTime puts the oldest first, and reverseOrder puts the
                // newest first. For example, times 5, 9, 2 become 2, 5, 9, or 9, 5, 2 when
                // reversed.
                if (reverseOrder) {
                    if (musesDraftEntityList.size > 1) {
                        musesDraftEntityList.sortByDescending { it.lastModifiedTime }
                    }
                } else {
                    if (musesDraftEntityList.size > 1) {
                        musesDraftEntityList.sortBy { it.lastModifiedTime }
                    }
                }
                if (!groupBy) {
                    return@inner musesDraftEntityList
                }
                // groupBy keeps groups in order of each type's first appearance and keeps the
                // sorted order inside each group. For example, sorted types [1, 0, 1, 2] become
                // [1, 1, 0, 2].
                return@inner musesDraftEntityList.groupBy { it.type }.flatMap { it.value }
            }
        } else {
            // Creates the drafts directory on first listing so later writes have a parent; the
            // result is still empty.
            file.mkdirs()
            emptyList()
        }
    } ?: emptyList()

    /**
     * Lists drafts at stage 1 for the business. Unlike getAllDrafts it does not exclude ids in
     * config.json, does not create a missing drafts directory, and always groups the result by
     * type.
     */
    fun getPublishingDrafts(businessType: String, reverseOrder: Boolean = false): List<MusesDraftEntity> =
            draftDirectory?.let { file ->
                if (file.exists() && file.isDirectory) {
                    file.listFiles(PublishingDirectoryFilter).let inner@{ files ->
                        if (files.isNullOrEmpty()) return@inner emptyList()
                        var musesDraftEntityList: MutableList<MusesDraftEntity> = mutableListOf()
                        runSafe {
                            musesDraftEntityList =
                                    files.filter { f -> f.name.toLongOrNull() != null }.filter { dir ->
                                        File(dir, DRAFT_DATA).let {
                                            it.exists() && runCatching { it.getDraftEntity() }.getOrNull()?.run {
                                                businessType == this.businessType && stage == 1
                                            } == true
                                        }
                                    }.map { dir ->
                                        File(dir, DRAFT_DATA).getDraftEntity()
                                    }.toMutableList()
                        }
                        if (reverseOrder) {
                            if (musesDraftEntityList.size > 1) {
                                musesDraftEntityList.sortByDescending { it.lastModifiedTime }
                            }
                        } else {
                            if (musesDraftEntityList.size > 1) {
                                musesDraftEntityList.sortBy { it.lastModifiedTime }
                            }
                        }

                        // Same flattening as groupBy in getAllDrafts. The LinkedHashMap from
                        // groupBy keeps first-appearance order of types, and each type keeps its
                        // time-sorted order.
                        val groupBy = musesDraftEntityList.groupBy { it.type }
                        return@inner ArrayList<MusesDraftEntity>().apply {
                            groupBy.entries.forEach {
                                addAll(it.value)
                            }
                        }
                    }
                } else {
                    emptyList()
                }
            } ?: emptyList()

    /**
     * Walks the whole wastebasket tree, not just its top level, and keeps files whose name starts
     * with the prefix. It returns an empty list when the wastebasket directory does not exist.
     */
    fun getAllWastebasketDrafts(): List<File> = draftWastebasketDirectory?.let { file ->
        if (file.exists() && file.isDirectory) {
            File(file.absolutePath).walkBottomUp()
                    .filter { it.isFile && it.name.startsWith("MUSES_ANDROID_EDIT_DRAFT") }
                    .toList()
        } else {
            null
        }
    } ?: emptyList()

    /**
     * Walks the ids stored in config.json rather than the directory listing. A draft needs both
     * edit.json and nle_draft to be considered. Stage 10 drafts are deleted from disk and config
     * as a side effect, and stage 1 drafts are skipped. A failure on one draft is logged and the
     * loop moves on.
     */
    fun getUnsavedDrafts(businessType: String): List<MusesDraftEntity> = draftDirectory?.let { file ->
        if (file.exists() && file.isDirectory) {
            val editingDrafts = getEditingDraftIdsFromConfig()
            val list = mutableListOf<MusesDraftEntity>()
            // editingDrafts is a list decoded before the loop, so deleteFromConfig rewriting
            // config.json inside the loop does not change what is iterated.
            editingDrafts.forEach { draftId ->
                val dir = File(
                        draftDirectory!!.absolutePath,
                        draftId.toString()
                )
                val draftData = File(dir.absolutePath, DRAFT_DATA)
                val customMaterialDir = File(dir.absolutePath, NLE_DRAFT)
                if (draftData.exists() && customMaterialDir.exists()) {
                    runCatching {
                        val draftEntity = draftData.getDraftEntity()
                        // Stage 10 drafts are removed as they are met and never returned.
                        if (draftEntity.stage == 10) {
                            deleteDraftById(draftEntity.draftId)
                            deleteFromConfig(draftEntity.draftId)
                        } else {
                            if (draftEntity.businessType == businessType && draftEntity.stage != 1) {
                                list.add(draftEntity)
                            }
                        }
                    }.onFailure {
                        MuseLog.logWarning("tryOrNull", it.localizedMessage ?: "")
                    }
                }
            }
            return list
        } else {
            emptyList()
        }
    } ?: emptyList()

    /**
     * Returns null when there is no context, when the draft directory or edit.json is missing, or
     * when parsing fails; a parse failure is also logged.
     */
    fun getDraftById(id: Long): MusesDraftEntity? = draftDirectory?.let { file ->
        if (file.exists() && file.isDirectory) {
            val dir = File(
                    draftDirectory!!.absolutePath,
                    id.toString()
            )
            val draftData = File(dir.absolutePath, DRAFT_DATA)
            if (dir.exists() && draftData.exists()) {
                runCatching<MusesDraftEntity> { draftData.getDraftEntity() }.onFailure {
                    MuseLog.logWarning("tryOrNull", it.localizedMessage ?: "")
                }.getOrNull()
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Creates the draft directory but not nle_draft itself, and returns its path without checking
     * it. For id 42 the result is <drafts>/42/nle_draft. It throws when there is no context
     * because of the !! on draftDirectory.
     */
    fun getNleDraftPathById(id: Long): String {
        val dir = File(
                draftDirectory!!.absolutePath,
                id.toString()
        )
        if (!dir.exists() && !dir.isDirectory) {
            dir.mkdirs()
        }
        return dir.absolutePath + File.separator + NLE_DRAFT
    }

    /**
     * Null when getDraftById finds no readable draft; otherwise whatever editEntityJson the parsed
     * entity holds.
     */
    fun getEditEntityJsonFromDraftId(id: Long): String? = getDraftById(id)?.editEntityJson

    /**
     * A positive id removes that id from config.json first, whatever the business. The directory
     * is then deleted only if edit.json parses and its businessType matches. Any other id deletes
     * every config-listed draft of that business that has both edit.json and nle_draft.
     */
    fun deleteUnsavedDraft(businessType: String, id: Long) {
        draftDirectory?.let { file ->
            if (file.exists() && file.isDirectory) {
                if (id > 0) {
                    deleteFromConfig(id)
                    val dir = File(
                            draftDirectory!!.absolutePath,
                            id.toString()
                    )
                    val draftData = File(dir.absolutePath, DRAFT_DATA)
                    if (draftData.exists()) {
                        runCatching<MusesDraftEntity?> {
                            draftData.getDraftEntity().let { draftEntity ->
                                if (draftEntity.businessType == businessType)
                                    draftEntity
                                else null
                            }
                        }.onFailure {
                            MuseLog.logWarning("tryOrNull", it.localizedMessage ?: "")
                        }.getOrNull()?.run {
                            dir.deleteRecursively()
                        }
                    }
                } else {
                    // Config ids are decoded once, so the deleteFromConfig calls below do not
                    // affect this loop.
                    getEditingDraftIdsFromConfig().forEach { draftId ->
                        val dir =
                                File(
                                        draftDirectory!!.absolutePath,
                                        draftId.toString()
                                )
                        val draftData = File(dir.absolutePath, DRAFT_DATA)
                        val customMaterialDir = File(dir.absolutePath, NLE_DRAFT)
                        if (draftData.exists() && customMaterialDir.exists()) {
                            runCatching<MusesDraftEntity?> {
                                draftData.getDraftEntity().let { draftEntity ->
                                    if (draftEntity.businessType == businessType)
                                        draftEntity
                                    else null
                                }
                            }.onFailure {
                                MuseLog.logWarning("tryOrNull", it.localizedMessage ?: "")
                            }.getOrNull()?.run {
                                this.draftId.let { draftId ->
                                    deleteFromConfig(draftId)
                                    dir.deleteRecursively()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the directory and then the config entry. When the directory is already missing
     * nothing is done, including the config entry.
     */
    fun deleteDraftById(id: Long) {
        draftDirectory?.let { file ->
            if (file.exists()) {
                val dir = File(
                        draftDirectory!!.absolutePath,
                        id.toString()
                )
                if (dir.exists()) {
                    try {
                        dir.deleteRecursively()
                        deleteFromConfig(id)
                    } catch (e: IOException) {
                        ScrapLog.debug(
                                "MUSES-CORE-Draft",
                                "deleteDraftById error: ${e.localizedMessage} Draft id: $id"
                        )
                    }
                }
            }
        }
    }

    /**
     * Writes the given entity as it is, so unlike the save methods below it keeps whatever
     * lastModifiedTime the caller set. It does nothing when the draft directory is missing.
     */
    fun updateDraftEntityById(id: Long, newDraftEntity: MusesDraftEntity) {
        draftDirectory?.let { file ->
            if (file.exists()) {
                val dir = File(
                        draftDirectory!!.absolutePath,
                        id.toString()
                )
                if (dir.exists()) {
                    try {
                        File(dir, DRAFT_DATA).let { draftDataFile ->
                            draftDataFile.deleteOnExist()
                            draftDataFile.writeText(Gson().toJson(newDraftEntity))
                        }
                    } catch (e: IOException) {
                        ScrapLog.debug(
                                "MUSES-CORE-Draft",
                                "updateDraftEntityById error: ${e.localizedMessage} Draft id: $id"
                        )
                    }
                }
            }
        }
    }

    /**
     * Read-modify-write of edit.json. An existing key is overwritten, and the new lastModifiedTime
     * changes where the draft sorts in listings. Read, parse or write errors are absorbed by
     * runSafe.
     */
    fun saveCustomDataToDraft(id: Long, key: String, value: String) {
        draftDirectory ?: return
        val dir = File(
                draftDirectory!!.absolutePath,
                id.toString()
        )
        if (!dir.exists() || !dir.isDirectory) {
            ScrapLog.debug(
                    "MUSES-CORE-Draft",
                    "saveCustomDataToDraft error: $dir does not exist"
            )
            return
        }
        val editDataFile = File(dir, DRAFT_DATA)
        if (!editDataFile.exists() || !editDataFile.isFile) {
            ScrapLog.debug(
                    "MUSES-CORE-Draft",
                    "saveCustomDataToDraft error: $editDataFile does not exist"
            )
            return
        }
        runSafe {
            val draftEntity = editDataFile.getDraftEntity()
            draftEntity.customData[key] = value
            draftEntity.lastModifiedTime = getNow()
            editDataFile.writeText(Gson().toJson(draftEntity))
        }
    }

    /**
     * Same read-modify-write as saveCustomDataToDraft, replacing outputMediaInfo and stamping
     * lastModifiedTime.
     */
    fun saveOutputMediaInfo(draftId: Long, mediaInfo: VideoConfig) {
        draftDirectory ?: return
        val dir = File(
                draftDirectory!!.absolutePath,
                draftId.toString()
        )
        if (!dir.exists() || !dir.isDirectory) {
            ScrapLog.debug(
                    "MUSES-CORE-Draft",
                    "saveOutputMediaInfo error: $dir does not exist"
            )
            return
        }
        val editDataFile = File(dir, DRAFT_DATA)
        if (!editDataFile.exists() || !editDataFile.isFile) {
            ScrapLog.debug(
                    "MUSES-CORE-Draft",
                    "saveOutputMediaInfo error: $editDataFile does not exist"
            )
            return
        }
        runSafe {
            val draftEntity = editDataFile.getDraftEntity()
            draftEntity.outputMediaInfo = mediaInfo
            draftEntity.lastModifiedTime = getNow()
            editDataFile.writeText(Gson().toJson(draftEntity))
        }
    }

    /**
     * Besides storing the JSON, it resets stage to 0, which puts a publishing draft back into
     * getAllDrafts and getUnsavedDrafts and out of getPublishingDrafts.
     */
    fun savePublishEntityDataToDraft(id: Long, publishEntityJson: String) {
        draftDirectory ?: return
        val dir = File(
                draftDirectory!!.absolutePath,
                id.toString()
        )
        if (!dir.exists() || !dir.isDirectory) {
            ScrapLog.debug(
                    "MUSES-CORE-Draft",
                    "savePublishEntityDataToDraft error: $dir does not exist"
            )
            return
        }
        val editDataFile = File(dir, DRAFT_DATA)
        if (!editDataFile.exists() || !editDataFile.isFile) {
            ScrapLog.debug(
                    "MUSES-CORE-Draft",
                    "savePublishEntityDataToDraft error: $editDataFile does not exist"
            )
            return
        }
        runSafe {
            val draftEntity = editDataFile.getDraftEntity()
            draftEntity.run {
                this.publishEntityJson = publishEntityJson
                stage = 0
                lastModifiedTime = getNow()
            }
            editDataFile.writeText(Gson().toJson(draftEntity))
        }
    }

    /**
     * Setting stage to 1 moves the draft into getPublishingDrafts and out of getAllDrafts and
     * getUnsavedDrafts.
     */
    fun saveMusesPublishData(id: Long, musesPublishDataJson: String) {
        draftDirectory ?: return
        val dir = File(
                draftDirectory!!.absolutePath,
                id.toString()
        )
        if (!dir.exists() || !dir.isDirectory) {
            ScrapLog.debug(
                    "MUSES-CORE-Draft",
                    "saveMusesPublishData error: $dir does not exist"
            )
            return
        }
        val editDataFile = File(dir, DRAFT_DATA)
        if (!editDataFile.exists() || !editDataFile.isFile) {
            ScrapLog.debug(
                    "MUSES-CORE-Draft",
                    "saveMusesPublishData error: $editDataFile does not exist"
            )
            return
        }
        runSafe {
            val draftEntity = editDataFile.getDraftEntity()
            draftEntity.run {
                musesPublishEntityJson = musesPublishDataJson
                stage = 1
                lastModifiedTime = getNow()
            }
            editDataFile.writeText(Gson().toJson(draftEntity))
        }
    }

    /**
     * The return inside runSafe leaves this function directly, which the language allows only for
     * an inline lambda. An empty file or any read or parse error falls through to an empty list.
     */
    private fun getEditingDraftIdsFromConfig(): List<Long> {
        runSafe {
            val json = configFile.readText()
            val type = object : TypeToken<List<Long>>() {}.type
            if (json.isNotEmpty()) {
                return Gson().fromJson(json, type)
            }
        }
        return listOf()
    }

    /**
     * Ids are appended at the end and a duplicate is not added twice. Gson decodes a List type
     * into an ArrayList, so add works on the result.
     */
    fun addToConfig(id: Long) {
        runSafe {
            val json = configFile.readText()
            var list = mutableListOf<Long>()
            val type = object : TypeToken<List<Long>>() {}.type
            if (json.isNotEmpty()) {
                list = Gson().fromJson(json, type)
            }
            if (!list.contains(id)) {
                list.add(id)
            }
            configFile.writeText(Gson().toJson(list, type))
        }
    }

    /**
     * Removes every occurrence of the id and rewrites the file even when the id was absent.
     */
    fun deleteFromConfig(id: Long) {
        runSafe {
            val json = configFile.readText()
            var list = mutableListOf<Long>()
            val type = object : TypeToken<List<Long>>() {}.type
            if (json.isNotEmpty()) {
                list = Gson().fromJson(json, type)
            }
            list.removeAll { it == id }
            configFile.writeText(Gson().toJson(list, type))
        }
    }

    /**
     * Deletes the wastebasket directory itself, not just its contents; stashEditDataToWastebasket
     * recreates it on its next call.
     */
    fun cleanWastebasket() {
        draftWastebasketDirectory?.let { file ->
            if (file.exists() && file.isDirectory) {
                file.deleteRecursively()
            }
        }
    }

    /**
     * Returns null when there is no context, when the drafts directory does not exist, or when
     * writing fails. Otherwise it creates the wastebasket if needed, prunes old files, writes
     * editData under a freshly generated name and returns that file.
     */
    fun stashEditDataToWastebasket(editData: String): File? {
        draftDirectory ?: return null
        draftWastebasketDirectory?.let { dir ->
            if (!draftDirectory!!.exists()) return null
            if (!dir.exists() || !dir.isDirectory) {
                dir.mkdirs()
            }
            // Only top-level files are handed to the pruning; subdirectories are left alone.
            dir.listFiles()?.let { files ->
                MuseUtil.removeOutdatedFiles(files.filter { it.isFile }
                        .toTypedArray(), DRAFT_WASTEBASKET_KEEP_DAYS)
            }
            val file = File(dir.absolutePath, MusesLogManager.generateEditDraftLogName())
            try {
                file.writeText(editData)
                return file
            } catch (e: IOException) {
                ScrapLog.debug("MUSES-CORE-Draft", "stashEditDataToWastebasket error: ${e.localizedMessage}")
            }
        }
        return null
    }

    /**
     * Parses the whole file as one MusesDraftEntity and throws on read or JSON errors. Every
     * caller wraps it in runCatching or runSafe.
     */
    private fun File.getDraftEntity(): MusesDraftEntity =
            Gson().fromJson(readText(), object : TypeToken<MusesDraftEntity>() {}.type)

    // Falls back to the internal files directory when external storage is not usable
    private fun Context.getExternalNonNullFilesDir(dirName: String): File {
        // Only reached with the constant muses directory name, so this throw is not hit from the
        // properties above.
        if (TextUtils.isEmpty(dirName)) {
            throw IOException("directory name must not be empty")
        }
        val externalFilesDir = getExternalFilesDir(dirName)
        // An external directory that neither exists nor can be created falls through to the
        // internal path.
        if (externalFilesDir != null && (externalFilesDir.exists() || externalFilesDir.mkdirs())) {
            return externalFilesDir
        }
        // The internal directory is returned without being created. getAllDrafts creates the
        // drafts directory below it with mkdirs when missing.
        return File(filesDir.absolutePath + File.separator + dirName)
    }
}
