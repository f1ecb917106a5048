/*
 * Entry point for upgrading a stored draft to version 19. The first migrateDraft call lazily
 * builds a migrator that holds the single 0→19 step. Each call then runs the migration on a new
 * thread and reports the Boolean outcome through the callback. isDraftNeedMigration only inspects
 * raw JSON and does not touch stored drafts.
 */
package com.iqiyi.muses.draft.migrate

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.core.callback.StateListener
import com.iqiyi.muses.data.common.MusesCommonEditData
import com.iqiyi.muses.data.template.MuseTemplateBean.MuseTemplate
import com.iqiyi.muses.draft.DraftStore
import com.iqiyi.muses.draft.MusesDraftEntity
import com.iqiyi.muses.draft.helper.DraftDataMigrationHelper
import com.iqiyi.muses.draft.helper.EditorDataMigrationHelper
import com.iqiyi.muses.utils.MuseLog
import kotlin.concurrent.thread

/**
 * Draft migration manager, it's Singleton.
 */
object MusesDraftMigration {
    private lateinit var draftMigrator: MusesDraftMigrator

    /**
     * The old JSON is read as common edit data, converted into a template stamped with version 19,
     * and then parsed into editor data. A null parse result fails the step and leaves newDraft's
     * JSON unchanged.
     */
    private val MIGRATION_OLD_TO_19 = object : Migration2(0, 19) {
        override fun migrate(migrationOperator: DraftStore, oldDraft: MusesDraftEntity, newDraft: MusesDraftEntity): Boolean {
            val editEntityJson = oldDraft.editEntityJson
            val commonEditData = MusesCommonEditData()
            commonEditData.deserializeFromJson(editEntityJson)
            val museTemplate = MuseTemplate()
            museTemplate.version = endVersion.toString()
            DraftDataMigrationHelper.commonData2TemplateData(commonEditData, museTemplate)

            val editorData = EditorDataMigrationHelper.parseDraftInMuseEditor(museTemplate)

            return if (editorData != null) {
                newDraft.editEntityJson = editorData.serializeToJson()
                true
            } else {
                false
            }
        }
    }

    internal fun init() {
        val draftMigrator = MusesDraftMigrator()
        draftMigrator.addMigrations(listOf(MIGRATION_OLD_TO_19))
        MusesDraftMigration.draftMigrator = draftMigrator
    }

    /**
     * 检测草稿是否需要升级
     */
    fun isDraftNeedMigration(draftStr: String): Boolean {
        runCatching {
            val type = object : TypeToken<MuseTemplate>() {}.type
            val draft = Gson().fromJson<MuseTemplate>(draftStr, type)
            // This return leaves the whole function because runCatching is inline. A version of
            // "12" gives true, "19" or "20" gives false, and a non-numeric version gives true.
            return draft.version.toIntOrNull()?.let { it < 19 } ?: true
        }.onFailure {
            MuseLog.logWarning("tryOrNull", it.localizedMessage ?: "")
        }
        // Reached only when parsing threw, so any parse failure counts as needing migration.
        return true
    }

    /**
     * 草稿升级
     */
    fun migrateDraft(businessType: String, draftId: Long, callback: StateListener) {
        thread {
            if (!::draftMigrator.isInitialized) {
                init()
            }
            // The callback runs on this worker thread, with onStart for success and onStop for
            // failure.
            val result = draftMigrator.startMigration(businessType, draftId)
            if (result) {
                callback.onStart()
            } else {
                callback.onStop()
            }
        }
    }
}
