/*
 * Keeps the state of one draft-editing session in memory and mirrors it to a folder under
 * MusesDraftManager.draftDirectory, named by the draft id and holding edit.json. A session starts
 * through create or beginDraftSession, which picks an edit-data helper by type and writes a first
 * entity; tempSaveEditData, tempSaveOutputMediaInfo and archiveDraft rebuild a MusesDraftEntity
 * from the fields and overwrite that file. restoreDraftEntity instead fills the fields from a
 * stored entity. Methods that call checkValidState need a draft id and business type set first,
 * and the manager's config list is updated alongside through addToConfig and deleteFromConfig.
 */
package com.iqiyi.muses.draft

import com.google.gson.Gson
import com.iqiyi.muses.data.base.BaseEditData
import com.iqiyi.muses.data.helper.AlbumTemplateEditDataHelper
import com.iqiyi.muses.data.helper.IEditDataHelper
import com.iqiyi.muses.data.helper.MusesTemplateEditDataHelper
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.draft.migrate.MusesDraftMigration
import com.iqiyi.muses.manager.OrderCoordinator
import com.iqiyi.muses.model.VideoConfig
import com.iqiyi.muses.scrap.ScrapLog
import com.iqiyi.muses.utils.MuseLog
import com.iqiyi.muses.utils.ext.consumeInternalOrders
import com.iqiyi.muses.utils.ext.getNow
import java.io.File
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so a holder is obtained only through create, which runs
 * beginDraftSession before returning it.
 */
internal class DraftHolder private constructor() {

    /**
     * Set by createTempDraft and restoreDraftEntity and read only by
     * getDraftCustomMaterialDirectory; the other file methods rebuild the folder path from
     * currentDraftId instead.
     */
    private var currentDraftDirectory: File? = null
    var currentDraftId: Long? = null
    private var currentEditDataType: Int = 1
    /**
     * Written into every saved entity; tempSaveEditData resets it to 0 and archiveDraft sets it to
     * the caller's state.
     */
    private var currentDraftStage: Int = 0

    private var currentBusinessType: String? = null
    var outputMediaInfo: VideoConfig? = null
    private var draftPublishData: String = ""
    private var musesDraftPublishData: String = ""
    private var customData: Map<String, String> = LinkedHashMap()

    private var draftEditDataHelper: IEditDataHelper<out BaseEditData>? = null

    /**
     * setUnsavedFlag compares against this value, so the manager config is only touched when the
     * flag changes or an update is forced.
     */
    private var hasUnsavedOperation: AtomicBoolean = AtomicBoolean(false)

    /**
     * Written by each tempSaveCurrentDraft call and read right after by archiveDraft to decide its
     * result.
     */
    private var lastSaveFailed: Boolean = false

    companion object {
        fun create(businessType: String, editDataType: Int): DraftHolder {
            val holder = DraftHolder()
            holder.beginDraftSession(businessType, editDataType)
            return holder
        }
    }

    /**
     * Throws IllegalArgumentException through require when either value is still null.
     */
    private fun checkValidState() {
        require(currentDraftId != null) {
            "[MUSES-CORE-Draft] Must call MuseEditor#beginDraftSession() first"
        }
        require(currentBusinessType != null) {
            "[MUSES-CORE-Draft] Must call MuseEditor#beginDraftSession() first"
        }
    }

    private fun consumeInternalOrders() {
        checkValidState()

        // A null helper yields a null dataType, which matches neither 0 nor 1, so the method also
        // returns here in that case.
        if (draftEditDataHelper?.dataType != 0 &&
            draftEditDataHelper?.dataType != 1) return

        (draftEditDataHelper?.data as? MuseTemplateBean.MuseTemplate)?.consumeInternalOrders()
    }

