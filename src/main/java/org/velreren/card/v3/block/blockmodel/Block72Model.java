/*
 * Shows a block with one text line that can be collapsed or expanded, plus one button whose
 * visibility depends on whether the text is longer than a style-defined line limit. During
 * binding, bindMeta reads the limit from the style of the first meta item. It then calls
 * setupText, which measures the text once per model instance and caches the button visibility in
 * buttonV and hasCheckBtn. Last, it posts a runnable that applies the collapsed or expanded state
 * chosen through setType. Both runnables are posted to the same TextView, and the order between
 * them matters.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.TextMaxLines;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

public class Block72Model extends BlockModel<Block72Model.ViewHolder> {

    /**
     * Line limit for the collapsed state. It starts at 1 and is replaced by the style's
     * TextMaxLines value when that is set. It is kept across binds, so a later bind whose style
     * has no value still uses the last limit read.
     */
    private int max_lines = 1;
    /**
     * "1" means collapsed, with the line limit and an end ellipsis. Any other value, including
     * null, means fully expanded with the button forced visible.
     */
    private String mType = "1";
    /**
     * Becomes true as soon as the first measurement is scheduled, so later binds of this model
     * skip measuring and reuse buttonV.
     */
    private boolean hasCheckBtn;
    /**
     * Cached button visibility from the one-time measurement. Its default 0 equals View.VISIBLE,
     * so a bind that runs before the first measurement finishes shows the button.
     */
    private int buttonV;

    public Block72Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    public void setType(String type) {
        mType = type;
    }

    /**
     * Inner, non-static holder. metaText and btn1 stay null until bindMeta assigns them from the
     * lists built in initMetas and initButtons.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        private TextView metaText;
        private ButtonView btn1;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {
            // Only meta1 is registered, so bindMeta's get(0) always refers to it.
            metaViewList = new ArrayList<>(1);

            MetaView meta1 = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta1);
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);

            ButtonView btn1 = (ButtonView) findViewById(R.id.btn1);
            buttonViewList.add(btn1);
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);

        bindMeta(rowViewHolder, viewHolder, helper);
    }

    /**
     * Returns without changes when there are no meta views, no button views, no meta items, or no
     * style set for the first meta's item_class. In those cases the text and the button keep
     * whatever state they had from an earlier bind.
     */
    private void bindMeta(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        if (viewHolder.metaViewList == null || viewHolder.metaViewList.size() <= 0 || viewHolder.buttonViewList.size() <= 0) {
            return;
        }
        final ViewHolder blockViewHolder = viewHolder;
        if (mBlock.metaItemList == null || mBlock.metaItemList.isEmpty()) {
            return;
        }
        String blockId = mBlock.metaItemList.get(0).item_class;
        StyleSet styleSet = theme.getStyleSet(blockId);
        if (styleSet == null) {
            return;
        }
        TextMaxLines maxLines = styleSet.getTextMaxLines();
        if (maxLines != null && maxLines.getAttribute() != null) {
            max_lines = maxLines.getAttribute();
        }
        blockViewHolder.metaText = blockViewHolder.metaViewList.get(0).getTextView();
        blockViewHolder.btn1 = blockViewHolder.buttonViewList.get(0);

        // setupText must run before the post below. Its measuring runnable is queued first, so the
        // text is counted at unlimited lines before the collapsed limit is applied again.
        setupText(blockViewHolder);

        // Runs after the measurement. Example: with max_lines 2 and mType "1", a four-line text is
        // cut to two lines with "…", and the button stays visible from the measurement.
        blockViewHolder.metaText.post(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(mType)) {
                    blockViewHolder.metaText.setMaxLines(max_lines);
                    blockViewHolder.metaText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    blockViewHolder.metaText.setEllipsize(null);
                    blockViewHolder.metaText.setMaxLines(Integer.MAX_VALUE);
                    blockViewHolder.btn1.setVisibility(View.VISIBLE);
                }
            }
        });

        // The width and height are changed on the existing params object without calling
        // setLayoutParams here, so the new values apply on the next layout pass of the button.
        ViewGroup.LayoutParams params = blockViewHolder.btn1.getLayoutParams();

        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * On the first call, the line limit is lifted so that getLineCount, read after layout in the
     * posted runnable, counts the whole text. Example: with max_lines 1, a three-line text gives
     * VISIBLE and a one-line text gives GONE.
     */
    private void setupText(final ViewHolder blockViewHolder) {
        if (!hasCheckBtn) {
            blockViewHolder.metaText.setMaxLines(Integer.MAX_VALUE);

            blockViewHolder.metaText.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = blockViewHolder.metaText.getLineCount();

                    buttonV = lineCount > max_lines ? View.VISIBLE : View.GONE;
                    blockViewHolder.btn1.setVisibility(buttonV);
                }
            });

            hasCheckBtn = true;
        } else {
            // On later binds, the cached result from the first text is applied, even if the bound
            // text is now different.
            blockViewHolder.btn1.setVisibility(buttonV);
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_72;
    }
}
