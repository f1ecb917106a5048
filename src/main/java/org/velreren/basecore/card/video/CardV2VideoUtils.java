/*
 * Static checks that decide, from a _B item's card show types and its other map, whether it may
 * auto-play, slide-play or play in sequence. canAutoPlay always returns false, and canSequentPlay
 * falls back to canSlidePlay.
 */
package org.velreren.basecore.card.video;

import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;

public class CardV2VideoUtils {
    public static boolean canAutoPlay(_B block) {
        return false;
    }

    public static boolean canSlidePlay(_B block) {
        boolean result = false;
        if (block != null && block.card != null) {
            Card card = block.card;
            // Slide play needs show_type 100 with subshow_type 43 or 8. It is then vetoed when
            // other["need_jump_play_tab"] is exactly "1".
            result = card.show_type == 100 && (card.subshow_type == 43 || card.subshow_type == 8);
            if (result) {
                //后台控制了不切tab播放
                result = !(block.other != null
                        && "1".equals(block.other.get("need_jump_play_tab")));
            }
        }
        return result;
    }

    public static boolean canSequentPlay(_B block) {
        Card card = block.card;
        // subshow_type 50 under show_type 100 is enough on its own; every other case defers to the
        // slide-play rule.
        if (card.show_type == 100 && card.subshow_type == 50) {
            return true;
        } else {
            return canSlidePlay(block);
        }
    }
}
