/*
 * Builds a text report of the current playback and shows it in a lazily created CoreDebugInfoView,
 * with one tab-separated key and value per line. The report covers core type, library versions,
 * IDs, stream, resolution, rate, audio, buffer, timing summary and zoom-AI status, all read from a
 * DebugInfoInvoker. show() builds the text on the caller's thread and records it with
 * DebugInfoManager for the player tag, then posts view creation and display to the player handler.
 * A play-state observer, registered in the constructor, posts updateTask when playback stops or a
 * preload succeeds; updateTask re-renders only after show() has created the view. release() frees
 * the view, unregisters the observer and drops the handler, so work still queued returns early.
 */
package com.iqiyi.video.qyplayersdk.debug.presenter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.debug.DebugFlags;
import com.iqiyi.video.qyplayersdk.debug.DebugInfoInvoker;
import com.iqiyi.video.qyplayersdk.debug.DebugPresenter;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.debug.manager.DebugInfoManager;
import com.iqiyi.video.qyplayersdk.debug.view.CoreDebugInfoView;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.PlayStateListener;
import com.iqiyi.video.qyplayersdk.player.PlayStateObservable;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.playdata.ZoomAIHelper;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.norvabex.player.mctoplayer.PumaPlayer;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;

/**
 * 播放Debug信息展示
 */

public class DebugInfoPresenter implements DebugPresenter {

    /**
     * Key for DebugInfoManager.getInstance and for the view, so each player instance keeps its own
     * debug tag and view.
     */
    private String playerTag;
    /**
     * Created on the handler thread by the first show() and stays null until then; updateTask does
     * nothing while it is null. Cleared by release().
     */
    private IDebugInfoContracts.IView view;
    /**
     * Parent for the view that show() creates; dropped in release().
     */
    private ViewGroup container;

    /**
     * Kept only so release() can unregister observer from it.
     */
    private PlayStateObservable stateManager;
    /**
     * Registered in the constructor, and removed and nulled in release(); it triggers a refresh on
     * stop and on preload success.
     */
    private PlayStateListener observer = new BasePlayStateObserver() {
        @Override
        public boolean handleState(BaseState baseState) {
            int stateType = baseState.getStateType();
            // Only stopped and preload-success states are reported as handled, matching the two
            // callbacks overridden below.
            return baseState.isOnStopped() || baseState.isOnPreloadSuccess();
        }

        @Override
        public void onStopped(Stopped stopped) {
            scheduleUpdate();
        }

        @Override
        public void onPreloadSuccess() {
            scheduleUpdate();
        }

        @Override
        public String getObserverName() {
            return "STATE_OBSERVER_DEBUGINFO";
        }

        // Copies the field into a local so a release() that nulls playerHandler cannot cause a
        // null dereference between the check and the post; after release nothing is scheduled.
        private void scheduleUpdate() {
            PlayerHandler handler = playerHandler;
            if (handler != null) {
                handler.postAtFront(updateTask);
            }
        }
    };

    /**
     * Source of every value in the report; it is final, but buildDebugInfo still copes with a null
     * passed to the constructor.
     */
    private final DebugInfoInvoker invoker;
    /**
     * Runs all view work; set to null by release(), and pending runnables check for that null.
     */
    private PlayerHandler playerHandler;

    /**
     * Registers the observer at once, so state events can arrive before show(); observable must be
     * non-null, or addObserver throws a NullPointerException. The innovate argument becomes
     * invoker.
     */
    public DebugInfoPresenter(ViewGroup container,
                              DebugInfoInvoker innovate,
                              PlayerHandler handler,
                              PlayStateObservable observable,
                              String playerTag) {
        this.playerTag = playerTag;
        this.container = container;
        this.invoker = innovate;
        this.playerHandler = handler;
        observable.addObserver(observer);
        this.stateManager = observable;
    }

