/*
 * An abstract layer holder inflates a layout chosen by a subclass and lets the subclass collect
 * its image, meta and button views into lists. Those views are then filled index by index from a
 * VideoLayerBlock. bindViewData must run first to store the block model, the outer view holder,
 * the video data and the card. Most bind helpers return early while the block model or holder is
 * missing. bindViewHolder records the layer block and binds images, metas and buttons in that
 * order, hiding views that have no matching data. Rendering and click events go through
 * BlockRenderUtils, using the outer holder's root size as the reference size.
 */
package org.velreren.basecard.v3.video.layerholder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.ICompleteViewHolder;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.IconTextView;
import org.velreren.basecard.v3.widget.MetaView;

public abstract class AbsCompleteViewHolder implements ICompleteViewHolder {
    /**
     * Null when no Context was given; in that case the init methods and the touch listener are
     * skipped, and findViewById cannot be used.
     */
    public View mRootView;
    public Card mCard;
    protected AbsBlockModel mBlockModel;
    protected AbsViewHolder mViewHolder;
    protected CardVideoData mVideoData;
    protected VideoLayerBlock mLayerBlock;
    /**
     * Filled by the subclass init methods; the view at index i shows the data item at index i of
     * the matching layer block list.
     */
    public List<ImageView> imageViewList;
    public List<MetaView> metaViewList;
    public List<ButtonView> buttonViewList;

    public AbsCompleteViewHolder(Context context) {
        // getLayoutFileId and the init methods are called from this constructor, so a subclass's
        // own field initializers have not run yet when they execute; their implementations must
        // not depend on those fields.
        mRootView = infiniteLayoutFile(context, getLayoutFileId());
        if (mRootView == null) {
            return;
        }

        initImages();
        initMetas();
        initButtons();
        // Returning true marks every touch on the layer root as consumed, so presses on empty
        // areas of the layer are not handled by views behind it.
        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    public View getContentView() {
        return mRootView;
    }

    /**
     * The cast is unchecked; asking for the wrong view type fails with a ClassCastException where
     * the caller assigns the result.
     */
    protected  <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    protected View infiniteLayoutFile(Context context, int layoutId){
        if (context != null ) {
            // Inflating with a null parent means the root view gets no layout params from a parent
            // at this point.
            return LayoutInflater.from(context).inflate(layoutId, null);
        }

        return null;
    }

    /**
     * 把一列数据模型绑定到View上去
     *
     * @param blockModel
     * @param viewHolder
     * @param videoData
     * @param card
     */
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder viewHolder, CardVideoData videoData, Card card) {
        // Only stores the references; the views are filled later by bindViewHolder.
        mBlockModel = blockModel;
        mViewHolder = viewHolder;
        mVideoData = videoData;
        mCard = card;
    }

    /**
     * 图片参考大小的默认值
     *
     * @return
     */
    protected int getWidth() {
        // Returns 0 before bindViewData has supplied a holder, and also while the holder's root
        // has not been laid out yet.
        if (mViewHolder == null || mViewHolder.mRootView == null) {
            return 0;
        }

        return mViewHolder.mRootView.getWidth();
    }

    /**
     * 图片参考大小的默认值
     *
     * @return
     */
    protected int getHeight() {
        if (mViewHolder == null || mViewHolder.mRootView == null) {
            return 0;
        }

        return mViewHolder.mRootView.getHeight();
    }

    protected abstract void initImages();

    protected abstract void initMetas();

    protected abstract void initButtons();


    protected abstract int getLayoutFileId();

    /**
     * 数据绑定
     */
    protected void bindViewHolder(VideoLayerBlock layerBlock) {
        // The layer block is stored before the list binders run, so subclass overrides of those
        // binders can read mLayerBlock.
        mLayerBlock = layerBlock;
        bindImageList(layerBlock);
        bindMetaList(layerBlock);
        bindButtonList(layerBlock);
    }

    /**
     * 绑定 video layer metaItem 数据
     *
     * @param meta
     * @param metaView
     * @param width
     * @param height
     * @param cardHelper
     */
    protected void bindMeta(Meta meta, MetaView metaView, int width, int height, ICardHelper cardHelper) {
        bindIconText(meta, metaView, width, height, cardHelper, false);
    }

    /**
     * 绑定 video layer metaItemList 数据
     *
     * @param layerBlock
     */
    protected void bindMetaList(VideoLayerBlock layerBlock) {
        // For example, with 3 meta views and 2 metas, views 0 and 1 are bound and view 2 is
        // hidden; with no metas every view is hidden. Unlike images, meta views and metas are not
        // checked for null here.
        int viewCount = CollectionUtils.size(metaViewList);
        if (viewCount == 0) {
            return;
        }

        int metaCount = CollectionUtils.size(layerBlock.metaItemList);

        for (int i = 0; i < viewCount; i++) {
            MetaView metaView = metaViewList.get(i);

            if (i < metaCount) {
                Meta meta = layerBlock.metaItemList.get(i);
                bindMeta(meta, metaView, getWidth(), getHeight(), CardHelper.getInstance());
            } else {
                ViewUtils.goneView(metaView);
            }
        }
    }

    /**
     * 绑定 video layer imageItem 数据
     *
     * @param image
     * @param imageView
     * @param width
     * @param height
     * @param cardHelper
     */
    protected void bindImage(Image image, ImageView imageView, int width, int height, ICardHelper cardHelper) {
        // Only the block model is checked; mViewHolder is passed to BlockRenderUtils as it is.
        if (mBlockModel == null) {
            return;
        }

        BlockRenderUtils.bindImageAndMark(mBlockModel, mViewHolder, imageView, image, width, height, cardHelper, false);
    }

