/*
 * Builds cards or whole pages into view-model holders by passing them to a CardBuilder, together
 * with the CardHelper singleton and a CardMode made from the page's layout name. For a Page, the
 * layout name comes from the first entry of its latest styles' layout list when CSS-by-page
 * loading is switched on, and otherwise from the page base's own layout name. A PageBase always
 * uses its own name. getViewModels then flattens the model lists of the built holders into one
 * list.
 */
package org.velreren.card.page;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.config.CardSwitch;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.mode.CardMode;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.viewmodelholder.ViewModelHolder;

public class CardBuilderHelper {
    /**
     * Created once per helper and reused by every build call.
     */
    private ICardBuilder builder;

    public CardBuilderHelper() {
        builder = new CardBuilder();
    }

    public static ICardHelper getCardHelper() {
        return CardHelper.getInstance();
    }

    private ICardMode getCardMode(String pageLayoutStr) {
        return new CardMode(pageLayoutStr);
    }

    private ICardMode getCardMode(CssLayout layout, String pageLayoutStr) {
        return new CardMode(layout, pageLayoutStr);
    }

    /**
     * Always asks for a lazy holder (true), while the two-argument buildPage passes false.
     */
    public void buildCard(Card card, PageBase base, ICardBuilder.ICardBuildCallback listener) {
        builder.build(card, base, getCardHelper(), getCardMode(getLayoutName(base)), true, listener);
    }

    public void buildCard(Card card, PageBase base, boolean addLazyholder, ICardBuilder.ICardBuildCallback listener) {
        builder.build(card, base, getCardHelper(), getCardMode(getLayoutName(base)), addLazyholder, listener);
    }

    public void buildPage(Page page, ICardBuilder.ICardBuildCallback listener) {
        builder.build(page, getCardHelper(), getCardMode(getLayoutName(page)), false, listener);
    }

    public void buildPage(Page page, boolean addLazyholder, ICardBuilder.ICardBuildCallback listener) {
        builder.build(page, getCardHelper(), getCardMode(getLayoutName(page)), addLazyholder, listener);
    }

    /**
     * Model order follows holder order. Holders whose model list fails CollectionUtils.valid are
     * skipped, and if the input list itself fails that check the result is an empty list, never
     * null.
     */
    public static ArrayList<IViewModel> getViewModels(List<CardModelHolder> cardModelHolderList) {
        ArrayList<IViewModel> viewModels = new ArrayList<>();
        if (CollectionUtils.valid(cardModelHolderList)) {
            for (ViewModelHolder holder : cardModelHolderList) {
                if (CollectionUtils.valid(holder.getModelList())) {
                    viewModels.addAll(holder.getModelList());
                }
            }
        }
        return viewModels;
    }

    /**
     * Returns "" when the page, its pageBase or the base's layout name is null. Example: with the
     * switch on and latest_styles.layout[0].name set to "x", the result is "x"; with the switch
     * off, or that name null or empty, it is pageBase.getLayoutName().
     */
    public static String getLayoutName(Page page) {
        String result = "";
        if (page != null && page.pageBase != null && page.pageBase.getLayoutName() != null) {
            String pageLayoutStr = "";
            if (CardSwitch.loadCssByPage() && page.pageBase.latest_styles != null) {
                if (CollectionUtils.size(page.pageBase.latest_styles.layout) > 0) {
                    // Only the first Updatable is consulted; if it is null, pageLayoutStr stays
                    // empty and the base name wins.
                    Updatable conditionUpdatable = page.pageBase.latest_styles.layout.get(0);
                    if (conditionUpdatable != null) {
                        pageLayoutStr = conditionUpdatable.name;
                    }
                }
            }

            // TextUtils.isEmpty treats both null and "" as empty, so a style entry with a null
            // name also falls back.
            result = TextUtils.isEmpty(pageLayoutStr) ? page.pageBase.getLayoutName() : pageLayoutStr;

        }

        return result;
    }

    /**
     * Unlike the Page overload, ignores styles entirely; it yields "" for a null base or a null
     * name.
     */
    public static String getLayoutName(PageBase page) {
        String result = "";
        if (page != null && page.getLayoutName() != null) {
            result = page.getLayoutName();
        }

        return result;
    }

    /**
     * Same as buildPage without a lazy holder, except the CardMode also carries the given
     * CssLayout next to the layout name.
     */
    public void buildPage(CssLayout layout, Page page, ICardBuilder.ICardBuildCallback listener) {
        builder.build(page, getCardHelper(), getCardMode(layout, getLayoutName(page)), false, listener);
    }
}
