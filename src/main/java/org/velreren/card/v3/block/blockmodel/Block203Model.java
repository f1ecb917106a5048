/*
 * Block203Model shows the block's metas as a looping ticker whose view is built in code: a
 * RelativeLayout holding an AutoScrollTextView plus two item layouts, each with a top and a bottom
 * MetaView. The holder detaches the two item layouts from the root and hands them to the scroll
 * view as its first and next views, together with in and out animations. At bind time the metas
 * are split into pages of two, and the scroll view's callback asks for each page by position while
 * bindData fills one or both children. Looping can also be started or stopped by a
 * Block203MessageEvent received by the holder.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.eventBus.Block203MessageEvent;
import org.velreren.video.card.R;

public class Block203Model extends BlockModel<Block203Model.ViewHolder> {
    /**
     * Height handed to bindMetaList, cached because metas are bound later inside the scroll
     * callback, where bindMeta still needs it.
     */
    private int mParentHeight;

    public Block203Model(AbsRowModel rowModel, CardLayout.CardRow row, Block item, BlockParams params) {
        super(rowModel, row, item, params);
        // For each meta, its icon class and icon URL are copied into a new Image tied to this
        // block and then cleared on the meta, so the meta no longer carries an icon class or icon
        // URL.
        if (item != null && item.metaItemList != null) {
            for (Meta iconMeta : item.metaItemList) {
                Image image = new Image();
                image.item = item;
                image.item_class = iconMeta.icon_class;
                image.url = iconMeta.getIconUrl();
                iconMeta.icon_class = null;
                iconMeta.setIconUrl(null);
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // 根view
        Context context = parent.getContext();
        RelativeLayout rootView = new RelativeLayout(context);
        // scroll text
        AutoScrollTextView scrollTextView = new AutoScrollTextView(context);
        scrollTextView.setId(R.id.live_foretell_scroll_text);
        RelativeLayout.LayoutParams scrollLlLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(scrollTextView, scrollLlLayoutParams);
        // item
        include(rootView, "live_foretell_layout1");
        include(rootView, "live_foretell_layout2");
        // Size and placement come from the base getParams, fed the block width for mPosition and
        // the id of the block to the left.
        ViewGroup.LayoutParams layoutParams = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        rootView.setLayoutParams(layoutParams);
        return rootView;
    }

    private void include(RelativeLayout rootView, String name) {
        Context context = rootView.getContext();
        //Item
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(CardContext.getResourcesTool().getResourceIdForID(name));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(layout, lp);
        // 头部文字
        MetaView tvTopMeta0 = new MetaView(context);
        // The same top and bottom ids are used in both item layouts; bindData reaches the children
        // by index, 0 for the top meta and 1 for the bottom one, so this child order must be kept.
        int topMetaId = R.id.live_foretell_top_meta;
        tvTopMeta0.setId(topMetaId);
        RelativeLayout.LayoutParams tvTopRlp0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTopMeta0.setEllipsize(3);
        tvTopMeta0.setSingleLine(true);
        layout.addView(tvTopMeta0, tvTopRlp0);
        // 尾部文字
        MetaView tvBottomMeta1 = new MetaView(context);
        tvBottomMeta1.setId(R.id.live_foretell_bottom_meta);
        RelativeLayout.LayoutParams tvBottomRlp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchoring below the top meta stacks the two metas, giving two lines per page.
        tvBottomRlp1.addRule(RelativeLayout.BELOW, topMetaId);
        tvBottomMeta1.setEllipsize(3);
        tvBottomMeta1.setSingleLine(true);
        layout.addView(tvBottomMeta1, tvBottomRlp1);
    }

    @Override
    public ViewHolder onCreateViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, final ViewHolder blockViewHolder, final ICardHelper helper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, helper);
        final int scrollBlockNum = CollectionUtils.size(mBlock.metaItemList);
        int size = 0;
        // size is the page count, the meta count divided by 2 rounded up. For example, 5 metas
        // give 3 pages: pos 0 shows metas 0 and 1, pos 1 shows 2 and 3, and pos 2 shows only meta
        // 4 because 2*2+1 = 5 is not below 5; 4 metas give exactly 2 full pages.
        if (scrollBlockNum % 2 == 0) {
            size = scrollBlockNum / 2;
        } else {
            size = scrollBlockNum / 2 + 1;
        }
        blockViewHolder.mScrollView.setDataParmas(size);
        // finalSize and scrollBlockNum are captured by the anonymous callback, so they reflect the
        // meta count at this bind; each rebind installs a fresh callback with new values.
        final int finalSize = size;

        blockViewHolder.mScrollView.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {
            @Override
            public void onPrepareItem(int pos, View v) {
                // Positions at or beyond the page count are ignored and leave the page view as it
                // was.
                if (finalSize > pos) {
                    if (pos * 2 + 1 < scrollBlockNum) {
                        //two items on this page, show both
                        bindData(pos * 2, 0, View.VISIBLE, v, blockViewHolder, helper);
                        // The second meta of the page goes into child 1 of the same page view.
                        bindData(pos * 2 + 1, 1, View.VISIBLE, v, blockViewHolder, helper);
                    } else {
                        //odd count: last page has one item, hide second child
                        bindData(pos * 2, 0, View.INVISIBLE, v, blockViewHolder, helper);
                    }
                }
            }
        });
        // Looping starts on every bind; the event handler in the holder can stop or restart it
        // afterwards.
        blockViewHolder.mScrollView.startEffect();

    }

    //sets visibility of the second child, then binds the meta at index
    private void bindData(int pos, int index, int visibility, View v, ViewHolder blockViewHolder, ICardHelper helper) {
        // pos is a meta index, not a page index; the caller keeps it below scrollBlockNum so get
        // stays in range.
        Meta meta = mBlock.metaItemList.get(pos);

        if (v != null && meta != null && v instanceof RelativeLayout) {
            ((RelativeLayout) v).getChildAt(1).setVisibility(visibility);
            // Each meta is sized to the scroll view's layout width and the height cached by
            // bindMetaList.
            int width = blockViewHolder.mScrollView.getLayoutParams().width;
            bindMeta(blockViewHolder, meta, (MetaView) ((RelativeLayout) v).getChildAt(index), width, mParentHeight, helper);
            // Events are bound per child view, so each line of a page carries the event data of
            // its own meta.
            bindElementEvent(blockViewHolder, ((RelativeLayout) v).getChildAt(index), meta);
        }
    }

    @Override
    protected void bindMetaList(ViewHolder holder, Block block, int parentHeight, ICardHelper helper) {
        // The base implementation is not called; this override only stores the height, and the
        // metas are instead bound page by page in bindData.
        this.mParentHeight = parentHeight;
    }


    public static class ViewHolder extends BlockModel.ViewHolder {
        public AutoScrollTextView mScrollView;
        public RelativeLayout mLayout1;
        public RelativeLayout mLayout2;
        private Animation anim_in;
        private Animation anim_out;

        public ViewHolder(View itemView) {
            super(itemView);
            mScrollView = (AutoScrollTextView) findViewById(R.id.live_foretell_scroll_text);
            mLayout1 = (RelativeLayout) findViewById(R.id.live_foretell_layout1);
            mLayout2 = (RelativeLayout) findViewById(R.id.live_foretell_layout2);
            ((RelativeLayout) mRootView).removeView(mLayout1);
            ((RelativeLayout) mRootView).removeView(mLayout2);
            // By this point both item layouts have been removed from the root, leaving the scroll
            // view as its only child; the animations loaded here are handed to the scroll view
            // along with the two layouts.
            anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), org.velreren.card.v3.R.anim.anim_in);
            anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), org.velreren.card.v3.R.anim.anim_out);
            mScrollView.setFirstView(mLayout1);
            mScrollView.setNextView(mLayout2);
            mScrollView.setAnim_in(anim_in);
            mScrollView.setAnim_out(anim_out);
            // init runs last, after both views and both animations have been set on the scroll
            // view.
            mScrollView.init();

        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        @Subscribe
        public void handleTextLoopMessage(Block203MessageEvent event) {
            // Null events and any action other than the two loop strings are ignored.
            if (event != null) {
                if ("noticeLoopStart".equals(event.getAction())) {
                    mScrollView.startEffect();
                } else if ("noticeLoopStop".equals(event.getAction())) {
                    mScrollView.stopEffect();
                }
            }
        }
    }


}