    /**
     * 绑定 video layer imageItemList 数据
     *
     * @param layerBlock
     */
    protected void bindImageList(VideoLayerBlock layerBlock) {
        int viewCount = CollectionUtils.size(imageViewList);
        if (viewCount == 0) {
            return;
        }

        int size = CollectionUtils.size(layerBlock.imageItemList);
        for (int i = 0; i < viewCount; i++) {
            ImageView imageView = imageViewList.get(i);
            if (imageView == null) {
                continue;
            }

            if (i < size) {
                Image image = layerBlock.imageItemList.get(i);
                // An image without a url hides its view, and click events are bound only to images
                // that were actually bound.
                if (image != null && image.url != null) {
                    bindImage(image, imageView, getWidth(), getHeight(), CardHelper.getInstance());
                    bindElementEvent(imageView, image, null);
                } else {
                    ViewUtils.goneView(imageView);
                }
            } else {
                ViewUtils.goneView(imageView);
            }
        }
    }

    /**
     * 绑定 video layer button 数据
     *
     * @param button
     * @param buttonView
     */
    protected void bindButton(Button button, IconTextView buttonView, boolean rowConstraint) {
        bindIconText(button, buttonView, getWidth(), getHeight(), CardHelper.getInstance(), rowConstraint);
    }


    /**
     * 绑定 video layer LinkedHashMap<String,List<Button>>
     *
     * @param block
     */
    protected void bindButtonList(Block block) {
        // Map entries are consumed in insertion order, one per button view, and their keys are
        // ignored. For example, with 3 views and 2 entries, views 0 and 1 show each entry's
        // default button and view 2 is hidden.
        LinkedHashMap<String, List<Button>> buttonItemList = block.buttonItemMap;

        if (CollectionUtils.isNullOrEmpty(buttonViewList)) {
            return;
        }

        Iterator<Map.Entry<String, List<Button>>> iterator = null;
        // When the map is empty the iterator stays null, so the loop hides every button view.
        if (!CollectionUtils.isNullOrEmpty(buttonItemList)) {
            iterator = buttonItemList.entrySet().iterator();
        }

        int size = CollectionUtils.size(buttonItemList);
        int viewSize = buttonViewList.size();
        boolean needConstraint;

        for (int i = 0; i < viewSize; i++) {
            ButtonView buttonView = buttonViewList.get(i);
            if (i < size && iterator != null) {
                List<Button> buttons = iterator.next().getValue();
                Button button = getDefaultButton(buttons);
                // When an entry yields no button, the view is hidden.
                if (null != button) {
                    // This path always passes false for the row constraint.
                    needConstraint = false;
                    bindButton(button, buttonView, needConstraint);
                } else {
                    ViewUtils.goneView(buttonView);
                }
            } else {
                ViewUtils.goneView(buttonView);
            }
        }
    }

    /**
     * layerBlock 中button List 默认取值
     *
     * @param buttons
     * @return
     */
    protected Button getDefaultButton(List<Button> buttons) {
        // Returns the first button flagged as default, or the first element if none is. For
        // example, [a, b(default), c(default)] gives b and [a, b] gives a. An empty or absent list
        // gives null.
        if (!CollectionUtils.isNullOrEmpty(buttons)) {
            Button result = buttons.get(0);
            for (Button button : buttons) {
                if (button.isDefault()) {
                    result = button;
                    break;
                }
            }
            return result;
        }
        return null;
    }

    /**
     * 绑定 video layer LinkedHashMap<String,List<Button>>
     *
     * @param viewList
     */
    protected void bindButton(Map<String, List<Button>> viewList, IconTextView buttonView, String rPage, boolean rowConstraint) {
        // Unlike bindButtonList, this looks up the single list stored under the rPage key and
        // applies the same default selection. The view is hidden when the map is empty, the key is
        // absent or its list is empty.
        if (CollectionUtils.isNullOrEmpty(viewList)) {
            ViewUtils.goneView(buttonView.getView());
            return;
        }
        List<Button> buttons = viewList.get(rPage);
        if (CollectionUtils.isNullOrEmpty(buttons)) {
            ViewUtils.goneView(buttonView.getView());
        } else {

            Button button = buttons.get(0);
            for (Button b : buttons) {
                if (b.isDefault()) {
                    button = b;
                    break;
                }
            }
            if (button == null) {
                ViewUtils.goneView(buttonView.getView());
            } else {
                bindIconText(button, buttonView, getWidth(), getHeight(), CardHelper.getInstance(), rowConstraint);
            }
        }
    }


    protected void bindElementEvent(View eventView, Element event, Bundle bundle) {
        // Events are bound only after bindViewData has supplied both the block model and the
        // holder.
        if (mBlockModel == null || mViewHolder == null) {
            return;
        }
        BlockRenderUtils.bindElementEvent(mBlockModel, mViewHolder, eventView, event, bundle);
    }

    /**
     * 绑定text/icon的view
     *
     * @param element
     * @param view
     * @param width
     * @param height
     * @param cardHelper
     */
    protected void bindIconText( Meta element, IconTextView view, int width, int height, ICardHelper cardHelper, boolean rowConstraint) {
        // Shared by the meta and button paths; it does nothing until both the block model and the
        // holder are set.
        if (mBlockModel == null || mViewHolder == null) {
            return;
        }
        BlockRenderUtils.bindIconText(mBlockModel, mViewHolder, element, view, width, height, cardHelper, rowConstraint);
    }


}
