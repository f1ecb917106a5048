/*
 * Shows a card as a paged carousel built from a flat list of block models taken in groups of
 * three: each page has a top decoration block, a centre block shown in the pager, and a bottom
 * decoration block. One extra trailing model is kept as the end page. onBindBlocksViewData checks
 * the list length, sets up the main and end UltraViewPagers, feeds the page models to
 * GalleryViewAdapter and restores the selected page. Every page change goes through
 * onItemSelected, which refreshes the decorations, the blurred background, the show pingback and
 * video autoplay. updateData removes a clicked page's three models from the shared model list and
 * rebinds, and ScaleTransformer shrinks and dims the side pages.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.common.viewmodel.BaseViewHolder;
import org.velreren.basecard.common.viewmodel.IViewHolder;
import org.velreren.basecard.common.viewmodel.IViewPager;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.common.widget.ViewPagerPool;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.CinemaConstants;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.video.player.handler.CardVideoViewPagerJudeAutoPlayHandler;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.ColorUtil;
import com.iqiyi.video.qyplayersdk.cupid.util.AdsUtilsHelper;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.transformer.IBaseTransformer;
import org.velreren.card.v3.R;

public class GalleryRowModel extends CommonRowModel<GalleryRowModel.ViewHolder> {

    //同一屏幕显示的卡片个数
    protected static final int GROUP_SIZE = 3;
    //去除广告后，最后一屏可能包含的卡片个数
    private static final int LAST_GROUP_SIZE = 1;
    private static String TAG = "GalleryRowModel";
    //当前选中的page
    protected int mSelectedIndex = -1;
    protected ICardHelper mCardHelper;
    /**
     * False only when the card's kv "no_show_bgimg" is "1"; gates every doBlurBackground call.
     */
    private boolean isShowBgImg = true;
    /**
     * Set to the last model of the list at bind time; shown by ViewHolder.showEndBlockModel when
     * no pages are left.
     */
    protected AbsBlockModel mEndModel;
    /**
     * Value "2" raises the offscreen limit to 4, disables looping, starts on page 1, blocks
     * removal at two pages and sends neighbour blocks with the show pingback; "1" and "2" both
     * skip the default index text rewrite.
     */
    private String cinemaTagValue;
    private String mShowIndexText;
    /**
     * page_st of the page; keys the stored last-show time and the close time, and selects which
     * pages read or write the stored scroll index.
     */
    private String mPageId = "";
    /**
     * Value "1" enables isClickForScroll, a 0.3 background mask alpha and a two-space gap in the
     * index text.
     */
    private String mNewInteractive;
    /**
     * True when any incoming block has a non-null videoItemList.
     */
    private boolean hasVideo ;

    /**
     * Reads the card's kv flags once, and turns on the holder's pingback cache so per-page show
     * state can later be shifted by updateData.
     */
    public GalleryRowModel(CardModelHolder cardModelHolder, ICardMode cardMode,
            IBlockBuilderFactory factory, int orientation, RowModelType type,
            List<Block> blocks, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, factory, orientation, type, blocks, row);
        if(cardModelHolder != null) {
            cardModelHolder.setPingbackCache(true);
            if (cardModelHolder.getCard() != null && cardModelHolder.getCard().kvPair != null) {
                isShowBgImg = !"1".equals(cardModelHolder.getCard().kvPair.get("no_show_bgimg"));
                cinemaTagValue = cardModelHolder.getCard().kvPair.get("is_cinema_new");
                mShowIndexText = cardModelHolder.getCard().kvPair.get("show_index_text");
                mNewInteractive = cardModelHolder.getCard().kvPair.get("cinema_interactive");
            }
        }
        // Stops at the first block with a video list; one such block is enough to report video for
        // the whole row.
        for(Block block : blocks){
            if(block.videoItemList != null){
                hasVideo = true;
                break;
            }
        }

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    protected int getLastGroupSize(){
        return LAST_GROUP_SIZE;
    }

    @Override
    public boolean hasVideo() {
        return hasVideo || super.hasVideo();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.card_gallery_layout;
    }

    /**
     * Pages are built lazily by GalleryViewAdapter.instantiateItem and decorations by
     * setDecorateViewtData, so nothing is added here.
     */
    @Override
    protected void createBlockViews(Context context, ViewGroup  parentView) {
        // for scale transformer ,so we should not create and add views in this method .
    }

    @Override
    protected BlockParams createBlockParams(int i) {
        return new BlockParams(i);
    }

    /**
     * Only vertical padding goes on the root; the horizontal padding is put on both pagers at bind
     * time so side pages can show inside it.
     */
    @Override
    protected void setRowPadding(ViewHolder holder, Spacing mRowPadding) {
        if (mRowPadding != null) {
            holder.mRootView.setPadding(0, mRowPadding.getTop(), 0, mRowPadding.getBottom());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindBlocksViewData(final ViewHolder viewHolder, final ICardHelper cardHelper) {
        // Returns without binding unless the size is a whole number of pages plus
        // getLastGroupSize(): 7 gives 7 % 3 - 1 = 0 and proceeds, 6 gives -1 and returns; 1 also
        // passes, which is the end-model-only case.
        if(CollectionUtils.isNullOrEmpty(mAbsBlockModelList) || mAbsBlockModelList.size() % GROUP_SIZE - getLastGroupSize() != 0) {
            return;
        }
        //model的最后一条数据是标记结束页model
        mEndModel = mAbsBlockModelList.get(mAbsBlockModelList.size() - 1);
        // Kept for later calls from updateData, which binds the end page without a helper
        // argument.
        mCardHelper = cardHelper;
        // A recycled holder may still be showing the end page, so the gallery views are made
        // visible first.
        resetViewStatus(viewHolder);
        if (getCardHolder() != null && getCardHolder().getPageBase() != null) {
            PageBase pageBase = getCardHolder().getPageBase();
            mPageId = pageBase.page_st == null ? "" : pageBase.page_st;
        }
        //当前只有一条数据（标记结束页信息）
        if (mAbsBlockModelList.size() == 1) {
            // With no pages left, the end page appears only if isShowEndBlock allows it; otherwise
            // the gallery views stay visible with nothing bound.
            if (isShowEndBlock(mPageId)) {
                viewHolder.showEndBlockModel(mEndModel, mCardHelper);
            }
        } else {
            // Stores the current time under a key derived from mPageId each time pages are bound.
            long showTime = System.currentTimeMillis();
            SharedPreferencesFactory.set(CardContext.getContext(), CinemaConstants.getLastShowTime(mPageId), showTime);
            // Keeps 4 pages each side alive for tag "2", otherwise 2.
            viewHolder.galleryView.setOffscreenPageLimit("2".equals(cinemaTagValue) ? 4 : 2);
            viewHolder.galleryView.setAutoMeasureHeight(true);
            viewHolder.galleryView.setPageTransformer(false, viewHolder.galleryTransformer);
            viewHolder.galleryView.setClipToPadding(false);
            viewHolder.galleryView.setClipChildren(false);
            viewHolder.galleryView.setPageMargin(getGalleryItemMargin());
            // Loops only with two or more pages and tag not "2": 7 models give 7 / 3 = 2 pages and
            // loop, 4 models give 1 page and do not.
            if (mAbsBlockModelList.size() / GROUP_SIZE >= 2 && !"2".equals(cinemaTagValue)) {
                viewHolder.galleryView.setInfiniteLoop(true);
            } else {
                //轮播或只有一个时禁止轮播
                viewHolder.galleryView.setInfiniteLoop(false);
            }
            // The end pager gets the same look but never loops; updateData moves the adapter here
            // when a single page is left.
            viewHolder.galleryViewEnd.setOffscreenPageLimit(2);
            viewHolder.galleryViewEnd.setAutoMeasureHeight(true);
            viewHolder.galleryViewEnd.setPageTransformer(false, viewHolder.galleryTransformer);
            viewHolder.galleryViewEnd.setClipToPadding(false);
            viewHolder.galleryViewEnd.setClipChildren(false);
            viewHolder.galleryViewEnd.setInfiniteLoop(false);
            viewHolder.galleryViewEnd.setPageMargin(getGalleryItemMargin());
            // image_ratio sets the transformer's minimum side-page scale, defaulting to 0.8621
            // when missing or not a number.
            Map<String, String> adsConfig = getCardHolder().getCard().kvPair;
            if(adsConfig != null){
                float scale = StringUtils.toFloat(adsConfig.get("image_ratio"), 0.8621F);
                viewHolder.setTransformerScale(scale);
            }
            if("1".equals(mNewInteractive)) {
                viewHolder.setBackAlpha(0.3F);
            }
            viewHolder.galleryViewAdapter.setRowViewHolder(viewHolder);
            //需要显示的model数据
            List<AbsBlockModel> showModelList = mAbsBlockModelList.subList(0, mAbsBlockModelList.size() - getLastGroupSize());
            viewHolder.galleryViewAdapter.setData(showModelList);
            viewHolder.galleryViewAdapter.saveOldSource(showModelList);
            viewHolder.galleryViewAdapter.setCardHelper(cardHelper);
            if (mRowPadding != null) {
                viewHolder.galleryView.setPadding(mRowPadding.getLeft(), 0, mRowPadding.getRight(), 0);
                viewHolder.galleryViewEnd.setPadding(mRowPadding.getLeft(), 0, mRowPadding.getRight(), 0);
            }
            // The listener records the new index before onItemSelected so decorations and
            // background use the page just selected.
            viewHolder.galleryView.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if(position != mSelectedIndex){
                        setSelectedIndex(position);
                    }
                    onItemSelected(position, viewHolder);
                }
            });//设置默认加载位置
            // Chosen before the decorations are bound so the top and bottom blocks match the first
            // page shown.
            setSelectedIndex(getInitSelectedIndex(viewHolder));
            //用于获取item并设置临时字段最适合类型，否则会出现频繁更新view的滑动卡片问题
            viewHolder.galleryViewAdapter.setTopDecorateViewtData(mSelectedIndex, cinemaTagValue, mShowIndexText, mNewInteractive);
            viewHolder.galleryViewAdapter.setBottomDecorateViewtData(mSelectedIndex);
            viewHolder.galleryViewAdapter.notifyDataSetChanged();
            viewHolder.galleryView.setAdapter(viewHolder.galleryViewAdapter);
            viewHolder.galleryView.setCurrentItem(mSelectedIndex);
            // The first background blur runs here because onItemSelected is not called for the
            // initial page in this method.
            if(isShowBgImg){
                viewHolder.doBlurBackground(mSelectedIndex);
            }
            // Page 0 gets its show pingback directly here; any other page is sent only when
            // onPageSelected fires.
            if (mSelectedIndex == 0) {
                sendCardShowPingback(0, viewHolder);
            }
        }
    }

    /**
     * Writes the 1-based page number to preferences only when mPageId is "1"; getInitSelectedIndex
     * reads the same key only for "film_rec_sub".
     */
    private void setSelectedIndex(int index){
        mSelectedIndex = index;
        if("1".equals(mPageId)){
            SharedPreferencesFactory.set(CardContext.getContext(), "movie_channel_scroll_to_index", mSelectedIndex + 1);
        }

    }

    /**
     * 标记结束页只出现一次。
     *
     * @param pageId 当前页面id
     * @return 是否显示结束页
     */
    private boolean isShowEndBlock(String pageId) {
        return "film_rec_sub".equals(pageId) || !AdsUtilsHelper.isSameDayOfMillis(System.currentTimeMillis(),
                SharedPreferencesFactory.get(CardContext.getContext(), CinemaConstants.getCinemaCloseTime(pageId), 0L));
    }

    /**
     * Restores the gallery layout that showEndBlockModel hides.
     */
    private void resetViewStatus(ViewHolder viewHolder) {
        viewHolder.endRelativeLayout.setVisibility(View.GONE);
        viewHolder.galleryView.setVisibility(View.VISIBLE);
        viewHolder.galleryTopLayout.setVisibility(View.VISIBLE);
        viewHolder.galleryBottomLayout.setVisibility(View.VISIBLE);
        viewHolder.galleryViewEnd.setVisibility(View.GONE);
    }

    /**
     * Ignores positions past the page count. Decorations and background use mSelectedIndex while
     * the pingback and autoplay handler use position; the listener makes them equal before
     * calling.
     */
    private void onItemSelected(int position, ViewHolder viewHolder) {
        if (viewHolder.galleryViewAdapter == null || position >= viewHolder.galleryViewAdapter.getCount()) {
            return;
        }
        viewHolder.galleryViewAdapter.setTopDecorateViewtData(mSelectedIndex, cinemaTagValue, mShowIndexText, mNewInteractive);
        viewHolder.galleryViewAdapter.setBottomDecorateViewtData(mSelectedIndex);
        if (isShowBgImg) {
            viewHolder.doBlurBackground(mSelectedIndex);
        }
        sendCardShowPingback(position, viewHolder);
        if(viewHolder.mCardVideoViewPagerJudeAutoPlayHandler != null){
            viewHolder.mCardVideoViewPagerJudeAutoPlayHandler.onItemSelected(position);
        }
    }

    @Nullable
    private Block getPosterBlockByPosition(int position, ViewHolder viewHolder) {
        Block posterBlock = null;
        if (position >= 0 && position < viewHolder.galleryViewAdapter.getCount()) {
            AbsBlockModel blockModel = viewHolder.galleryViewAdapter.getItem(position);
            posterBlock = blockModel != null ? blockModel.getBlock() : null;
        }
        return posterBlock;
    }

    /**
     * Posted to the root view so it runs on a later turn of the UI thread, after binding and page
     * changes finish.
     */
    private void sendCardShowPingback(final int position, final ViewHolder viewHolder) {
        viewHolder.mRootView.post(new Runnable() {
            @Override
            public void run() {
                CardLog.e("sendCardShowSection", " sendCardShowSection onPageSelected ", position);
                // i is the index of the page's centre model in mBlockList; --size lowers size
                // before the test, so the last entry (the end model) never counts. With 7 blocks,
                // page 1 gives i = 4 < 6 and is sent.
                int i = position * 3 + 1;
                Card card = mCardHolder.getCard();
                int size = mBlockList == null ? 0 : mBlockList.size();
                if (size > 0 && i < --size) {
                    Block block = getPosterBlockByPosition(position, viewHolder);
                    // isSeen stops repeat pingbacks for a block; setSeen(true) below marks it once
                    // sent.
                    if (block != null && !block.isSeen()) {
                        Bundle extras = null;
                        if (card.cardStatistics != null) {
                            extras = new Bundle();
                            extras.putString("r_usract", card.cardStatistics.r_show_usract);
                        }
                        //滑动场景需要将卡片集合传递出去，方便统计
                        if ("2".equals(cinemaTagValue)) {
                            // Tag "2" reports the previous, current and next centre blocks
                            // together, since side pages are visible too.
                            List<Block> list = new ArrayList<>(3);
                            list.add(getPosterBlockByPosition(position - 1, viewHolder));
                            list.add(block);
                            list.add(getPosterBlockByPosition(position + 1, viewHolder));
                            CardV3PingbackHelper.sendBlockShowSectionAsCard(
                                    viewHolder.mRootView.getContext(), position, list, extras, true);
                        } else {
                            CardV3PingbackHelper.sendBlockShowSectionAsCard(viewHolder.mRootView.getContext(),
                                    position, Collections.singletonList(block), extras, false);
                        }
                        CardLog.e("sendCardShowSection", " sendCardShowSection sendPingback ", position);
                        block.setSeen(true);
                    }
                }
            }
        });
    }

    /**
     * Page gaps reuse the block margin from the row style.
     */
    public int getGalleryItemMargin() {
        return mBlockMargin;
    }

    /**
     * Gives the first page to show. On "film_rec_sub" it reads the stored 1-based index and clamps
     * it to the last page, e.g. stored 5 with 3 pages gives 4, which is clamped to 2. A negative
     * result falls through to the default below.
     */
    private int getInitSelectedIndex(ViewHolder viewHolder) {
        int selectIndex = mSelectedIndex;
        //默认加载位置
        if("film_rec_sub".equals(mPageId)){
            selectIndex = SharedPreferencesFactory.get(CardContext.getContext(), "movie_channel_scroll_to_index", mSelectedIndex + 1) - 1;
            if(viewHolder.galleryViewAdapter != null){
                int max_item_count = viewHolder.galleryViewAdapter.getCount();
                if (selectIndex >= 0 && selectIndex < max_item_count) {
                    return selectIndex;
                }else if(selectIndex >= max_item_count){
                    selectIndex = max_item_count - 1;
                    return selectIndex;
                }
            }
        }

        // The default is page 1 for tag "2" and page 0 otherwise, but with at most one page and
        // show_index_text "1" it is forced to 0.
        if (selectIndex < 0) {
            selectIndex = "2".equals(cinemaTagValue) ? 1 : 0;
            if (viewHolder.galleryViewAdapter != null) {
                if(viewHolder.galleryViewAdapter.getCount() <= 1 && !TextUtils.isEmpty(mShowIndexText)
                        && mShowIndexText.equals("1") ){
                    selectIndex = 0;
                }
            }
        }
        return selectIndex;
    }

    @Override
    public GalleryRowModel.ViewHolder onCreateViewHolder(View convertView) {
        return new GalleryRowModel.ViewHolder(convertView);
    }

    /**
     * True because this row sends its own show pingbacks through sendCardShowPingback as pages are
     * selected.
     */
    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    /**
     * Removes the clicked page and rebinds. allPage counts the full list including the end model,
     * e.g. 7 models give 2. Tag "2" keeps its last two pages. A single page is removed and
     * replaced by the end page. Otherwise the remaining pages are rebound and the pingback cache
     * is shifted. Returns true whenever something was removed or redrawn.
     */
    public boolean updateData(Context context, EventData eventData, ViewHolder viewHolder) {
        boolean result = false;
        List<AbsBlockModel> oldSource = getBlockModelList();
        Block clickBlock = CardDataUtils.getBlock(eventData);
        int allPage = oldSource.size() / GROUP_SIZE;
        CardLog.d(TAG, "totalPageBeforeRemove = " + allPage);
        //新影院样式只剩两页时不更新
        if(allPage == 2 && "2".equals(cinemaTagValue)){
            return result;
        }
        if (allPage == 1) {
            //TODO remove from mBlockList
            removeBlockFromCard(clickBlock);
            //更新卡片
            viewHolder.showEndBlockModel(mEndModel, mCardHelper);
            result = true;
        } else {
            // removeBlockFromCard changes the same list that oldSource refers to, so setData below
            // sees the pages without the removed one.
            int removedIndex = removeBlockFromCard(clickBlock);
            GalleryViewAdapter galleryViewAdapter = viewHolder.getGalleryViewAdapter();
            UltraViewPager viewPager = viewHolder.getGalleryView();
            if (galleryViewAdapter != null && viewPager != null) {
                // Passes the full list including the end model; getCount's integer division
                // ignores it, e.g. 4 models give 1 page.
                galleryViewAdapter.setData(oldSource);
                // Resetting the internal adapter, together with POSITION_NONE from
                // getItemPosition, makes the pager rebuild every page from the new data.
                viewPager.setAdapter(viewPager.getInternalAdapter());
                // Falls back to page 0 when the selected page was the last one and is now gone.
                if (mSelectedIndex >= galleryViewAdapter.getCount()) {
                    mSelectedIndex = 0;
                }
                //保证当前显示的View刷新
                viewPager.setCurrentItem(mSelectedIndex);
                if (mSelectedIndex == 0) {
                    //删除第一个卡片时不会回调onPageSelected，需手动调用
                    onItemSelected(0, viewHolder);
                }
                // Two pages before removal means one is left; it is moved to the non-looping end
                // pager.
                if(allPage == 2){
                    viewHolder.galleryView.setVisibility(View.GONE);
                    viewHolder.galleryViewEnd.setVisibility(View.VISIBLE);
                    viewHolder.galleryViewEnd.setAdapter(galleryViewAdapter);
                }
                // A removed triple 3p..3p+2 reports index 3p+2, so page p = (index - 2) / 3. Each
                // later page's cached seen flag moves down one batch: 3 pages with page 0 removed
                // copy batch 1 to 0, then batch 2 to 1.
                if(removedIndex > 0 && (removedIndex - 2) % GROUP_SIZE == 0){
                    int shiftFromPage = (removedIndex - 2) / GROUP_SIZE;

                    //重置Pingback卡片本地缓存
                    for (int i = shiftFromPage; i < allPage - 1; i++) {
                        mCardHolder.setBatchIndex(i + 1);
                        boolean seen = mCardHolder.getPingbackCache();
                        mCardHolder.setBatchIndex(i);
                        mCardHolder.setPingbackCache(seen);
                    }
                }
                // Keeps mOldSource in step with the list just changed.
                galleryViewAdapter.deleteOldSourceIndex(removedIndex);
            }
            result = true;
        }
        return result;
    }

    /**
     * Finds the last index of a run of models sharing the clicked block_id and, when it is at
     * least 2, removes it and the two models before it. Returns that index, or -1 when no model
     * matches.
     */
    private int removeBlockFromCard(Block clickBlock) {
        int removeIndex = -1;
        List<AbsBlockModel> oldSource = getBlockModelList();
        int size = oldSource.size();
        for (int i = 0; i < size; i++) {
            AbsBlockModel model = oldSource.get(i);
            // Every index but the last also needs the next model to have a different block_id; the
            // last index only needs a match.
            if (i < size - 1) {
                AbsBlockModel nextModel = oldSource.get(i + 1);
                if (TextUtils.equals(clickBlock.block_id, model.getBlock().block_id) && !TextUtils.equals(clickBlock.block_id, nextModel.getBlock().block_id)) {
                    removeIndex = i;
                    break;
                }
            } else if (i == size - 1) {
                if (TextUtils.equals(clickBlock.block_id, model.getBlock().block_id)) {
                    removeIndex = i;
                    break;
                }
            }
        }
        // Indexes below 2 have no full triple before them, so the list stays unchanged while the
        // index is still returned.
        if (removeIndex >= 2) {
            AbsBlockModel model1 = oldSource.get(removeIndex);
            AbsBlockModel model0 = oldSource.get(removeIndex - 1);
            AbsBlockModel nextModel = oldSource.get(removeIndex - 2);

            oldSource.remove(model1);
            oldSource.remove(model0);
            oldSource.remove(nextModel);
            CardLog.d(TAG, "remove movie" + model0.getBlock().metaItemList.get(0));
        }
        return removeIndex;
    }

    /**
     * Only under cinema_interactive "1": tapping a block on a side page moves the pager one page
     * toward it and returns true. Tapping the centred page, or a block not found in the list,
     * returns false.
     */
    public boolean isClickForScroll(EventData eventData, ViewHolder viewHolder){
        boolean isScrolling = false;
        if (!"1".equals(mNewInteractive)){
            CardLog.d(TAG, "mNewInteractive: " + mNewInteractive);
            return isScrolling;
        }

        GalleryViewAdapter galleryViewAdapter = viewHolder.getGalleryViewAdapter();
        UltraViewPager viewPager = viewHolder.getGalleryView();
        if (galleryViewAdapter == null || viewPager == null) {
            CardLog.d(TAG, "galleryViewAdapter == null || viewPager == null");
            return isScrolling;
        }

        AbsBlockModel selectedItem = galleryViewAdapter.getItem(mSelectedIndex);
        CardLog.d(TAG, "selectedItem: " + selectedItem);
        if (selectedItem == null || selectedItem.getBlock() == null) return isScrolling;

        Block clickBlock = CardDataUtils.getBlock(eventData);
        CardLog.d(TAG, "clickBlock: " + clickBlock);
        if (clickBlock == null || TextUtils.isEmpty(clickBlock.block_id)) return isScrolling;

        if (TextUtils.equals(selectedItem.getBlock().block_id, clickBlock.block_id)){
            CardLog.d(TAG, "selectedItem is equal clickBlock");
            return isScrolling;
        }

        List<AbsBlockModel> blockModelList = getBlockModelList();
        int selectedItemPos = -1;
        int clickItemPos = -1;
        // No break, so the last model holding each id wins; the else-if keeps a model from
        // counting as both click and selection.
        for (int i = 0; i < blockModelList.size(); i++){
            AbsBlockModel tmpModel = blockModelList.get(i);
            if (tmpModel == null || tmpModel.getBlock() == null || TextUtils.isEmpty(tmpModel.getBlock().block_id)) continue;
            String tmpBlockId = tmpModel.getBlock().block_id;
            if (TextUtils.equals(clickBlock.block_id, tmpBlockId)){
                clickItemPos = i;
            }else if (TextUtils.equals(selectedItem.getBlock().block_id, tmpBlockId)){
                selectedItemPos = i;
            }
        }

        CardLog.d(TAG, "selectedItemPos: " + selectedItemPos
                + " ; clickItemPos: " + clickItemPos
                + " ; mSelectedIndex: " + mSelectedIndex);
        if (selectedItemPos == -1 || clickItemPos == -1) return isScrolling;

        // Positions are compared only by order in the list, so a click on any earlier page moves
        // back exactly one page and a later one moves forward one.
        if (clickItemPos < selectedItemPos){
            viewPager.setCurrentItem(mSelectedIndex - 1, true);
            isScrolling = true;
        }else if (clickItemPos > selectedItemPos) {
            viewPager.setCurrentItem(mSelectedIndex + 1, true);
            isScrolling = true;
        }

        return isScrolling;
    }

    /**
     * Holds the main and end pagers, the top, bottom, end and background layouts, and one adapter
     * and transformer created once per holder and reused on every bind.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder implements IViewPager{
        GalleryViewAdapter galleryViewAdapter;
        ViewGroup galleryTopLayout;
        UltraViewPager galleryView;
        UltraViewPager galleryViewEnd;
        ViewGroup galleryBottomLayout;
        RelativeLayout endRelativeLayout;
        ViewGroup mBgLayout;
        ScaleTransformer galleryTransformer;
        CardVideoViewPagerJudeAutoPlayHandler mCardVideoViewPagerJudeAutoPlayHandler;
        /**
         * Mask colour painted over the blurred background; 15% black until setBackAlpha replaces
         * it.
         */
        int blackAlpha15 = ColorUtil.alphaColor(0.15F, Color.BLACK);

        /**
         * The adapter and transformer are created before the views are looked up and survive
         * rebinding of this holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            galleryViewAdapter = initAdapter();
            galleryTransformer = initTransformer();
            galleryTopLayout = (ViewGroup) findViewById(R.id.card_gallery_top_layout);
            galleryView = (UltraViewPager) findViewById(R.id.card_gallery);
            galleryViewEnd = (UltraViewPager) findViewById(R.id.card_gallery_end);
            galleryBottomLayout = (ViewGroup) findViewById(R.id.card_gallery_bottom_layout);
            endRelativeLayout = (RelativeLayout) findViewById(R.id.card_cinema_end);
            mBgLayout = (ViewGroup) findViewById(R.id.card_gallery_bg_layout);
        }

        private ScaleTransformer initTransformer() {
            ScaleTransformer transformer = new ScaleTransformer();
            transformer.isBlackLayer(true);
            return transformer;
        }

        /**
         * Accepts alpha only within 0..1; NaN fails the upper check because Float.compare ranks it
         * above 1.
         */
        public void setBackAlpha(float alpha) {
            if (Float.compare(alpha, 0.00F) >= 0 && Float.compare(alpha, 1.00F) <= 0) {
                blackAlpha15 = ColorUtil.alphaColor(alpha, Color.BLACK);
            }
        }
        public void setTransformerScale(float scale) {
            if(galleryTransformer != null){
                galleryTransformer.setMinScale(scale);
            }
        }

        /**
         * Each non-null card adapter gets a new autoplay handler wrapping the main pager's inner
         * ViewPager; page selection and visibility events are forwarded to it.
         */
        @Override
        public void setAdapter(@Nullable ICardAdapter adapter) {
            super.setAdapter(adapter);
            if(adapter != null) {
                mCardVideoViewPagerJudeAutoPlayHandler
                        = new CardVideoViewPagerJudeAutoPlayHandler(adapter.getCardVideoManager(), galleryView.getViewPager());
            }
        }
        protected GalleryViewAdapter initAdapter() {
            return new GalleryViewAdapter();
        }

        public GalleryViewAdapter getGalleryViewAdapter() {
            return galleryViewAdapter;
        }

        public UltraViewPager getGalleryView(){
            return galleryView;
        }

        /**
         * Loads the first image of the page's centre block. The convert step decodes it, shrinks
         * it to a tenth per side (e.g. 1080x720 to 108x72), blurs it with radius 20 and masks it
         * with blackAlpha15. The result becomes mBgLayout's background only when it is non-null.
         */
        public void doBlurBackground(int position) {
            Block block = galleryViewAdapter.getItem(position).getBlock();
            if (!CollectionUtils.isNullOrEmpty(block.imageItemList)) {
                Image image = block.imageItemList.get(0);
                if(image != null && !TextUtils.isEmpty(image.url)){
                    UrlBitmapFatcher.getInstance().loadBitmap(galleryView.getContext(), image.url, new IQueryCallBack<Bitmap>() {
                        @Override
                        public void onResult(Exception error, Bitmap bitmap) {
                            if (bitmap != null) {
                                mBgLayout.setBackgroundDrawable(new BitmapDrawable(galleryView.getResources(), bitmap));
                            }
                        }
                    }, new UrlBitmapFatcher.IConvert<Bitmap>() {
                        @Override
                        public Bitmap convert(byte[] data) {
                            Bitmap bitmap = UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), data);
                            Bitmap blur = null;
                            if (bitmap != null) {
                                Bitmap small = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 10, bitmap.getHeight() / 10, false);
                                blur = BitmapUtils.createBlurBitmap(small, 20);
                                BitmapUtils.addMask(blur, blackAlpha15);
                            }
                            return blur;
                        }
                    });
                }else{
                    DebugLog.e(TAG, "doBlurBackground error");
                }
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                CardLog.e(TAG, "CardVideoPlayer  " ,event);
                if(mCardVideoViewPagerJudeAutoPlayHandler != null){
                    mCardVideoViewPagerJudeAutoPlayHandler.onViewPagerVisibleToUser();
                }
            } else if(event == LifecycleEvent.ON_INVISIBLETOUSER){
                CardLog.e(TAG, "CardVideoPlayer  " ,event);
                if(mCardVideoViewPagerJudeAutoPlayHandler != null){
                    mCardVideoViewPagerJudeAutoPlayHandler.onViewPagerInVisibleToUser();
                }
            }
        }


        /**
         * Does nothing unless both the model and helper are non-null; otherwise it hides all
         * gallery views, adds a newly created end view to endRelativeLayout and binds it with this
         * holder as parent.
         */
        public void showEndBlockModel(AbsBlockModel model, ICardHelper cardHelper) {
            if(model != null && cardHelper != null){
                endRelativeLayout.setVisibility(View.VISIBLE);
                galleryView.setVisibility(View.GONE);
                galleryTopLayout.setVisibility(View.GONE);
                galleryBottomLayout.setVisibility(View.GONE);
                galleryViewEnd.setVisibility(View.GONE);
                RelativeLayout endLayout = endRelativeLayout;
                View endView = model.createView(endLayout);
                endLayout.addView(endView);
                BlockViewHolder endViewHolder = model.createViewHolder(endView);
                endView.setTag(endViewHolder);
                endViewHolder.setParentHolder(this);
                endViewHolder.setAdapter(getAdapter());
                model.onBindViewData(this, endViewHolder, cardHelper);
            }
        }

        @Override
        public void setCurrentItem(int position, boolean smooth) {
            galleryView.setCurrentItem(position, smooth);
        }

        @Override
        public int getCurrentItem() {
            return galleryView.getCurrentItem();
        }

        /**
         * Positions outside the page range are ignored; valid ones scroll smoothly.
         */
        public void setCurrentSelectedItem(int position) {
            if (position >= 0 && position < galleryViewAdapter.getCount()) {
                galleryView.setCurrentItem(position, true);
            }
        }
    }


    /**
     * Pages over mSource, reading triples by page index. Page views are recycled through
     * mViewPagerPool by block view type. The top and bottom decorations are drawn outside the
     * pager into the row holder's layouts, so setRowViewHolder must be called before any page or
     * decoration is built.
     */
    protected static class GalleryViewAdapter extends PagerAdapter {
        protected List<AbsBlockModel> mSource;
        protected ICardHelper mCardHelper;
        /**
         * A separate copy of the page models, trimmed by deleteOldSourceIndex in step with
         * removals from the shared list.
         */
        protected List<AbsBlockModel> mOldSource = new ArrayList<>();
        ViewPagerPool mViewPagerPool = new ViewPagerPool();
        private ViewHolder rowViewHolder;
        /**
         * Last view types drawn in the top and bottom layouts; -1 forces a rebuild on the next
         * call.
         */
        private int topType;
        private int bottomType;

        public GalleryViewAdapter() {
        }

        public void setCardHelper(ICardHelper cardHelper) {
            mCardHelper = cardHelper;
        }

        /**
         * Stores the list itself, not a copy, and resets both decoration types so the next
         * decoration calls rebuild their views.
         */
        public void setData(List<AbsBlockModel> oldSource) {
            mSource = oldSource;
            topType = -1;
            bottomType = -1;
        }

        /**
         * Appends to mOldSource rather than replacing its contents.
         */
        public void saveOldSource(List<AbsBlockModel> oldSource) {
            mOldSource.addAll(oldSource);
        }

        /**
         * 滑动删除处理
         * @param index 删除卡片位置
         */
        public void deleteOldSourceIndex(int index){
            if(index >= 2){
                AbsBlockModel model1 = mOldSource.get(index);
                AbsBlockModel model0 = mOldSource.get(index - 1);
                AbsBlockModel nextModel = mOldSource.get(index - 2);
                mOldSource.remove(model1);
                mOldSource.remove(model0);
                mOldSource.remove(nextModel);
            }
        }

        public void setRowViewHolder(ViewHolder rowViewHolder) {
            this.rowViewHolder = rowViewHolder;
        }

        @Override
        public int getCount() {
            // Integer division drops a trailing partial group, e.g. 7 models give 2 pages.
            return mSource == null ? 0 : mSource.size() / GROUP_SIZE;
        }

        /**
         * For page 2, the centre item is index 7, the top item is 6 and the bottom item is 8.
         */
        public AbsBlockModel getItem(int position) {
            return mSource.get(position * GROUP_SIZE + 1);
        }

        public AbsBlockModel getTopItem(int position) {
            return mSource.get(position * GROUP_SIZE );
        }

        public AbsBlockModel getBottomItem(int position) {
            return mSource.get(position * GROUP_SIZE + (GROUP_SIZE -1));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        //notifyDataSetChanged failure fix
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed page view goes to the pool for reuse by a later instantiateItem.
            container.removeView((View) object);
            cacheView(object);
        }

        /**
         * Only views whose tag is an IViewHolder are pooled; others are dropped.
         */
        public void cacheView(Object object) {
            if (object != null && object instanceof View) {
                View view = (View) object;
                Object objTag = view.getTag();

                if (objTag != null && objTag instanceof IViewHolder) {
                    IViewHolder holder = (IViewHolder) objTag;
                    mViewPagerPool.putRecycledView(holder);
                }
            }
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AbsBlockModel model = getItem(position);
            // 缓存池
            IViewHolder vh = mViewPagerPool.getRecycledView(model.getBlockViewType());

            View recycledView = null;
            if (vh instanceof BaseViewHolder) {
                BaseViewHolder baseViewHolder = (BaseViewHolder) vh;
                recycledView = baseViewHolder.itemView;
                if (recycledView.getParent() != null) {
                    recycledView = null;
                }
            }
            return getViewAndSetData(container, recycledView, model, position);
        }

        @Nullable
        private View getViewAndSetData(ViewGroup container, View pageView, AbsBlockModel model, int position) {
            //viewPager暂时只支持BlockViewHolder类型的View
            BlockViewHolder viewHolder;
            if (pageView == null) {
                pageView = model.createView(container);
                viewHolder = model.createViewHolder(pageView);
                if (viewHolder != null) {
                    pageView.setTag(viewHolder);
                }
            } else {
                viewHolder = (BlockViewHolder) pageView.getTag();
            }
            ViewGroup.LayoutParams params = pageView.getLayoutParams();

            if (params == null) {
                params = new ViewPager.LayoutParams();
                pageView.setLayoutParams(params);
            }
            params.width = container.getMeasuredWidth();
            if (viewHolder != null) {
                viewHolder.setListPosition(position);
                viewHolder.setParentHolder(rowViewHolder);
                viewHolder.setAdapter(rowViewHolder.getAdapter());
                model.onBindViewData(rowViewHolder, viewHolder, mCardHelper);
            }

            container.addView(pageView);
            return pageView;
        }

        /**
         * Rewrites the index text of the top block when the tag is neither "1" nor "2", or when
         * showIndexText is "1"; both can apply and give the same text. The top layout is rebuilt
         * only when the view type changes.
         */
        public void setTopDecorateViewtData(int position, String cinemaTag, String showIndexText, String newInteractive) {
            AbsBlockModel model = getTopItem(position);
            boolean shouldAddBlank = "1".equals(newInteractive);
            if (!"1".equals(cinemaTag) && !"2".equals(cinemaTag)){
                formatTopIndex(position, shouldAddBlank);
            }

            if(!TextUtils.isEmpty(showIndexText) && showIndexText.equals("1")){
                formatTopIndex(position, shouldAddBlank);
            }
            setDecorateViewtData(rowViewHolder.galleryTopLayout, model, model.getBlockViewType() != topType);
            topType = model.getBlockViewType();
        }

        /**
         * Keeps the first button text up to its first digit, with spaces removed, then appends the
         * page number and count: "Top1/5" on page 2 becomes "Top2/5", or "Top  2/5" with the gap.
         * Rerunning it gives the same result because the prefix is taken again.
         */
        private void formatTopIndex(int position, boolean shouldAddBlank) {
            AbsBlockModel topModel = getTopItem(position);
            int maxCount = mSource != null ? mSource.size() / GROUP_SIZE : 0;
            if (topModel.getBlock().buttonItemList != null && topModel.getBlock().buttonItemList.size() > 0) {
                String[] formatText = topModel.getBlock().buttonItemList.get(0).text.replace(" ", "").split("[0-9]");
                String blank = shouldAddBlank ? "  " : "";
                String ss = formatText[0] + blank + (position + 1) + "/" + maxCount;
                topModel.getBlock().buttonItemList.get(0).text = ss;
            }
        }

        /**
         * Same as the top decoration, without any text rewrite.
         */
        public void setBottomDecorateViewtData(int position) {
            AbsBlockModel model = getBottomItem(position);
            setDecorateViewtData(rowViewHolder.galleryBottomLayout, model, model.getBlockViewType() != bottomType);
            bottomType = model.getBlockViewType();
        }

        /**
         * delete rebuilds the layout's only child from the model; otherwise child 0 and its tagged
         * holder are rebound. The posted step raises the layout height to the child's measured
         * height and never lowers it.
         */
        private void setDecorateViewtData(final ViewGroup container, AbsBlockModel blockModel, boolean delete){
            // view更新涉及到当前viewpage卡片的层级变化，必须在同一卡片刷新

            View topDecorateView;
            BlockViewHolder viewHolder;
            if (delete) {
                container.removeAllViews();
                topDecorateView = blockModel.createView(container);
                container.addView(topDecorateView);
                viewHolder = blockModel.createViewHolder(topDecorateView);
                topDecorateView.setTag(viewHolder);
            } else {
                topDecorateView = container.getChildAt(0);
                viewHolder = (BlockViewHolder)topDecorateView.getTag();
            }
            if (viewHolder != null) {
                viewHolder.setParentHolder(rowViewHolder);
                viewHolder. setAdapter(rowViewHolder.getAdapter());
                blockModel.onBindViewData(rowViewHolder, viewHolder, mCardHelper);
            }

            final View measuredView = topDecorateView;
            container.post(new Runnable() {
                @Override
                public void run() {
                    //修改parentView的高,保持parentView比childView高
                    ViewGroup.LayoutParams lp = container.getLayoutParams();
                    int currentHeight = measuredView.getMeasuredHeight();
                    if (currentHeight > 0 && lp.height < currentHeight) {
                        lp.height = currentHeight;
                        container.setLayoutParams(lp);
                    }
                }
            });

        }
    }

    /**
     * Scales pages by their offset from centre and shifts side pages inward so they touch the
     * centre page. With the black layer on, it also dims side pages and fades their meta layouts.
     */
    static class ScaleTransformer implements IBaseTransformer {
        private static final float MIN_SCALE = 0.942F;
        private float minScale = MIN_SCALE;
        private boolean mIsBlackLayer = false;

        public ScaleTransformer() {
        }

        @Override
        public void transformPage(View page, float position) {
            // Offsets at or beyond ±1 keep minScale. Inside, minScale 0.942 and offset 0.5 give
            // 0.942 + 0.5 × 0.058 = 0.971.
            float scaleFactor = minScale;
            if (Float.compare(position, -1) > 0 && Float.compare(position, 1) < 0) {
                if (Float.compare(position, 0) == 0) scaleFactor = 1;
                else {
                    // 缩放功能
                    scaleFactor = minScale + (1 - Math.abs(position)) * (1 - minScale);
                }
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            setBlackLayer(page, scaleFactor);
            if (Float.compare(scaleFactor,1)!=0){
                // 缩放时位移控制(左右视图与中间视图紧挨着)
                int ex = page.getWidth();
                // Moves the page by half the width lost to scaling plus 1 pixel, toward the
                // centre. Width 1000 at scale 0.971 gives 14 + 1 = 15, applied as -15 for pages
                // right of centre.
                int translateX = (int) ((ex - scaleFactor * ex) / 2F) + 1;
                page.setTranslationX(position > 0 ? -translateX:translateX);
            }else {
                page.setTranslationX(0);
            }
        }

        /**
         * Only RelativeLayout pages with a "mask" view are dimmed. Mask alpha goes from 0 at full
         * scale to (int)(0.3 × 255) = 76 at minScale. meta1 fades from 1 to 0.5 and meta2 from 0.5
         * to 0.
         */
        private void setBlackLayer(View page, float scaleFactor) {
            if (mIsBlackLayer && page instanceof RelativeLayout) {
                int resId = CardContext.getResourcesTool().getResourceIdForID("mask");
                View mask = page.findViewById(resId);
                if (mask != null) {
                    mask.setVisibility(View.VISIBLE);
                    int alpha = (int) ((0.3F - (scaleFactor - minScale) * 0.3F / (1 - minScale)) * 255);
                    int color = Color.argb(alpha, 0, 0, 0);
                    mask.setBackgroundColor(color);
                    setMetaAlpha(page, "meta1_layout", scaleFactor, 1 - (1 - scaleFactor) * 0.5F / (1 - minScale));
                    setMetaAlpha(page, "meta2_layout", scaleFactor, 0.5F - (1 - scaleFactor) * 0.5F / (1 - minScale));
                }
            }
        }

        private void setMetaAlpha(View page, String tag, float scaleFactor, float alphaValue) {
            int resId = CardContext.getResourcesTool().getResourceIdForID(tag);
            View rlMeta1 = page.findViewById(resId);
            if (rlMeta1 != null) {
                rlMeta1.setAlpha(alphaValue);
                if ("meta1_layout".equals(tag)) {
                    // meta1 is counter-scaled so its total size is 1 - (1 - s) / 2 instead of s;
                    // at s = 0.942 it shows at 0.971 of full size.
                    float scaleValue = 1 - (1 - scaleFactor) / 2;
                    rlMeta1.setScaleX(scaleValue / scaleFactor);
                    rlMeta1.setScaleY(scaleValue / scaleFactor);
                }
            }
        }

        public void isBlackLayer(boolean blackLayer) {
            this.mIsBlackLayer = blackLayer;
        }

        public void setMinScale(float minScale) {
            this.minScale = minScale;
        }
    }

}
