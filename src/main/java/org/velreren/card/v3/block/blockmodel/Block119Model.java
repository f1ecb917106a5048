/*
 * Binds a block with an image, seven metas and a subscribe button. The background color comes from
 * the "background_color" entry in the block's other map, and the button state comes from the first
 * group in buttonItemMap; only that first entry is read. The base bind runs first, and this method
 * then sets the root background on every bind, so a recycled view does not keep the previous
 * block's color.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.widget.SubscribeButton;
import org.velreren.video.card.R;

public class Block119Model extends BlockModel<Block119Model.ViewHolder> {
    public Block119Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams param) {
        super(rowModel, cardRow, block, param);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_119;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);

        // 0 is fully transparent as an ARGB int, so a block with no other map, no entry or an
        // empty string gets a transparent background. The same 0 is passed to the parser as its
        // fallback.
        int color = 0;
        if (!CollectionUtils.isNullOrEmpty(mBlock.other)) {
            String colorStr = mBlock.other.get("background_color");

            if (!TextUtils.isEmpty(colorStr)) {
                color = ColorUtil.parseColor(colorStr, 0);
            }
        }

        viewHolder.mRootView.setBackgroundColor(color);

        Set<Map.Entry<String, List<Button>>> entrySet = null;
        LinkedHashMap<String, List<Button>> buttonItemMap = mBlock.buttonItemMap;
        if (!CollectionUtils.isNullOrEmpty(buttonItemMap)) {
            entrySet = buttonItemMap.entrySet();
        }

        Iterator<Map.Entry<String, List<Button>>> iterator = null;
        // The iterator comes from a map already checked as non-empty, so next() below has an
        // element. With a null or empty map, the button keeps whatever an earlier bind left.
        if (entrySet != null && entrySet.iterator() != null) {
            iterator = entrySet.iterator();
        }

        if (iterator != null) {
            Map.Entry<String, List<Button>> entry = iterator.next();
            // When getDefaultButton returns null, the button still gets the gray style but no
            // subscribe state or click event is set.
            Button button = getDefaultButton(entry.getValue());

            viewHolder.btn.setGrayStyle();
            if (button != null) {

                // Only an event_key exactly equal to "subscribed" marks the button as subscribed.
                // Any other key, null included, shows it as unsubscribed, and putting the constant
                // first avoids a NullPointerException.
                if ("subscribed".equals(button.event_key)) {
                    viewHolder.btn.setSubscribeState(true);
                } else {
                    viewHolder.btn.setSubscribeState(false);
                }

                // The click is bound to the button element's own click event under the
                // "click_event" key, with null for the remaining argument.
                viewHolder.bindEvent(viewHolder.btn, this, button, button.getClickEvent(), null, "click_event");
            }
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        SubscribeButton btn;

        public ViewHolder(View v) {
            super(v);
            btn = (SubscribeButton) findViewById(R.id.btn);
            // The selected-state label is set once, when the holder is created, from
            // card_subscribe_done; binds only switch the state.
            btn.setSelectedText(btn.getContext().getString(R.string.card_subscribe_done));
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView img1 = (ImageView)findViewById(R.id.img);
            imageViewList.add(img1);
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(7);
            metaViewList.add((MetaView) findViewById(R.id.meta1_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta2_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta3_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta4_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta5_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta6_layout));
            metaViewList.add((MetaView) findViewById(R.id.meta7_layout));
        }

        @Override
        protected void initButtons() {
        }
    }
}