    /**
     * Re-renders into the existing view when the observer posts it. Unlike show(), it builds the
     * text on the handler thread and does not update DebugInfoManager's tag.
     */
    private final Runnable updateTask = new Runnable() {
        public void run() {
            PlayerLog.logInfoFormatted("PLAY_SDK", "DebugInfoPresenter", "updateBufferLength");
            // Skips all work before show() has created the view and after release() has cleared
            // it.
            if (view != null) {
                view.show(buildDebugInfo());
                // Read into a local because release() may null the field; show() makes the same
                // call with this task and a 1000 ms argument after displaying.
                PlayerHandler handler = playerHandler;
                if (handler != null) {
                    handler.removeDelayedCallbacks(this, 1000L);
                }
            }
        }
    };

    @Override
    public void release() {
        if (view != null) {
            view.release();
            view = null;
        }

        if (stateManager != null) {
            if (observer != null) {
                stateManager.removeObserver(observer);
                // Nulled so a later release() does not try to remove it again.
                observer = null;
            }

            stateManager = null;
        }

        container = null;
        // With the handler null, the runnable posted by show() returns early and scheduleUpdate
        // stops posting.
        playerHandler = null;
    }

    /**
     * Chooses the layout by core type: 4 gives the short system-core report and any other value
     * gives the full one. A null invoker logs a warning and yields an empty string, which the view
     * then shows.
     */
    private String buildDebugInfo() {
        DebugInfoInvoker invoker = this.invoker;
        if (invoker == null) {
            PlayerLog.logWarningFormatted("PLAY_SDK", "DebugInfoPresenter", "; construct core debug info, but IDebugInfoInvoker = null.");
            return "";
        }

        return invoker.getCoreType() == 4
                ? buildSystemCoreInfo(invoker)
                : buildCoreInfo(invoker);
    }

    /**
     * Produces "npu | decode | process". npu comes from the NPU level table (100, 200, 300 and 0,
     * with any other level giving an empty name) and becomes only-gpu when that mode is supported.
     * decode is 1 for hardware decoding, else 0, and process is filled only for hardware decoding.
     * Example: level 0 with software decoding gives "not-support | 0 | ".
     */
    private String buildZoomAiStatus(DebugInfoInvoker invoker) {
        StringBuilder builder = new StringBuilder();

        String decode = invoker.isHardwareDecode() ? "1" : "0";

        int npuLevel = ZoomAIHelper.getNpuLevel();
        String npu = npuLevel == 100 ? "huawei" :
                npuLevel == 200 ? "mtk" :
                        npuLevel == 300 ? "vcap" :
                                npuLevel == 0 ? "not-support" : "";

        if (ZoomAIHelper.isSupportOnlyGpu()) {
            npu = "only-gpu";
        }

        String process = "";
        // Software decoding leaves process empty, even when only-GPU support is reported.
        if (invoker.isHardwareDecode()) {
            if (invoker.isGpuDegraded()) {
                process = "degrade-gpu";
            } else {
                process = "npu";
            }

            // Checked last, so only-gpu overrides both degrade-gpu and npu.
            if (ZoomAIHelper.isSupportOnlyGpu()) {
                process = "only-gpu";
            }
        }

        builder.append(npu).append(" | ").append(decode).append(" | ").append(process);

        return builder.toString();
    }

