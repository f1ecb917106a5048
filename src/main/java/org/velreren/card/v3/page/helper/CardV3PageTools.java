/*
 * Static page helpers: a null check that throws NullPointerException, and a filter that hands over
 * the whole model list as soon as any card is of tab type.
 */
package org.velreren.card.v3.page.helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class CardV3PageTools {
    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        } else {
            return obj;
        }
    }

    /**
     * 若 models 中含有 Tab 类型（card_Type = 1 || card_Type = 10）的卡片，
     * 把全部 models 移入新列表返回并清空 models，否则返回 null
     */
    public static ArrayList<CardModelHolder> filterTabCardHolder(List<CardModelHolder> models) {
        ArrayList<CardModelHolder> result = new ArrayList<CardModelHolder>();
        if (!CollectionUtils.isNullOrEmpty(models)) {
            for (CardModelHolder modelHolder : models) {
                // The first match moves every holder, including the non-tab ones, into the result
                // and empties the caller's list. If the input is null or empty, or nothing
                // matches, it returns null and leaves models unchanged.
                if (modelHolder != null && modelHolder.getCard() != null && (modelHolder.getCard().card_Type == 1 || modelHolder.getCard().card_Type == 10)) {
                    result.addAll(models);
                    models.clear();
                    return result;
                }
            }
        }
        return null;

    }
}
