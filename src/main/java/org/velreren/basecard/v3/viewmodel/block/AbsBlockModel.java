/*
 * Base view model for one block inside a card row. It turns a Block's data into a view, sizes that
 * view to its share of the row, and binds images, marks, metas, buttons, background and click
 * events onto a block view holder. The constructor stores the row, block and params, then computes
 * the block width from the row's ratio list and padding, the theme and the background color.
 * Creation runs createView, which inflates the view and sets its layout params, followed by
 * createViewHolder. Each bind goes through onBindViewData, which re-measures after requestLayout
 * before binding the block and then its image, meta and button lists. Subclasses supply the layout
 * id through the abstract getLayoutId.
 */
package org.velreren.basecard.v3.viewmodel.block;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.player.abs.IVideoDataProvider;
import org.velreren.basecard.common.video.utils.ITranslateXMLUtil;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

@SuppressWarnings("unchecked")
public abstract class AbsBlockModel<VH extends BlockViewHolder, P extends BlockParams> implements IVideoDataProvider, ITranslateXMLUtil, ISkinModel {
    private static final String TAG = "AbsBlockModel";
    /**
     * Taken from the row model when there is one, else from the page of the block's card; it stays
     * null if neither exists.
     */
    public Theme theme;
    /**
     * Per image, a map of mark view models keyed by string; this class declares it but never fills
     * it.
     */
    public Map<Image, Map<String, AbsMarkViewModel>> markViewModelMaps;

    /**
     * Horizontal gap between neighbouring blocks, from the params. It is the left margin after a
     * left neighbour, and it is subtracted once per neighbour pair from the row width when sizing.
     */
    protected int mBlockGap;
    protected AbsRowModel mAbsRowModel;
    protected CardLayout.CardRow mRow;
    protected Block mBlock;
    /**
     * Row padding; getRowWidth subtracts its left plus right from the row model's width.
     */
    protected Spacing mRowPadding;
    /**
     * Set from the root view's measured height on each bindBlock, so it reads 0 before the view
     * has been laid out.
     */
    public int mBlockHeight = 0;
    /**
     * Parsed from show_control.background_color at construction; it is used only when the block
     * has no background image.
     */
    public int mBackColor = 0;
    /**
     * Stays -1 unless params give an id; getParams anchors the block right of this view only when
     * ViewIdUtils accepts the id.
     */
    protected int mLeftBlockViewId = -1;
    /**
     * Starts true so the first bind counts as a change; requestLayout sets it again.
     */
    protected boolean isModelDataChange = true;
    /**
     * One-shot flag: onBindViewData clears it and re-measures the block once.
     */
    protected boolean isRequestLayout = false;

    private P mParams;
    /**
     * Stored by setRowBlockCount; in this class it is only printed by toString.
     */
    protected int mRowBlockCount = -1;
    /**
     * Index of the block in its row; -1 means no position, which makes getBlockWidth return
     * WRAP_CONTENT.
     */
    protected int mPosition = -1;
    /**
     * Integer.MIN_VALUE remains only when the model was built without params; otherwise
     * bindExtraParams and later getBlockWidth calls keep it current.
     */
    private int mBlockWidth = Integer.MIN_VALUE;

    /**
     * A null block throws CardRuntimeException before anything reads it. bindExtraParams already
     * computes the width, and that reads mRow and the row model, so both are assigned first.
     */
    public AbsBlockModel(AbsRowModel row, CardLayout.CardRow cardRow, Block block, P params) {
        this.mAbsRowModel = row;
        this.mRow = cardRow;
        this.mBlock = block;
        if (mBlock == null) {
            throw new CardRuntimeException("block is Null");
        }
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initializers.
        bindExtraParams(params);
        if (mAbsRowModel != null) {
            theme = mAbsRowModel.getTheme();
        } else if (mBlock != null && mBlock.card != null && mBlock.card.page != null) {
            theme = mBlock.card.page.getTheme();
        }

        initBackColor(block);
    }

    public void setRowBlockCount(int rowBlockCount) {
        this.mRowBlockCount = rowBlockCount;
    }

