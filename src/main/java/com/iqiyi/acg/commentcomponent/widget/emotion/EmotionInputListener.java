package com.iqiyi.acg.commentcomponent.widget.emotion;

import com.iqiyi.dataloader.emojis.DyEmojiAlbumDetailBean;
import com.iqiyi.dataloader.emojis.EmojiIconBean;

/**
 * What the emotion panel tells its input view: an emoticon was picked, or another album was
 * chosen. The input views name the pick onEmojiSelected or insertEmoji and the album change
 * onEmojiAlbumChanged or onEmojiAlbumSelected; each name hands on to the next, so a listener
 * overrides the one it uses.
 */
public interface EmotionInputListener {

    /** Called by the panel's pages for a picked emoticon (null when none is found). */
    default void onEmotionSelected(EmojiIconBean icon) {
        if (icon != null) {
            onEmojiSelected(icon);
        }
    }

    default void onEmojiSelected(EmojiIconBean icon) {
        insertEmoji(icon);
    }

    default void insertEmoji(EmojiIconBean icon) {
    }

    default void onEmojiAlbumChanged(DyEmojiAlbumDetailBean album) {
        onEmojiAlbumSelected(album);
    }

    default void onEmojiAlbumSelected(DyEmojiAlbumDetailBean album) {
    }
}
