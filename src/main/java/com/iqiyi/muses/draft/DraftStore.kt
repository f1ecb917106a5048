/*
 * Abstracts reading a prior draft with its version and writing a replacement.
 */
package com.iqiyi.muses.draft

interface DraftStore {
    val oldDraft: MusesDraftEntity?
    val oldDraftVersion: Int
    fun setNewDraft(newDraft: MusesDraftEntity)
    fun writeNewDraftBack()
}
