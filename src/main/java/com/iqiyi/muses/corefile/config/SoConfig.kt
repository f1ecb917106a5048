/*
 * Builds lazily initialised lists of So entries: every entry, plus two overlapping subsets.
 */
package com.iqiyi.muses.corefile.config

/**
 * Follows So declaration order, so any new enum constant appears here without further edits.
 */
val allSoList by lazy {
    So.values().toList()
}

val nleSoList by lazy {
    listOf(
            So.VIDEO_AR_RENDER,
            So.RENDER_TEXT,
            So.EDIT_ENGINE,
            So.FFMPEG,
            So.CHANGE_VOICE,
            So.HUMAN_ANALYSIS,
            So.RENDER_ALGORITHM
    )
}

/**
 * VIDEO_AR_RENDER and RENDER_ALGORITHM are in both this list and nleSoList.
 */
val videoArSoList by lazy {
    listOf(
            So.VIDEO_AR_SDK,
            So.VIDEO_AR_RENDER,
            So.RENDER_ALGORITHM,
            So.RENDER_HEIR_3D,
            So.RENDER_RENDER_3D,
            So.RENDER_PHYSICS
    )
}