    private fun createTempDraft(
        type: Int,
        editEntityJson: String,
        publishEntityJson: String,
        musesPublishDataJson: String
    ): Long? {
        // Returns null without touching disk when no base directory is set; beginDraftSession then
        // leaves currentDraftId null and later checkValidState calls throw.
        if (MusesDraftManager.draftDirectory == null) return null

        if (!MusesDraftManager.draftDirectory!!.run { exists() && isDirectory }) {
            MusesDraftManager.draftDirectory!!.mkdirs()
        }

        // Reuses the helper's draftId when it has one, otherwise uses getNow; any existing folder
        // with that id is deleted and recreated empty.
        val draftId = draftEditDataHelper?.draftId?.toLong() ?: getNow()
        currentDraftDirectory = File(MusesDraftManager.draftDirectory!!.absolutePath, "$draftId")
        if (currentDraftDirectory!!.exists() && currentDraftDirectory!!.isDirectory) {
            currentDraftDirectory!!.deleteRecursively()
        }
        currentDraftDirectory!!.mkdirs()

        val draftEditDataFile = File(currentDraftDirectory!!.absolutePath, "edit.json")
        // Stage is written as the literal 10 here rather than from currentDraftStage, and no
        // output media info or custom data is stored.
        val draft = MusesDraftEntity(
            draftId, type, 10,
            currentBusinessType ?: "", getNow(), editEntityJson, publishEntityJson,
            null, musesPublishDataJson
        )

        // A failed write is only logged; the id is still added to the config and returned.
        runCatching { draftEditDataFile.writeText(Gson().toJson(draft)) }
            .onFailure { MuseLog.logError("runSafe", it.localizedMessage ?: "") }

        MusesDraftManager.addToConfig(draftId)
        return draftId
    }

    private fun tempSaveCurrentDraft() {
        if (MusesDraftManager.draftDirectory == null) return

        draftEditDataHelper?.updateModifyTime()

        // Callers ensure currentDraftId is non-null first: tempSaveOutputMediaInfo checks it, the
        // others call checkValidState.
        val draftDirectory = File(MusesDraftManager.draftDirectory!!.absolutePath, "$currentDraftId")
        val draftEditDataFile = File(draftDirectory, "edit.json")
        // Reset before the attempt so the flag reflects only this save; only IOException is
        // caught, other exceptions propagate.
        lastSaveFailed = false

        try {
            if (!draftDirectory.exists() || !draftDirectory.isDirectory) {
                draftDirectory.mkdirs()
            }

            // customData is passed as a new map from toMutableMap rather than the field itself.
            val draft = MusesDraftEntity(
                currentDraftId!!, currentEditDataType, currentDraftStage,
                currentBusinessType ?: "", getNow(), draftEditDataHelper?.inJson ?: "", draftPublishData,
                outputMediaInfo, musesDraftPublishData, customData.toMutableMap()
            )
            draftEditDataFile.writeText(Gson().toJson(draft))
        } catch (e: IOException) {
            lastSaveFailed = true
            ScrapLog.debug("MUSES-CORE-Draft", "Save draft error: ${e.localizedMessage ?: ""}, current data: ${draftEditDataHelper?.inJson}")
        }
    }

    fun beginDraftSession(businessType: String, editDataType: Int) {
        currentBusinessType = businessType
        currentEditDataType = editDataType

        OrderCoordinator.resetAll()

        // Types 0 and 1 use the template helper; any other value uses the album helper.
        draftEditDataHelper = when (editDataType) {
            0,
            1 -> {
                MusesTemplateEditDataHelper
            }
            else -> AlbumTemplateEditDataHelper
        }
        // init runs before inJson is read below, so the first edit.json holds the initialized data
        // with empty publish strings.
        draftEditDataHelper?.init()

        currentDraftId = createTempDraft(
            editDataType, draftEditDataHelper?.inJson ?: "",
            "", ""
        )
    }

    fun tempSaveOutputMediaInfo(outputMediaInfo: VideoConfig?) {
        if (MusesDraftManager.draftDirectory == null) return

        // Returns silently here, where checkValidState would throw.
        if (currentDraftId == null || currentBusinessType == null) return

        this.outputMediaInfo = outputMediaInfo
        tempSaveCurrentDraft()
    }

    fun tempSaveEditData() {
        if (MusesDraftManager.draftDirectory == null) return

        checkValidState()
        // An edit save drops any stage and publish data set earlier, so the stored entity carries
        // only edit data.
        currentDraftStage = 0
        musesDraftPublishData = ""
        draftPublishData = ""

        tempSaveCurrentDraft()
    }

    /**
     * @param forceUpdate 强制更新管理器配置
     */
    fun setUnsavedFlag(unsaved: Boolean, forceUpdate: Boolean) {
        // Example: with the flag false, (false, false) returns here, while (false, true) still
        // calls deleteFromConfig.
        if (!forceUpdate && unsaved == hasUnsavedOperation.get()) return

        hasUnsavedOperation.set(unsaved)

        if (unsaved) {
            currentDraftId?.run { MusesDraftManager.addToConfig(this) }
        } else {
            currentDraftId?.run { MusesDraftManager.deleteFromConfig(this) }
        }
    }

