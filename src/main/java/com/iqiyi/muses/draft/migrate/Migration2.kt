/*
 * Defines one migration step that rewrites a draft from startVersion to endVersion and reports
 * success.
 */
package com.iqiyi.muses.draft.migrate

import com.iqiyi.muses.draft.DraftStore
import com.iqiyi.muses.draft.MusesDraftEntity

internal abstract class Migration2(val startVersion: Int, val endVersion: Int) {

    abstract fun migrate(migrationOperator: DraftStore, oldDraft: MusesDraftEntity, newDraft: MusesDraftEntity): Boolean
}
