/*
 * Renders a live-preview card row split into a left block, a title block and a vertically cycling
 * area fed by all remaining blocks. Binding slices the row's block models by position and hands
 * each slice to the view holder, which creates each block's view inside its container and binds
 * it. The row background is a plain or blurred remote image from the card's show control, falling
 * back to the row color. The holder listens on the card event bus so start and stop messages can
 * resume or pause the cycling area.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.common.widget.AutoScrollTextView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardScrollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.utils.BitmapUtils;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.card.v3.R;

/**
 * 直播预告（新）
 */
public class LiveForetellNewRowModel extends CommonRowModel<LiveForetellNewRowModel.ViewHolder> {

    /**
     * Card taken from the model holder at construction; it stays null when the holder has none,
     * and the background then falls back to the row color.
     */
    protected Card mCard;
    private AbsBlockModel mLeftModel;
    private AbsBlockModel mTitleModel;
    private List<AbsBlockModel> mScrollModels;

    public LiveForetellNewRowModel(CardModelHolder holder, ICardMode mode, IBlockBuilderFactory factory,
                                   int cardHeight, RowModelType type, List<Block> blockList, CardLayout.CardRow row) {
        super(holder, mode, factory, cardHeight, type, blockList, row);
        if (null != holder.getCard()) {
            mCard = holder.getCard();
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.live_foretell_new_card;
    }

    /**
     * Runs after the parent has applied its own background: a non-empty card background URL wins
     * over mBackColor, and need_blur decides how the image is shown.
     */
    @Override
    protected void setBackgroundColor(LiveForetellNewRowModel.ViewHolder holder) {
        super.setBackgroundColor(holder);
        if (mCard != null && mCard.show_control != null) {
            if(mCard.show_control.background != null
                    && !TextUtils.isEmpty(mCard.show_control.background.getUrl())) {
                String picUrl = mCard.show_control.background.getUrl();
                // Only the exact string "0" skips blurring; a null or any other value goes through
                // the blurred, masked path.
                if ("0".equals(mCard.show_control.background.need_blur)) {
                    holder.setViewBackground(holder.mRootView, picUrl);
                } else {
                    holder.doBlurBackground(picUrl);
                }
            } else {
                setRowBackground(holder, mBackColor);
            }
        } else {
            setRowBackground(holder, mBackColor);
        }
    }

    /**
     * Needs at least three block models. With five, index 0 fills the left area, index 1 the
     * title, and indexes 2 to 4 become the three cycling items. With fewer than three, nothing
     * here is rebound.
     */
    @Override
    protected void onBindBlocksViewData(LiveForetellNewRowModel.ViewHolder holder, ICardHelper cardHelper) {
        if(!CollectionUtils.isNullOrEmpty(mAbsBlockModelList) && mAbsBlockModelList.size() > 2) {
            mLeftModel = mAbsBlockModelList.get(0);
            mTitleModel = mAbsBlockModelList.get(1);
            // subList is a view over mAbsBlockModelList rather than a separate copy, so the scroll
            // items follow that list.
            mScrollModels = mAbsBlockModelList.subList(2, mAbsBlockModelList.size());
            holder.showLeftBlockModel(holder, mLeftModel, cardHelper);
            holder.showTitleBlockModel(holder, mTitleModel, cardHelper);
            holder.showScrollBlockModel(holder, mScrollModels, cardHelper);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Holds the left and title containers and the cycling view; the two item views from the layout
     * are reused by the cycling view for every scroll item.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {

        private RelativeLayout mLeftLayout;
        private RelativeLayout mTitleLayout;
        private RelativeLayout mView1, mView2;
        private AutoScrollTextView mScrollTextView;
        /**
         * Enter and exit animations that the cycling view plays when it switches items.
         */
        private Animation anim_in, anim_out;

        public ViewHolder(View view) {
            super(view);
            mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
            mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
            mScrollTextView = (AutoScrollTextView) findViewById(R.id.scroll_text);
            mView1 = (RelativeLayout) findViewById(R.id.view1);
            // Both item views are looked up and then detached from the root, so they belong only
            // to the cycling view as its first and next views.
            mView2 = (RelativeLayout) findViewById(R.id.view2);

            ((RelativeLayout) mRootView).removeView(mView1);
            ((RelativeLayout) mRootView).removeView(mView2);

            // Animations are loaded once per holder and used by the cycling view for every item
            // change.
            anim_in = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_in);
            anim_out = AnimationUtils.loadAnimation(mRootView.getContext(), R.anim.anim_out);
            mScrollTextView.setFirstView(mView1);
            mScrollTextView.setNextView(mView2);
            mScrollTextView.setAnim_in(anim_in);
            mScrollTextView.setAnim_out(anim_out);
            // init is called only once both views and both animations are set.
            mScrollTextView.init();
            mTitleLayout.setBackgroundResource(R.drawable.card_top_rec_bg);
            mScrollTextView.setBackgroundResource(R.drawable.block_324_bg);
            // Outline clipping needs API 21; on older devices this step is skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mScrollTextView.setClipToOutline(true);
            }
        }

        /**
         * Returning true registers this holder on the card event bus, which is what delivers
         * handleLoopMessage.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Clears the left container before adding the new block view, so a recycled holder shows
         * only the current block; nothing happens when the model or helper is null. The block
         * holder is linked to this row holder and its adapter before binding.
         */
        private void showLeftBlockModel(final LiveForetellNewRowModel.ViewHolder holder, AbsBlockModel model,
                                              ICardHelper cardHelper) {
            if (model != null && cardHelper != null) {
                mLeftLayout.removeAllViews();
                View view = model.createView(mLeftLayout);
                mLeftLayout.addView(view);
                BlockViewHolder _holder = model.createViewHolder(view);
                _holder.setParentHolder(holder);
                _holder.setAdapter(holder.getAdapter());
                model.onBindViewData(this, _holder, cardHelper);
            }
        }

        /**
         * Same flow as the left block, aimed at the title container.
         */
        private void showTitleBlockModel(final LiveForetellNewRowModel.ViewHolder holder, AbsBlockModel model,
                                              ICardHelper cardHelper) {
            if (model != null && cardHelper != null) {
                mTitleLayout.removeAllViews();
                View view = model.createView(mTitleLayout);
                mTitleLayout.addView(view);
                BlockViewHolder _holder = model.createViewHolder(view);
                _holder.setParentHolder(holder);
                _holder.setAdapter(holder.getAdapter());
                model.onBindViewData(this, _holder, cardHelper);
            }
        }

        /**
         * Passes the item count to the cycling view and binds lazily: the view asks for an index
         * and a container, and the callback rebuilds that container from the matching model.
         * startEffect then begins cycling.
         */
        private void showScrollBlockModel(final LiveForetellNewRowModel.ViewHolder holder, final List<AbsBlockModel> models,
                                              final ICardHelper cardHelper) {
            if (!CollectionUtils.isNullOrEmpty(models) || cardHelper != null) {
                final int size = CollectionUtils.size(models);
                mScrollTextView.setDataParmas(size);
                mScrollTextView.setNotifyCallBack(new AutoScrollTextView.INotifyCallBack() {
                    @Override
                    public void onPrepareItem(final int index, View convertView) {
                        // Skips indexes past the end, e.g. index 3 with three models, and any
                        // container that is not a RelativeLayout.
                        if (size > index && convertView instanceof RelativeLayout) {
                            AbsBlockModel model = models.get(index);
                            ((RelativeLayout) convertView).removeAllViews();
                            View view = model.createView((RelativeLayout) convertView);
                            ((RelativeLayout) convertView).addView(view);
                            BlockViewHolder _holder = model.createViewHolder(view);
                            _holder.setParentHolder(holder);
                            _holder.setAdapter(holder.getAdapter());
                            model.onBindViewData(holder, _holder, cardHelper);
                        }
                    }
                });
                mScrollTextView.startEffect();
            }

        }

        /**
         * The default mask is Color.BLACK passed through alphaColor with factor 0.15.
         */
        public void doBlurBackground(String url) {
            doBlurBackground(url, ColorUtil.alphaColor(0.15f, Color.BLACK));
        }

        /**
         * Fetches the image at url; the result callback sets it as the root background only when
         * conversion produced a bitmap.
         */
        public void doBlurBackground(String url, final int maskColor) {
            UrlBitmapFatcher.getInstance().loadBitmap(mRootView.getContext(),
                url,
                new IQueryCallBack<Bitmap>() {
                    @Override
                    public void onResult(Exception error, final Bitmap result) {
                        if (result != null) {
                            mRootView.setBackgroundDrawable(new BitmapDrawable(mRootView.getResources(), result));
                        }
                    }
                },
                new UrlBitmapFatcher.IConvert<Bitmap>() {
                    @Override
                    public Bitmap convert(byte[] data) {
                        Bitmap result = null;

                        // Decoding uses the app-wide context from CardContext rather than the
                        // view's context.
                        Bitmap bitmap = UrlBitmapFatcher.decodeBitmap(CardContext.getContext(), data);
                        if (bitmap != null) {
                            // Scales down to a tenth in each dimension before a radius-20 blur,
                            // e.g. 1080x600 becomes 108x60, so the blur works on a hundredth of
                            // the pixels. The mask is then painted over the blurred bitmap.
                            result = BitmapUtils.createBlurBitmap(
                                Bitmap.createScaledBitmap(
                                    bitmap,
                                    bitmap.getWidth() / 10,
                                    bitmap.getHeight() / 10,
                                    false),
                                20);
                            BitmapUtils.addMask(result, maskColor);
                        }

                        // Null when decoding fails; the result callback then leaves the background
                        // unchanged.
                        return result;
                    }
                });
        }

        /**
         * "noticeLoopStart" resumes cycling and "noticesCRStop" pauses it; other actions and null
         * events are ignored.
         */
        @Subscribe
        public void handleLoopMessage(CardScrollMessageEvent event) {
            if (event == null) return;
            if ("noticeLoopStart".equals(event.getAction())) {
                mScrollTextView.startEffect();
            } else if ("noticesCRStop".equals(event.getAction())) {
                mScrollTextView.stopEffect();
            }
        }

    }

}