    fun abandonDraft(): Boolean {
        if (MusesDraftManager.draftDirectory == null) return false

        if (MusesDraftManager.draftDirectory!!.run { !exists() || !isDirectory }) return false

        // run is inline, so the returns inside it exit abandonDraft itself; a missing folder
        // counts as success.
        currentDraftId?.run {
            MusesDraftManager.deleteFromConfig(this)

            val draft = File(MusesDraftManager.draftDirectory!!.absolutePath, "$currentDraftId")
            if (draft.exists()) return draft.deleteRecursively()
            return true
        }

        return false
    }

    fun archiveDraft(draftState: Int): Boolean {
        // The stage is set before any check, so it changes even when this returns false.
        currentDraftStage = draftState

        if (MusesDraftManager.draftDirectory == null) return false

        checkValidState()
        tempSaveCurrentDraft()
        // On a failed save the config is left unchanged and false is returned.
        if (lastSaveFailed) return false

        if (currentDraftId != null) {
            MusesDraftManager.deleteFromConfig(currentDraftId!!)
            // Forcing the flag to false calls deleteFromConfig a second time and clears the
            // unsaved state.
            setUnsavedFlag(false, true)
            return true
        }

        return false
    }

    fun restoreDraftEntity(draftEntity: MusesDraftEntity, callback: (needMigration: Boolean) -> Unit) {
        OrderCoordinator.resetAll()

        currentDraftId = draftEntity.draftId
        currentEditDataType = draftEntity.type
        currentBusinessType = draftEntity.businessType
        currentDraftStage = draftEntity.stage
        // The !! throws if no base directory is set.
        currentDraftDirectory = File(MusesDraftManager.draftDirectory!!.absolutePath, "${draftEntity.draftId}")
        outputMediaInfo = draftEntity.outputMediaInfo

        draftEditDataHelper = when (currentEditDataType) {
            0 -> {
                // Returning here exits before the when's result is assigned, so the previous
                // helper stays while the id, type, stage and directory fields already hold the
                // entity's values.
                if (MusesDraftMigration.isDraftNeedMigration(draftEntity.editEntityJson)) {
                    return callback(true)
                }
                MusesTemplateEditDataHelper
            }
            1 -> {
                if (MusesDraftMigration.isDraftNeedMigration(draftEntity.editEntityJson)) {
                    return callback(true)
                }
                MusesTemplateEditDataHelper
            }
            else -> AlbumTemplateEditDataHelper
        }
        draftEditDataHelper?.restoreFromJson(draftEntity.editEntityJson)

        draftPublishData = draftEntity.publishEntityJson
        musesDraftPublishData = draftEntity.musesPublishEntityJson
        customData = draftEntity.customData

        // Runs after the helper has restored data from JSON, and buildEffectRangeHeap runs only
        // after this.
        consumeInternalOrders()
        draftEditDataHelper?.buildEffectRangeHeap()

        // callback(false) and the config update both run inside this id check.
        currentDraftId?.run {
            MusesDraftManager.addToConfig(this)
            callback(false)
        }
    }

    fun getDraftCustomMaterialDirectory(): File {
        checkValidState()
        // Uses mkdir, so the draft folder itself must already exist.
        val customMaterialDir = File(currentDraftDirectory, "custom_material")
        if (!customMaterialDir.exists()) {
            customMaterialDir.mkdir()
        }
        return customMaterialDir
    }

    fun getCurrentEditData(): BaseEditData? {
        checkValidState()
        return draftEditDataHelper?.data
    }

    fun getNleDraftSavedPath(): String {
        if (MusesDraftManager.draftDirectory == null) return ""

        checkValidState()
        val draftDirectory = File(MusesDraftManager.draftDirectory!!.absolutePath, "$currentDraftId")
        if (!draftDirectory.exists() && !draftDirectory.isDirectory) {
            draftDirectory.mkdirs()
        }

        // Returns the nle_draft path without creating that subfolder.
        return "${draftDirectory.absolutePath}${File.separator}nle_draft"
    }

    fun parseNleDraftPath(): String {
        if (MusesDraftManager.draftDirectory == null) return ""

        var nleDraftDirPath = ""
        val draftDirectory = File(MusesDraftManager.draftDirectory!!.absolutePath, "$currentDraftId")
        // Returns an empty string unless both the draft folder and its nle_draft entry exist.
        if (draftDirectory.exists() && draftDirectory.isDirectory) {
            val nleDraftDirectory = File(draftDirectory.absolutePath, "nle_draft")
            if (nleDraftDirectory.exists()) {
                nleDraftDirPath = nleDraftDirectory.absolutePath
            }
        }
        return nleDraftDirPath
    }


}
