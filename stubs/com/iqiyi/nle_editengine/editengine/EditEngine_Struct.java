/*
 * Stand-in for the native video editing engine (a renderer), which is not built here: the Java
 * types that the engine's JNI layer exchanges with the app. It does no rendering or encoding.
 */
package com.iqiyi.nle_editengine.editengine;

import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.OutputLogLevel;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.PictureScaleMode;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.VideoPictureType;

public class EditEngine_Struct {

    public static class VideoInfo {
        public int Width;
        public int Height;
        public float FrameRate;
        public int Bitrate;
        public int Duration;
        public int Supported;
        public int BitDepth = 8;
        public int Rotate;
        public int OnlyIntraFrame;
        public int HighQualityEncoder;
        public PictureScaleMode ScaleMode = PictureScaleMode.KeepRatio;
    }

    public static class AudioInfo {
        public int Channels;
        public int SampleRate;
        public int Bitrate;
        public int Duration;
        public int Supported;
    }

    public static class MediaInfo {
        public VideoInfo Video_Info;
        public AudioInfo Audio_Info;
    }

    public static class PingbackInfo {
        public String UseInBusiness;
    }

    public static class VideoFramePicture {
        public byte[][] Data;
        public int[] LineSize;
        public int Width;
        public int Height;
        public int Pts;
        public int Track_Zorder;
        public VideoPictureType Video_Type = VideoPictureType.VideoPictureType_NONE;
    }

    public static class OutputLogSetting {
        public String FilePath;
        public OutputLogLevel OutputLogLevel;
        public int OutputLogSink;
    }

    public static class ConfigParam {
        public String BusinessUser;
        public String QYID;
        public String PlatformCode;
    }

    public static class GlobalInitializeParam {
        public String BusinessUser;
        public String QYID;
        public String PlatformCode;
        public String FileMangerPath;
        public String EffectResourcePath;
        public String SdkFileRootPath;
        public String DetectionModulePath;
        public int DetectionScale;
    }

    public static class ReverseVideoParams {
    }

    public static class TimingEffect {
    }

    public static class TimeSpan {
        public int Start;
        public int End;
    }

    public static class MaterialTrackInfo {
    }

    public static class ClipInfo {
    }

    public static class EffectInfo {
    }

    public static class EffectTrackInfo {
    }
}
