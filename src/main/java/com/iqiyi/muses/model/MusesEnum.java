/*
 * Holds the integer and string codes used for the editing engine's logging, preview state,
 * transitions, audio, overlays, image effects and capture formats. As with the template constants,
 * each nested annotation type has no elements and only carries implicitly public static final
 * constants. Values inside one group are distinct, but different groups reuse the same numbers, so
 * a bare int only has meaning together with its group.
 */
package com.iqiyi.muses.model;

public class MusesEnum {

    /**
     * Ordered by rising severity from LevelDebug 0 to LevelFatal 5, with LevelNone 6 above every
     * level.
     */
    public @interface LogLevel {
        int LevelDebug = 0;
        int LevelInfo = 1;
        int LevelNotice = 2;
        int LevelWarning = 3;
        int LevelError = 4;
        int LevelFatal = 5;
        int LevelNone = 6;
    }

    /**
     * LogConsole and LogFile are single bits, and LogMix is their OR: 1 | 2 = 3. LogMemory 4 is a
     * further bit distinct from both.
     */
    public @interface LogType {
        int LogNone = 0;
        int LogConsole = 1;
        int LogFile = 2;
        int LogMix = LogConsole | LogFile; // 3
        int LogMemory = 4;
    }

    public @interface PreviewState {
        int PreviewNone = 0;
        int PreviewPrepared = 1;
        int PreviewStop = 2;
        int PreviewPlaying = 3;
        int PreviewPause = 4;
        int PreviewCompleted = 5;
    }

    public @interface VideoType {
        int TypeVideo = 0;
        int TypeImage = 1;
    }

    public @interface FilterType {
        int FilterNone = 0;
        int FilterLUT = 1;
        int FilterEffect = 2;
    }

    public @interface AnimationType {
        int AnimationNone = 0;
    }

    /**
     * Values 0 to 12 each occur once; Mask 7 is listed before Wheel 6.
     */
    public @interface TransitionType {
        int Cover = 0;
        int Blend = 1;
        int Slide = 2;
        int Push = 3;
        int Shutter = 4;
        int Shape = 5;
        int Mask = 7;
        int Wheel = 6;
        int Font = 8;
        int Rotate = 9;
        int Fade = 10;
        int Zoom = 11;
        int External = 12;
    }

    public @interface TransitionDirection {
        int Right2Left = 0;
        int Left2Right = 1;
        int Bottom2Top = 2;
        int Top2Bottom = 3;
    }

    public @interface TransitionSource {
        int TransitionNone = 0;
        int TransitionVideo = 1;
        int TransitionImage = 2;
    }

    public @interface MusicSource {
        int Original = 0;
        int Music = 1;
    }

    public @interface MusicEffectType {
        int MusicEffectChange = 0;
    }

    public @interface VoiceChangeType {
        int ChangeNone = 0;
        int ChangeElf = 1;
        int ChangeBoy = 2;
        int ChangeUncle = 3;
        int ChangeFat = 4;
        int ChangeGuanyin = 5;
        int ChangeForeigner = 6;
    }

    public @interface AudioEffectType {
        int EFFECT_VOLUME_FADE = 0;
    }

    public @interface OverlaySourceType {
        int SourceImage = 0;
        int SourceGif = 1;
        int SourceSticker = 2;
    }

    /**
     * A plain sequence 0 to 3, not bit flags: MODE_GIF_INFO 3 equals MODE_SINGLE |
     * MODE_SINGLE_EXIST yet is a mode of its own.
     */
    public @interface OverlayPlayMode {
        int MODE_DEFAULT  = 0x00000000;
        int MODE_SINGLE = 0x00000001;
        int MODE_SINGLE_EXIST = 0x00000002;
        int MODE_GIF_INFO     = 0x00000003;
    }

    /**
     * Values 0 to 22 each occur once; EffectCount is 17 and is followed by further effects 18 to
     * 22.
     */
    public @interface EditorImageEffectType {
        int EffectJitter = 0;
        int EffectFourSquares = 1;
        int EffectBadSignal = 2;
        int EffectWhirligig = 3;
        int EffectMirror = 4;
        int EffectScale = 5;
        int EffectOldFilm = 6;
        int EffectAnimation = 7;
        int EffectMultiGrid = 8;
        int EffectZoom = 9;
        int EffectFlyIn = 10;
        int EffectBadTV = 11;
        int EffectSeniorTransition = 12;
        int EffectBurr = 13;
        int EffectBackground = 14;
        int EffectVideoCut = 15;
        int EffectVideoTransform = 16;
        int EffectCount = 17;
        int EffectVideoMerge = 18;
        int EffectExternal = 19;
        int EffectSmudge = 20;
        int EffectEmpty = 21;
        int EffectColorAdjust = 22;
    }

    public @interface EditorImageScaleEffectType {
        /**
         * ZoomIn and ZoomOut here are the same text as AnimationZoomIn and AnimationZoomOut below,
         * so the string alone does not tell scale from animation.
         */
        String ScaleZoomIn = "ZoomIn";
        String ScaleZoomOut = "ZoomOut";
        String ScaleZoomInOut = "ZoomInOut";
    }

    public @interface EditorImageAnimationEffectType {
        String AnimationFadeIn = "FadeIn";
        String AnimationFadeOut = "FadeOut";
        String AnimationFlyinFromTop = "FlyinFromTop";
        String AnimationFlyinFromBottom = "FlyinFromBottom";
        String AnimationFlyinFromLeft = "FlyinFromLeft";
        String AnimationFlyinFromRight = "FlyinFromRight";
        String AnimationZoomIn = "ZoomIn";
        String AnimationZoomOut = "ZoomOut";
    }

    public @interface EditorImageGridType {
        String Normal = "normal";
        String Clip = "clip";
    }

    /**
     * Each value is the TransitionType value of the same name plus 16: Shutter 4 + 16 = 20, Shape
     * 21, Wheel 22, Mask 23, Font 24, Rotate 25.
     */
    public @interface EditorSeniorTransitionType {
        int SeniorTransitionShutter = 20;
        int SeniorTransitionMask = 23;
        int SeniorTransitionWheel = 22;
        int SeniorTransitionShape = 21;
        int SeniorTransitionFont = 24;
        int SeniorTransitionRotate = 25;
    }

    /**
     * Color, image and blur follow the same order as the canvas_color, canvas_image and
     * canvas_blur template canvas types.
     */
    public @interface EditorImageBackgroundType {
        int BackgroundColor = 0;
        int BackgroundImage = 1;
        int BackgroundBlur = 2;
    }

    public @interface PictureFillMode {
        int PicFullFilled = 0;
        int PicKeepRatio = 1;
        int PicRatioClipped = 2;
    }

    public @interface MergeOrientation {
        int MERGE_HORIZONTAL = 0;
        int MERGE_VERTICAL = 1;
    }

    /**
     * RGB565 is 3 and RGB32 is 2, listed out of numeric order; no constant here has the value 1.
     */
    public @interface CaptureImageType {
        int NONE = 0;
        int RGB565 = 3;
        int RGB32 = 2;
    }

    public @interface FilterDirection {
        int LEFT_TO_RIGHT =  0;
        int RIGHT_TO_LEFT =  1;
    }
}
