/*
 * Supplies DraftSticker's path lists; each call returns a new empty list whatever sticker it gets.
 */
package com.iqiyi.commonwidget.capture.editorsaver.draft;

import java.util.ArrayList;
import java.util.List;

public final class DraftStickerHelper {
    public static List localPaths(DraftMaterial thiz) {
        return new ArrayList<String>();
    }

    public static List dimUris(DraftMaterial thiz) {
        return new ArrayList<String>();
    }
}
