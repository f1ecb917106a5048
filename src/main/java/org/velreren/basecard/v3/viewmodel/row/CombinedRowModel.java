/*
 * Stacks several child row models vertically into one row, so they share one recycled view and one
 * holder. View creation builds each child's view and holder inside a vertical LinearLayout and
 * keeps the child holders in the combined ViewHolder. Binding pairs children with holders by index
 * and lets each child bind its own view. Position and the data-changed flag are pushed down to
 * every child, video data and video presence are taken from the children, and the holder passes
 * the adapter, event-bus registration, scroll callbacks and lifecycle events on to the child
 * holders. The view-type key is built from the children's own types.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.common.video.view.abs.IScrollObserver;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.ColorUtil;

/**
 * 用于将多个行合并成一行
 */
public class CombinedRowModel<VH extends CombinedRowModel.ViewHolder> extends AbsRowModel<VH> {
    /**
     * Child rows in display order; an index in this list matches the same index in
     * ViewHolder.subRowHolderList.
     */
    List<AbsRowModel> mRowList;
    protected Card mCard;
    /**
     * Set during view creation from the first child's card kvPair entry "bg_img_url_3x", and read
     * on bind to show or hide the background image.
     */
    private boolean isCustomBackground;
    /**
     * Background ImageView added to a child's root when a custom background URL exists; one is
     * made for each child created, and this field keeps the last one.
     */
    private ImageView mBackgroundImage;

    public CombinedRowModel(CardModelHolder cardHolder, List<AbsRowModel> rowList, ICardMode mode, int position, RowModelType type) {
        super(cardHolder, mode, position, type);
        mCard = cardHolder.getCard();
        mRowList = rowList;
        // Computing the type here fixes the key from the children as passed in, because
        // getModelType caches it in mModelType.
        getModelType();
    }

    @Override
    public void setPosition(int mPostion) {
        // Every child is given the combined row's position.
        int size = CollectionUtils.size(mRowList);
        for (int i = 0; i < size; i++) {
            mRowList.get(i).setPosition(mPostion);
        }
        super.setPosition(mPostion);
    }

    /**
     * Returns the first non-null video data in child order, and falls back to this row's own data.
     */
    @Override
    public CardVideoData getVideoData() {
        if (mRowList != null) {
            for (AbsRowModel rowModel : mRowList) {
                CardVideoData cardVideoData = rowModel.getVideoData();
                if (cardVideoData != null) {
                    return cardVideoData;
                }
            }
        }
        return super.getVideoData();
    }