    /**
     * Leaves mBackColor at 0 when the block has no show_control; ColorUtil parses the color
     * string.
     */
    protected void initBackColor(Block block) {
        if (block != null && block.show_control != null) {
            mBackColor = ColorUtil.parseColor(block.show_control.background_color);
        }
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    /**
     * A background image in show_control wins over the color: its URL and nine-patch flag go to
     * UrlBitmapFatcher; otherwise the root view gets backColor.
     */
    protected void setBackground(VH holder, int backColor, Block block) {
        if (block.show_control != null && block.show_control.background != null) {
            String url = block.show_control.background.getUrl();
            boolean isNinePatch = block.show_control.background.isNinePatch();
            UrlBitmapFatcher.getInstance().setBackgroundDrawable(holder.mRootView, url, null, isNinePatch);
        } else {
            ViewUtils.setBackgroundColor(holder.mRootView, backColor);
        }
    }

    /**
     * Null when the model was built without params.
     */
    public final P getParams() {
        return mParams;
    }

    @Override
    public CardV3VideoData getVideoData() {
        return null;
    }

    public abstract int getLayoutId(Block mBlock);

    /**
     * Returns the first entry of videoItemList, or null when CollectionUtils finds the list not
     * valid.
     */
    public Video getVideo() {
        if (mBlock != null && CollectionUtils.valid(mBlock.videoItemList)) {
            return mBlock.videoItemList.get(0);
        }
        return null;
    }

    public Block getBlock() {
        return mBlock;
    }

    /**
     * Copies gap, padding, left neighbour id and position before computing the width, because
     * getBlockWidthInternal reads mBlockGap and mRowPadding. Null params leave every field at its
     * default, including mParams.
     */
    protected void bindExtraParams(P params) {
        if (params != null) {
            mParams = params;
            mLeftBlockViewId = params.leftBlockViewId;
            mBlockGap = params.blockMargin;
            mRowPadding = params.rowPadding;
            mPosition = params.mPosition;
            mBlockWidth = getBlockWidth(CardContext.getContext(), mPosition);
        }
    }

    /**
     * createViewHolder also stamps this value on each holder.
     */
    public int getBlockViewType() {
        return mBlock.block_type;
    }

    public AbsRowModel getRowModel() {
        return mAbsRowModel;
    }

    /**
     * Only replaces the block; mBackColor, theme and the cached width keep the values computed
     * from the previous block.
     */
    public void switchData(Block block) {
        this.mBlock = block;
    }

    @Deprecated
    public String getLayoutFileName(Block block) {
        return null;
    }

    /**
     * Resolves the layout id by file name through the resources tool and inflates it with the
     * original context of the given one.
     */
    protected View createViewFromLayoutFile(Context context, String filename) {
        context = ContextUtils.getOriginalContext(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(CardContext.getResourcesTool().getResourceIdForLayout(filename), null);
    }

    protected View createViewFromLayoutFile(Context context, int layoutId) {
        context = ContextUtils.getOriginalContext(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout's own root layout params, which is why
        // onCreateView sets params on the returned view.
        return inflater.inflate(layoutId, null);
    }

    /**
     * Height defaults to WRAP_CONTENT.
     */
    public ViewGroup.LayoutParams getParams(View view, int blockWidth, int leftViewId) {
        return getParams(view, blockWidth, RelativeLayout.LayoutParams.WRAP_CONTENT, leftViewId);
    }

    /**
     * Extra rules apply only to RelativeLayout params: a valid left id places the block right of
     * that view with mBlockGap as the left margin, and footer rows center the block horizontally.
     * Params of any other type come back as generated.
     */
    public ViewGroup.LayoutParams getParams(View view, int blockWidth, int blockHeight, int leftViewId) {
        ViewGroup.LayoutParams lp = ViewUtils.generateDefaultLayoutParams(view, blockWidth, blockHeight);
        if (lp instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lp;
            if (ViewIdUtils.isValidLeftId(leftViewId)) {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, leftViewId);
                layoutParams.setMargins(mBlockGap, 0, 0, 0);
            }
            if (mRow.rowType == RowModelType.FOOTER) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
        }
        return lp;
    }

    /**
     * Sums the sizes of the EXACT entries in the row's ratio list, so that percent entries share
     * only what is left. For example, EXACT 200, PERCENT 0.5 and EXACT 100 give 300; an empty or
     * invalid list gives 0.
     */
    private int getExactShowBlockWidth() {
        int width = 0;
        if (CollectionUtils.valid(mRow.ratioList)) {
            for (Sizing blockRatio : mRow.ratioList) {
                if (blockRatio.unit == Sizing.SizeUnit.EXACT) {
                    width += blockRatio.size;
                }
            }
        }
        return width;
    }

    public int getBlockWidth() {
        return mBlockWidth;
    }

    /**
     * With a row model, this is its width minus left and right padding, e.g. 1080 with padding 30
     * and 30 gives 1020. Without one, it is the full screen width with no padding removed.
     */
    protected int getRowWidth() {
        int rowWidth;
        if (mAbsRowModel != null) {
            int leftMargin = mRowPadding == null ? 0 : mRowPadding.getLeft() + mRowPadding.getRight();
            rowWidth = mAbsRowModel.getRowWidth() - leftMargin;
        } else {
            rowWidth = ScreenUtils.getWidth(CardContext.getContext());
        }
        return rowWidth;
    }

    public int getBlockHeight() {
        return mBlockHeight;
    }

    /**
     * Position -1 returns WRAP_CONTENT and leaves mBlockWidth untouched; any other position
     * recomputes the width and caches it.
     */
    public int getBlockWidth(Context context, int position) {
        if (position == -1) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        mBlockWidth = getBlockWidthInternal(context, position);
        return mBlockWidth;
    }

    private int getBlockWidthInternal(Context context, int position) {
        int parentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        Card card = CardDataUtils.getCard(getRowModel());
        float gap;
        Sizing blockRatio;
        // Header and footer rows wrap content, and a row type not listed keeps the WRAP_CONTENT
        // start value.
        switch (mRow.rowType) {
            case HEADER:
            case FOOTER:
                parentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            case BODY:
                // Card type 33 wraps content even in a body row.
                if (card != null && card.card_Type == 33) {
                    parentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if ("N".equals(mRow.block_count) && CollectionUtils.valid(mRow.ratioList)) {
                    blockRatio = mRow.ratioList.get(position % mRow.ratioList.size());
                    switch (blockRatio.unit) {
                        case PERCENT:
                            float rowLeftwidth = getRowWidth() - getExactShowBlockWidth();
                            parentWidth = (int) Math.ceil(blockRatio.size * rowLeftwidth);
                            break;
                        case EXACT:
                            // Exact sizes are truncated here, but the ratio branch below rounds
                            // them up with ceil.
                            parentWidth = (int) blockRatio.size;
                            break;
                        default:
                            parentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                            break;
                    }
                } else {
                    gap = 0;
                    if (CollectionUtils.valid(mRow.ratioList)) {
                        // One block margin between each pair of neighbours: 3 ratios with a gap of
                        // 10 subtract 20.
                        gap = mBlockGap * (float) (mRow.ratioList.size() - 1);
                        if (mRow.isAverage) {
                            // Averaged rows split the remaining width evenly and round up: (1020 -
                            // 20) / 3 is 333.33, giving 334.
                            parentWidth = (int) Math.ceil((getRowWidth() - gap) / mRow.ratioList.size());
                            break;
                        } else {
                            blockRatio = mRow.ratioList.get(position % mRow.ratioList.size());
                            switch (blockRatio.unit) {
                                case PERCENT:
                                    // Percent share of the width left after EXACT entries and
                                    // gaps: (1020 - 200 - 20) * 0.5 is 400.
                                    parentWidth = (int) Math.ceil((double) (getRowWidth() - getExactShowBlockWidth() - gap) * blockRatio.size);
                                    break;
                                case EXACT:
                                    parentWidth = (int) Math.ceil(blockRatio.size);
                                    break;
                                default:
                                    // A unit other than PERCENT or EXACT takes the full row width
                                    // minus gaps.
                                    parentWidth = (int) Math.ceil((getRowWidth() - gap) * 1D);
                                    break;
                            }
                            break;
                        }
                    } else if (card != null && card.card_Type == 16) {
                        parentWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
                        break;
                    } else {
                        parentWidth = (int) Math.ceil((getRowWidth() - gap) * 1D);
                    }
                }
                break;
        }
        return parentWidth;
    }

    /**
     * Final entry point; subclasses change creation through onCreateView instead.
     */
    public final View createView(ViewGroup parent) {
        return onCreateView(parent);
    }

    /**
     * Stamps the holder with the block type so it matches getBlockViewType.
     */
    public final VH createViewHolder(View convertView) {
        VH holder = onCreateViewHolder(convertView);
        holder.setViewType(getBlockViewType());
        return holder;
    }

    /**
     * Tries the creation sources in order: translateXML, the layout id from getLayoutId, the
     * layout file name, then the deprecated resources-tool factory. Both inflating paths set
     * layout params from getBlockWidth, which also refreshes mBlockWidth. The base translateXML,
     * getLayoutFileName and deprecated factory all return null, so with a layout id of 0 and no
     * overrides the result is null.
     */
    protected View onCreateView(ViewGroup parent) {
        View view = translateXML(parent);
        if (view == null) {
            int layoutId = getLayoutId(mBlock);
            if (layoutId != 0) {
                view = createViewFromLayoutFile(parent.getContext(), layoutId);
                ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
                view.setLayoutParams(params);
            } else {
                String filename = getLayoutFileName(mBlock);
                if (!TextUtils.isEmpty(filename)) {
                    view = createViewFromLayoutFile(parent.getContext(), filename);
                    ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
                    view.setLayoutParams(params);
                } else {
                    view = onCreateView(parent, CardContext.getResourcesTool());
                }
            }
        }
        return view;
    }

    /**
     * createViewHolder calls setViewType on the result, so a subclass has to override this or the
     * deprecated overload, which returns null here.
     */
    protected VH onCreateViewHolder(View convertView) {
        return onCreateViewHolder(convertView, CardContext.getResourcesTool());
    }

    @Deprecated
    public VH onCreateViewHolder(View convertView, ResourcesToolForPlugin resourcesTool) {
        return null;
    }

    @Deprecated
    public View onCreateView(ViewGroup parent, ResourcesToolForPlugin resourcesTool) {
        return null;
    }

    /**
     * Order matters. The holder is bound to this model first. A pending requestLayout then
     * re-measures the root width before anything reads it. Then the block and its image, meta and
     * button lists are bound using the holder's height. A null holder binds nothing.
     */
    public void onBindViewData(RowViewHolder rowViewHolder, VH blockViewHolder, ICardHelper helper) {
        if (blockViewHolder != null) {
            blockViewHolder.bindBlockModel(this);
            if (isRequestLayout) {
                // Cleared before measuring, so one request triggers exactly one re-measure.
                isRequestLayout = false;
                onMeasure(rowViewHolder, blockViewHolder);
            }
            bindBlock(rowViewHolder, blockViewHolder, helper);
            bindImageList(blockViewHolder, mBlock, blockViewHolder.height, helper);
            bindMetaList(blockViewHolder, mBlock, blockViewHolder.height, helper);
            bindButtonList(blockViewHolder, mBlock, blockViewHolder.height, helper);
        }
    }

    /**
     * Records the measured height, binds the block's click and long click events, and paints the
     * row and block backgrounds. The style renderer then applies the theme and item_class to the
     * root view at the holder's size, so helper must not be null.
     */
    protected void bindBlock(RowViewHolder rowViewHolder, VH blockViewHolder, ICardHelper helper) {
        mBlockHeight = blockViewHolder.mRootView.getMeasuredHeight();
        bindBlockEvent(blockViewHolder, mBlock);
        setRowBackgroundColor(rowViewHolder, mBlock);
        setBackground(blockViewHolder, mBackColor, mBlock);
        helper.getViewStyleRender().render(theme, mBlock.item_class, mBlock, blockViewHolder.mRootView, blockViewHolder.width, blockViewHolder.height);
    }

    /**
     * bind row背景色
     *
     * @param rowViewHolder
     * @param block
     */
    private void setRowBackgroundColor(RowViewHolder rowViewHolder, Block block) {
        // Acts only when the block sets parent_background_color and the row holder has a root
        // view; otherwise the row background is left as it is.
        if (block.show_control != null && block.show_control.parent_background_color != null && rowViewHolder != null && rowViewHolder.mRootView != null) {
            ViewUtils.setBackgroundColor(rowViewHolder.mRootView, ColorUtil.parseColor(block.show_control.parent_background_color));
        }
    }

    /**
     * Writes the current block width into the root view's layout params. Any exception is rethrown
     * in debug mode and swallowed otherwise, leaving the previous width in place.
     */
    protected void onMeasure(RowViewHolder rowViewHolder, VH blockViewHolder) {
        try {
            if (blockViewHolder != null && blockViewHolder.mRootView != null) {
                blockViewHolder.mRootView.getLayoutParams().width = getBlockWidth(blockViewHolder.mRootView.getContext(), mPosition);
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    protected void bindElementEvent(AbsViewHolder holder, View v, Element element) {
        bindElementEvent(holder, v, element, null);
    }

    /**
     * Binds click and long click together and does nothing unless both a view and a holder are
     * given. A null element yields null events.
     */
    protected void bindElementEvent(AbsViewHolder holder, View v, Element element, Bundle bundle) {
        if (v != null && holder != null) {
            bindElementEventClick(holder, v, element, bundle);
            bindElementEventLongClick(holder, v, element, bundle);
        }
    }

    protected void bindElementEventClick(AbsViewHolder holder, View v, Element element, Bundle bundle) {
        if (v != null && holder != null) {
            holder.bindEvent(v, this, element, getClickEvent(element), bundle, "click_event");
        }
    }

    private Event getClickEvent(Element element) {
        return (element != null) ? element.getClickEvent() : null;
    }

    protected Event getClickEvent(Block block) {
        return (block != null) ? block.getClickEvent() : null;
    }

    protected Event getLongClickEvent(Element element) {
        return (element != null) ? element.getLongClickEvent() : null;
    }

    protected Event getLongClickEvent(Block block) {
        return (block != null) ? block.getLongClickEvent() : null;
    }

    protected void bindElementEventLongClick(AbsViewHolder holder, View v, Element element, Bundle bundle) {
        if (v != null && holder != null) {
            Event event = getLongClickEvent(element);
            holder.bindEvent(v, this, element, event, bundle, "long_click_event");
        }
    }

    protected void bindBlockEvent(BlockViewHolder holder, Block block) {
        if (holder != null && holder.mRootView != null) {
            View rootView = holder.mRootView;
            // The whole root view carries the block's own click and long click events, under the
            // same keys that element events use.
            holder.bindEvent(rootView, this, block, getClickEvent(block), "click_event");
            holder.bindEvent(rootView, this, block, getLongClickEvent(block), "long_click_event");
        }
    }

    /**
     * Calls bindMarks with a null image; bindImageList uses this for image slots that have nothing
     * to show.
     */
    protected void goneMarks(BlockViewHolder mHolder, RelativeLayout container, View imageView, ICardHelper helper) {
        bindMarks(null, mHolder, container, imageView, helper);
    }

    protected void bindMarks(Image image, BlockViewHolder mHolder, RelativeLayout container, View imageView, ICardHelper helper) {
        BlockRenderUtils.bindMarks(this, image, mHolder, container, imageView, helper);
    }

    protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper helper) {
        BlockRenderUtils.bindImage(this, image, imageView, width, height, helper, false);
    }

    protected void bindMeta(AbsViewHolder holder, Meta mMeta, MetaView metaView, int width, int height, ICardHelper helper) {
        bindIconText(holder, mMeta, metaView, width, height, helper, false);
    }

    /**
     * Looks the key up in the block's buttonItemMap. An empty key or an empty map returns without
     * touching the view, unlike the map overloads, which hide it.
     */
    public void bindButton(AbsViewHolder holder, IconTextView buttonView, String key) {
        if (!TextUtils.isEmpty(key) && mBlock != null && !CollectionUtils.isNullOrEmpty(mBlock.buttonItemMap)) {
            bindButton(holder, mBlock.buttonItemMap, buttonView, key);
        }
    }

    /**
     * Null when the holder has no adapter.
     */
    protected ICardHelper getCardHelper(AbsViewHolder holder) {
        ICardAdapter iCardAdapter = holder.getAdapter();
        return iCardAdapter != null ? iCardAdapter.getCardHelper() : null;
    }

    /**
     * Chooses the first button marked default under key, else the list's first entry. The view is
     * hidden when the map is empty, when the key has no buttons, or when the chosen entry is null.
     */
    public void bindButton(AbsViewHolder holder, Map<String, List<Button>> buttons, IconTextView buttonView, String key, Bundle bundle, ICardHelper mHelper, boolean isClip) {
        if (CollectionUtils.isNullOrEmpty(buttons)) {
            ViewUtils.goneView(buttonView.getView());
        } else {
            List<Button> buttonList = buttons.get(key);
            if (!CollectionUtils.isNullOrEmpty(buttonList)) {
                Button button = buttonList.get(0);
                for (Button btn : buttonList) {
                    if (btn.isDefault()) {
                        button = btn;
                        break;
                    }
                }
                if (button != null) {
                    bindButton(holder, button, buttonView, mHelper, isClip);
                } else {
                    ViewUtils.goneView(buttonView.getView());
                }
            } else {
                ViewUtils.goneView(buttonView.getView());
            }
        }
    }

    public void bindButton(AbsViewHolder holder, Map<String, List<Button>> buttons, IconTextView buttonView, String key) {
        bindButton(holder, buttons, buttonView, key, null, getCardHelper(holder), false);
    }

    public void bindButton(AbsViewHolder holder, Map<String, List<Button>> buttons, IconTextView buttonView, String key, boolean isClip) {
        bindButton(holder, buttons, buttonView, key, null, getCardHelper(holder), isClip);
    }

    /**
     * Uses the holder's width and height as the bind size.
     */
    public void bindButton(AbsViewHolder holder, Button button, IconTextView buttonView, ICardHelper helper, boolean isClip) {
        bindButton(holder, button, buttonView, holder.width, holder.height, helper, isClip);
    }

    public void bindButton(AbsViewHolder holder, Button button, IconTextView buttonView, int width, int height, ICardHelper helper, boolean isClip) {
        bindIconText(holder, button, buttonView, width, height, helper, isClip);
    }

    protected void bindIconText(AbsViewHolder holder, Meta meta, IconTextView metaView, int width, int height, ICardHelper helper, boolean isClip) {
        BlockRenderUtils.bindIconText(this, holder, meta, metaView, width, height, helper, isClip);
    }

    /**
     * Matches the holder's image views to the block's images by index. Slot i shows image i, with
     * marks and events, when that image exists and has a url. A slot past the data, or with a null
     * image or url, is hidden together with its marks. Null views are skipped. Width comes from
     * the root layout params, which onMeasure may have just updated.
     */
    protected void bindImageList(VH blockViewHolder, Block block, int blockHeight, ICardHelper helper) {
        int viewSize = CollectionUtils.size(blockViewHolder.imageViewList);
        //无ImageView时不需要bind image
        if (viewSize != 0) {
            int imageSize = CollectionUtils.size(block.imageItemList);
            for (int i = 0; i < viewSize; i++) {
                ImageView imageView = blockViewHolder.imageViewList.get(i);
                if (imageView == null) {
                    continue;
                }
                if (i < imageSize) {
                    Image image = mBlock.imageItemList.get(i);
                    if (image == null || image.url == null) {
                        ViewUtils.goneView(imageView);
                        if (imageView.getParent() instanceof RelativeLayout) {
                            goneMarks(blockViewHolder, (RelativeLayout) imageView.getParent(), imageView, helper);
                        }
                    } else {
                        bindImageAndMark(blockViewHolder, imageView, image, blockViewHolder.mRootView.getLayoutParams().width, blockHeight, helper);
                        bindElementEvent(blockViewHolder, imageView, image);
                    }
                } else {
                    ViewUtils.goneView(imageView);
                    //child.getParent()如果是Relative，则其mark必须放到该relative里
                    if (imageView.getParent() instanceof RelativeLayout) {
                        goneMarks(blockViewHolder, (RelativeLayout) imageView.getParent(), imageView, helper);
                    }
                }
            }
        }
    }

    /**
     * Marks need a RelativeLayout parent to hold them. Without one, debug mode throws if the image
     * has marks, and release mode binds the image without marks.
     */
    protected void bindImageAndMark(VH blockViewHolder, ImageView imageView, Image image, int width, int height, ICardHelper helper) {
        bindImage(image, imageView, width, height, helper);
        if (imageView.getParent() instanceof RelativeLayout) {
            bindMarks(image, blockViewHolder, (RelativeLayout) imageView.getParent(), imageView, helper);
        } else if (CardContext.isDebug() && (image.marks != null)) {
            throw new RuntimeException("ImageView's parent must be a RelativeLayout! please check layout.");
        }
    }

    /**
     * Same slot scheme as images: meta i goes to view i, and view slots past the metas are hidden.
     */
    protected void bindMetaList(VH blockViewHolder, Block block, int blockHeight, ICardHelper helper) {
        int viewSize = CollectionUtils.size(blockViewHolder.metaViewList);
        if (viewSize == 0) {
            return;
        }
        int metaSize = CollectionUtils.size(block.metaItemList);
        for (int i = 0; i < viewSize; i++) {
            MetaView metaView = blockViewHolder.metaViewList.get(i);
            if (i < metaSize) {
                Meta meta = mBlock.metaItemList.get(i);
                bindMeta(blockViewHolder, meta, metaView, blockViewHolder.mRootView.getLayoutParams().width, blockHeight, helper);
            } else {
                ViewUtils.goneView(metaView);
            }
        }
    }

    protected void bindButtonList(VH blockViewHolder, Block block, int blockHeight, ICardHelper helper) {
        // Each entry of buttonItemArray holds the alternatives for the button view at the same
        // index; getDefaultButton picks one from each list.
        ArrayList<List<Button>> buttons = block.buttonItemArray;
        if (!CollectionUtils.isNullOrEmpty(blockViewHolder.buttonViewList)) {
            int buttonSize = CollectionUtils.size(buttons);
            int size = blockViewHolder.buttonViewList.size();
            for (int i = 0; i < size; i++) {
                ButtonView buttonView = blockViewHolder.buttonViewList.get(i);
                // Button views beyond the data are hidden, and so is a slot whose default button is
                // null.
                if (i < buttonSize) {
                    Button button = getDefaultButton(buttons.get(i));
                    if (button != null) {
                        bindButton(blockViewHolder, button, buttonView, helper, false);
                    } else {
                        ViewUtils.goneView(buttonView);
                    }
                } else {
                    ViewUtils.goneView(buttonView);
                }
            }
        }
    }

    protected Button getDefaultButton(List<Button> buttons) {
        return CardDataUtils.getDefaultButton(buttons);
    }

    /**
     * Always true while the CSS debug tool is enabled, whatever the flag says.
     */
    public boolean isModelDataChanged() {
        if (CardContext.isCssDebugToolEnable()) {
            return true;
        }
        return isModelDataChange;
    }

    public void setModelDataChange(boolean modelDataChange) {
        this.isModelDataChange = modelDataChange;
    }

    /**
     * Marks the data as changed and schedules one re-measure on the next onBindViewData.
     */
    public void requestLayout() {
        this.isRequestLayout = true;
        this.isModelDataChange = true;
    }

    /**
     * Empty hooks for subclasses to react to attach and detach.
     */
    public void onViewAttachedToWindow(VH holder) {
    }

    public void onViewDetachedFromWindow(VH holder) {
    }

    @Override
    public void apply(AbsViewHolder holder) {

    }

    @Override
    public void unApply(AbsViewHolder holder) {

    }

    @Override
    public View translateXML(ViewGroup parent) {
        return null;
    }

    @Override
    public String toString() {
        return "AbsBlockModel{" +
                ", mRow=" + mRow +
                ", mBlock=" + mBlock +
                ", mBlockGap=" + mBlockGap +
                ", mRowPadding=" + mRowPadding +
                ", mBlockHeight=" + mBlockHeight +
                ", mBackColor=" + mBackColor +
                ", mLeftBlockViewId=" + mLeftBlockViewId +
                ", mRowBlockCount=" + mRowBlockCount +
                ", mPosition=" + mPosition +
                "}";
    }
}
