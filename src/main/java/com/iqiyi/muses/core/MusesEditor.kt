package com.iqiyi.muses.core

import com.iqiyi.muses.core.callback.CommandListener
import com.iqiyi.muses.core.callback.EncodeListener
import com.iqiyi.muses.core.callback.VideoPlayerListener
import com.iqiyi.muses.core.commands.EditorCommand
import com.iqiyi.muses.core.commands.audioeffect.AddClippedAudioEffectCommand
import com.iqiyi.muses.core.commands.clip.AppendClipCommand
import com.iqiyi.muses.core.commands.effect.ClipEffectCommand
import com.iqiyi.muses.core.commands.effect.SeparatedEffectCommand
import com.iqiyi.muses.core.commands.filter.AddClippedFilterCommand
import com.iqiyi.muses.core.commands.music.AddMusicCommand
import com.iqiyi.muses.core.commands.sticker.ApplyStickerCommand
import com.iqiyi.muses.core.commands.subtitle.AddSubtitleCommand
import com.iqiyi.muses.core.commands.voice.AddClippedVoiceEffectCommand
import com.iqiyi.muses.core.datacontroller.CommonEditDataController
import com.iqiyi.muses.core.undo.CommandStack
import com.iqiyi.muses.model.EditorInitParam
import com.iqiyi.muses.model.VideoConfig
import com.iqiyi.muses.nle.NleProxy
import com.iqiyi.muses.statistics.MusesStats
import com.iqiyi.muses.utils.Logger
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct
import com.iqiyi.nle_editengine.editengine.ErrorListener
import com.iqiyi.nle_editengine.editengine.ProgressListener
import template.mediator.Mediator

/**
 * The editor that works on the template data model (tracks, segments and resources as mediators).
 * Each apply call runs one command, which changes the edit data and then the engine.
 */
class MusesEditor : CommandListener {

    private val nleProxy = NleProxy()

    private val commandStack = CommandStack(this)

    private var listener: VideoPlayerListener? = null

    /**
     * Edit data type of the caller, handed to the data controller when the engine is set up.
     */
    var callingEditDataType: Int = 1

    /**
     * Created by [initEditEngine].
     */
    lateinit var editorDataController: CommonEditDataController
        private set

    fun initEditEngine(businessName: String, initParam: EditorInitParam, listener: VideoPlayerListener) {
        require(!initParam.enableDraft || initParam.principalEditor) {
            "Only the principal editor is allowed to enable draft"
        }
        val draftEnabled = initParam.enableDraft && initParam.principalEditor
        editorDataController = CommonEditDataController(1, draftEnabled, initParam.principalEditor, true).also {
            it.callingEditDataType = callingEditDataType
        }
        val canvas = initParam.museMediaInfo ?: VideoConfig(VideoConfig.VideoSize(720, 1080))
        val videoSize = canvas.videoSize ?: return
        val mediaInfo = EditEngine_Struct.MediaInfo().apply {
            Audio_Info = EditEngine_Struct.AudioInfo().apply { Channels = canvas.audioChannel }
            Video_Info = EditEngine_Struct.VideoInfo().apply {
                Width = videoSize.width
                Height = videoSize.height
                FrameRate = canvas.frameRate.toFloat()
                Bitrate = canvas.bitrate
                ScaleMode = EditEngine_Enum.PictureScaleMode.values()[canvas.scaleMode]
            }
        }
        editorDataController.setCanvasSize(videoSize.width, videoSize.height)
        this.listener = listener
        val pingbackInfo = EditEngine_Struct.PingbackInfo().apply { UseInBusiness = businessName }
        nleProxy.initialize(mediaInfo, pingbackInfo, ErrorListener { errorCode, errorMessage ->
            Logger.error("MusesEditor", "NLE ERROR: ($errorCode) $errorMessage")
            MusesStats.nleErrorStats.reportError(errorCode, errorMessage)
            this.listener?.handlerError(errorCode, errorMessage)
        })
    }

