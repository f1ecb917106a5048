/*
 * Binds the four-image block of layout type 187 and keeps each image's click-event pics data in
 * step with like changes sent as Block187MessageEvent. onBindViewData hands the holder its model,
 * and the holder subscribes to the card event bus. The handler then runs on the main thread and
 * rewrites the JSON string stored in each image's click event data. Only that stored string is
 * updated; the handler does not redraw any view.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.eventBus.Block187MessageEvent;
import org.velreren.video.card.R;

public class Block187Model extends BlockModel<Block187Model.ViewHolder> {

    /**
     * Action an event must carry for the handler to touch the data; events with any other action
     * are ignored.
     */
    public static final String BEAUTY_IMAGE_CHANGE = "org.velreren.video.beauty_image_change";

    public Block187Model(AbsRowModel model, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(model, row, block, blockParams);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_187;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);

        // Gives the holder this model so the event handler can reach the block; rebinding a
        // recycled holder replaces it with the newly bound model.
        viewHolder.setModel(this);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        QiyiDraweeView img1;
        QiyiDraweeView img2;
        QiyiDraweeView img3;
        QiyiDraweeView img4;
        /**
         * Model last bound to this holder; set in onBindViewData and read by the event handler.
         */
        private Block187Model model;

        public ViewHolder(View view) {
            super(view);
        }

        public void setModel(Block187Model model) {
            this.model = model;
        }

        @Override
        protected void initImages() {
            // Capacity 4 matches img1 to img4, which are also kept as fields beside the list.
            imageViewList = new ArrayList<>(4);
            img1 = (QiyiDraweeView) findViewById(R.id.img1);
            img2 = (QiyiDraweeView) findViewById(R.id.img2);
            img3 = (QiyiDraweeView) findViewById(R.id.img3);
            img4 = (QiyiDraweeView) findViewById(R.id.img4);

            imageViewList.add(img1);
            imageViewList.add(img2);
            imageViewList.add(img3);
            imageViewList.add(img4);
        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        /**
         * Returning true subscribes this holder to the card event bus, which delivers
         * Block187MessageEvent to the handler below.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Delivered on the main thread, the same thread that binds views, so this edit of the
         * block data runs between binds and not during one.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock187MessageEvent(Block187MessageEvent event) {
            if (event == null || getCurrentModel() == null) {
                return;
            }
            if (event.getAction().equals(BEAUTY_IMAGE_CHANGE)) {
                List<Image> imageList = model.getBlock().imageItemList;
                if (imageList != null) {
                    for (Image image : imageList) {
                        // pics holds a JSON array of objects keyed by picId; an empty string or
                        // the literal text null means there is nothing to update, and the image is
                        // skipped.
                        String pics = image.getClickEvent().data.pics;
                        if (!TextUtils.isEmpty(pics) && !"null".equals(pics)) {
                            try {
                                // Example: pics [{"picId":"a","likeCount":3}] and an event for
                                // picId a with agree count 4 give likeCount 4 plus isLike set to
                                // the event's agree value. The break stops at the first matching
                                // entry.
                                JSONArray jsonArray = new JSONArray(pics);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String picId = jsonObject.optString("picId", "");
                                    if (picId.equals(event.getPicId())) {
                                        jsonObject.put("likeCount", event.getAgreeCount());
                                        jsonObject.put("isLike", event.getAgree());
                                        break;
                                    }
                                }
                                // Written back whether or not an entry matched; with no match the
                                // same content is serialised again.
                                image.getClickEvent().data.pics = jsonArray.toString();
                            } catch (JSONException e) {
                                CardLog.e("Block187Model", e);
                            }
                        }
                    }
                }
            }
        }
    }
}
