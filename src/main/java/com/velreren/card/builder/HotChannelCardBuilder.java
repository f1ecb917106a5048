/*
 * Lays out a hot channel card as rows read from the comma-separated kvpairs.lines_style. A "1"
 * entry makes a horizontal row of up to two items, and any other entry makes a vertical block of
 * up to four, with a line divider between consecutive rows. getItems returns an empty list and
 * newModel returns null; onCreateOriginalCardItems builds the whole list. A line divider is also
 * placed below the header.
 */
package com.velreren.card.builder;

import android.text.TextUtils;

import com.velreren.card.viewmodel.HoriHotChannelCardModel;
import com.velreren.card.viewmodel.VerticalHotChannelCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.Divider;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;

public class HotChannelCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final IOptCardBuilder INSTANCE = new HotChannelCardBuilder();

    public static IOptCardBuilder getInstance(boolean isSingle) {
        return isSingle ? INSTANCE : new HotChannelCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return Collections.emptyList();
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holder, Card card, List<_B> items,
                                         int cellMode, int index, int total) {
        return null;
    }

    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holder, Card card,
                                                                CardMode mode, BuilderAttachment attachment) {
        List<AbstractCardModel> models;
        // A null card, empty bItems or absent kvpairs gives an empty, unmodifiable list.
        if (card == null || card.bItems.isEmpty() || card.kvpairs == null) {
            models = Collections.emptyList();
        } else {
            String linesStyle = card.kvpairs.lines_style;
            if (TextUtils.isEmpty(linesStyle)) {
                models = Collections.emptyList();
            } else {
                // split drops trailing empty strings, so a style made only of commas yields no
                // chunks and an empty list.
                String[] chunks = linesStyle.split(",");
                if (chunks.length == 0) {
                    models = Collections.emptyList();
                } else {
                    // 取较小的值
                    int showNum = Math.min(card.card_shownum, card.bItems.size());
                    models = new ArrayList<>();

                    // Only the first showNum items are laid out. Style entries beyond what those
                    // items fill are ignored, and items beyond what the entries cover get no
                    // model.
                    List<_B> items = card.bItems.subList(0, showNum);
                    int from = 0;
                    for (int i = 0; i < chunks.length; ++i) {
                        boolean isHori = "1".equals(chunks[i]);
                        int endExclude;
                        if (isHori) {
                            endExclude = from + 2;
                        } else {
                            endExclude = from + 4;
                        }

                        // Clamps the row to showNum. For example, with style "1,0,1" and showNum
                        // 5, row one takes items 0-1. Row two would end at 6, so it is clamped to
                        // items 2-4, and the loop stops before the third entry.
                        if (endExclude >= showNum) {
                            endExclude = showNum;
                        }
                        List<_B> subItems = items.subList(from, endExclude);
                        if (isHori) {
                            models.add(new HoriHotChannelCardModel(card.statistics, subItems, holder));
                        } else {
                            models.add(new VerticalHotChannelCardModel(card.statistics, subItems, holder));
                        }
                        // last range
                        if (endExclude >= showNum) {
                            // Stops before adding a divider after the last row, so dividers only
                            // ever sit between two rows.
                            break;
                        }

                        models.add(new LineDividerCardModel(new Divider(card), holder));
                        from = endExclude;
                    }
                }
            }
        }

        return models;
    }

    @Override
    protected boolean hasCustomDividerBelowHeader(CardTopBanner topBanner) {
        return true;
    }

    @Override
    protected AbstractCardModel createCustomDividerBelowHeader(CardModelHolder holder, CardTopBanner banner) {
        // Builds the header divider from the banner's card, in the same way the row dividers are
        // built from the card itself.
        return new LineDividerCardModel(new Divider(banner.card), holder);
    }
}