    private fun info(type: Int, name: String) = EditorCommand.CommandInfo(type, name)

    /**
     * Clips appended to a video track whose background music is off come in silent.
     */
    fun enableBackgroundMusic(trackOrder: Int, enable: Boolean) {
        editorDataController.setVideoTrackBgmEnabled(trackOrder, enable)
    }

    fun appendClip(trackIndex: Int, videoMediator: Mediator.VideoMediator) {
        AppendClipCommand(editorDataController, nleProxy, info(0, "增加")).also {
            it.configFromMediator(trackIndex, videoMediator, true)
            commandStack.execute(it)
        }
    }

    fun applyMusic(trackIndex: Int, audioMediator: Mediator.AudioMediator) {
        AddMusicCommand(editorDataController, nleProxy, info(7, "应用音乐")).also {
            it.setAudioClip(trackIndex, audioMediator)
            commandStack.execute(it)
        }
    }

    fun applyOverlay(layer: Int, stickerMediator: Mediator.StickerMediator) {
        ApplyStickerCommand(editorDataController, nleProxy, info(5, "应用贴纸")).also {
            it.restoreSticker(layer, stickerMediator)
            commandStack.execute(it)
        }
    }

    fun applySubtitle(order: Int, textMediator: Mediator.TextMediator) {
        AddSubtitleCommand(editorDataController, nleProxy, info(4, "字幕")).also {
            it.config(order, textMediator)
            commandStack.execute(it)
        }
    }

    fun applyImageEffect(trackIndex: Int, effectMediator: Mediator.EffectMediator) {
        SeparatedEffectCommand(editorDataController, nleProxy, info(3, "特效")).also {
            it.prepare(trackIndex, effectMediator)
            commandStack.execute(it)
        }
    }

    fun applyImageEffectToClip(trackIndex: Int, clipIndex: Int, effectMediator: Mediator.EffectMediator) {
        ClipEffectCommand(editorDataController, nleProxy, info(3, "片段特效")).also {
            it.prepare(trackIndex, clipIndex, effectMediator)
            commandStack.execute(it)
        }
    }

    fun applyFilterToClip(trackIndex: Int, clipIndex: Int, filterMediator: Mediator.EffectMediator, isAll: Boolean) {
        AddClippedFilterCommand(editorDataController, nleProxy, info(2, "片段滤镜")).also {
            it.config(trackIndex, clipIndex, filterMediator, isAll)
            commandStack.execute(it)
        }
    }

    fun applyVoiceEffect(trackIndex: Int, clipIndex: Int, effectMediator: Mediator.EffectMediator, isAll: Boolean) {
        AddClippedVoiceEffectCommand(editorDataController, nleProxy, info(8, "变声")).also {
            it.config(trackIndex, clipIndex, effectMediator, isAll)
            commandStack.execute(it)
        }
    }

    fun applyAudioEffectToClip(isVideoClip: Boolean, trackIndex: Int, clipIndex: Int, effectMediator: Mediator.EffectMediator) {
        AddClippedAudioEffectCommand(editorDataController, nleProxy, info(8, "音效")).also {
            it.config(isVideoClip, trackIndex, clipIndex, effectMediator)
            commandStack.execute(it)
        }
    }

    /**
     * Has the engine write its draft to path; the listener hears the start, progress and end.
     */
    fun saveDraftTo(path: String, listener: EncodeListener) {
        nleProxy.saveDraft(path, object : ProgressListener {
            override fun OnStart() = listener.onEncodeStart()

            override fun OnProgress(progress: Int) = listener.onEncodeProgress(progress)

            override fun OnEnd(success: Boolean) = listener.onEncodeEnd(success)
        })
    }

    fun onRelease() {
        commandStack.clear()
        nleProxy.uninitialize()
        listener = null
    }

    override fun onPreCommandExecute(commandInfo: EditorCommand.CommandInfo) {}

    override fun onPostCommandExecute(commandInfo: EditorCommand.CommandInfo) {}
}
