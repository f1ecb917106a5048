/*
 * Combines the two sources for the zip in EmotionManager.load: it returns the remote pair
 * unchanged and ignores the manifest flag. Its only effect is that the zip waits until the
 * manifest load has also emitted.
 */
package com.iqiyi.dataloader.emojis;

import androidx.core.util.Pair;

import io.reactivex.functions.BiFunction;

import java.util.List;

public final class ZipResultFunction implements BiFunction<Pair<List<EmojiDetailIconInfoBean>, List<EmojiDetailBean>>, Boolean, Pair<List<EmojiDetailIconInfoBean>, List<EmojiDetailBean>>> {

    public static final ZipResultFunction INSTANCE = new ZipResultFunction();

    private ZipResultFunction() {
    }

    @Override public Pair<List<EmojiDetailIconInfoBean>, List<EmojiDetailBean>> apply(Pair<List<EmojiDetailIconInfoBean>, List<EmojiDetailBean>> listListPair, Boolean aBoolean) throws Exception {
        return listListPair;
    }
}
