/*
 * Binds a block with one image, three meta texts and one button, and positions its message
 * container relative to the first meta. After the base bind, an optional "bg_color" theme class
 * from the block's "other" map is rendered onto the container; any failure is logged and ignored.
 * The container is then placed below meta1 when meta1 is visible, or centred vertically when meta1
 * is GONE. The holder keeps a direct reference to meta1 so this placement step can read its
 * visibility.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block39Model extends BlockModel<Block39Model.ViewHolder> {

    private static final String TAG = "Block39Model";
    /**
     * Theme class name from "bg_color". It is replaced on each bind whose block has an "other"
     * map.
     */
    String backgroundThemeClass;

    public Block39Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        Map<String, String> otherMap = getBlock().other;
        if (otherMap != null) {
            try {
                backgroundThemeClass = otherMap.get("bg_color");
                if (iCardHelper.getViewStyleRender() != null) {
                    // The renderer is optional, and a null class name is passed through unchanged
                    // when the key is absent.
                    iCardHelper.getViewStyleRender().render(theme, backgroundThemeClass, mBlock, viewHolder.msg_layout, -2, -2);
                }

            } catch (Exception e) {
                CardLog.e(TAG, e);
            }
        }
        // This runs after the base bind, so it reads meta1's visibility as that bind left it.
        // meta1 is null only if initMetas found no view with that id, and then the container is
        // left where it was.
        if (viewHolder.meta1 != null) {
            if (viewHolder.meta1.getVisibility() == View.GONE) {
                if (viewHolder.msg_layout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.msg_layout.getLayoutParams();
                    // Passing 0 as the anchor clears the BELOW rule. Each branch clears the other
                    // branch's rule because a reused holder may still carry the rule set for a
                    // previous block.
                    layoutParams.addRule(RelativeLayout.BELOW, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    // Setting the params back makes the container request a new layout with the
                    // changed rules.
                    viewHolder.msg_layout.setLayoutParams(layoutParams);
                }
            } else {
                if (viewHolder.msg_layout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.msg_layout.getLayoutParams();
                    // Clearing CENTER_VERTICAL first stops it from competing with the BELOW anchor
                    // set on the next line.
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    layoutParams.addRule(RelativeLayout.BELOW, viewHolder.meta1.getId());
                    viewHolder.msg_layout.setLayoutParams(layoutParams);
                }
            }
        }

    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_39;
    }

    /**
     * Keeps direct references to the container and the three metas, alongside the meta list used
     * by the base binder.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        RelativeLayout msg_layout;
        MetaView meta1;
        MetaView meta2;
        MetaView meta3;

        public ViewHolder(View itemView) {
            super(itemView);
            msg_layout = (RelativeLayout) findViewById(R.id.msg_layout);
        }


        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>();
            ImageView imageView = (ImageView) findViewById(R.id.img1);
            imageViewList.add(imageView);

        }

        @Override
        protected void initMetas() {
            // The meta fields are assigned here, at the same moment they are added to the list, so
            // the fields and the list always refer to the same views. The list order meta1, meta2,
            // meta3 fixes each view's position in the list.
            metaViewList = new ArrayList<>(3);
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            meta3 = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
        }

    }
}
