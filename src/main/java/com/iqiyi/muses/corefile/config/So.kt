/*
 * Lists the native libraries, pairing a short library name with the shared-object file name of
 * each; the first three sit under the nleCore comment.
 */
package com.iqiyi.muses.corefile.config

/**
 * libName cannot be derived from fileName: FFMPEG maps to libffmpeg-armv7-neon-nle.so, and
 * RENDER_ALGORITHM maps to libvideoar_render_algorithm.so.
 */
enum class So(val libName: String, val fileName: String) {

    // nleCore
    EDIT_ENGINE("editengine", "libeditengine.so"),
    FFMPEG("ffmpeg", "libffmpeg-armv7-neon-nle.so"),
    CHANGE_VOICE("changevoice", "libChangeVoice.so"),

    VIDEO_AR_SDK("video_ar_sdk", "libvideo_ar_sdk.so"),
    VIDEO_AR_RENDER("videoar_render", "libvideoar_render.so"),
    RENDER_ALGORITHM("render_algorithm", "libvideoar_render_algorithm.so"),
    RENDER_HEIR_3D("render_heir3d", "libvideoar_render_heir3d.so"),
    RENDER_RENDER_3D("videoar_render_render3d", "libvideoar_render_render3d.so"),
    RENDER_PHYSICS("render_physics", "libvideoar_render_physics.so"),
    RENDER_TEXT("videoar_render_text", "libvideoar_render_text.so"),

    HUMAN_ANALYSIS("human_analysis", "libqyar_human_analysis.so"),


}
