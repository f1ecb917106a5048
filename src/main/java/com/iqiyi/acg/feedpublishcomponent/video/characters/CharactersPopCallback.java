/*
 * The callback through which CharactersPopView reports the text styling panel to its host.
 * onSelectionChanged carries each live change of bean, text, color, font and empty flag.
 * onTabChanged carries the page just shown, where 1 is the select page and any other value is the
 * input page. onConfirm carries the final values when confirm is pressed.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import androidx.annotation.Nullable;

import com.iqiyi.acg.feedpublishcomponent.twowaylist.TwoWayBean;
import com.iqiyi.muses.resource.font.MusesFont;

public interface CharactersPopCallback {
    /**
     * In every call from CharactersPopView, bean is null whenever inputEmpty is true, and index is
     * the slot that was last passed to setBean.
     */
    void onSelectionChanged(
            @Nullable
                    TwoWayBean bean,
                            @Nullable
                                    String inputText,
                                            @Nullable
                                                    String color,
                                                            @Nullable
                                                                    MusesFont font, boolean inputEmpty, int index
    );

    void onTabChanged(int currentTab);

    /**
     * Text is never null here: null becomes "" and an empty color becomes #FFFFFF before the call.
     */
    void onConfirm(@Nullable
                           TwoWayBean bean,
                           @Nullable
                                   String inputText,
                                           @Nullable
                                                   String color,
                                                           @Nullable
                                                                   MusesFont font, boolean inputEmpty, int index);
}
