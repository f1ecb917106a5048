/*
 * Loads one draft by id at construction and gives it to the migrator, with a version parsed from
 * its edit JSON. A migration step registers its output through setNewDraft. writeNewDraftBack then
 * stores that entity under the same id, so the last entity set wins, and nothing is stored if none
 * was set.
 */
package com.iqiyi.muses.draft.migrate

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.iqiyi.muses.data.template.MuseTemplateBean.MuseTemplate
import com.iqiyi.muses.draft.DraftStore
import com.iqiyi.muses.draft.MusesDraftEntity
import com.iqiyi.muses.draft.MusesDraftManager
import com.iqiyi.muses.utils.MuseLog

internal class MigrationOp(private val draftId: Long) : DraftStore {

    private var oldDraftEntity: MusesDraftEntity? = null
    private var newDraftEntity: MusesDraftEntity? = null
    override val oldDraft: MusesDraftEntity?
        get() = oldDraftEntity

    init {
        oldDraftEntity = MusesDraftManager.getDraftById(draftId)
    }

    override val oldDraftVersion: Int
        get() {
            // -1 marks that no draft exists for the id, which the migrator treats as failure; it
            // is kept separate from the 0 used for unreadable versions.
            val draft = oldDraftEntity ?: return -1
            // An unreadable or missing version counts as 0
            return runCatching {
                val type = object : TypeToken<MuseTemplate>() {}.type
                Gson().fromJson<MuseTemplate>(draft.editEntityJson, type).version.toIntOrNull()
            }.onFailure {
                MuseLog.logWarning("tryOrNull", it.localizedMessage ?: "")
            }.getOrNull() ?: 0
        }

    override fun setNewDraft(draftEntity: MusesDraftEntity) {
        newDraftEntity = draftEntity
    }

    override fun writeNewDraftBack() {
        newDraftEntity?.let {
            MusesDraftManager.updateDraftEntityById(draftId, it)
        }
    }
}