    @Override
    public int getModelType() {
        if (mModelType == -1) {
            // The key concatenates the child types in order, each followed by a comma. For example,
            // children of type 3 and 12 give "3,12,".
            StringBuilder builder = new StringBuilder();
            if (mRowList != null) {
                for (AbsRowModel rowModel : mRowList) {
                    builder.append(rowModel.getModelType()).append(',');
                }
            }
            // The string of child types goes into the lookup next to the card and row type, so
            // combined rows whose children differ in type or order get different keys.
            int key = ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, null, null, builder.toString());
            mModelType = key;
        }
        return super.getModelType();
    }

    /**
     * 组合行中只要是有一个有视频，组合行就会认为有视频
     *
     * @return boolean     只要是有一个有视频我们就返回true
     */
    @Override
    public boolean hasVideo() {
        // A null or empty child list gives false.
        if (CollectionUtils.valid(mRowList)) {
            for (AbsRowModel rowModel : mRowList) {
                if (rowModel.hasVideo()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {
    }

    public List<AbsRowModel> getRowList() {
        return mRowList;
    }


    @Override
    public View onCreateView(ViewGroup parent) {
        // The holder is created here and stored as the root's tag, and onCreateViewHolder returns
        // that tag instead of building a new holder. Child views and holders are created in list
        // order.
        LinearLayout rowParent = new LinearLayout(parent.getContext());
        ViewHolder holder = new ViewHolder(rowParent);
        rowParent.setTag(holder);
        rowParent.setOrientation(LinearLayout.VERTICAL);
        rowParent.setLayoutParams(generateDefaultLayoutParams(parent));
        if (CollectionUtils.valid(mRowList)) {
            List<AbsViewHolder> viewHolders = new ArrayList<>();
            for (AbsRowModel rowModel : mRowList) {
                viewHolders.add(createRowModelViewHolder(rowParent, rowModel, (VH) holder));
                holder.subRowHolderList = viewHolders;
            }
        }
        return rowParent;
    }

    /**
     * Builds one child's view and holder, adds the view to parent when the holder is a
     * RowViewHolder, and sets the combined holder as its parent. If the first child's card has a
     * bg_img_url_3x value, a center-cropped ImageView for that URL is also added to this child's
     * root, which is handled as a RelativeLayout; exceptions in this background step are only
     * logged. Returns null when rowModel is null or creates no view.
     */
    protected AbsViewHolder createRowModelViewHolder(ViewGroup parent, AbsRowModel rowModel, VH holder) {
        AbsViewHolder absViewHolder = null;
        if (rowModel != null) {
            View rootView = rowModel.onCreateView(parent);
            if (rootView != null) {
                absViewHolder = rowModel.onCreateViewHolder(rootView);
                //RowViewHolder类型的行视图直接加入到父布局中
                if (absViewHolder instanceof RowViewHolder) {
                    parent.addView(rootView);
                }
                absViewHolder.setParentHolder(holder);
                try {
                    String background_url = mRowList.get(0).mCardHolder.getCard().kvPair.get("bg_img_url_3x");
                    isCustomBackground = !TextUtils.isEmpty(background_url);
                    if (isCustomBackground) {
                        mBackgroundImage = new ImageView(rootView.getContext());
                        mBackgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mBackgroundImage.setTag(background_url);
                        ImageLoader.loadImage(mBackgroundImage);
                        RelativeLayout.LayoutParams rlps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        ((RelativeLayout) rootView).addView(mBackgroundImage, rlps);
                        int count = ((RelativeLayout) rootView).getChildCount();
                        for (int i = 0; i < count; i++) {
                            if (mBackgroundImage != ((RelativeLayout) rootView).getChildAt(i)) {
                                ((RelativeLayout) rootView).getChildAt(i).bringToFront();
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.e(e.getMessage());
                }
            }
        }
        return absViewHolder;
    }

    @Override
    public VH onCreateViewHolder(View convertView) {
        // Returns the holder stored as the tag in onCreateView, so the view must have been built
        // by onCreateView.
        return (VH) convertView.getTag();
    }

    @Override
    public void dispatchOnBindViewData(VH holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        // Children and holders are paired by index up to the shorter list, and only RowViewHolder
        // pairs are bound, each after the holder is pointed at its child model.
        if (CollectionUtils.valid(mRowList)
                && CollectionUtils.valid(holder.subRowHolderList)) {
            int size = Math.min(mRowList.size(), holder.subRowHolderList.size());
            for (int i = 0; i < size; i++) {
                AbsRowModel subRowModel = mRowList.get(i);
                AbsViewHolder myViewHolder = holder.subRowHolderList.get(i);
                if (subRowModel != null && myViewHolder != null && myViewHolder instanceof RowViewHolder) {
                    myViewHolder.setViewModel(subRowModel);
                    subRowModel.onBindViewData((RowViewHolder) myViewHolder, helper);
                }
            }
        }
        // Visibility follows isCustomBackground as it was left by the last view creation.
        if (mBackgroundImage != null) {
            mBackgroundImage.setVisibility(isCustomBackground ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean isModelDataChanged() {
        // True if any child or this row reports changed data.
        if (mRowList != null) {
            for (AbsRowModel rowModel : mRowList) {
                if (rowModel.isModelDataChanged()) {
                    return true;
                }
            }
        }
        return super.isModelDataChanged();
    }

    @Override
    public void setModelDataChanged(boolean modelDataChanged) {
        // The same flag is set on every child and on this row.
        if (mRowList != null) {
            for (AbsRowModel rowModel : mRowList) {
                rowModel.setModelDataChanged(modelDataChanged);
            }
        }
        super.setModelDataChanged(modelDataChanged);
    }

    @Override
    protected void setBackgroundColor(VH holder) {
        // With a background URL in show_control, need_blur "0" sets the image directly on the root
        // view and any other value loads it blurred; without a URL the row uses the plain
        // mBackColor.
        if (mCard.show_control != null && mCard.show_control.background != null && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
            String imgUrl = mCard.show_control.background.getUrl();
            if ("0".equals(mCard.show_control.background.need_blur)) {
                holder.setViewBackground(holder.mRootView, imgUrl);
            } else {
                holder.doBlurBackground(imgUrl);
            }
        } else {
            setRowBackground(holder, mBackColor);
        }
    }

    /**
     * Holder for the combined row; holds the child holders in subRowHolderList, in the same order
     * as the model's child rows.
     */
    public static class ViewHolder extends AbsBlockRowViewHolder implements IScrollObserver {

        public List<AbsViewHolder> getSubRowHolderList() {
            return subRowHolderList;
        }

        List<AbsViewHolder> subRowHolderList;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Reports registration if any child holder has its registered flag set; without
            // children the result is false.
            if (subRowHolderList != null) {
                for (AbsViewHolder subViewHolder : subRowHolderList) {
                    if (subViewHolder.getRegisteredCardEventBusFlag()) {
                        return true;
                    }
                }
            } else {
                return false;
            }

            return false;
        }

        @Override
        public void registerEventBus(ICardEventBusRegister register) {
            // Only AbsBlockRowViewHolder children are registered; this holder does not register
            // anything of its own here.
            if (subRowHolderList != null) {
                for (AbsViewHolder subViewHolder : subRowHolderList) {
                    if (subViewHolder instanceof AbsBlockRowViewHolder) {
                        ((AbsBlockRowViewHolder) subViewHolder).registerEventBus(register);
                    }
                }
            }
        }

        @Override
        public void setAdapter(@Nullable ICardAdapter adapter) {
            // Every child holder gets the same adapter as this holder.
            super.setAdapter(adapter);
            if (CollectionUtils.valid(subRowHolderList)) {
                for (AbsViewHolder subViewHolder : subRowHolderList) {
                    subViewHolder.setAdapter(adapter);
                }
            }
        }


        public void doBlurBackground(final String url) {
            // Uses black with an alpha built by ColorUtil.alphaColor from 0.15 as the default
            // mask.
            int maskColor = ColorUtil.alphaColor(0.15f, Color.BLACK);
            doBlurBackground(url, maskColor);
        }

        public void doBlurBackground(final String url, final int maskColor) {
            // The bytes for the URL are turned into a bitmap by the IConvert step and set as the
            // root's background; a null result leaves the background unchanged.
            UrlBitmapFatcher.getInstance().loadBitmap(mRootView.getContext(), url, new IQueryCallBack<Bitmap>() {

                @Override
                public void onResult(Exception e, Bitmap data) {
                    if (data != null) {
                        mRootView.setBackgroundDrawable(new BitmapDrawable(mRootView.getResources(), data));
                    }
                }
            }, new UrlBitmapFatcher.IConvert<Bitmap>() {
                @Override
                public Bitmap convert(byte[] content) {
                    Bitmap bitmap = null;
                    Bitmap originBitmap = UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), content);
                    if (originBitmap != null) {
                        // The image is shrunk to a tenth of each side before createBlurBitmap runs
                        // with 20, and then the mask is drawn over it; for example, 1080x600
                        // becomes 108x60.
                        Bitmap scale = BitmapUtils.createBlurBitmap(Bitmap.createScaledBitmap(originBitmap, originBitmap.getWidth() / 10, originBitmap.getHeight() / 10, false), 20);
                        bitmap = scale;
                        BitmapUtils.addMask(bitmap, maskColor);
                    }
                    return bitmap;
                }
            });
        }

        @Override
        public void onScrollStateChanged(ViewGroup viewGroup, int scrollState) {
            // Only children that implement IScrollObserver receive scroll callbacks.
            for (AbsViewHolder subViewHolder : subRowHolderList) {
                if (subViewHolder instanceof IScrollObserver) {
                    ((IScrollObserver) subViewHolder).onScrollStateChanged(viewGroup, scrollState);
                }
            }
        }

        @Override
        public void onScroll(ViewGroup viewGroup, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            for (AbsViewHolder subViewHolder : subRowHolderList) {
                if (subViewHolder instanceof IScrollObserver) {
                    ((IScrollObserver) subViewHolder).onScroll(viewGroup, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            // The superclass handles the event first, then every child holder receives it in
            // order.
            super.onEvent(event);
            for (AbsViewHolder subViewHolder : subRowHolderList) {
                subViewHolder.onEvent(event);
            }
        }
    }
}
