/*
 * Shows a poster, a divider image, and an auto-scrolling area that loops through the block's metas
 * one at a time. The constructor removes each meta's icon and keeps it in entranceImageList at the
 * same index as its meta. onCreateView adds two identical sub-layouts, each holding an entrance
 * image at child 0 and a title MetaView at child 1. ViewHolder takes those two sub-layouts out of
 * the root and hands them to the AutoScrollTextView to alternate between. When binding, the scroll
 * view's callback fills whichever sub-layout is about to show, using the meta and image at that
 * position. Events received on the card event bus start or stop the looping.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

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
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block101MessageEvent;
import org.velreren.video.card.R;

public class Block101Model extends BlockModel<Block101Model.ViewHolder> {

    public Block101Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(rowModel, cardRow, block, blockParams);
        // Each meta's icon class and URL are copied into a new Image and then cleared on the meta,
        // so the meta itself draws no icon. If metaItemList is null, entranceImageList stays null.
        if(block != null && block.metaItemList != null){
            entranceImageList = new LinkedList<>();
            for(Meta meta : block.metaItemList){
                Image image = new Image();
                image.item = block;
                image.item_class = meta.icon_class;
                image.url = meta.getIconUrl();
                entranceImageList.add(image);
                meta.icon_class = null;
                meta.setIconUrl(null);
            }
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();

        RelativeLayout layout = new RelativeLayout(context);
        QiyiDraweeView imgLocalSiteIcon = new QiyiDraweeView(context);
        int id1 = R.id.poster;
        imgLocalSiteIcon.setId(id1);
        imgLocalSiteIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(imgLocalSiteIcon, layoutParams1);

        QiyiDraweeView line = new QiyiDraweeView(context);
        int id_line = R.id.line;
        line.setId(id_line);
        RelativeLayout.LayoutParams layoutParams_line = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_line.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams_line.addRule(RelativeLayout.RIGHT_OF,id1);
        layout.addView(line, layoutParams_line);

        AutoScrollTextView scrollTextView = new AutoScrollTextView(context);
        scrollTextView.setId(R.id.scroll_text);
        RelativeLayout.LayoutParams layoutParams_text = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams_text.addRule(RelativeLayout.RIGHT_OF,id_line);
        layout.addView(scrollTextView, layoutParams_text);

        // The two sub-layouts come from the same builder and differ only in their id, which is
        // resolved from its name. The ViewHolder later removes them from the root and gives them
        // to the scroll view.
        include(layout, "layout1");
        include(layout, "layout2");

        ViewGroup.LayoutParams params = getParams(parent, getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        layout.setLayoutParams(params);

        return layout;
    }

    /**
     * Parallel to mBlock.metaItemList as it was at construction: index i holds the icon taken from
     * meta i.
     */
    private List<Image> entranceImageList ;

    private void include(RelativeLayout parent,String id){
        Context context = parent.getContext();
        RelativeLayout layout = new RelativeLayout(context);
        // The id is looked up by name through the card resources tool, so "layout1" and "layout2"
        // must exist as id resources.
        layout.setId(CardContext.getResourcesTool().getResourceIdForID(id));
        parent.addView(layout  ,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The entrance image is added first, so it becomes child 0. onPrepareItem relies on this:
        // it reads child 0 as the image and child 1 as the title.
        QiyiDraweeView entrance = new QiyiDraweeView(context);
        int entraceId = R.id.entrance;
        entrance.setId(entraceId);
        RelativeLayout.LayoutParams layoutParams_entrance = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_entrance.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams_entrance.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(entrance, layoutParams_entrance);

        MetaView title = new MetaView(context);
        title.setId(R.id.title);
        RelativeLayout.LayoutParams layoutParams_title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams_title.addRule(RelativeLayout.LEFT_OF, entraceId);
        layout.addView(title, layoutParams_title);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block101Model.ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);
        final int size = CollectionUtils.size(mBlock.metaItemList);
        final ViewHolder blockViewHolder = viewHolder;
        final ICardHelper helper = cardHelper;
        viewHolder.mScrollView.setDataParmas(size);
        viewHolder.mScrollView.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {
            @Override
            public void onPrepareItem(int position, View entranceAndContent) {
                // Positions at or beyond the meta count are ignored, so the callback never reads
                // past the end of metaItemList or entranceImageList.
                if(size > position){
                    Meta meta = mBlock.metaItemList.get(position);
                    if (entranceAndContent != null && meta != null) {
                        if(entranceAndContent instanceof RelativeLayout){
                            // The bound meta and image are sized to the scroll view's layout
                            // width. Their height is the value last stored by bindMetaList.
                            int width = ((blockViewHolder)).mScrollView.getLayoutParams().width;
                            bindMeta(blockViewHolder, meta, (MetaView)((RelativeLayout)entranceAndContent).getChildAt(1), width ,mParentHeight , helper);
                            bindImage(entranceImageList.get(position), (ImageView) ((RelativeLayout)entranceAndContent).getChildAt(0), width ,mParentHeight , helper);
                            // Element events are bound to the entrance image (child 0), using this
                            // item's meta.
                            bindElementEvent(blockViewHolder, ((RelativeLayout)entranceAndContent).getChildAt(0), meta);
                        }
                    }
                }
            }
        });
        viewHolder.mScrollView.startEffect();
    }

    /**
     * Stored by bindMetaList and read later inside onPrepareItem. It stays 0 until bindMetaList
     * has run.
     */
    private int mParentHeight;

    @Override
    protected void bindMetaList(Block101Model.ViewHolder viewHolder, Block block, int parentHeight, ICardHelper cardHelper) {
        mParentHeight = parentHeight;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Field initializers run after super(itemView) returns and before the rest of the
         * constructor, so these lookups happen before the sub-layouts are removed.
         */
        public AutoScrollTextView mScrollView = (AutoScrollTextView) findViewById(R.id.scroll_text);
        public RelativeLayout mLayout1 = (RelativeLayout)findViewById(R.id.layout1);
        public RelativeLayout mLayout2 = (RelativeLayout)findViewById(R.id.layout2);
        private Animation anim_in;
        private Animation anim_out;

        public ViewHolder(View itemView) {
            super(itemView);

            ((RelativeLayout)mRootView).removeView(mLayout1);
            ((RelativeLayout)mRootView).removeView(mLayout2);

            anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_in);
            anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_out);

            mScrollView.setFirstView(mLayout1);
            mScrollView.setNextView(mLayout2);
            mScrollView.setAnim_in(anim_in);
            mScrollView.setAnim_out(anim_out);
            // init() is called last, after both views and both animations have been set on the
            // scroll view.
            mScrollView.init();
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true registers this holder on the card event bus, so handleTextLoopMessage
            // receives Block101MessageEvent.
            return true;
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            //顺序不能变
            imageViewList.add((ImageView) findViewById(org.velreren.video.card.R.id.poster));
            // Index 0 is the poster and index 1 is the divider line. This order sets which image
            // element each one is bound to.
            imageViewList.add((ImageView) findViewById(mRootView, org.velreren.video.card.R.id.line));
        }

        @Override
        protected void initMetas() {
        }

        @Override
        protected void initButtons() {

        }


        @Subscribe
        public void handleTextLoopMessage(Block101MessageEvent event) {
            if (null != event) {
                if("noticeLoopStart".equals(event.getAction())){
                    mScrollView.startEffect();
                }else if("noticeLoopStop".equals(event.getAction())) {
                    mScrollView.stopEffect();
                }
            }
        }

    }
}