    @Override
    public void show() {
        final PlayerHandler handler = playerHandler;
        if (handler == null) {
            return;
        }

        final String content = buildDebugInfo();
        DebugInfoManager.getInstance(playerTag).setDebugTag(content);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checks the field again, since release() may run between posting and execution.
                if (playerHandler == null) {
                    return;
                }
                // The view is created on the first show() even when showDebugView is false, so
                // later updateTask runs render into it anyway.
                if (view == null) {
                    view = new CoreDebugInfoView(container, playerTag);
                }

                // Display depends on DebugInfoManager's static showDebugView flag; the text has
                // already been computed either way.
                if (DebugInfoManager.showDebugView) {
                    view.show(content);
                    handler.removeDelayedCallbacks(updateTask, 1000L);
                }
            }
        });
    }

    /**
     * Full report with a fixed order: core_type, three library versions, cupid_version,
     * codec_type, tvid and aid, then the stream block when video info exists, and finally
     * bufferedLength, the cost summary and zoomai. Capacity 200 is only the builder's starting
     * size.
     */
    private String buildCoreInfo(DebugInfoInvoker invoker) {
        StringBuilder builder=new StringBuilder(200);
        int type = invoker.getCoreType();
        String coreType="Unkonwn";
        // Only 1 and 5 get names; any other value except 4, which buildDebugInfo sends elsewhere,
        // prints Unkonwn.
        if(type==1)
            coreType="BigCore";
        else if(type==5)
            coreType="BigSimpleCore";
        builder.append("core_type");
        builder.append("\t");
        builder.append(coreType);
        builder.append('\n');

        // The version string is parsed as JSON. An empty string skips parsing, and a parse failure
        // prints the stack trace and leaves ver null; either way the three version lines are left
        // out. opt returns null for an absent key, which is appended as "null".
        String versions = PumaPlayer.GetMctoPlayerVersion();

        if(!TextUtils.isEmpty(versions)){
            JSONObject ver = null;
            try {
                ver = new JSONObject(versions);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(ver != null) {
                builder.append("puma_version");
                builder.append("\t");
                builder.append(ver.opt("puma_version"));
                builder.append('\n');
                builder.append("hcdn_version");
                builder.append("\t");
                builder.append(ver.opt("hcdn_version"));
                builder.append('\n');
                builder.append("livenet_version");
                builder.append("\t");
                builder.append(ver.opt("livenet_version"));
                builder.append('\n');
            }
        }

        builder.append("cupid_version");
        builder.append("\t");
        builder.append(com.norvabex.cupid.Cupid.getSdkVersion());
        builder.append('\n');

        // codec_type is left out when there is no PlayerInfo; appendIdInfo then writes no IDs
        // either.
        PlayerInfo playerInfo = invoker.getPlayerInfo();
        if (playerInfo != null) {
            int codeType = playerInfo.getCodecType();
            builder.append("codec_type");
            builder.append("\t");
            builder.append(codeType);
            builder.append('\n');
        }

        appendIdInfo(builder, invoker);

        QYVideoInfo vInfo = invoker.getVideoInfo();
        PlayerRate rate = invoker.getPlayerRate();
        // Without video info the whole stream block is skipped, down to and including
        // channel_type.
        if ( vInfo != null){
            int mStreamType = vInfo.getStreamType();
            int mDecodeHardwareMode = invoker.getDecodeMode();
            String decoderName = invoker.getDecoderName();
            builder.append("stream_type");
            builder.append("\t");
            // Joined with underscores: stream type 8, decode mode 1 and decoder name d give
            // MP4_1_d. An unmapped type gives an empty first part, as in _1_d.
            builder.append(getStreamTypeName(mStreamType)+"_"+mDecodeHardwareMode+"_"+decoderName);
            builder.append('\n');
            builder.append("original_resolution");
            builder.append("\t");
            // Width and height are joined by X, for example 1920X1080.
            builder.append(vInfo.getWidth());
            builder.append("X");
            builder.append(vInfo.getHeight());
            builder.append('\n');
            builder.append("drm_type");
            builder.append("\t");
            builder.append(vInfo.getDrmType());
            builder.append('\n');
            builder.append("rate");
            builder.append("\t");
            // Rate details are written only when a rate exists: mapped rate, HDR type, frame rate
            // with fps, and bitrate level, each followed by an underscore. The drm type then goes
            // on the same line either way.
            if(rate!=null)
                builder.append(RateConstants.CONSTRUCTIONCORE_TO_BIGCORE.get(rate.getRate())+"_"+rate.getHdrType()+"_"+rate.getFrameRate()+"fps_"+rate.getBitrateLevel()+"_");
            builder.append(vInfo.getDrmType());
            builder.append('\n');
            builder.append("droppedFrames");
            builder.append("\t");
            builder.append(vInfo.getDroppedFrames());
            builder.append("fps");
            builder.append('\n');

            AudioTrack audioTrack = invoker.getAudioTrack();
            // With no audio track the channel defaults to 1 and the type to 0, so the line reads
            // 立体声_0.
            int mSoundChannelType = audioTrack != null ? audioTrack.getSoundChannel() : 1;
            String mSoundChannelTypeString="";
            // Codes 2 to 7 have their own labels; 1 and every unlisted code get the default label.
            switch (mSoundChannelType) {
                case 2:
                    mSoundChannelTypeString = "5.1";
                    break;
                case 3:
                    mSoundChannelTypeString = "7.1";
                    break;
                case 4:
                    mSoundChannelTypeString = "全景声";
                    break;
                case 5:
                    mSoundChannelTypeString = "外放增强";
                    break;
                case 6:
                    mSoundChannelTypeString = "耳机增强";
                    break;
                case 7:
                    mSoundChannelTypeString = "星河环绕声";
                    break;
                default:
                    mSoundChannelTypeString = "立体声";
            }

            int mSoundTrackType = audioTrack != null ? audioTrack.getType() : 0;

            builder.append("channel_type");
            builder.append("\t");
            builder.append(mSoundChannelTypeString + "_" + mSoundTrackType);
            builder.append('\n');
        }

        // Written even when video info is missing, always with an ms suffix.
        int bufferLength = invoker.getBufferLength();
        builder.append("bufferedLength");
        builder.append("\t");
        builder.append(bufferLength);
        builder.append("ms");
        builder.append('\n');

        EventRecorder coreDebugInfo;
        coreDebugInfo =invoker.getCoreDebugInfo();
        // The summary is appended as is, followed by a newline.
        if (coreDebugInfo != null) {
            builder.append(coreDebugInfo.getCostSummary());
            builder.append('\n');
        }

        // Always the last line of the full report.
        builder.append("zoomai").append("\t").append(buildZoomAiStatus(invoker)).append('\n');

        return builder.toString();
    }

    /**
     * Short report for core type 4: a fixed SystemCore type, the IDs and the cost summary. It has
     * no versions, stream data, buffer or zoom-AI status, and no newline follows the summary.
     */
    private String buildSystemCoreInfo(DebugInfoInvoker invoker) {
        StringBuilder builder=new StringBuilder(200);
        builder.append("core_type");
        builder.append("\t");
        builder.append("SystemCore");
        builder.append('\n');

        appendIdInfo(builder, invoker);

        EventRecorder coreDebugInfo;
        coreDebugInfo =invoker.getCoreDebugInfo();
        if (coreDebugInfo != null) {
            builder.append(coreDebugInfo.getCostSummary());
        }

        return builder.toString();
    }

    /**
     * Writes tvid and aid lines, using N/A when the video or album info is missing; when
     * PlayerInfo itself is null, neither line is written.
     */
    private void appendIdInfo(@NonNull StringBuilder builder, @NonNull DebugInfoInvoker invoker) {
        // get vid info
        PlayerInfo playerInfo = invoker.getPlayerInfo();

        if (playerInfo != null) {
            PlayerVideoInfo vId = playerInfo.getVideoInfo();
            if(vId !=null) {
                builder.append("tvid");
                builder.append("\t");
                builder.append(vId.getId());
                builder.append('\n');
            }else{
                builder.append("tvid");
                builder.append("\t");
                builder.append("N/A");
                builder.append('\n');
            }

            PlayerAlbumInfo aId = playerInfo.getAlbumInfo();
            if(aId !=null) {
                builder.append("aid");
                builder.append("\t");
                builder.append(aId.getId());
                builder.append('\n');
            }else{
                builder.append("aid");
                builder.append("\t");
                builder.append("N/A");
                builder.append('\n');
            }
        }
    }

    @Override
    public void setVisible(boolean visible) {
        boolean enabled = DebugFlags.enabled;
    }

    /**
     * Maps stream type codes to labels for the stream_type line. Codes not listed, such as 1 or
     * 36, return an empty string rather than null.
     */
    private String getStreamTypeName(int type) {
        String videoCodec = "";
        switch (type) {
            case 0:
                videoCodec = "f4v";
                break;
            case 2:
                videoCodec = "local file";
                break;
            case 7:
                videoCodec = "mobile pfv";
                break;
            case 8:
                videoCodec = "MP4";
                break;
            case 9:
                videoCodec = "QSV4";
                break;
            case 10:
                videoCodec = "p2p live";
                break;
            case 11:
                videoCodec = "RTMP live";
                break;
            case 12:
                videoCodec = "HLS live";
                break;
            case 20:
                videoCodec = "encrypt MP4";
                break;
            case 21:
                videoCodec = "Intertrust DRM";
                break;
            case 22:
                videoCodec = "DRM encrypt by f4v";
                break;
            case 23:
                videoCodec = "265TS";
                break;
            case 24:
                videoCodec = "264TS";
                break;
            case 25:
                videoCodec = "Irdeto DRM";
                break;
            case 26:
                videoCodec = "drmq-h264, china drm";
                break;
            case 27:
                videoCodec = "h265-hdr10";
                break;
            case 28:
                videoCodec = "drmq-h265, china drm";
                break;
            case 29:
                videoCodec = "Dolby Vision";
                break;
            case 30:
                videoCodec = "drmt-h265, intertrust";
                break;
            case 31:
                videoCodec = "local-offline-265TS-QSV";
                break;
            case 32:
                videoCodec = "cloud-offline-265TS-QSV";
                break;
            case 33:
                videoCodec = "drmt-hdr10, intertrust";
                break;
            case 34:
                videoCodec = "drmq-hdr10, china drm";
                break;
            case 35:
                videoCodec = "Dolby Vision TS";
                break;
            case 38:
                videoCodec = "小视频无生产mp4";
                break;
            case 39:
                videoCodec = "小视频在线生产mp4";
                break;
            case 40:
                videoCodec = "widevine-drm sdr-h264";
                break;
            case 41:
                videoCodec = "widevine-drm sdr-h265";
                break;
            case 42:
                videoCodec = "在线纯音频节目";
                break;
            case 49:
                videoCodec = "download dolby vision";
                break;
            case 50:
                videoCodec = "cloud dolby vision";
                break;
            case 59:
                videoCodec = "8K叠镜码流";
                break;
            case 60:
                videoCodec = "av1";
                break;
            case 62:
                videoCodec = "多视角sdr-h264";
                break;
            case 63:
                videoCodec = "多视角sdr-h265";
                break;
            case 65:
                videoCodec = "非DRM,EDR-H265";
                break;

            case 66:
                videoCodec = "非DRM,EDR-H264";
                break;
            case 67:
                videoCodec = "Intertrust drm,EDR-H265";
                break;
            case 68:
                videoCodec = "Intertrust drm,EDR-H264";
                break;
            case 69:
                videoCodec = "ChinaDRM,EDR-H265";
                break;
            case 70:
                videoCodec = "ChinaDRM,EDR-H264";
                break;
            case 72:
                videoCodec = "widevine-drm,EDR-H264";
                break;
            case 71:
                videoCodec = "widevine-drm,EDR-H265";
                break;
            case 75:
                videoCodec = "Download HDR10";
                break;
            case 76:
                videoCodec = "Cloud HDR10";
                break;
            case 79:
                videoCodec = "widevine Hdr10";
                break;
            case 80:
                videoCodec = "widevine Dolby Vision";
                break;
            case 81:
                videoCodec = "Intertrust Dolby Vision";
                break;
            case 82:
                videoCodec = "ChinaDRM Dolby Vision";
                break;
            case 83:
                videoCodec = "子弹时间264";
                break;
            case 84:
                videoCodec = "子弹时间265";
                break;
            case 85:
                videoCodec = "子弹时间剪辑264";
                break;
            case 86:
                videoCodec = "子弹时间剪辑265";
                break;
        }
        return videoCodec;
    }
}
