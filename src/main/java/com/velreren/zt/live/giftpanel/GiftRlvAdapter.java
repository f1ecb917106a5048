/*
 * Feeds a grid of gift cells to a RecyclerView and tracks which cell is selected and which send
 * batch that cell shows. update loads the list, can pad it with placeholder items to fill the last
 * row, and for multi-row eight-column pages reorders each block of eight; notifyDataSetChanged
 * then triggers full binds. Selection lives in mChoicePos, shared by every holder. A full bind
 * stores the adapter position in the item view's tag, and a partial rebind carries a batch index
 * as its payload. Holders report selection and sends through the two listeners, and the selected
 * cell steps between batches with its plus and minus buttons.
 */
package com.velreren.zt.live.giftpanel;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.giftpanel.config.GiftPanelConfig;
import com.velreren.zt.live.giftpanel.core.GiftPanelStorage;
import com.velreren.zt.live.giftpanel.bean.GiftInfo;
import com.velreren.zt.live.giftpanel.support.LeftNumberFormatter;
import com.velreren.zt.live.widgets.utils.ViewStateHelper;
import com.velreren.zt.live.widgets.shimmer.AnimateTextView;
import com.velreren.zt.live.widgets.shimmer.ShimmerLinearLayout;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class GiftRlvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private GiftSendListener mOnSendClickListener;
    private OnGiftSelectedListener mOnGiftSelectedListener;


    /**
     * Marker values for padding items created by decorate; bind and onClick treat an item as a
     * placeholder only when both its id and its name equal these.
     */
    private String SUPPLY_GIFT_ID = "SUPPLY_GIFT_ID";
    private String SUPPLY_GIFT_NAME = "SUPPLY_GIFT_NAME";

    /**
     * Replaced rather than cleared when reSortData reorders, so getDataList returns whichever list
     * is current at call time.
     */
    private ArrayList<GiftInfo> mDataList = new ArrayList<>();
    /**
     * Adapter position of the selected cell, read and written by every GiftViewHolder; it starts
     * at 0 and update does not reset it.
     */
    private int mChoicePos = 0;

    private GiftPanelConfig mConfig;


    public GiftRlvAdapter(GiftPanelConfig config) {
        mConfig = config;
    }

    private void decorate() {
        // Pads the list to a multiple of the column count. With 13 items and 8 columns, overflow
        // is 5 and 3 placeholders are added, for 16 in total; an exact multiple adds none.
        int overflow = mDataList.size() % mConfig.getColumnCount();
        int supplyNum = overflow > 0 ? mConfig.getColumnCount() - overflow : 0;
        for (int i = 0; i < supplyNum; i++) {
            GiftInfo fakeItem = new GiftInfo();
            fakeItem.setGiftId(SUPPLY_GIFT_ID);
            fakeItem.setGiftName(SUPPLY_GIFT_NAME);
            mDataList.add(fakeItem);
        }
        // Reordering runs after padding, so in the eight-column case the list is a whole number of
        // eight-item blocks.
        reSortData();
    }

    private void reSortData() {
        // Only pages with more than one row and eight columns are reordered. Within each block of
        // eight, the new order takes original offsets 0,4,1,5,2,6,3,7, interleaving the first four
        // items with the last four.
        if (mConfig.getRowCount() > 1 && mConfig.getColumnCount() == 8) {
            int pageCount = (int) Math.ceil(mDataList.size() / 8);
            ArrayList<GiftInfo> data = new ArrayList<>();
            int len = 8;
            for (int pageIdx = 0; pageIdx < pageCount; pageIdx++) {
                for (int j = 0; j < len; j++) {
                    // curIdx always equals data.size() at this point, so each add(curIdx, …)
                    // appends in order.
                    int curIdx = j + pageIdx * len;
                    switch (j) {
                        case 0:
                        case 7:
                            data.add(curIdx, mDataList.get(curIdx));
                            break;
                        case 1:
                            data.add(curIdx, mDataList.get(curIdx + 3));
                            break;
                        case 2:
                            data.add(curIdx, mDataList.get(curIdx - 1));
                            break;
                        case 3:
                            data.add(curIdx, mDataList.get(curIdx + 2));
                            break;
                        case 4:
                            data.add(curIdx, mDataList.get(curIdx - 2));
                            break;
                        case 5:
                            data.add(curIdx, mDataList.get(curIdx + 1));
                            break;
                        case 6:
                            data.add(curIdx, mDataList.get(curIdx - 3));
                            break;
                    }
                }
            }
            // The rebuilt list replaces the field, so a list obtained earlier from getDataList
            // keeps the old order.
            mDataList = data;
        }
    }

    public ArrayList<GiftInfo> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A bind without payload is a full bind: it records the position in the item view's tag
        // for click handling and resets the batch index to 0. A payload, as sent by setChoicePos
        // and the holder's clicks, is the batch index to show.
        int batch = 0;
        if (payloads.isEmpty()) {
            holder.itemView.setTag(position);
        } else {
            batch = (int) payloads.get(0);
        }
        ((GiftViewHolder) holder).bind(mDataList.get(position), position, batch);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gt_item_gift_panel, parent, false);
        // Cell width divides the screen width by the columns per row, and cell height divides the
        // configured item height by the rows. With 8 columns and 2 rows, each cell is a quarter of
        // the screen wide and half the item height tall; both are integer divisions.
        int pageScreenW = CutoutUtil.getScreenWidth(parent.getContext()) / (mConfig.getColumnCount() / mConfig.getRowCount());
        int pageScreenH = mConfig.getItemHeight() / mConfig.getRowCount();
        view.setLayoutParams(new FrameLayout.LayoutParams(pageScreenW, pageScreenH));
        return new GiftViewHolder(view);
    }

    /**
     * The new cell gets a full bind, so it starts at batch 0, and the old cell is rebound with
     * payload 0. pos must be a valid index because the listener receives mDataList.get(pos).
     */
    public void setChoicePos(int pos) {
        int lastPos = mChoicePos;
        mChoicePos = pos;
        notifyItemChanged(mChoicePos);
        if (lastPos != mChoicePos) {
            notifyItemChanged(lastPos, 0);
        }
        if (mOnGiftSelectedListener != null) {
            mOnGiftSelectedListener.onGiftSelected(mDataList.get(mChoicePos));
        }
    }

    public void setOnSendClickListener(GiftSendListener listener) {
        this.mOnSendClickListener = listener;
    }

    /**
     * For null or empty input the list stays empty and no padding is added; notifyDataSetChanged
     * then causes full binds for every visible cell.
     */
    public void update(List<GiftInfo> listGiftInfo) {
        LiveLogger.log("LOGGER_TAG_GIFT", "GiftRlvAdapter update >>> data = " + (listGiftInfo == null ? 0 : listGiftInfo.size()));
        mDataList.clear();
        if (listGiftInfo != null && listGiftInfo.size() > 0) {
            mDataList.addAll(listGiftInfo);
            if (mConfig.isDecorateEnabled()) {
                decorate();
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Each holder keeps its current item and batch index, set on every bind, and onClick reads
     * both.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mBgImage;
        private SimpleDraweeView mIconView;
        private TextView mNameText;
        private AnimateTextView mDescText; //选中的时候描述信息
        private AnimateTextView mSelectedNameText;
        private ShimmerLinearLayout mNameDescContainer;

        private ImageView mMinusButton;
        private ImageView mPlusButton;

        private TextView mPriceText;
        private TextView mFreeTipText;
        private String mPriceUnit;
        private GiftInfo mGiftInfo;

        /**
         * Index into the item's batches shown by the selected cell; 0 shows the plain present
         * label.
         */
        private int mBatchIndex = 0;

        /**
         * Styling from the config is applied once, when the holder is created, and is not repeated
         * per bind.
         */
        public GiftViewHolder(@NonNull View itemView) {
            super(itemView);
            mFreeTipText = itemView.findViewById(R.id.tv_gift_free_tip);
            mBgImage = itemView.findViewById(R.id.bg_img);
            mIconView = itemView.findViewById(R.id.icon);
            mNameText = itemView.findViewById(R.id.gift_name_txt);
            mDescText = itemView.findViewById(R.id.gift_desc);
            mSelectedNameText = itemView.findViewById(R.id.gift_name_txt_select);
            mNameDescContainer = itemView.findViewById(R.id.gift_name_desc_container);

            mMinusButton = itemView.findViewById(R.id.iv_minus);
            mPlusButton = itemView.findViewById(R.id.iv_plus);

            mPriceText = itemView.findViewById(R.id.gift_price_txt);

            //text color
            mNameText.setTextColor(mConfig.getNameColor());
            mPriceText.setTextColor(mConfig.getPriceColor());
            mSelectedNameText.setTextColor(mConfig.getSelectedColor());
            mDescText.setTextColor(mConfig.getSelectedColor());
            //container background
            mNameDescContainer.setBackground(mConfig.getRoundBackground(DensityUtils.dpToPx(4f)));

            //text size
            mSelectedNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(14f));
            mDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(9f));
            mPriceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(9f));
            mNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(12f));

            //button
            mPlusButton.setBackground(mConfig.getButtonBackground());
            mPlusButton.setColorFilter(mConfig.getButtonTint());
            mMinusButton.setBackground(mConfig.getButtonBackground());
            mMinusButton.setColorFilter(mConfig.getButtonTint());

            // The currency unit is read once here and appended to each price in bind.
            mPriceUnit = mPriceText.getContext().getResources().getString(R.string.gt_qidou_unit);

            // A single listener handles all four click targets, and onClick tells them apart by
            // view id.
            itemView.setOnClickListener(this);
            mMinusButton.setOnClickListener(this);
            mPlusButton.setOnClickListener(this);
            mNameDescContainer.setOnClickListener(this);
        }

        public void bind(GiftInfo giftInfo, int pos, int batch) {
            mBatchIndex = batch;
            mGiftInfo = giftInfo;
            // The bound position is also written into the item itself.
            giftInfo.index = pos;
            // For the selected cell, the plain name is hidden and the highlight, the batch buttons
            // and the animated name/description container are shown.
            if (mChoicePos == pos) {
                mSelectedNameText.setSelected(true);

                ViewStateHelper.hideViews(mNameText);
                ViewStateHelper.showViews(mBgImage, mPlusButton, mMinusButton);

                String name = mNameText.getContext().getString(R.string.gt_present);
                // Batch 0 shows the present label, batch 1 the first-batch style and higher
                // indexes the other batch style, using text built from that batch's number and
                // description. Missing batches or an out-of-range index fall back to the present
                // label.
                if (mGiftInfo != null && mGiftInfo.getBatches() != null &&
                        !mGiftInfo.getBatches().isEmpty() &&
                        mBatchIndex >= 0 && mBatchIndex < mGiftInfo.getBatches().size()) {
                    String batchNumber = String.format(mDescText.getContext().getString(R.string.gt_send_num),
                            mGiftInfo.getBatches().get(mBatchIndex).getNumber());
                    String batchDesc = mGiftInfo.getBatches().get(mBatchIndex).getDesc();
                    if (mBatchIndex == 0) {
                        name = mNameText.getContext().getString(R.string.gt_present);
                        mNameDescContainer.showPresent(mIconView, mPriceText, mSelectedNameText, mDescText, name, "");
                    } else if (mBatchIndex == 1) {
                        mNameDescContainer.showFirstBatch(mIconView, mPriceText, mSelectedNameText, mDescText, batchNumber, batchDesc);
                    } else if (mBatchIndex > 1) {
                        mNameDescContainer.showBatch(mIconView, mPriceText, mSelectedNameText, mDescText, batchNumber, batchDesc);
                    }
                } else {
                    mNameDescContainer.showPresent(mIconView, mPriceText, mSelectedNameText, mDescText, name, "");
                }

                ViewStateHelper.animateIn(mNameDescContainer);

                // Stepping is offered only when there are at least two batches, and each button
                // dims to alpha 77 at its end. With three batches at index 2, minus is at 255 and
                // plus at 77.
                if (mGiftInfo != null && mGiftInfo.getBatches() != null &&
                        !mGiftInfo.getBatches().isEmpty() &&
                        mGiftInfo.getBatches().size() > 1) {
                    mBgImage.setBackground(mConfig.getStrokeBackground(DensityUtils.dpToPx(4f), DensityUtils.dpToPx(1f)));
                    ViewStateHelper.showViews(mMinusButton, mPlusButton);
                    if (mBatchIndex > 0) {
                        mMinusButton.setImageAlpha(255);
                    } else {
                        mMinusButton.setImageAlpha(77);
                    }

                    if (mBatchIndex < mGiftInfo.getBatches().size() - 1) {
                        mPlusButton.setImageAlpha(255);
                    } else {
                        mPlusButton.setImageAlpha(77);
                    }
                } else {
                    ViewStateHelper.hideViews(mMinusButton, mPlusButton);
                    mBgImage.setBackground(mConfig.getSelectedBackground(DensityUtils.dpToPx(4f), DensityUtils.dpToPx(1f)));
                }
            } else {
                // For an unselected cell, the plain name is restored, every selection view is
                // hidden and the container is reset to the present label.
                mNameText.setVisibility(View.VISIBLE);
                mNameText.setEllipsize(TextUtils.TruncateAt.END);
                mNameText.setSelected(false);
                mDescText.setText("");
                ViewStateHelper.hideViews(mNameDescContainer, mPlusButton, mMinusButton, mBgImage, mDescText);
                mNameDescContainer.resetState(mIconView, mPriceText, mSelectedNameText, mDescText, mNameText.getContext().getString(R.string.gt_present), "");
            }

            // Placeholders get a blank icon and blank text and return before the image, price and
            // free-tip setup, so none of that runs for them.
            if (TextUtils.equals(SUPPLY_GIFT_ID, giftInfo.getGiftId()) &&
                    TextUtils.equals(SUPPLY_GIFT_NAME, giftInfo.getGiftName())) {
                mIconView.setImageURI("");
                mNameText.setText("");
                mPriceText.setText("");
                mFreeTipText.setText("");
                mFreeTipText.setVisibility(View.GONE);
                return;
            }
            String lowResUrl = giftInfo.getGiftIconFile();
            String highResUrl = TextUtils.isEmpty(giftInfo.getGiftGifFile()) ? giftInfo.getGiftIconFile() : giftInfo.getGiftGifFile();
            // The selected cell loads the animated file when one exists, otherwise the static
            // icon. Unselected cells always use the static icon, which also serves as the low-res
            // image while loading.
            final String url = pos == mChoicePos ? highResUrl : giftInfo.getGiftIconFile();
            // Passing the holder's previous controller lets Fresco reuse it when the holder is
            // rebound.
            AbstractDraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setCallerContext(mIconView.getContext())
                            .setAutoPlayAnimations(true)
                            .setLowResImageRequest(ImageRequest.fromUri(lowResUrl))
                            .setImageRequest(ImageRequest.fromUri(url))
                            .setOldController(mIconView.getController())
                            .build();
            mIconView.setController(controller);
            mNameText.setText(giftInfo.getGiftName());
            String priceStr;
            // Gift type 2 shows a limited-quantity text instead of a price; other types show the
            // price followed by the unit read in the constructor.
            if (giftInfo.getGiftType() == 2) {
                priceStr = mPriceText.getResources().getString(R.string.gt_quantity_limited_tips);
            } else {
                priceStr = giftInfo.getGiftPrice() + mPriceUnit;
            }
            mPriceText.setText(priceStr);
            // The free-count tip appears only for gift types 1 and 2 with a non-zero left count,
            // formatted through LeftNumberFormatter.
            if (giftInfo.getGiftLeftNumber() == 0 || (giftInfo.getGiftType() != 1 && giftInfo.getGiftType() != 2)) {
                mFreeTipText.setVisibility(View.GONE);
            } else {
                String freeTip = mFreeTipText.getResources().getString(R.string.gt_format_free_tips);
                freeTip = String.format(freeTip, LeftNumberFormatter.format(mFreeTipText.getContext(), giftInfo.getGiftLeftNumber()));
                mFreeTipText.setText(freeTip);
                mFreeTipText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks on placeholder cells are ignored entirely.
            if (TextUtils.equals(SUPPLY_GIFT_ID, mGiftInfo.getGiftId()) &&
                    TextUtils.equals(SUPPLY_GIFT_NAME, mGiftInfo.getGiftName())) {
                return;
            }
            int id = v.getId();

            // bind shows the batch buttons only on the selected cell, so they rebind mChoicePos
            // with the neighbouring batch index as payload, and that rebind redraws the labels and
            // button alpha. Stepping stops at 0 and at the last batch.
            if (id == R.id.iv_minus) {
                if (mGiftInfo == null || mGiftInfo.getBatches() == null || mGiftInfo.getBatches().isEmpty() || mBatchIndex <= 0) {
                    return;
                }
                notifyItemChanged(mChoicePos, mBatchIndex - 1);
            } else if (id == R.id.iv_plus) {
                if (mGiftInfo == null || mGiftInfo.getBatches() == null || mGiftInfo.getBatches().isEmpty() || mBatchIndex >= mGiftInfo.getBatches().size() - 1) {
                    return;
                }
                notifyItemChanged(mChoicePos, mBatchIndex + 1);
            } else if (id == R.id.gift_name_desc_container) {
                // Sends the current batch's number as a string, or "1" when the item has no
                // batches or the index is out of range.
                if (mGiftInfo != null && mOnSendClickListener != null) {
                    if (mGiftInfo.getBatches() != null && !mGiftInfo.getBatches().isEmpty() && mBatchIndex >= 0 && mBatchIndex < mGiftInfo.getBatches().size()) {
                        mOnSendClickListener.onGiftSend("" + mGiftInfo.getBatches().get(mBatchIndex).getNumber(), mGiftInfo);
                    } else {
                        mOnSendClickListener.onGiftSend("" + 1, mGiftInfo);
                    }
                }

            } else {
                // Any other click is on the cell itself, and its position comes from the tag set
                // by the last full bind. Clicking the selected cell does nothing; otherwise the
                // new cell is rebound with this holder's batch index, the old one with 0, and the
                // selection is reported and stored.
                int curPos = (int) v.getTag();
                int lastPos = mChoicePos;
                if (mChoicePos != curPos) {
                    mChoicePos = curPos;
                    notifyItemChanged(mChoicePos, mBatchIndex);
                    notifyItemChanged(lastPos, 0);
                    if (mOnGiftSelectedListener != null) {
                        mOnGiftSelectedListener.onGiftSelected(mGiftInfo);
                    }
                    GiftPanelStorage.recordGiftSelection(mGiftInfo);
                }
            }

        }
    }

    /**
     * Called with the newly selected item, both from setChoicePos and from cell clicks.
     */
    public interface OnGiftSelectedListener {
        public void onGiftSelected(GiftInfo giftInfo);
    }
}
