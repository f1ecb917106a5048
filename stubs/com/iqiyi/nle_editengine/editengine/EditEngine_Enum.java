/*
 * Stand-in for the native video editing engine (a renderer), which is not built here: the Java
 * types that the engine's JNI layer exchanges with the app. It does no rendering or encoding.
 */
package com.iqiyi.nle_editengine.editengine;

public class EditEngine_Enum {

    public enum PreviewerState {
        PreviewerState_Prepared, PreviewerState_Playing, PreviewerState_Pause, PreviewerState_Complete, PreviewerState_Stop
    }

    public enum PreviewerMode {
        PreviewerMode_Normal, PreviewerMode_Loop
    }

    public enum VideoPictureType {
        VideoPictureType_NONE, VideoPictureType_YUV420P, VideoPictureType_RGB32, VideoPictureType_RGB565
    }

    public enum ModifyOperation {
        ModifyOperation_NoAjust, ModifyOperation_AjustNext, ModifyOperation_AjustAll
    }

    public enum OverlayEffectType {
        OverlayEffectType_Image, OverlayEffectType_GIF, OverlayEffectType_Sticker
    }

    public enum PictureScaleMode {
        FullFilled, KeepRatio, KeepRatioClipped
    }

    public enum OutputLogLevel {
        LogLevel_DEBUG, LogLevel_INFO, LogLevel_WARN, LogLevel_ERROR
    }

    /** Sinks are bit flags: values of several sinks are added into one. */
    public enum OutputLogSink {
        LogSink_Console(1), LogSink_File(2), LogSink_Memory(4);

        private final int value;

        OutputLogSink(int value) {
            this.value = value;
        }

        public int GetValue() {
            return value;
        }
    }

    public enum PreloadResourceType {
        PreloadResourceType_GIF, PreloadResourceType_PNGZIP, PreloadResourceType_GEZIP
    }

    public enum MediaType {
        MediaType_Video, MediaType_Audio, MediaType_Image, MediaType_Effect
    }

    public enum EffectTrackType {
        EffectTrackType_Video, EffectTrackType_Audio, EffectTrackType_Overlay
    }
}
