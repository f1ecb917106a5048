/*
 * Upgrades a stored draft template by replaying it through DraftTransformationMuseEditor and
 * saving the rebuilt draft over the draft's old NLE file. The save runs inside
 * AsyncLauncher.launch, which resumes with the rebuilt template or null. Its data is read once
 * launch returns, after the editor is destroyed.
 */
package com.iqiyi.muses.draft.helper

import com.iqiyi.muses.core.callback.EncodeListener
import com.iqiyi.muses.data.template.MuseTemplateBean
import com.iqiyi.muses.draft.MusesDraftManager
import com.iqiyi.muses.utils.AsyncLauncher
import com.iqiyi.muses.utils.MuseLog
import com.iqiyi.muses.utils.ext.deleteOnExist
import java.io.File
import kotlin.io.deleteRecursively

object EditorDataMigrationHelper {

    fun parseDraftInMuseEditor(editData: MuseTemplateBean.MuseTemplate): MuseTemplateBean.MuseTemplate? {
        val transformationEditor = DraftTransformationMuseEditor()
        transformationEditor.init(editData.canvasWidth, editData.canvasHeight)
        transformationEditor.applyTemplate(editData)
        val newTemplate: MuseTemplateBean.MuseTemplate?
        val tempDraftUpdateDir = File(MusesDraftManager.draftDirectory!!, "update").apply {
            mkdirs()
        }
        val oldNleDraftPath = MusesDraftManager.getNleDraftPathById(editData.templateId.toLong())
        val tempNleDraft = File(tempDraftUpdateDir, "nle_draft")
        val result = AsyncLauncher.launch {
            transformationEditor.saveDraftTo(tempNleDraft.absolutePath, object : EncodeListener {
                override fun onEncodeStart() { }

                override fun onEncodeProgress(progress: Int) { }

                // On success, the old file is deleted and the temp file is renamed into its place.
                // The temp folder is then removed and the rebuilt template is resumed. If any of
                // these steps throws, the exception is logged and no resume happens. On failure,
                // null is resumed.
                override fun onEncodeEnd(isSuccess: Boolean) {
                    if (isSuccess) {
                        runCatching {
                            File(oldNleDraftPath).deleteOnExist()
                            File(tempNleDraft.absolutePath).renameTo(File(oldNleDraftPath))
                            tempDraftUpdateDir.deleteRecursively()
                            it.resume(transformationEditor.getMusesDraft())
                        }.exceptionOrNull()?.let { e ->
                            MuseLog.logWarning("runSafe", e.localizedMessage ?: "")
                        }
                    } else {
                        it.resume(null)
                    }
                }
            })
        }
        transformationEditor.destroy()
        // data is null when the save failed.
        newTemplate = result.data
        return newTemplate
    }

}
