/*
 * Copies bundled raw resources into app files located by MuseUtil, as a Runnable handed to
 * MusesExecutor.submitNet. installResources only queues the work, and ResourceCopyTask.run then
 * handles each file in a fixed order. The first four files are compared against a fixed MD5 and
 * deleted and recopied when the check fails. The transition and base text effect files are copied
 * only when missing, so an existing copy of those is kept whatever its content.
 */
package com.iqiyi.muses.manager

import android.content.Context
import com.iqiyi.muses.core.R
import com.iqiyi.muses.utils.MuseUtil
import com.iqiyi.muses.utils.ext.copyRawFileTo
import com.iqiyi.muses.utils.ext.deleteOnExist
import com.iqiyi.muses.utils.ext.isMd5Same

/**
 * 素材安装，实现素材拷贝
 */
object MusesResourceInstaller {
    
    /**
     * Wraps the copy work in a ResourceCopyTask and submits it, so the task keeps the context
     * until it runs.
     */
    fun installResources(context: Context) {
        MusesExecutor.submitNet(ResourceCopyTask(context))
    }

    /**
     * Holds the context only to resolve target paths through MuseUtil and to read the raw
     * resources.
     */
    private class ResourceCopyTask(private val context: Context) : Runnable {

        /**
         * Each file is handled independently; a file that already passes its check is left
         * untouched, so repeated runs redo only the files that need it.
         */
        override fun run() {
            /**
             * 拷贝特效占位图等文件，MD5 不一致时从 raw 中重新拷贝
             */
            val targetFile = MuseUtil.getDummyFile(context)
            if (!targetFile.isMd5Same("a0bc2589a5027438dbcdd4780e4f85af")) {
                // The mismatched file is removed before copying so the raw resource is written as
                // a new file.
                targetFile.deleteOnExist()
                context.copyRawFileTo(R.raw.dummy, targetFile)
            }

            val targetFileKeepRatio = MuseUtil.getKeepRatioFile(context)
            // Same hash-check pattern as above, with its own expected MD5 and raw source.
            if (!targetFileKeepRatio.isMd5Same("cb55042ff98f672419581defc094f2af")) {
                targetFileKeepRatio.deleteOnExist()
                context.copyRawFileTo(R.raw.muses_keep_ratio, targetFileKeepRatio)
            }

            val targetFileDummyLut = MuseUtil.getDummyLutFile(context)
            if (!targetFileDummyLut.isMd5Same("32d45220e7208cc505266a75783782f8")) {
                targetFileDummyLut.deleteOnExist()
                context.copyRawFileTo(R.raw.dummy_lut, targetFileDummyLut)
            }

            val targetRgba2RgbFile = MuseUtil.getRgba2RgbFile(context)
            if (!targetRgba2RgbFile.isMd5Same("93f019d4d2263e8e45feb853c3577c33")) {
                targetRgba2RgbFile.deleteOnExist()
                context.copyRawFileTo(R.raw.rgba2rgb, targetRgba2RgbFile)
            }

            /**
             * 拷贝转场相关资源文件
             */
            val transitionBlendFile = MuseUtil.getTransitionBlendFile(context)
            // Only existence is checked here, so a transition file that is present but differs
            // from its raw source is never replaced.
            if (!transitionBlendFile.exists()) {
                context.copyRawFileTo(R.raw.transition_blend, transitionBlendFile)
            }
            val transitionPushFile = MuseUtil.getTransitionPushFile(context)
            if (!transitionPushFile.exists()) {
                context.copyRawFileTo(R.raw.transition_push, transitionPushFile)
            }
            val transitionSlideFile = MuseUtil.getTransitionSlideFile(context)
            if (!transitionSlideFile.exists()) {
                context.copyRawFileTo(R.raw.transition_slide, transitionSlideFile)
            }

            /**
             * 拷贝基础文字特效文件
             */
            val baseTextEffectFile = MuseUtil.getBaseTextEffectFile(context)
            // Like the transition files, this copy is made only when the file is absent.
            if (!baseTextEffectFile.exists()) {
                context.copyRawFileTo(R.raw.base_text_effect, baseTextEffectFile)
            }
        }
    }


}
