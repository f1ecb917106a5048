/*
 * Static helpers for the card list. They resolve the Card, Block, Element, Page and view models
 * behind a click's EventData, and pick or switch the default button among a block's alternates.
 * They refresh rows or blocks through an ICardAdapter, and build row models with CardBuilder to
 * insert, replace or rebuild cards at adapter positions. They also pair follow buttons on a Block,
 * look up themes and layouts from page styles, and build string keys for blocks. No state is kept
 * in the class itself; caches such as followButtonItemMap, default flags and page tags are written
 * into the data objects passed in.
 */
package org.velreren.basecard.v3.utils;

import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.RecyclerViewScrollUtils;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.card.CardBuilder;
import org.velreren.basecard.v3.builder.card.ICardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.BottomBanner;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.FollowButton;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.style.Updatable;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.CssLayout;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.ThemeCenter;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecore.exception.utils.QYExceptionReportUtils;
import org.velreren.basecore.widget.SubscribeButton;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class CardDataUtils {

    /**
     * Key in Button.other that marks a button as part of a follow pair; getFollowButtons and
     * getFollowButtonUidAndId require it together with KEY_FOLLOW_BTN.
     */
    public static final String KEY_UID = "uid";
    /**
     * Key in Button.other whose value is compared with FOLLOW_BTN or FOLLOWED_BTN to tell the two
     * follow buttons apart.
     */
    public static final String KEY_FOLLOW_BTN = "follow_btn";
    /**
     * follow_btn key对应的value：展示订阅牌（可被点击）
     */
    public static final String FOLLOW_BTN = "1";
    /**
     * follow_btn key对应的value：展示已订阅牌
     */
    public static final String FOLLOWED_BTN = "2";

    private static final String TAG = "CardDataUtils";

    private CardDataUtils() {
    }

    /**
     * Checks three sources in order: the Block held as event data, then the card of an Element's
     * owning item, then the card of the row model's holder. An Element with a null item falls
     * through to the holder lookup. A Block whose card is null returns null at once, without
     * trying the holder.
     */
    public static Card getCard(EventData eventData) {
        Card card = null;
        if (eventData == null) {
            return card;
        }
        if (eventData.getData() instanceof Block) {
            return ((Block) eventData.getData()).card;
        } else if (eventData.getData() instanceof Element) {
            Element element = ((Element) eventData.getData());
            if (element.item != null) {
                return element.item.card;
            }
        }

        final CardModelHolder cardModelHolder = getCardModelHolder(eventData);
        card = cardModelHolder != null ? cardModelHolder.getCard() : null;
        return card;
    }

    /**
     * 获取block中默认的button
     */
    public static Button getDefaultButton(List<Button> buttons){
        Button button = null;
        int size = CollectionUtils.size(buttons);
        if(size > 0){
            Button firstButton = buttons.get(0);
            for(int i = 0; i < size ; i++){
                button = buttons.get(i);
                if(button.isDefault()){
                    return button;
                }
            }
            button = firstButton;
        }
        return button;
    }

    /**
     * Mirror of getDefaultButton: returns the first button that is not default, falls back to the
     * first button when every button is default, and returns null for a null or empty list.
     */
    public static Button getNotDefaultButton(List<Button> buttons) {
        Button button = null;
        if (!CollectionUtils.isNullOrEmpty(buttons)) {
            button = buttons.get(0);
            for (Button tmp : buttons) {
                if (!tmp.isDefault()) {
                    button = tmp;
                    break;
                }
            }
        }
        return button;
    }

    /**
     * Returns null when the row model or its card holder is missing, so callers only need a single
     * null check.
     */
    public static Card getCard(AbsRowModel rowModel) {
        return rowModel != null && rowModel.getCardHolder() != null ? rowModel.getCardHolder().getCard()
                : null;
    }

    /**
     * Only row models carry a card holder; any other IViewModel gives null.
     */
    public static Card getCard(IViewModel viewModel) {
        return viewModel instanceof AbsRowModel ? getCard((AbsRowModel) viewModel) : null;
    }

    /**
     * Follows row model, then card, then card.page, then pageBase, and returns null as soon as a
     * link is missing.
     */
    public static PageBase getPageBase(AbsRowModel rowModel) {
        PageBase pageBase = null;
        if (rowModel != null) {
            Card card = getCard(rowModel);
            if (card != null && card.page != null) {
                pageBase = card.page.pageBase;
            }
        }
        return pageBase;
    }

    /**
     * Delegates through the block's row model, so a block model that is not yet attached to a row
     * gives null.
     */
    public static PageBase getPageBase(AbsBlockModel blockModels) {
        if (blockModels == null) {
            return null;
        }
        return getPageBase(blockModels.getRowModel());
    }

    /**
     * Checks the event data first, and only uses the block model from getModel() when the data is
     * neither a Block nor an Element. An Element's item is cast to Block; if the item is null, the
     * result is null.
     */
    public static Block getBlock(EventData eventData) {
        Block block = null;
        if (eventData == null) {
            return block;
        }
        if (eventData.getData() instanceof Block) {
            block = (Block) eventData.getData();
        } else if (eventData.getData() instanceof Element) {
            Element element = ((Element) eventData.getData());
            if (element.item != null) {
                return (Block) element.item;
            }
        } else if (eventData.getModel() instanceof AbsBlockModel) {
            return ((AbsBlockModel) eventData.getModel()).getBlock();
        }
        return block;
    }

    /**
     * Returns the event data only when it is an Element. Block data and model-only events give
     * null.
     */
    public static Element getElement(EventData eventData) {
        return eventData != null && eventData.getData() instanceof Element ? (Element) eventData.getData()
                : null;
    }

    public static Button getButton(EventData eventData) {
        Element element = getElement(eventData);
        return element instanceof  Button? ((Button) element): null;
    }

    /**
     * Goes through getBlock, so the page can be found from Block data, from an Element's item, or
     * from a block model.
     */
    public static Page getPage(EventData eventData) {
        Page page = null;
        if (eventData != null) {
            Block block = getBlock(eventData);
            if (block != null && block.card != null) {
                page = block.card.page;
            }
        }
        return page;
    }

    /**
     * 返回Block里面下一个button，用于展示
     */
    public static Button findNextButton(Block block, Button button, Event event, int index) {
        Button defaultButton = null;
        if (block != null && button != null && event != null && !CollectionUtils.isNullOrEmpty(block.buttonItemMap)
                && !CollectionUtils.isNullOrEmpty(event.event_path)) {
            List<Button> buttonList = block.buttonItemMap.get(button.id);
            if (!CollectionUtils.isNullOrEmpty(buttonList)) {
                String currentState = event.event_path.get(index);
                // An empty state string leaves the default flags untouched and returns null.
                if (!TextUtils.isEmpty(currentState)) {
                    for (Button item : buttonList) {
                        item.makeDefault(false);
                        if (currentState.equals(item.event_key)) {
                            defaultButton = item;
                        }
                    }
                    if (defaultButton != null) {
                        defaultButton.makeDefault(true);
                    }
                }
            }
        }
        return defaultButton;
    }

    /**
     * Rewrites is_default as "1" or "0". The first button in list order that was not "1" becomes
     * "1", and every other button becomes "0". Trace: [1,0,0] becomes [0,1,0], and [0,1,0] becomes
     * [1,0,0]. If every entry was "1", all become "0"; if none was, the first becomes "1".
     */
    public static void refreshNextIsDefaultButton(List<Button> listButton) {
        boolean isNextDefault = false;
        if (listButton != null) {
            for (Button tmp : listButton) {
                if ("1".equals(tmp.is_default)) {
                    tmp.is_default = "0";
                } else {
                    if (!isNextDefault) {
                        tmp.is_default = "1";
                        isNextDefault = true;
                    } else {
                        tmp.is_default = "0";
                    }
                }
            }
        }
    }

    /**
     * Same lookup as findNextButton, but the default flags are never touched. It suits callers
     * that only need the button to bind, such as refreshButtonView. The last alternate whose
     * event_key matches the state is returned.
     */
    public static Button findNextButtonWithoutChangeSource(Block block, Button button, Event event, int index) {
        Button defaultButton = null;
        if (block != null && button != null && event != null && !CollectionUtils.isNullOrEmpty(block.buttonItemMap)
                && !CollectionUtils.isNullOrEmpty(event.event_path)) {
            List<Button> buttonList = block.buttonItemMap.get(button.id);
            if (!CollectionUtils.isNullOrEmpty(buttonList)) {
                String currentState = event.event_path.get(index);
                if (!TextUtils.isEmpty(currentState)) {
                    for (Button item : buttonList) {
                        if (currentState.equals(item.event_key)) {
                            defaultButton = item;
                        }
                    }
                }
            }
        }
        return defaultButton;
    }

    /**
     * Rebinds a whole row. The model comes from the holder when one is given, otherwise from the
     * event data. When the row's view holder is known, the model is bound in place with the
     * data-changed flag raised and then lowered around the bind, so the bind sees the model as
     * changed. Without a row view holder, the adapter is asked to refresh that model instead. Any
     * exception is reported under "card_v3" and logged, not rethrown.
     */
    public static void refreshCardRow(ICardAdapter cardAdapter, AbsViewHolder holder, EventData eventData) {
        try {
            if (cardAdapter != null) {
                IViewModel rowModel = holder != null ? (IViewModel) holder.getCurrentModel() : getRowModel(eventData);

                if (rowModel != null) {
                    RowViewHolder rowViewHolder = getRowViewHolder(holder);
                    rowModel.setModelDataChanged(true);
                    if (rowViewHolder == null) {
                        cardAdapter.notifyDataChanged(rowModel);
                    } else {
                        rowModel.onBindViewData(rowViewHolder, cardAdapter.getCardHelper());
                    }
                    rowModel.setModelDataChanged(false);
                }
            }
        } catch (Exception e) {
            QYExceptionReportUtils.report("card_v3", e);
            CardLog.e(TAG, e);
        }
    }

    /**
     * Marks every row of the event's card as changed and then notifies the whole adapter. The
     * flags are left set here, so the next bind of each row sees them.
     */
    public static void refreshCard(ICardAdapter cardAdapter, EventData eventData) {
        if (cardAdapter != null) {
            final CardModelHolder cardModelHolder = getCardModelHolder(eventData);
            if (cardModelHolder != null) {
                List<AbsRowModel> rowModelList = cardModelHolder.getModelList();
                if (rowModelList != null) {
                    for (AbsRowModel model : rowModelList) {
                        model.setModelDataChanged(true);
                    }
                    cardAdapter.notifyDataChanged();
                }
            }
        }
    }

    /**
     * Narrowest rebind available. When both the block model and a BlockViewHolder exist, only that
     * block is rebound, with its change flag raised around the call. Otherwise the whole row is
     * rebound. If there is no row view holder, the adapter is notified for the row model. Nothing
     * happens when the holder is null.
     */
    public static void refreshCardRowBlock(ICardAdapter cardAdapter, AbsViewHolder holder, EventData eventData) {
        if (cardAdapter != null && holder != null) {
            IViewModel rowModel = getRowModel(eventData);
            if (rowModel != null) {
                RowViewHolder rowViewHolder = getRowViewHolder(holder);
                if (rowViewHolder == null) {
                    cardAdapter.notifyDataChanged(rowModel);
                } else {
                    AbsBlockModel blockModel = getBlockModel(eventData);
                    BlockViewHolder blockViewHolder = getBlockViewHolder(holder);
                    if (blockModel != null && blockViewHolder != null) {
                        blockModel.setModelDataChange(true);
                        blockModel.onBindViewData(rowViewHolder, blockViewHolder, cardAdapter.getCardHelper());
                        blockModel.setModelDataChange(false);
                    } else {
                        rowModel.setModelDataChanged(true);
                        rowModel.onBindViewData(rowViewHolder, cardAdapter.getCardHelper());
                        rowModel.setModelDataChanged(false);
                    }
                }
            }
        }
    }

    /**
     * Switches the default alternate for the clicked button through findNextButton, which changes
     * the data, and then rebinds the block or row so the view shows the new default.
     */
    public static void refreshButton(ICardAdapter cardAdapter, AbsViewHolder holder, EventData eventData, int index) {
        Block block = getBlock(eventData);
        Element element = getElement(eventData);
        Button button =  element instanceof Button? ((Button) element): null;
        findNextButton(block, button,  (eventData != null ? eventData.getEvent() : null), index);
        refreshCardRowBlock(cardAdapter, holder, eventData);
    }
    /**
     * Switches the default like refreshButton, but rebinds only the given view. An IconTextView is
     * bound through the block model. A SubscribeButton gets its subscribed state from the new
     * button's event_key ("subscribed" means true), and its click event is re-bound to the new
     * button. Other view types, or a null block model or button, leave the view unchanged.
     */
    public static void refreshOnlyButtonView(View convertView, ICardAdapter cardAdapter, AbsViewHolder holder, EventData eventData, int index) {
        Block block = getBlock(eventData);
        Element element = getElement(eventData);
        Button button =  element instanceof Button? ((Button) element): null;
        button = findNextButton(block, button,  (eventData != null ? eventData.getEvent() : null), index);
        AbsBlockModel blockModel = getBlockModel(eventData);
        if (blockModel != null && button != null) {
            if (convertView instanceof IconTextView) {
                blockModel.bindButton(holder, button, (IconTextView) convertView, cardAdapter.getCardHelper(), false);
            } else if (convertView instanceof SubscribeButton) {
                if ("subscribed".equals(button.event_key)) {
                    ((SubscribeButton) convertView).setSubscribeState(true);
                } else {
                    ((SubscribeButton) convertView).setSubscribeState(false);
                }
                holder.bindEvent(convertView, blockModel, button, button.getClickEvent(), null, "click_event");
            }
        }
    }


    /**
     * Finds the alternate for the event state without changing default flags, and binds it into
     * the given ButtonView. Nothing is bound when either the block model or the matching button is
     * missing.
     */
    public static void refreshButtonView(ICardAdapter cardAdapter, AbsViewHolder holder, EventData eventData,
                                         ButtonView convertView, int index) {
        Block block = getBlock(eventData);
        Element element = getElement(eventData);
        Button button =  element instanceof Button? ((Button) element): null;
        button = findNextButtonWithoutChangeSource(block, button,  (eventData != null ? eventData.getEvent() : null), index);
        AbsBlockModel blockModel = getBlockModel(eventData);
        if (blockModel != null && button != null) {
            blockModel.bindButton(holder, button,  convertView, cardAdapter.getCardHelper(), false);
        }
    }


    /**
     * A block model resolves to its row model; any other IViewModel in the event is returned as
     * is. It gives null when the event or its model is null.
     */
    public static IViewModel getRowModel(EventData eventData) {
        IViewModel viewModel = null;
        if (eventData != null && eventData.getModel() != null) {
            if (eventData.getModel() instanceof AbsBlockModel) {
                viewModel = ((AbsBlockModel) eventData.getModel()).getRowModel();
            } else if (eventData.getModel() instanceof IViewModel) {
                viewModel = (IViewModel) eventData.getModel();
            }
        }
        return viewModel;
    }

    public static AbsBlockModel getBlockModel(EventData eventData) {
        return eventData != null && eventData.getModel() instanceof AbsBlockModel ? (AbsBlockModel) eventData.getModel() : null;
    }

    /**
     * Finds the video block view holder of the clicked card. It takes the first row of the card
     * that reports hasVideo(), gets that row's adapter index, and asks the RecyclerView for the
     * view holder at that index. The RecyclerView must be the direct parent of clickView. If the
     * parent is something else, if the row is not laid out, or if the holder has no video holder,
     * the result is null.
     */
    public static AbsVideoBlockViewHolder getVideoViewHolder(ICardAdapter adapter, View clickView, EventData eventData) {
        AbsVideoBlockViewHolder videoBlockViewHolder = null;
        if (adapter != null && clickView != null) {
            if (eventData != null) {
                CardModelHolder cardModelHolder = getCardModelHolder(eventData);
                if (cardModelHolder != null) {
                    List<AbsRowModel> rowModelList = cardModelHolder.getModelList();
                    if (!CollectionUtils.isNullOrEmpty(rowModelList)) {
                        AbsRowModel rowModel = null;

                        for (AbsRowModel tmp : rowModelList) {
                            if (tmp.hasVideo()) {
                                rowModel = tmp;
                                break;
                            }
                        }

                        if (rowModel != null) {
                            int clickedPos = adapter.indexOf(rowModel);
                            ViewParent parent = clickView.getParent();
                            RecyclerView.ViewHolder viewHolder = parent instanceof RecyclerView ? ((RecyclerView) parent).findViewHolderForAdapterPosition(clickedPos) : null;
                            if (viewHolder instanceof AbsBlockRowViewHolder) {
                                AbsBlockRowViewHolder vh = (AbsBlockRowViewHolder) viewHolder;
                                if (vh.getVideoHolder() != null) {
                                    videoBlockViewHolder = (AbsVideoBlockViewHolder) vh.getVideoHolder();
                                }
                            }
                        }
                    }
                }
            }
        }
        return videoBlockViewHolder;
    }

    /**
     * A BlockViewHolder resolves to its parent holder when that parent is a RowViewHolder; a
     * RowViewHolder is returned itself. Anything else gives null, which callers take as a sign to
     * notify the adapter instead of binding directly.
     */
    public static RowViewHolder getRowViewHolder(AbsViewHolder absViewHolder) {
        if (absViewHolder instanceof BlockViewHolder) {
            AbsBlockRowViewHolder rowViewHolder = ((BlockViewHolder) absViewHolder).getParentHolder();
            if (rowViewHolder instanceof RowViewHolder) {
                return (RowViewHolder) rowViewHolder;
            }
        } else if (absViewHolder instanceof RowViewHolder) {
            return (RowViewHolder) absViewHolder;
        }
        return null;
    }

    /**
     * Returns the adapter index of the card's first row, or -1 when no holder is found or the
     * CollectionUtils.moreThanSize check on the row list fails.
     */
    public static int getCardRowsFirstListPosition(EventData eventData, ICardAdapter cardAdapter){
        CardModelHolder holder = CardDataUtils.getCardModelHolder(eventData);

        int position = -1;

        if(null != holder){
            List<AbsRowModel> modelList = holder.getModelList();
            if (CollectionUtils.moreThanSize(modelList, 1)) {
                AbsRowModel model = modelList.get(0);
                position = cardAdapter.indexOf(model);
            }
        }

        return position;
    }

    /**
     * Returns -1 when the event leads to no card holder, so callers can tell that case from a
     * card's row count.
     */
    public static int getCardRowSize(EventData eventData) {
        CardModelHolder holder = CardDataUtils.getCardModelHolder(eventData);
        if (holder != null) {
            return CollectionUtils.size(holder.getModelList());
        }
        return -1;
    }

    public static BlockViewHolder getBlockViewHolder(AbsViewHolder absViewHolder) {
        if (absViewHolder instanceof BlockViewHolder) {
            return (BlockViewHolder) absViewHolder;
        }
        return null;
    }

    /**
     * Resolves the holder through getRowModel, so both row and block models in the event lead to
     * the same card holder.
     */
    public static CardModelHolder getCardModelHolder(EventData eventData) {
        CardModelHolder cardModelHolder = null;
        IViewModel viewModel = getRowModel(eventData);
        if (viewModel instanceof AbsRowModel) {
            cardModelHolder = ((AbsRowModel) viewModel).getCardHolder();
        }

        return cardModelHolder;
    }

    public static CardModelHolder getCardModelHolder(AbsBlockModel blockModel) {
        CardModelHolder cardModelHolder = null;
        if (blockModel != null) {
            AbsRowModel rowModel = blockModel.getRowModel();
            if (rowModel != null) {
                cardModelHolder = rowModel.getCardHolder();
            }
        }

        return cardModelHolder;
    }


    /**
     * A card counts as valid when it has at least one block, or a top banner or bottom banner that
     * holds blocks.
     */
    public static boolean isValid(Card card) {
        return card != null && (
                !CollectionUtils.isNullOrEmpty(card.blockList) || isValid(card.topBanner) || isValid(card.bottomBanner));
    }

    //接口下来的数据，卡片数据是否无效
    public static boolean invisibleCard(Card card) {
        // True only when show_control exists and show_state equals "1"; a null card or
        // show_control gives false.
        return card != null && card.show_control != null ? "1".equals(card.show_control.show_state)
                : false;
    }

    //接口下来的数据，block数据是否无效
    public static boolean invisibleBlock(Block block) {
        // True only when blockStatistics exists and is_cupid equals 2.
        return block != null && block.blockStatistics != null ? block.blockStatistics.is_cupid == 2
                : false;
    }

    /**
     * Valid when any of the left, middle or right block lists is non-empty.
     */
    public static boolean isValid(TopBanner topBanner) {
        return topBanner != null && (
                !CollectionUtils.isNullOrEmpty(topBanner.leftBlockList) ||
                        !CollectionUtils.isNullOrEmpty(topBanner.middleBlockList) ||
                        !CollectionUtils.isNullOrEmpty(topBanner.rightBlockList));
    }


    public static boolean isValid(BottomBanner bottomBanner) {
        return bottomBanner != null && !CollectionUtils.isNullOrEmpty(bottomBanner.blockList);
    }

    /**
     * Returns -1 when the event or its data is missing, so callers can tell that case from a real
     * pop_type.
     */
    public static int getPopWindowType(Event event) {
        return event != null && event.data != null ? event.data.pop_type : -1;
    }

    /**
     * 根据卡片别名获取卡片的所有行的ViewModel
     *
     * @param adapter 列表Adapter
     */
    public static List<AbsRowModel> findRowModelsByAliasName(ICardAdapter adapter, String rseat) {
        if (TextUtils.isEmpty(rseat)) {
            return Collections.emptyList();
        }

        List<IViewModel> allViewModels = adapter.getModelList();

        for (int i = 0; i < allViewModels.size(); i++) {
            IViewModel viewModel = allViewModels.get(i);
            if (viewModel instanceof AbsRowModel) {
                AbsRowModel rowViewModel = (AbsRowModel) viewModel;
                Card card = rowViewModel.getCardHolder().getCard();
                if (card != null && rseat.equals(card.alias_name)) {
                    return rowViewModel.getCardHolder().getModelList();
                }
            }
        }

        return Collections.emptyList();
    }

    /**
     * Receives the row models produced by buildSubRowModel or buildRowModels.
     */
    public interface IBuilderCallBack {
        void onBuildResult(List<AbsRowModel> modelList);
    }


    /**
     * 拿到当前卡片，除了第一个（主）卡片以外的剩余subViewModels
     */
    public static void buildSubRowModel(final CardModelHolder cardModelHolder, final IBuilderCallBack builderCallBack) {
        final List<AbsRowModel> originalList = cardModelHolder.getModelList();
        final Card card = cardModelHolder.getCard();
        // Without show_control nothing is built and the callback is never called.
        if (card.show_control != null) {
            final int pre_show_num = card.show_control.show_num;
            card.show_control.show_num = card.blockList.size();
            new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> cardModelHolderList) {
                    card.show_control.show_num = pre_show_num;
                    if (CollectionUtils.valid(cardModelHolderList)) {
                        List<AbsRowModel> newRows = cardModelHolderList.get(0).getModelList();
                        int size = originalList.size();
                        if (card.has_bottom_bg == 1) {
                            newRows.remove(newRows.size() - 1);
                            size--;
                        }
                        if(card.bottomBanner != null && !CollectionUtils.isNullOrEmpty(card.bottomBanner.blockList)){
                            //bottomBanner的行在最后一个，需要去掉
                            newRows.remove(newRows.size() - 1);
                            size--;
                        }

                        // subList is a view over newRows, not a separate copy; the extra rows are
                        // re-pointed to the existing holder before being stored as its sub view
                        // models.
                        List<AbsRowModel> subViewModels = newRows.subList(size, newRows.size());
                        if (CollectionUtils.valid(subViewModels)) {
                            for (AbsRowModel viewModel : subViewModels) {
                                viewModel.setCardHolder(cardModelHolder);
                            }
                            cardModelHolder.setSubViewModels(subViewModels);
                        }

                        // The callback is called even when no extra rows remain, but only if the
                        // builder returned at least one holder.
                        if (builderCallBack != null) {
                            builderCallBack.onBuildResult(subViewModels);
                        }
                    }
                }
            });
        }
    }


    /**
     * 根据cardModelHolder中的卡片
     * 构建card的视图数据
     * @param cardModelHolder CardModelHolder实例，用于存放卡片内部所有的行ViewModel
     * @param builderCallBack 构建结果回调
     */
    public static void buildRowModels(final CardModelHolder cardModelHolder, final IBuilderCallBack builderCallBack) {
        final Card card = cardModelHolder.getCard();
        if(null != card && card.show_control != null){
            card.show_control.show_num = card.blockList.size();
            new CardBuilder().build(card, true, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> cardModelHolderList) {
                    if (CollectionUtils.valid(cardModelHolderList)) {
                        List<AbsRowModel> newRows = cardModelHolderList.get(0).getModelList();
                        if (builderCallBack != null) {
                            builderCallBack.onBuildResult(newRows);
                        }
                    }
                }
            });
        }
    }

    /**
     * 在列表中找到指定卡片的最后一个行ViewModel的位置
     */
    public static int findEndRowModelIndex(int cardIndex, ICardAdapter cardAdapter) {
        int currentCardIndex = 0;
        Card currentCard = null;
        List<IViewModel> allViewModels = cardAdapter.getModelList();
        for (int i = 0; i < allViewModels.size(); i++) {
            IViewModel viewModel = allViewModels.get(i);
            if (viewModel instanceof AbsRowModel) {
                AbsRowModel absRowModel = (AbsRowModel) viewModel;
                if (absRowModel.getCardHolder().getCard() != currentCard) {
                    currentCard = absRowModel.getCardHolder().getCard();
                    currentCardIndex++;
                }
                if (cardIndex == currentCardIndex) {
                    List<AbsRowModel> rowModels = absRowModel.getCardHolder().getModelList();
                    return cardAdapter.indexOf(rowModels.get(rowModels.size() - 1));
                }
            }
        }
        return -1;
    }

    /**
     * Inserts without asking the adapter to notify.
     */
    public static void insertCardByPos(final Card insertCard, final int pos, final ICardAdapter cardAdapter) {
        insertCardByPos(insertCard, pos, cardAdapter, false);
    }

    /**
     * A non-negative pos is treated as the position to insert after, so pos 4 adds the card at
     * index 5. A negative pos is passed to addCard unchanged. Only the first built holder is
     * added.
     */
    public static void insertCardByPos(final Card insertCard, final int pos, final ICardAdapter cardAdapter, final boolean notifyAdapter) {
        CardLog.d(TAG, "insertCardByPos =", pos);

        if (pos < 0) {
            new CardBuilder().build(insertCard, true, new ICardBuilder.ICardBuildCallback() {
                @Override
                public void onBuildResult(List<CardModelHolder> cardModelHolderList) {
                    if (CollectionUtils.size(cardModelHolderList) >= 1) {
                        CardModelHolder cardModelHolder = cardModelHolderList.get(0);
                        cardAdapter.addCard(pos, cardModelHolder, notifyAdapter);
                    }
                }
            });
            return;
        }
        new CardBuilder().build(insertCard, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> cardModelHolderList) {
                if (CollectionUtils.size(cardModelHolderList) >= 1) {
                    final CardModelHolder cardModelHolder = cardModelHolderList.get(0);
                    cardAdapter.addCard(pos + 1, cardModelHolder, notifyAdapter);
                }
            }
        });
    }

    /**
     * Same position rule as insertCardByPos: a negative pos is passed on as is, and any other pos
     * becomes pos + 1 before the shared build-and-insert step.
     */
    public static void insertCardAndScrollByPos(final View convertView, final AbsViewHolder holder, final Card insertCard,
                                                final int pos, final ICardAdapter cardAdapter,
                                                final boolean notifyAdapter, final int extra, final String tagKey,
                                                final String tagKeyPos) {
        CardLog.d(TAG, "insertCardByPos =", pos);

        if (pos < 0) {
            innerInsertCardAndScrollByPos(convertView, holder, insertCard, pos, cardAdapter, notifyAdapter , extra, tagKey, tagKeyPos);
            return;
        }
        innerInsertCardAndScrollByPos(convertView, holder, insertCard, pos + 1, cardAdapter, notifyAdapter, extra, tagKey, tagKeyPos);
    }

    /**
     * After the card is added, its holder is stored as a page tag. The key is tagKey, or the hash
     * code of the view holder's current model when tagKey is null, so viewHolder must not be null
     * in that case. The index of the last inserted row is stored under tagKeyPos: pos 5 with 3
     * rows stores 7. The list then smooth-scrolls to that row, followed by a 1-pixel scroll.
     */
    private static void innerInsertCardAndScrollByPos(final View convertView, final AbsViewHolder viewHolder , final Card insertCard,
                                                      final int pos, final ICardAdapter cardAdapter, final boolean notifyAdapter ,
                                                      final int extra, final String tagKey, final String tagKeyPos) {
        new CardBuilder().build(insertCard, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> cardModelHolderList) {
                if (CollectionUtils.size(cardModelHolderList) >= 1) {
                    CardModelHolder cardModelHolder = cardModelHolderList.get(0);
                    cardAdapter.addCard(pos, cardModelHolder, notifyAdapter);
                    String key = tagKey != null ? tagKey : String.valueOf(viewHolder.getCurrentModel().hashCode());
                    ((Page) insertCard.getPage()).setTag(key, cardModelHolder);
                    //把插入的posi记录一下
                    ((Page) insertCard.getPage()).setTag(tagKeyPos, pos + cardModelHolder.getModelSize() - 1);
                    if (convertView != null) {
                        RecyclerViewScrollUtils.smoothScrollToPosition(convertView,
                                pos + cardModelHolder.getModelSize() - 1);
                        //再触发一次1像素的滑动
                        RecyclerViewScrollUtils.smoothScrollBy(convertView, 1);
                    }

                }
            }
        });
    }

    /**
     * Same as insertCardAndScrollByPos but without scrolling or recording the position. A
     * non-negative pos again becomes pos + 1.
     */
    public static void insertCardNoScroll(final AbsViewHolder holder,  final Card insertCard,
                                                final int pos, final ICardAdapter cardAdapter,
                                                final boolean notifyAdapter,  final String tagKey
                                                ) {
        CardLog.d(TAG, "insertCardByPos =", pos);

        if (pos < 0) {
            innerInsertCardNoScroll(holder, insertCard, pos, cardAdapter, notifyAdapter, tagKey);
            return;
        }
        innerInsertCardNoScroll(holder, insertCard, pos + 1, cardAdapter, notifyAdapter, tagKey);
    }

    /**
     * Stores the built holder as a page tag under tagKey, or under the hash code of the holder's
     * current model when tagKey is null.
     */
    private static void innerInsertCardNoScroll(final AbsViewHolder viewHolder , final Card insertCard,
                                                      final int pos, final ICardAdapter cardAdapter, final boolean notifyAdapter
    ,final String tagKey) {
        new CardBuilder().build(insertCard, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> cardModelHolderList) {
                if (CollectionUtils.size(cardModelHolderList) >= 1) {
                    CardModelHolder cardModelHolder = cardModelHolderList.get(0);
                    cardAdapter.addCard(pos, cardModelHolder, notifyAdapter);
                    String key = tagKey != null ? tagKey : String.valueOf(viewHolder.getCurrentModel().hashCode());
                    ((Page) insertCard.getPage()).setTag(key, cardModelHolder);

                }
            }
        });
    }

    /**
     * 用于替换卡片原来的rowModels
     * @param oldRowModels 被替换掉的rowModels
     * @param replaceCard 用于替换的卡片数据
     */
    public static void replaceCard(final List<AbsRowModel> oldRowModels, Card replaceCard, final ICardAdapter cardAdapter) {
        List<IViewModel> allViewModels = cardAdapter.getModelList();
        final int originalFirstIndex = cardAdapter.indexOf(oldRowModels.get(0));
        allViewModels.removeAll(oldRowModels);

        new CardBuilder().build(replaceCard, true, new ICardBuilder.ICardBuildCallback() {
            @Override
            public void onBuildResult(List<CardModelHolder> cardModelHolderList) {
                if (CollectionUtils.size(cardModelHolderList) >= 1) {
                    CardModelHolder replaceHolder = cardModelHolderList.get(0);
                    cardAdapter.addCard(originalFirstIndex, replaceHolder, false);
                }
            }
        });
    }


    /**
     * Swaps the card in the page's card list at the same index and points the new card's page to
     * that page. The adapter index of the old first row is captured before the old card is removed
     * from the adapter. The new card is then built and added there with notification. If the old
     * card is not in the page list, nothing changes. If its first row was not in the adapter (-1),
     * the old card is still removed but the new one is not added.
     */
    public static void replaceCard(final CardModelHolder cardModelHolder, Card replaceCard, final ICardAdapter cardAdapter) {
        if (cardAdapter != null && !cardAdapter.isEmpty()) {
            final Page page = cardModelHolder.getCard().page;
            List<AbsRowModel> subModels = cardModelHolder.getModelList();
            List<Card> cardList = page.getCards();
            int index = cardList.indexOf(cardModelHolder.getCard());
            if (index != -1) {
                cardList.remove(cardModelHolder.getCard());
                cardList.add(index, replaceCard);
                replaceCard.page = page;
                final int originalFirstIndex = cardAdapter.indexOf(subModels.get(0));

                cardAdapter.removeCard(cardModelHolder.getCard());
                new CardBuilder().build(replaceCard, true, new ICardBuilder.ICardBuildCallback() {
                    @Override
                    public void onBuildResult(List<CardModelHolder> cardModelHolderList) {
                        if (CollectionUtils.size(cardModelHolderList) >= 1 && originalFirstIndex != -1) {
                            final CardModelHolder replaceHolder = cardModelHolderList.get(0);
                            cardAdapter.addCard(originalFirstIndex, replaceHolder, true);
                        }
                    }
                });
            }
        }
    }


    /**
     * Copies new content into the old Block objects instead of replacing them, so the card keeps
     * its own blocks. This happens only when both cards have the same non-zero block count. Per
     * block, each of the button list, button map, image list and meta list is taken over only when
     * both sides have it at the same size. List items get their item field pointed back to the old
     * block. Rows are marked changed and the adapter notified only if at least one list was taken
     * over.
     */
    public static void updateCard(final CardModelHolder cardModelHolder, Card updateCard, final ICardAdapter cardAdapter) {
        if (cardAdapter != null && !cardAdapter.isEmpty()) {
            List<Block> newBlockList = updateCard.blockList;
            List<Block> oldBlockList = cardModelHolder.getCard().blockList;
            int oldBlockSize = CollectionUtils.size(oldBlockList);
            boolean needRefresh = false;
            if (oldBlockSize == CollectionUtils.size(newBlockList) && oldBlockSize > 0) {//刷新的block和旧block都存在且个数相同
                for (int i = 0; i < oldBlockSize; i++) {
                    Block oldBlock = oldBlockList.get(i);
                    Block newBlock = newBlockList.get(i);
                    if (oldBlock.buttonItemList != null && newBlock.buttonItemList != null
                            && oldBlock.buttonItemList.size() == newBlock.buttonItemList.size()) {
                        for (int j = 0, size1 = newBlock.buttonItemList.size(); j < size1; j++) {
                            newBlock.buttonItemList.get(j).item = oldBlock;
                        }
                        oldBlock.buttonItemList = newBlock.buttonItemList;
                        needRefresh = true;
                    }
                    if (oldBlock.buttonItemMap != null && newBlock.buttonItemMap != null
                            && oldBlock.buttonItemMap.size() == newBlock.buttonItemMap.size()) {
                        oldBlock.buttonItemMap = newBlock.buttonItemMap;
                        needRefresh = true;
                    }
                    if (oldBlock.imageItemList != null && newBlock.imageItemList != null
                            && oldBlock.imageItemList.size() == newBlock.imageItemList.size()) {
                        oldBlock.imageItemList = newBlock.imageItemList;
                        for (int j = 0, size1 = newBlock.imageItemList.size(); j < size1; j++) {
                            newBlock.imageItemList.get(j).item = oldBlock;
                        }
                        needRefresh = true;
                    }
                    if (oldBlock.metaItemList != null && newBlock.metaItemList != null
                            && oldBlock.metaItemList.size() == newBlock.metaItemList.size()) {
                        oldBlock.metaItemList = newBlock.metaItemList;
                        for (int j = 0, size1 = newBlock.metaItemList.size(); j < size1; j++) {
                            newBlock.metaItemList.get(j).item = oldBlock;
                        }
                        needRefresh = true;
                    }
                }
            }
            if (needRefresh) {
                List<AbsRowModel> subModels = cardModelHolder.getModelList();
                int modelSize = CollectionUtils.size(subModels);
                for (int i = 0; i < modelSize; i++) {
                    AbsRowModel absRowModel = subModels.get(i);
                    absRowModel.setModelDataChanged(true);
                }
                cardAdapter.notifyDataChanged();
            }
        }
    }

    /**
     * True only for AbsRowModelBlock rows that report isTitleBar().
     */
    public static boolean isTitleBar(IViewModel iViewModel) {
        return iViewModel instanceof AbsRowModelBlock && ((AbsRowModelBlock)iViewModel).isTitleBar();
    }

    /**
     * Parses a JSON object with a "blocks" array, parsing each entry with GsonParser into a Block
     * and skipping entries that parse to null. An empty string gives null and an empty array gives
     * an empty list. Any exception, including a missing "blocks" key, is printed and gives null.
     */
    public static List<Block> parserPop(String blockStr) {
        List<Block> blockList = null;
        try {
            if (TextUtils.isEmpty(blockStr)) {
                return blockList;
            }

            JSONObject jsonObject = new JSONObject(blockStr);
            JSONArray array = jsonObject.getJSONArray("blocks");
            blockList = new ArrayList<>();
            if (array != null && array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    String blockJson = array.getString(i);
                    Block block = GsonParser.getInstance().parse(blockJson, Block.class);
                    if (block != null) {
                        blockList.add(block);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            blockList = null;
        }
        return blockList;
    }

    /**
     * True only when card_Type is 7, 21, 26 or 29.
     */
    public static boolean isFocusCard(Card card) {
        if (card != null) {
            if (card.card_Type == 7 || card.card_Type == 26 || card.card_Type == 21 || card.card_Type == 29) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts a Lottie view in front of the button's first icon, using the icon's layout params,
     * hides the icon and starts the animation. The "animation" tag is checked first, so calling
     * this twice adds one view only. Nothing happens when the button has no first icon.
     */
    public static void replaceButtonIconViewWithLottie(ButtonView buttonView, String lottieUrl) {
        ImageView firstIcon = buttonView.getFirstIcon();
        if (firstIcon != null && buttonView.findViewWithTag("animation") == null) {
            LottieAnimationView lottieAnimationView = new LottieAnimationView(buttonView.getContext());
            lottieAnimationView.setAnimation(lottieUrl);
            lottieAnimationView.setTag("animation");
            buttonView.addView(lottieAnimationView, 0, firstIcon.getLayoutParams());
            firstIcon.setVisibility(View.GONE);
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * Removes the view tagged "animation" that replaceButtonIconViewWithLottie added, if there is
     * one.
     */
    public static void removeLottieInButtonView(ButtonView buttonView) {
        if (buttonView.findViewWithTag("animation") != null) {
            buttonView.removeView(buttonView.findViewWithTag("animation"));
        }
    }
    /**
     * 根据page数据获取theme
     *
     * @param page 某一页的数据
     * @return Theme
     */
    public static Theme getPageTheme(Page page) {
        Theme theme = null;

        if (CardSwitch.loadCssByPage()
                && page != null
                && page.pageBase != null) {

            PageBase base = page.pageBase;
            if (base.latest_styles != null && CollectionUtils.size(base.latest_styles.css) > 0) {
                Updatable updatable = base.latest_styles.css.get(0);

                if (updatable != null) {
                    theme = ThemeCenter.getInstance().getTheme(updatable.name);
                }
            }
        }

        if (theme == null) {
            theme = ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName());
        }

        return theme;
    }

    /**
     * 根据page数据中的layout获取theme
     *
     * @param page 某一页的数据
     * @return Theme
     */
    public static Theme getLayoutTheme(Page page) {
        Theme theme = null;

        if (CardSwitch.loadCssByPage()
                && page != null
                && page.pageBase != null) {

            PageBase base = page.pageBase;
            if (base.latest_styles != null && CollectionUtils.size(base.latest_styles.layout) > 0) {
                Updatable updatable = base.latest_styles.layout.get(0);

                if (updatable != null) {
                    theme = ThemeCenter.getInstance().getTheme(updatable.name);
                }
            }
        }

        if (theme == null) {
            theme = ThemeCenter.getInstance().getTheme(LayoutLoader.getBuiltInLayoutName());
        }

        return theme;
    }

    /**
     * Looks up the card's layout by card_Class in the current CssLayout. It gives null for a card
     * with no class or when no layout map is loaded.
     */
    public static CardLayout getCardLayout(Card card) {
        CardLayout layout = null;
        if (card != null && !TextUtils.isEmpty(card.card_Class)) {
            CssLayout cssLayout = getCssLayout();
            if (cssLayout != null && cssLayout.data != null && cssLayout.data.layouts != null) {
                layout = cssLayout.data.layouts.get(card.card_Class);
            }

        }
        return layout;
    }

    /**
     * Prefers the cached "qiyi_layout" when loading by page is on. It falls back to the built-in
     * layout when that is off, or when the cached layout or its data is missing. The fallback may
     * still return null.
     */
    public static CssLayout getCssLayout() {
        CssLayout cssLayout = null;

        if (CardSwitch.loadCssByPage()) {
            cssLayout = LayoutLoader.loadLayoutFromCache("qiyi_layout");
        }

        if (cssLayout == null || cssLayout.data == null) {
            cssLayout = LayoutLoader.loadLayoutFromCache(LayoutLoader.getBuiltInLayoutName());
        }

        return cssLayout;
    }

    /**
     * Groups the block's buttons that carry both KEY_UID and KEY_FOLLOW_BTN in other, keyed by
     * button id, each entry holding uid and follow flag. The map is cached on
     * block.followButtonItemMap. An empty result is stored too, but since only a non-empty map
     * counts as built, such a block is scanned again on the next call. block must not be null.
     */
    public static Map<String, List<FollowButton>> getFollowButtons(Block block) {
        Map<String, List<FollowButton>> followButtonMap = null;

        boolean isBuilt = block.followButtonItemMap != null && !block.followButtonItemMap.isEmpty();
        if (isBuilt) {
            followButtonMap = block.followButtonItemMap;
        } else {
            followButtonMap = new HashMap<>();

            List<Button> buttons = block.buttonItemList;
            if (buttons != null && !buttons.isEmpty()) {
                for (Button button : buttons) {
                    if (button != null && button.other != null) {
                        Map<String, String> others = button.other;
                        if (others.containsKey(KEY_UID) && others.containsKey(KEY_FOLLOW_BTN)) {
                            String buttonId = button.id;
                            List<FollowButton> followButtonPair;
                            if (followButtonMap.containsKey(buttonId)) {
                                followButtonPair = followButtonMap.get(buttonId);
                            } else {
                                followButtonPair = new ArrayList<>(2);
                                followButtonMap.put(buttonId, followButtonPair);
                            }

                            FollowButton followButton = new FollowButton();
                            followButton.button = button;
                            followButton.id = buttonId;
                            followButton.uid = others.get(KEY_UID);
                            followButton.followBtnFlag = others.get(KEY_FOLLOW_BTN);

                            followButtonPair.add(followButton);
                        }
                    }
                }
            }

            block.followButtonItemMap = followButtonMap;
        }
        return followButtonMap;
    }

    /**
     * Returns the last follow button in the pair whose flag is FOLLOW_BTN, or null when the id has
     * no pair or no such entry.
     */
    public static FollowButton getFollowButton(Block block, String buttonId) {
        Map<String, List<FollowButton>> followButtonMap = getFollowButtons(block);
        List<FollowButton> followButtonPair = followButtonMap.get(buttonId);
        FollowButton followButton = null;

        if (followButtonPair != null && !followButtonPair.isEmpty()) {
            for (FollowButton fb : followButtonPair) {
                if (FOLLOW_BTN.equals(fb.followBtnFlag)) {
                    followButton = fb;
                }
            }
        }
        return followButton;
    }

    /**
     * Returns the last entry in the pair whose flag is FOLLOWED_BTN, or null when none matches.
     */
    public static FollowButton getFollowedButton(Block block, String buttonId) {
        Map<String, List<FollowButton>> followButtonMap = getFollowButtons(block);
        List<FollowButton> followButtonPair = followButtonMap.get(buttonId);
        FollowButton followButton = null;

        if (followButtonPair != null && !followButtonPair.isEmpty()) {
            for (FollowButton fb : followButtonPair) {
                if (FOLLOWED_BTN.equals(fb.followBtnFlag)) {
                    followButton = fb;
                }
            }
        }
        return followButton;
    }

    /**
     * Returns the cached pair list itself, or null when the block has no follow buttons with that
     * id.
     */
    public static List<FollowButton> getFollowButtonPair(Block block, String buttonId) {
        Map<String, List<FollowButton>> followButtonMap = getFollowButtons(block);
        return followButtonMap.get(buttonId);
    }

    /**
     * Unlike the Block-based overload, this stops at the first entry flagged FOLLOW_BTN.
     */
    public static FollowButton getFollowButton(List<FollowButton> followButtons) {
        FollowButton followButton = null;
        if (followButtons != null && !followButtons.isEmpty()) {
            for (FollowButton fb : followButtons) {
                if (FOLLOW_BTN.equals(fb.followBtnFlag)) {
                    followButton = fb;
                    break;
                }
            }
        }
        return followButton;
    }

    /**
     * Stops at the first entry flagged FOLLOWED_BTN; returns null for a null or empty list or no
     * match.
     */
    public static FollowButton getFollowedButton(List<FollowButton> followButtons) {
        FollowButton followButton = null;
        if (followButtons != null && !followButtons.isEmpty()) {
            for (FollowButton fb : followButtons) {
                if (FOLLOWED_BTN.equals(fb.followBtnFlag)) {
                    followButton = fb;
                    break;
                }
            }
        }
        return followButton;
    }

    /**
     * Clears the default flag on every button, then sets it on defaultTarget, which need not be in
     * the list. With a null or empty list nothing changes, and defaultTarget must not be null
     * otherwise.
     */
    public static void setDefaultButton(List<Button> buttons, Button defaultTarget) {
        if (buttons != null && !buttons.isEmpty()) {
            for (Button btn : buttons) {
                btn.makeDefault(false);
            }
            defaultTarget.makeDefault(true);
        }
    }

    /**
     * Same as setDefaultButton, but works through each FollowButton's wrapped button and skips
     * null entries and a null target.
     */
    public static void setDefaultByFollowButton(List<FollowButton> buttons, FollowButton defaultTarget) {
        if (buttons != null && !buttons.isEmpty()) {
            for (FollowButton fb : buttons) {
                if (fb != null && fb.button != null) {
                    fb.button.makeDefault(false);
                }
            }
            if (defaultTarget != null && defaultTarget.button != null) {
                defaultTarget.button.makeDefault(true);
            }
        }
    }

    /**
     * Returns "uid|id" for the first button carrying both follow keys, for example uid "u9" and id
     * "b1" give "u9|b1". It returns an empty string when no button qualifies.
     */
    public static String getFollowButtonUidAndId(List<Button> buttons) {
        StringBuilder buffer = new StringBuilder();
        if (buttons != null && !buttons.isEmpty()) {
            for (Button btn : buttons) {
                if (btn == null) continue;
                if (btn.other != null && btn.other.containsKey(KEY_FOLLOW_BTN) && btn.other.containsKey(KEY_UID)) {
                    String uid = btn.other.get(KEY_UID);
                    String id = btn.id;
                    buffer.append(uid);
                    buffer.append("|");
                    buffer.append(id);
                    break;
                }
            }
        }
        return buffer.toString();
    }

    /**
     * 获取block唯一key，block内部用
     */
    public static String getIdentityKeyForAttention(Block block) {
        String key = null;
        if (block != null) {
            Card card = block.card;
            StringBuilder builder = new StringBuilder();
            if (card != null) {
                if (card.page != null && card.page.cardList != null) {
                    builder.append(card.page.cardList.indexOf(card));
                    builder.append("_");
                }

                builder.append(card.id);
                builder.append("_");
            }

            builder.append(block.block_id);
            key = builder.toString();
        }
        return key;
    }

    /**
     * 获取block唯一key，每個block的index位置
     */
    public static String getIdentityKeyForAttentionPos(Block block){
        String key = null;
        if (block != null) {
            Card card = block.card;
            StringBuilder builder = new StringBuilder();
            if (card != null) {
                if (card.page != null && card.page.cardList != null) {
                    builder.append(card.page.cardList.indexOf(card));
                    builder.append("_");
                }

                builder.append(card.id);
                builder.append("_");
            }

            builder.append(block.block_id);
            builder.append("attention_pos");
            key = builder.toString();
        }
        return key;
    }

    /**
     * Same key as getIdentityKeyForAttention with "minitails" appended directly to the block id,
     * for example "3_c1_b2minitails".
     */
    public static String getIdentityForMiniTails(Block block){
        String key = null;
        if (block != null) {
            Card card = block.card;
            StringBuilder builder = new StringBuilder();
            if (card != null) {
                if (card.page != null && card.page.cardList != null) {
                    builder.append(card.page.cardList.indexOf(card));
                    builder.append("_");
                }

                builder.append(card.id);
                builder.append("_");
            }

            builder.append(block.block_id);
            builder.append("minitails");
            key = builder.toString();
        }
        return key;
    }

    /**
     * 根据当前CardModelHolder的数据，重新构建视图数据：regen当前CardModelHolder的viewModels，并替换成新的数据
     */
    public static void rebuildCardRowModels(final CardModelHolder cardModelHolder, final ICardAdapter cardAdapter) {
        if (cardModelHolder == null
                || cardAdapter == null) {
            return;
        }
        List<AbsRowModel> subModels = cardModelHolder.getModelList();
        if (CollectionUtils.isNullOrEmpty(subModels)) {
            return;
        }
        final int position = cardAdapter.indexOf(subModels.get(0));
        cardAdapter.removeCard(cardModelHolder);
        buildRowModels(cardModelHolder, new IBuilderCallBack() {
            @Override
            public void onBuildResult(List<AbsRowModel> modelList) {
                if (!CollectionUtils.isNullOrEmpty(modelList)) {
                    cardAdapter.addModels(position, modelList, false);
                }
            }
        });
        cardAdapter.notifyDataChanged();
    }
}
