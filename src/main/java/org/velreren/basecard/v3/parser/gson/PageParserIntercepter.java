/*
 * After Gson builds a Page, this walks its tree to fill in back references and precomputed data.
 * Each card, block and element gets a pointer to its parent, styles are preloaded from the page
 * theme, afterParser hooks run, and each block's buttons are grouped by id. The walk goes from
 * page, title bar and cards to banners and blocks, then to elements, and recurses into videos,
 * metas and a video's end-layer block. Afterwards it may load page CSS, and it stamps or refreshes
 * the page's trace mark.
 */
package org.velreren.basecard.v3.parser.gson;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardTextUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.LayoutVersion;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.trace.DataTraceMark;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecore.jobquequ.JobManagerUtils;

public class PageParserIntercepter {

    private PageParserIntercepter() {
    }

    /**
     * Returns the same object it was given; anything that is not a Page passes through untouched.
     */
    public static <T> T handlePage(T obj) {
        if (obj instanceof Page) {
            Page page = (Page) obj;
            Theme theme = page.getTheme();

            // The title bar is handled like a card and is also linked back to the page.
            if (page.pageBase != null && page.pageBase.title_bar != null) {
                page.pageBase.title_bar.page = page;
                handleCard(page.pageBase.title_bar, theme);
            }

            // Pop cards, page CSS loading and the trace mark are handled only when cardList has at
            // least one entry.
            if (!CollectionUtils.isNullOrEmpty(page.cardList)) {
                // parse card meta etc style
                for (Card card : page.cardList) {
                    if (card != null) {
                        card.page = page;
                        handleCard(card, theme);
                    }
                }

                if (!CollectionUtils.isNullOrEmpty(page.cardList)) {
                    for (Card card : page.cardList) {
                        if (card != null) {
                            card.page = page;
                        }
                    }
                }

                // parse pop_cards
                if (!CollectionUtils.isNullOrEmpty(page.pop_cards)) {
                    // Pop cards are linked to the page and processed like the main cards.
                    for (Card card : page.pop_cards) {
                        card.page = page;
                        handleCard(card, theme);
                    }
                }

                // CSS is loaded only after every card has been linked and styled.
                handlePageCss(page);
                // A page without a trace mark gets a new one stamped with the current time and the
                // app version; an existing mark is reloaded instead.
                DataTraceMark trace = page.getDataTraceMark();
                if (trace == null) {
                    trace = new DataTraceMark(System.currentTimeMillis());
                    trace.appVersionName = CardContext.getAppVersionName();
                    trace.appVersionCode = CardContext.getAppVersionCode();
                    page.setDataTraceMark(trace);
                } else {
                    trace.reload();
                }
            }
        }

        return obj;
    }

    /**
     * Banner blocks are processed before the card's own blocks, with the top banner in left,
     * right, middle order; every block, banner ones included, is linked to this card.
     */
    private static void handleCard(Card card, Theme theme) {

        if (card.bottomBanner != null) {
            card.bottomBanner.card = card;
            handleBlocks(card.bottomBanner.blockList, card, theme);
        }
        if (card.topBanner != null) {
            card.topBanner.card = card;
            handleBlocks(card.topBanner.leftBlockList, card, theme);
            handleBlocks(card.topBanner.rightBlockList, card, theme);
            handleBlocks(card.topBanner.middleBlockList, card, theme);
        }
        handleBlocks(card.blockList, card, theme);

    }

    public static void handleBlocks(List<Block> blocks, Card card, Theme theme) {
        if (!CollectionUtils.isNullOrEmpty(blocks)) {
            for (Block block : blocks) {
                handleBlock(block, card, theme);
            }
        }
    }

    /**
     * Styles are preloaded and afterParser runs before block.card is set. Elements follow in the
     * order buttons, images, metas, videos, and button grouping runs last.
     */
    private static void handleBlock(Block block, Card card, Theme theme) {
        if (block != null) {
            block.preloadStyleSet(theme);
            block.afterParser();
            block.card = card;
            handleElement(block.buttonItemList, block, block, theme);
            handleElement(block.imageItemList, block, block, theme);
            handleElement(block.metaItemList, block, block, theme);
            handleElement(block.videoItemList, block, block, theme);

            handleButtonActions(block, theme);
        }
    }

    /**
     * item always points at the owning block, while parentNode is the direct container: the block
     * for top-level elements, or the enclosing video or meta for nested ones.
     */
    private static void handleElement(List<? extends Element> elements, Block block, Object parentNode,
                                      Theme theme) {

        if (CollectionUtils.isNullOrEmpty(elements)) {
            return;
        }

        for (Element element : elements) {
            if (element == null) {
                continue;
            }

            element.item = block;
            element.parentNode = parentNode;

            // A video's nested images, buttons and metas get the video as parent. Its end-layer
            // block is handled as a full block of the same card and then receives this block's
            // statistics.
            if (element instanceof Video) {
                Video video = (Video) element;
                handleElement(video.imageItemList, block, video, theme);
                handleElement(video.buttonItemList, block, video, theme);
                handleElement(video.metaItemList, block, video, theme);
                handleVideoButtonActions(video, theme);
                if (video.endLayerBlock != null) {
                    handleBlock(video.endLayerBlock, block.card, theme);
                    video.endLayerBlock.blockStatistics = block.getStatistics();
                }
            }

            if (element instanceof Image) {
                Image image = (Image) element;
                image.preloadStyleSet(theme);
                // Only the map values are used. Each mark is styled and its afterParser runs
                // before it is linked to the block, with the image as its parent.
                if (((Image) element).marks != null) {
                    for (Map.Entry<String, Mark> markEntry : ((Image) element).marks.entrySet()) {
                        Mark mark = markEntry.getValue();
                        mark.preloadStyleSet(theme);
                        mark.afterParser();
                        mark.item = block;
                        mark.parentNode = image;
                    }
                }
            }

            if (element instanceof Meta) {
                Meta meta = (Meta) element;
                meta.preloadStyleSet(theme);
                handleElement(meta.metaSpanList, block, meta, theme);
            }

            // Runs after any nested children have been handled, so the element's hook sees them
            // linked.
            element.afterParser();
        }
    }

