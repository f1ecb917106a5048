/*
 * Wraps the native edit engine (NleProxy) behind one editor object that covers timeline editing,
 * preview playback, frame grabbing, draft saving and export. Each edit method fills in missing
 * timing or size data, wraps the change in a command built on the shared data controller and
 * engine, and runs it through a CommandStack that calls back
 * onPreCommandExecute/onPostCommandExecute here. initialize must run first: it builds the canvas
 * media info, sets up the optional draft holder, and registers the error and preview listeners.
 * Preview state changes start or stop a main-thread ProgressTicker that reports play position to
 * the VideoPlayerListener.
 */
package com.iqiyi.muses.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.iqiyi.muses.core.callback.CommandListener;
import com.iqiyi.muses.core.callback.EncodeListener;
import com.iqiyi.muses.core.callback.ModelListener;
import com.iqiyi.muses.core.callback.VideoPlayerListener;
import com.iqiyi.muses.core.commands.EditorCommand;
import com.iqiyi.muses.core.commands.clip.AppendClipCommand;
import com.iqiyi.muses.core.commands.clip.RemoveClipCommand;
import com.iqiyi.muses.core.commands.music.AddMusicCommand;
import com.iqiyi.muses.core.commands.music.DeleteMusicCommand;
import com.iqiyi.muses.core.commands.sticker.ApplyStickerCommand;
import com.iqiyi.muses.core.commands.sticker.RemoveStickerCommand;
import com.iqiyi.muses.core.commands.sticker.ReplaceStickerCommand;
import com.iqiyi.muses.core.commands.transition.AddTransitionCommand;
import com.iqiyi.muses.core.commands.transition.RemoveTransitionCommand;
import com.iqiyi.muses.core.commands.volume.AudioVolumeCommand;
import com.iqiyi.muses.core.commands.volume.ClipVolumeCommand;
import com.iqiyi.muses.core.converter.INLEFrameGetterListenerConverter;
import com.iqiyi.muses.core.datacontroller.CommonEditDataController;
import com.iqiyi.muses.core.undo.CommandStack;
import com.iqiyi.muses.data.template.Track;
import com.iqiyi.muses.data.template.TrackItem;
import com.iqiyi.muses.draft.DraftHolder;
import com.iqiyi.muses.draft.MusesDraftEntity;
import com.iqiyi.muses.draft.MusesDraftManager;
import com.iqiyi.muses.manager.MusesLogManager;
import com.iqiyi.muses.model.AudioInfo;
import com.iqiyi.muses.model.EditorInitParam;
import com.iqiyi.muses.model.ImageInfo2;
import com.iqiyi.muses.model.TransitionInfo2;
import com.iqiyi.muses.model.VideoClip;
import com.iqiyi.muses.model.VideoConfig;
import com.iqiyi.muses.nle.NleProxy;
import com.iqiyi.muses.scrap.ScrapLog;
import com.iqiyi.muses.statistics.MusesStats;
import com.iqiyi.muses.utils.EditEngineEnumUtil;
import com.iqiyi.muses.utils.Logger;
import com.iqiyi.muses.utils.MuseLog;
import com.iqiyi.muses.utils.MuseUtil;
import com.iqiyi.muses.utils.ThreadUtil;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;
import com.iqiyi.nle_editengine.editengine.ErrorListener;
import com.iqiyi.nle_editengine.editengine.PreviewerListener;
import com.iqiyi.nle_editengine.editengine.ProgressListener;

import java.text.MessageFormat;

/**
 * 核心类，封装编辑的所有的接口
 * 接口主要分为; 数据编辑、音视频预览、音视频导出
 * 数据编辑：包含添加、删除一个或多个视频片段
 * 音视频预览：负责把编辑好的音视频数据进行渲染
 * 音视频导出：负责导出，即导出视频文件
 */
public class MuseEditor implements CommandListener {

    private static final String TAG = "a";

    // 编辑引擎代理类
    private NleProxy nleEngine;
    /**
     * Built from the canvas during initialize; its width and height become the data controller's
     * canvas size.
     */
    private EditEngine_Struct.MediaInfo mediaInfo;
    // 是否已为 HDR10 素材开启硬解
    private boolean hdr10Applied = false;