    /// 此处处理video元素上可能有的buttonItems
    private static void handleVideoButtonActions(
            Video video, Theme theme) {
        // With no buttons, the video's map and array are left as they were rather than reset.
        if (CollectionUtils.isNullOrEmpty(video.buttonItemList)) {
            return;
        }
        video.buttonItemMap = new HashMap<>();
        video.buttonItemArray = new ArrayList<>();
        for (Button buttonItem : video.buttonItemList) {
            if (buttonItem == null) {
                continue;
            }
            buttonItem.preloadStyleSet(theme);
            // Buttons with an empty id are styled but left out of both the map and the array.
            // buttonItemArray holds the same groups as the map in first-seen order; for example,
            // ids a, b, a give the array [[a1, a2], [b1]].
            if (!TextUtils.isEmpty(buttonItem.id)) {
                List<Button> currentButtonItems = video.buttonItemMap.get(buttonItem.id);
                if (currentButtonItems == null) {
                    currentButtonItems = new ArrayList<>();
                    video.buttonItemMap.put(buttonItem.id, currentButtonItems);
                    video.buttonItemArray.add(currentButtonItems);
                }
                currentButtonItems.add(buttonItem);
            }
        }
    }

    //统一处理按钮事件
    private static void handleButtonActions(
            Block block, Theme theme) {
        if (CollectionUtils.isNullOrEmpty(block.buttonItemList)) {
            return;
        }
        // The LinkedHashMap keeps ids in first-seen order, matching buttonItemArray. Unlike the
        // video case, buttons with an empty or null id are grouped too, and block buttons are not
        // style-preloaded here.
        block.buttonItemMap = new LinkedHashMap<>();
        block.buttonItemArray = new ArrayList<>();
        /* 这个是关注按钮的列表 **/
        block.followButtonItemMap = new HashMap<>();

        for (Button buttonItem : block.buttonItemList) {
            if (buttonItem == null) {
                continue;
            }
            List<Button> currentButtonItems = block.buttonItemMap.get(buttonItem.id);
            if (currentButtonItems == null) {
                currentButtonItems = new ArrayList<>();
                block.buttonItemMap.put(buttonItem.id, currentButtonItems);
                block.buttonItemArray.add(currentButtonItems);
            }
            currentButtonItems.add(buttonItem);

            // A button becomes a follow button only when its other map has both the uid and
            // follow_btn keys. These are grouped per button id, and each wraps the button together
            // with its uid and flag values.
            if (buttonItem.other != null) {
                Map<String, String> btnOther = buttonItem.other;
                if (btnOther.containsKey(KEY_UID) && btnOther.containsKey(KEY_FOLLOW_BTN)) {
                    String id = buttonItem.id;
                    List<FollowButton> followButtons;
                    if (block.followButtonItemMap.containsKey(id)) {
                        followButtons = block.followButtonItemMap.get(id);
                    } else {
                        followButtons = new ArrayList<>(2);
                        block.followButtonItemMap.put(id, followButtons);
                    }

                    FollowButton followButton = new FollowButton();
                    followButton.button = buttonItem;
                    followButton.id = id;
                    followButton.uid = btnOther.get(KEY_UID);
                    followButton.followBtnFlag = btnOther.get(KEY_FOLLOW_BTN);
                    followButtons.add(followButton);
                }
            }
        }
    }

    private static void handlePageCss(@NonNull Page page) {
        // Page CSS loads only when the CardSwitch flag allows it, and layouts load before page
        // styles.
        if (CardSwitch.loadCssByPage()) {
            LayoutLoader.loadLayoutFromPage(page);
            LayoutLoader.loadPageStyles(page);
        }
    }

    /**
     * 检查css的版本号与内置的css的版本号比较
     * 如果低了，则会认为是不合规范的开发
     */
    private static void checkCssVersionCompatible(@NonNull Page page) {
        if (page.pageBase == null
                || CollectionUtils.isNullOrEmpty(page.pageBase.latest_layouts)) {
            return;
        }
        // Only the first entry of latest_layouts is compared.
        final LayoutVersion version = page.pageBase.latest_layouts.get(0);
        if (TextUtils.isEmpty(version.version)) {
            return;
        }
        final DataTraceMark mark = page.getDataTraceMark();
        if (mark == null) {
            return;
        }

        // The check runs as a background job. It reports only if the trace mark is still fresh
        // when the job runs and the layout version compares lower than the built-in one.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!mark.fresh()) {
                    return;
                }

                if (CardTextUtils.versionCompare(
                        version.version, LayoutLoader.getBuiltInLayoutVersion()) < 0) {
                    CardV3ExceptionHandler.onCardException(
                            null,
                            page,
                            "css_verson_uncompatible",
                            "The CSS version is lower than the static local ["
                                    + LayoutLoader.getBuiltInLayoutVersion() + "]",
                            1,
                            50,
                            false);
                }
            }
        }, "checkCssVersionCompatible");
    }

    /**
     * Keys read from a button's other map to recognise follow buttons.
     */
    private static final String KEY_UID = "uid";
    private static final String KEY_FOLLOW_BTN = "follow_btn";
    private static final String FOLLOW_BTN = "1";
    private static final String FOLLOWED_BTN = "2";
}