    /**
     * Receives state, progress and error callbacks; state changes and progress ticks are delivered
     * on the main thread, and every use checks it for null first.
     */
    private VideoPlayerListener listener;
    // 命令执行器
    private CommandStack commandExecutor;
    // 编辑数据控制类
    private CommonEditDataController editDataController;
    // 编辑过程中的参数，含帧率、码率、
    private VideoConfig canvas;
    // 编辑器 id
    private int editorId = 1;
    // 内部使用，用来指定 onCommand 时自动存草稿
    private volatile boolean encodeOnCommand = false;
    private boolean trackingEnabled = true;
    // 是否启用草稿，取自初始化参数中的主编辑器标识
    private boolean draftEnabled = true;
    private boolean mainEditor = false;
    // 当前草稿id
    private long draftId = -1;
    // 预览区间的结束位置，播放完成时作为进度回调
    private Integer seekPosition = null;
    // 播放进度回调间隔（毫秒）
    private int progressIntervalMs = 50;
    // 进度 tick
    private ProgressTicker progressTicker;
    // 草稿
    private DraftHolder draftHolder = null;

    /**
     * 用于播放状态改变的回调
     */
    private final PreviewerListener playerListener = new PreviewerListener() {
        @Override
        public void OnWaiting(boolean b) {
            MuseLog.logError(TAG, "Previewer: OnWaiting called, waiting=" + b);
        }

        @Override
        public void OnStateChanged(final EditEngine_Enum.PreviewerState state) {
            // Only the Playing state keeps the ticker running; every other state stops it, and
            // only Complete also sends a final progress value.
            if (state == EditEngine_Enum.PreviewerState.PreviewerState_Playing) {
                startProgressTicker();
            } else {
                stopProgressTicker(state == EditEngine_Enum.PreviewerState.PreviewerState_Complete);
            }

            // Engine callbacks may arrive off the main thread, so the state is converted to an int
            // code and forwarded on the main thread.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        int state1 = EditEngineEnumUtil.toPreviewerStateCode(state);
                        MuseLog.logInfo(TAG, "Previewer: OnStateChanged called, state=" + state1);
                        listener.videoStateChanged(state1);
                    }
                }
            });
        }
    };

    /**
     * Created lazily with this editor as its CommandListener, so every executed command triggers
     * the pre and post hooks below.
     */
    private CommandStack getCommandExecutor() {
        if (commandExecutor == null) {
            commandExecutor = new CommandStack(this);
        }

        return commandExecutor;
    }

    /**
     * The flags are read once, when the controller is first created; changing draftEnabled or the
     * other flags afterwards does not reach an existing controller.
     */
    private CommonEditDataController getEditDataController() {
        if (editDataController == null) {
            editDataController = new CommonEditDataController(editorId, draftEnabled, mainEditor, trackingEnabled);
        }

        return editDataController;
    }

    /**
     * A single ticker instance is reused across play sessions; start() just clears its stop flag
     * and posts it again.
     */
    private void startProgressTicker() {
        if (progressTicker == null) {
            progressTicker = new ProgressTicker();
        }

        progressTicker.start();
    }

    /**
     * 获取视频总时长
     *
     * @return
     */
    public int getTotalDuration() {
        return getNleEngine().getDuration();
    }

    /**
     * 播放视频
     */
    public void resume() {
        getNleEngine().resume();
    }

    /**
     * 暂停视频
     */
    public void pause() {
        getNleEngine().pause();
    }

    public void stop() {
        getNleEngine().stop();
    }

    /**
     * 命令执行后，按需暂存编辑数据并保存草稿
     *
     * @param commandInfo
     */
    @Override
    public void onPostCommandExecute(EditorCommand.CommandInfo commandInfo) {
        // When encodeOnCommand is set, each executed command first stashes the edit data in the
        // draft holder and marks it unsaved, then asks the engine to write the draft.
        if (encodeOnCommand) {
            if (draftHolder != null) {
                draftHolder.tempSaveEditData();
                draftHolder.setUnsavedFlag(true, false);
            }
            // The draft save result is ignored here, so the listener's callbacks are all empty.
            saveDraft(new EncodeListener() {
                @Override
                public void onEncodeStart() {
                }

                @Override
                public void onEncodeEnd(boolean success) {
                }

                @Override
                public void onEncodeProgress(int progress) {
                }
            });
        }
    }

    /**
     * 跳转到指定时间点
     *
     * @param time
     */
    public void seekTo(int time) {
        getNleEngine().seek(time);
    }

    /**
     * 按顺序渲染指定时间点帧
     *
     * @param time 显示时间
     */
    public void playFrame(int time) {
        // Renders in timeline order, not by clip, and not in realtime mode, through the same HDR10
        // check as renderFrame.
        renderFrame(time, false, false);
    }

    /**
     * 获取编辑引擎代理类
     *
     * @return
     */
    public NleProxy getNleEngine() {
        // Double-checked creation under this editor's lock, so concurrent first callers share one
        // engine proxy.
        if (nleEngine == null) {
            synchronized (this) {
                if (nleEngine == null) {
                    nleEngine = new NleProxy();
                }
            }
        }

        return nleEngine;
    }

    /**
     * 更新音量
     *
     * @param value 音量
     * @param id    音乐 id
     */
    public void updateVolume(int value, int id) {
        ScrapLog.info(TAG, "updateVolume, volume: " + value + " music id: " + id);
        // Every edit method follows this pattern: the command gets the controller, the engine and
        // a CommandInfo of numeric category plus label, and the stack executes it, which lets it
        // take part in the stack's history.
        AudioVolumeCommand c = new AudioVolumeCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(7, "修改音量"));
        c.config(value, id);
        getCommandExecutor().execute(c);
    }

    /**
     * 探测视频
     *
     * @param file
     * @return
     */
    public static VideoConfig probeMedia(String file) {
        // Reads the file's metadata without any editor instance; returns null when the engine
        // gives no media info.
        EditEngine_Struct.MediaInfo info = NleProxy.getMediaInfo(file);

        if (info != null) {
            VideoConfig config = new VideoConfig(info.Video_Info.Width, info.Video_Info.Height);
            config.audioChannel = info.Audio_Info.Channels;
            config.bitrate = info.Video_Info.Bitrate;
            // The engine's frame rate is truncated to an int, e.g. 29.97 becomes 29.
            config.frameRate = (int) info.Video_Info.FrameRate;
            config.duration = info.Video_Info.Duration;
            config.supported = info.Video_Info.Supported == 1;
            // Maps the engine scale mode to the ints 0, 1 and 2 that buildMediaInfo later uses as
            // enum ordinals; any other mode leaves the config's default.
            switch (info.Video_Info.ScaleMode) {
                case FullFilled:
                    config.scaleMode = 0; // 填充
                    break;
                case KeepRatio:
                    config.scaleMode = 1; // 保持比例
                    break;
                case KeepRatioClipped:
                    config.scaleMode = 2; // 保持比例并裁剪
                    break;
                default:
                    break;
            }

            // 音频
            if (!config.supported && info.Audio_Info.Supported == 1) {
                config.supported = true;
                config.duration = info.Audio_Info.Duration;
                config.bitrate = info.Audio_Info.Bitrate;
            }

            return config;
        }

        return null;
    }

    /**
     * 获取当前播放进度
     *
     * @return
     */
    public int getCurrentPosition() {
        return getNleEngine().getCurrentPosition();
    }

    //region 图片

    /**
     * 删除图片
     *
     * @param overlay 图片
     */
    public void removeOverlay(ImageInfo2 overlay) {
        ScrapLog.info(TAG, "modifyOverlay, overlay order: " + overlay.order + " outerId: " + overlay.imageId);
        RemoveStickerCommand m = new RemoveStickerCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(5, "移除贴纸"));
        m.bindOverlay(overlay);
        getCommandExecutor().execute(m);
    }

    /**
     * 修改图片
     *
     * @param overlay 修改图片的参数
     */
    public void modifyOverlay(ImageInfo2 overlay) {
        ScrapLog.info(TAG, "modifyOverlay, overlay order: " + overlay.order + " outerId: " + overlay.imageId + " " + overlay.timelineStart + "-" + overlay.timelineEnd);
        ReplaceStickerCommand m = new ReplaceStickerCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(5, "修改贴纸"));
        m.applyOverlay(overlay);
        getCommandExecutor().execute(m);
    }

    /**
     * Fills in unknown timing before the music is added: a non-positive duration is read from the
     * file, a non-positive innerEnd becomes the full duration, and a negative timelineEnd is
     * derived from the trimmed length divided by speed.
     */
    private void fillMusicDuration(AudioInfo music) {
        if (music.duration <= 0) {
            EditEngine_Struct.MediaInfo info = NleProxy.getMediaInfo(music.file);
            music.duration = info.Audio_Info.Duration;
        }

        if (music.innerEnd <= 0) {
            music.innerEnd = music.duration;
        }

        if (music.timelineEnd < 0) {
            // Example: innerStart 1000, innerEnd 9000, speed 2, timelineStart 500 gives
            // timelineEnd 500 + 8000 / 2 = 4500; speed must be non-zero.
            music.timelineEnd = music.timelineStart + (int) ((music.innerEnd - music.innerStart) / music.speed);
        }
    }
    //endregion

    //region 转场
    public void removeTransition(int videoTrackIndex, int index) {
        ScrapLog.info(TAG, "removeTransition, " + videoTrackIndex + " " + index);
        RemoveTransitionCommand t = new RemoveTransitionCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(6, "删除转场"));
        t.config(videoTrackIndex, index);
        getCommandExecutor().execute(t);
    }
    //endregion

    //region 配乐相关

    public void previewRange(int start, int end) {
        // A positive end is remembered so the ticker can report it as the final position when
        // playback of the range completes; otherwise the total duration is used.
        if (end > 0) {
            seekPosition = end;
        } else {
            seekPosition = null;
        }

        getNleEngine().setPlayRegion(start, end);
    }

    /**
     * 移除配乐
     *
     * @param music
     */
    public void removeMusic(AudioInfo music) {
        ScrapLog.info(TAG, "removeMusic, " + music.order + " " + music.file);
        DeleteMusicCommand dm = new DeleteMusicCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(7, "删除音乐"));
        dm.setMusicInfo(music);
        getCommandExecutor().execute(dm);
    }

    /**
     * 获取音频片段数量
     *
     * @return
     */
    public int getAudioClipCount2() {
        return getEditDataController().getAudioClipCount();
    }

    public void setClipVolume(int i, int position) {
        getNleEngine().setOutputClipTimeSpan(i, position);
    }

    /**
     * Adapts the editor's EncodeListener to the engine's ProgressListener, passing each callback
     * straight through; a null listener yields a null engine listener.
     */
    private ProgressListener createEncodeListener(final EncodeListener listener) {
        if (listener == null) return null;
        return new ProgressListener() {
            @Override
            public void OnStart() {
                listener.onEncodeStart();
            }

            @Override
            public void OnProgress(int process) {
                listener.onEncodeProgress(process);
            }

            @Override
            public void OnEnd(boolean ret) {
                listener.onEncodeEnd(ret);
            }
        };
    }

    /**
     * Safe to call before any playback, since no ticker exists until the first Playing state.
     */
    private void stopProgressTicker(boolean renderComplete) {
        if (progressTicker != null) {
            progressTicker.stop(renderComplete);
        }
    }

    //endregion

    //region 草稿

    public static MusesDraftEntity getDraftById(Long id) {
        return MusesDraftManager.INSTANCE.getDraftById(id);
    }
    //endregion

    /**
     * 初始化
     *
     * @param businessName
     * @param videoConfig
     * @param listener
     */
    public void initialize(final String businessName, @NonNull VideoConfig videoConfig, VideoPlayerListener listener) {
        // Shortcut that enables drafts and marks this as the principal editor, with edit data type
        // "default".
        initialize(businessName, new EditorInitParam(true, videoConfig, "default"), listener);
    }

    /**
     * 初始化
     *
     * @param initParam
     * @param listener
     */
    public void initialize(final String businessName, EditorInitParam initParam, final VideoPlayerListener listener) {
        // Drafts require the principal editor; enabling drafts on any other editor is rejected
        // before any state changes.
        if (initParam.getEnableDraft() && !initParam.getPrincipalEditor()) {
            throw new IllegalArgumentException("Only the principal editor is allowed to enable draft");
        }

        // Only the principal editor gets a draft holder, which also supplies the current draft id
        // used by export pingbacks.
        if (initParam.getPrincipalEditor()) {
            draftHolder = DraftHolder.Companion.create(initParam.getBusinessType(), initParam.getEditDataType());
            draftId = draftHolder.getCurrentDraftId();
        }
        canvas = initParam.getMuseMediaInfo();
        // Without a media config from the init params, the canvas defaults to 720 by 1080.
        if (canvas == null) {
            canvas = new VideoConfig(new VideoConfig.VideoSize(720, 1080));
        }

        // With no video size the method returns early, leaving the engine uninitialized and no
        // listener set; the draft holder may already have been created.
        if (canvas.videoSize == null) {
            return;
        }

        this.mediaInfo = buildMediaInfo(canvas);
        EditEngine_Struct.PingbackInfo pingbackInfo = new EditEngine_Struct.PingbackInfo();
        pingbackInfo.UseInBusiness = businessName;

        // Must be assigned before getEditDataController() below so that a controller created here
        // picks up the principal-editor flag.
        this.draftEnabled = initParam.getPrincipalEditor();
        CommonEditDataController edc = getEditDataController();
        edc.setCanvasSize(mediaInfo.Video_Info.Width, mediaInfo.Video_Info.Height);
        this.listener = listener;
        // Engine errors are logged, reported to error statistics and then forwarded to the player
        // listener if one is set.
        getNleEngine().initialize(mediaInfo, pingbackInfo, new ErrorListener() {
            @Override
            public void OnError(int errorCode, String errorMessage) {
                Logger.error(TAG, MessageFormat.format("NLE ERROR: ({0}) {1}", errorCode, errorMessage));
                MusesStats.INSTANCE.getNleErrorStats().reportError(errorCode, errorMessage);
                if (MuseEditor.this.listener != null) {
                    MuseEditor.this.listener.handlerError(errorCode, errorMessage);
                }
            }
        });
        // The preview listener is attached after engine initialization so state changes drive the
        // progress ticker.
        this.getNleEngine().setPreviewListener(playerListener);
    }

    /**
     * 设置播放surface
     *
     * @param surface 播放用的 surface
     */
    public void setSurface(Surface surface) {
        getNleEngine().setWindow(surface);
    }

    /**
     * 获取指定时间的帧
     *
     * @param position 时间
     */
    public void renderFrame(int position, boolean clipByOrder, boolean realtime) {
        // The HDR10 check runs only until it first succeeds; once hardware decoding is switched on
        // it stays on for this editor.
        if (!hdr10Applied) {
            if (getEditDataController().isContainHDR10Material()) {
                hdr10Applied = true;
                getNleEngine().setHWDecode(true);
            }
        }
        getNleEngine().start(position, clipByOrder, realtime);
    }

    /**
     * 开始快速索引帧
     */
    public void startPlayback() {
        // Puts the engine into fast-seek mode; pair it with restoreState, which ends that mode.
        getNleEngine().beginFastSeek();
    }

    /**
     * 结束快速索引帧
     */
    public void restoreState(boolean enable) {
        // Ends the fast-seek mode started by startPlayback, passing the flag through to the
        // engine.
        getNleEngine().endFastSeek(enable);
    }

    //region 视频片段相关

    /**
     * 填充视频片段信息
     *
     * @param videoClip 视频片段
     * @param videoSize 视频分辨率
     */
    private void fillClipInfo(VideoClip videoClip, VideoConfig.VideoSize videoSize) {
        // 编辑文件
        EditEngine_Struct.MediaInfo info = NleProxy.getMediaInfo(videoClip.file);
        // The caller's videoSize is an out-parameter: it receives the file's dimensions here and
        // may be overwritten for non-video clips below.
        videoSize.width = info.Video_Info.Width;
        videoSize.height = info.Video_Info.Height;
        final int bitDepth = info.Video_Info.BitDepth;
        // Bit depths below 8 are ignored and leave the clip's existing value.
        if (bitDepth >= 8) {
            videoClip.bitDepth = bitDepth;
        }

        // A negative trim start is clamped to the beginning of the file.
        if (videoClip.innerStart < 0) {
            videoClip.innerStart = 0;
        }

        // For video clips (type 0), a positive innerEnd defines the length; otherwise a negative
        // origDuration means play to the end of the file, e.g. file length 10000 and innerStart
        // 2000 give origDuration 8000 and innerEnd 10000.
        if (videoClip.type == 0) {
            if (videoClip.innerEnd > 0) {
                videoClip.origDuration = videoClip.innerEnd - videoClip.innerStart;
            } else {
                if (videoClip.origDuration < 0) {
                    videoClip.origDuration = info.Video_Info.Duration - videoClip.innerStart;
                    videoClip.innerEnd = videoClip.innerStart + videoClip.origDuration;
                } else {
                    videoClip.innerEnd = videoClip.innerStart + videoClip.origDuration;
                }
            }
        } else {
            // 非视频类型的片段，重新获取尺寸
            VideoConfig.VideoSize d = MuseUtil.getMediaSize(0, videoClip.file);
            // Non-video clips take their size from MuseUtil instead of the engine's video info.
            videoSize.width = d.width;
            videoSize.height = d.height;

            // Without a known length, a non-video clip uses its timeline span if timelineEnd is
            // set, else a fixed 2000; its inner range then starts at innerStart, and it has no
            // background sound.
            if (videoClip.origDuration < 0) {
                if (videoClip.timelineEnd >= 0) {
                    videoClip.origDuration = videoClip.timelineEnd - videoClip.timelineStart;
                } else {
                    videoClip.origDuration = 2000;
                }
            }
            videoClip.innerEnd = videoClip.innerStart + videoClip.origDuration;
            videoClip.hasBgm = false;
        }

        // fileLength is recorded only for video clips with a file, using the full source duration.
        if (videoClip.file != null && videoClip.type == 0) {
            videoClip.fileLength = info.Video_Info.Duration;
        }
        // A negative timelineEnd is derived from the trimmed length, e.g. timelineStart 3000 with
        // inner range 2000 to 10000 gives 11000.
        if (videoClip.timelineEnd < 0) {
            videoClip.timelineEnd = videoClip.timelineStart + videoClip.innerEnd - videoClip.innerStart;
        }
    }

    /**
     * 追加新视频片段
     *
     * @param videoClip 编辑的视频片段
     */
    public void appendClip(VideoClip videoClip) {
        ScrapLog.info(TAG, "appendClip, " + videoClip.order + " " + videoClip.file + " " + videoClip.timelineStart + "-" + videoClip.timelineEnd);

        // Filled by fillClipInfo and passed to the command along with the completed clip.
        VideoConfig.VideoSize videoSize = new VideoConfig.VideoSize();
        fillClipInfo(videoClip, videoSize);

        AppendClipCommand c = new AppendClipCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(0, "增加"));
        c.config(videoClip, videoSize, true);
        getCommandExecutor().execute(c);
    }

    /**
     * 删除视频片段
     *
     * @param videoTrackIndex 删除的idx
     * @param index           删除的idx
     */
    public void removeClipAt(int videoTrackIndex, int index) {
        ScrapLog.info(TAG, "removeClipAt, " + videoTrackIndex + " " + index);
        RemoveClipCommand d = new RemoveClipCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(0, "删除"));
        d.config(videoTrackIndex, index);
        getCommandExecutor().execute(d);
    }

    /**
     * 获取指定视频轨道的片段数
     *
     * @param videoTrackIndex
     * @return
     */
    public int getClipCount(int videoTrackIndex) {
        ScrapLog.info(TAG, "getClipCount, " + videoTrackIndex);
        // A missing track counts as zero clips instead of failing.
        return getEditDataController().getVideoTrack(videoTrackIndex) == null ? 0 : getEditDataController().getVideoTrack(videoTrackIndex).segments.size();
    }

    /**
     * 应用图片
     *
     * @param overlay 图片信息
     */
    public void applyOverlay(ImageInfo2 overlay) {
        ScrapLog.info(TAG, "applyOverlay, overlay order: " + overlay.order + " outerId: " + overlay.imageId + " " + overlay.timelineStart + "-" + overlay.timelineEnd);

        ApplyStickerCommand osp = new ApplyStickerCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(5, "应用贴纸"));
        osp.applyOverlay(overlay);
        getCommandExecutor().execute(osp);
    }

    public void applyTransition(int videoTrackIndex, int index, TransitionInfo2 transition) {
        ScrapLog.info(TAG, "applyTransition, " + videoTrackIndex + " " + index + " " + transition.musesResId);
        // The last clip has no following clip to transition into, so that request is dropped
        // silently; e.g. with 4 clips, index 3 is ignored.
        if (index == getClipCount(videoTrackIndex) - 1) {
            return;
        }

        AddTransitionCommand command = new AddTransitionCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(6, "转场"));
        command.config(videoTrackIndex, index, transition);
        getCommandExecutor().execute(command);
    }

    /**
     * 设置原声音量
     */
    public void setBackgroundMusicVolume(int index, int clipTrack, int playVoiceDur) {
        ScrapLog.info(TAG, "setBackgroundMusicVolume, " + index + " " + clipTrack + " " + playVoiceDur);

        ClipVolumeCommand c = new ClipVolumeCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(9, "原声音量"));
        c.config(index, clipTrack, playVoiceDur);
        getCommandExecutor().execute(c);
    }

    public void applyMusic(AudioInfo audio) {
        ScrapLog.info(TAG, "applyMusic, " + audio.order + " outerId: " + audio.audioId + " " + audio.file + " " + audio.timelineStart + "-" + audio.timelineEnd);

        fillMusicDuration(audio);

        AddMusicCommand a = new AddMusicCommand(getEditDataController(), getNleEngine(), new EditorCommand.CommandInfo(7, "应用音乐"));
        a.setMusicInfo(audio);
        getCommandExecutor().execute(a);
    }

    /**
     * 导出
     */
    public void exportVideo(final String outPath, final VideoConfig config, final EncodeListener listener) {
        // Defaults: encode type 1, no template title and pingback enabled, so edit data is also
        // sent.
        exportVideo(outPath, config, 1, "", listener, true);
    }

    public void exportVideo(final String outPath, final VideoConfig vcfg, final int encodeType, final String templateTitle, final EncodeListener listener, boolean needPingback) {
        // HDR10 material switches on hardware decoding for the encoder, separately from the
        // preview decoder.
        if (getEditDataController().isContainHDR10Material()) {
            getNleEngine().setEncoderHWDecode(true);
        }

        VideoConfig config = vcfg;
        // A null output config falls back to the canvas set during initialize.
        if (config == null) {
            config = canvas;
        }
        EditEngine_Struct.MediaInfo outputMediaInfo = buildMediaInfo(config);
        if (draftHolder != null) {
            draftHolder.tempSaveOutputMediaInfo(config);
        }
        getEditDataController().pingbackOnStartEncode(draftId);
        if (templateTitle == null || templateTitle.isEmpty()) {
            // sensor数据上报仅在不使用模板时上报
            getEditDataController().sendEditData(draftId);
        }

        // With a null listener no engine listener is created, so no start or timing statistics are
        // reported.
        getNleEngine().startEncode(outPath, outputMediaInfo, createExportListener(needPingback, outPath, encodeType, templateTitle, listener));
    }

    /**
     * 获取多个时间点的帧
     */
    public int getFrames(int[] timeStamps, int videoTrackIndex, int width, int height, boolean isLimit, ModelListener frameListenerHolder) {
        // Defaults to synchronous delivery and picture type 2.
        return getFrames(timeStamps, videoTrackIndex, width, height, isLimit, false, 2, frameListenerHolder);
    }

    /**
     * 获取指定时间点的帧，限定轨道时取该时间点所在片段的帧
     */
    public int getFrame(int timeStamp, int videoTrackIndex, int width, int height, boolean isLimit, boolean isAsync, int pictureType, ModelListener frameListenerHolder) {
        EditEngine_Enum.VideoPictureType type = EditEngineEnumUtil.toPictureType(pictureType);
        int noClipId = -1;
        // When limited to a track, the frame is taken from the clip covering the timestamp,
        // identified by its internal id.
        if (videoTrackIndex != -1 && isLimit) {
            Track videoTrack = getEditDataController().getVideoTrack(videoTrackIndex);
            if (videoTrack != null) {
                TrackItem item = videoTrack.findSegment(timeStamp);
                if (item != null) {
                    int clipId = item.internalId;
                    return getNleEngine().getFramePicture(timeStamp, isLimit, width, height, isLimit ? clipId : noClipId, type, new INLEFrameGetterListenerConverter(frameListenerHolder, timeStamp, isAsync, type));
                }
            }
            // No track or no clip at that timestamp returns 0 without asking the engine.
            return 0;
        }
        // Unlimited requests pass clip id -1 so the engine uses the composed timeline.
        return getNleEngine().getFramePicture(timeStamp, isLimit, width, height, -1, type, new INLEFrameGetterListenerConverter(frameListenerHolder, timeStamp, isAsync, type));
    }

    public int getFrames(int[] timeStamps, int videoTrackIndex, int width, int height, boolean isLimit, boolean isAsync, int pictureType, ModelListener frameListenerHolder) {
        // Per-timestamp results are combined with bitwise AND from 1, e.g. results 1, 1, 0 give 0;
        // an empty array returns 1.
        int result = 1;
        for (int timeStamp : timeStamps) {
            result &= getFrame(timeStamp, videoTrackIndex, width, height, true, isAsync, pictureType, frameListenerHolder);
        }
        return result;
    }

    /**
     * 保存草稿
     */
    public void saveDraft(@NonNull EncodeListener listener) {
        // Drafts are written only when a draft holder exists and it provides a non-empty path;
        // otherwise nothing happens and the listener is never called.
        if (draftHolder != null) {
            String nleDraftSavedPath = draftHolder.getNleDraftSavedPath();
            if (!TextUtils.isEmpty(nleDraftSavedPath)) {
                getNleEngine().saveDraft(nleDraftSavedPath, createEncodeListener(listener));
            }
        }
    }

    // 记录导出的开始时间，用于结束时统计导出耗时
    private ProgressListener createExportListener(final boolean needPingback, final String outPath, final int encodeType, final String templateTitle, final EncodeListener listener) {
        // A null listener disables both the callbacks and the export statistics.
        if (listener == null) {
            return null;
        }
        // Captured when the listener is built, just before startEncode, so the reported time spans
        // the whole export.
        final long startTime = System.currentTimeMillis();
        return new ProgressListener() {
            @Override
            public void OnStart() {
                listener.onEncodeStart();
                Logger.info("MusesEditor", "OnStart, src: " + encodeType + ", templateId: " + templateTitle);
                if (needPingback) {
                    MusesStats.INSTANCE.getCombineStats().reportStatus(outPath, encodeType, templateTitle);
                }
            }

            @Override
            public void OnProgress(int value) {
                listener.onEncodeProgress(value);
            }

            @Override
            public void OnEnd(boolean success) {
                listener.onEncodeEnd(success);
                // The NLE log is saved under a freshly generated name, and that name goes into the
                // timed stats report.
                String log = MusesLogManager.INSTANCE.generateNleOutputLogName();
                MusesLogManager.INSTANCE.saveLog(log);
                Logger.info("MusesEditor", "OnEnd, src: " + encodeType + ", templateId: " + templateTitle);
                if (needPingback) {
                    MusesStats.INSTANCE.getCombineStats().reportTimed(outPath, System.currentTimeMillis() - startTime, success, encodeType, templateTitle, log);
                }
            }
        };
    }

    /**
     * A null config yields media info with empty audio and video structs.
     */
    private EditEngine_Struct.MediaInfo buildMediaInfo(VideoConfig config) {
        EditEngine_Struct.MediaInfo info = new EditEngine_Struct.MediaInfo();
        info.Audio_Info = new EditEngine_Struct.AudioInfo();
        EditEngine_Struct.VideoInfo videoInfo = new EditEngine_Struct.VideoInfo();
        info.Video_Info = videoInfo;
        if (config != null) {
            info.Audio_Info.Channels = config.audioChannel;
            VideoConfig.VideoSize videoSize = config.videoSize;
            videoInfo.Width = videoSize.width;
            videoInfo.Height = videoSize.height;
            videoInfo.FrameRate = config.frameRate;
            videoInfo.Bitrate = config.bitrate;
            // scaleMode is used as an ordinal of PictureScaleMode, so it must fall within that
            // enum's range.
            videoInfo.ScaleMode = EditEngine_Enum.PictureScaleMode.values()[config.scaleMode];
        }
        return info;
    }

    /**
     * Nothing is needed before a command runs; only the post hook does work.
     */
    @Override
    public void onPreCommandExecute(EditorCommand.CommandInfo commandInfo) {
    }

    /**
     * Polls the engine position on the main looper while playing and reports it to the player
     * listener every progressIntervalMs.
     */
    class ProgressTicker implements Runnable {
        /**
         * Volatile because start and stop can be called from engine callback threads while run
         * executes on the main thread.
         */
        private volatile boolean stopped = true;
        private final Handler handler = new Handler(Looper.getMainLooper());

        void start() {
            stopped = false;
            handler.post(this);
        }

        @Override
        public void run() {
            // Each tick reports the current position only while running and a listener exists.
            if (listener != null && !stopped) {
                int position = getCurrentPosition();
                listener.videoPlayProgress(position);
            }
            // Reschedules itself only if still running, so a stop between ticks ends the loop.
            if (listener != null && !stopped) {
                handler.postDelayed(this, progressIntervalMs);
            }
        }

        void stop(boolean renderComplete) {
            stopped = true;
            // Removing pending posts keeps a queued tick from reporting after stop.
            handler.removeCallbacks(this);

            if (renderComplete) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On completion the final progress is the preview range end if one was
                        // set, else the total duration, so the UI reaches the end even if the last
                        // tick fell short.
                        int position = seekPosition == null ? getTotalDuration() : seekPosition.intValue();
                        if (listener != null) {
                            listener.videoPlayProgress(position);
                        }
                    }
                });
            }
        }
    }
}
