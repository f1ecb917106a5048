/*
 * Binds a poster block whose view tree is built in code instead of inflated from a layout. A
 * RelativeLayout holds the poster, and on top of it a vertical LinearLayout holding three meta
 * views, centered vertically and aligned to the poster's left and right edges. onBindViewData adds
 * a layout tweak: when the first meta text starts and ends with '#' and wraps so that only one
 * character is left on line two, both side margins grow so the text narrows.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block12Model extends BlockModel<Block12Model.ViewHolder> {

    public Block12Model(AbsRowModel modelRow, CardLayout.CardRow row,
                        Block block, BlockParams params) {
        super(modelRow, row, block, params);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * Each early return leaves the bound view as the base class set it. The text must be at least
     * two characters long, so a lone "#" is skipped.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder blockViewHolder, ICardHelper blockLayoutHelper) {
        super.onBindViewData(rowViewHolder, blockViewHolder, blockLayoutHelper);

        if (null == mBlock.metaItemList || mBlock.metaItemList.size() == 0)
            return;
        final String textString = mBlock.metaItemList.get(0).text;
        if (TextUtils.isEmpty(textString))
            return;
        final int textLength = textString.length();
        if (textLength < 2)
            return;
        final char start = textString.charAt(0);
        final char end = textString.charAt(textLength - 1);
        // Only text wrapped in '#' on both ends gets the margin change, for example "#topic#".
        if (start == '#' && end == '#') {
            final MetaView metaView = blockViewHolder.metaViewList.get(0);
            // Posted so it runs after layout. Until then getLayout can be null and line counts are
            // unknown, which is why null still returns.
            metaView.post(new Runnable() {
                @Override
                public void run() {
                    TextView metaTextView = metaView.getTextView();
                    Layout layout = metaTextView.getLayout();
                    if (null == layout)
                        return;
                    final int lineCount = layout.getLineCount();
                    //文本为两行且第二行只有一个字符时，按第一行宽度增加左右边距
                    if (lineCount == 2) {
                        //首先需要判断第二行的字数为1
                        int lineCharsCount = layout.getLineEnd(lineCount - 1) - layout.getLineEnd(lineCount - 2);
                        if (1 == lineCharsCount) {
                            //根据第一行文字宽度计算留白大小
                            String firstLineString = textString.substring(0, textLength - 1);
                            int paddingDistanxe = (int) metaTextView.getPaint().measureText(firstLineString) + 1;
                            // Example: measured width 300 and first-line width 240 give 241 with
                            // the +1, so the offset is (300 − 241) / 2 = 29 px, using integer
                            // division.
                            int leftOffset = (metaTextView.getMeasuredWidth() - paddingDistanxe) / 2;
                            // The cast depends on metaView sitting in the LinearLayout built in
                            // onCreateView.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) metaView.getLayoutParams();
                            // The same offset goes on both sides, so the narrower text block stays
                            // centered over the poster.
                            layoutParams.leftMargin += leftOffset;
                            layoutParams.rightMargin = layoutParams.rightMargin + leftOffset;
                            metaView.setLayoutParams(layoutParams);
                        }
                    }
                }
            });

        }
    }

    /**
     * Used instead of an inflated layout. The ids set here (img1, meta1–meta3) are what the
     * ViewHolder's findViewById calls look up.
     */
    @Override
    public View onCreateView(ViewGroup viewGroup) {

        Context context = viewGroup.getContext();
        RelativeLayout blockLayout = new RelativeLayout(context);
        QiyiDraweeView posterView = new QiyiDraweeView(viewGroup.getContext());
        posterView.setEnablePressStateChange(true);
        posterView.setPressedStateOverlayColor(context.getResources().getColor(R.color.card_poster_mask_black_alpha_40));
        posterView.setId(R.id.img1);
        blockLayout.addView(posterView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout metaLayout = new LinearLayout(context);
        metaLayout.setOrientation(LinearLayout.VERTICAL);
        metaLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Vertical centering plus left and right alignment to the poster make the meta column span
        // the poster's width.
        linearParams.addRule(RelativeLayout.CENTER_VERTICAL);
        linearParams.addRule(RelativeLayout.ALIGN_LEFT, posterView.getId());
        linearParams.addRule(RelativeLayout.ALIGN_RIGHT, posterView.getId());
        blockLayout.addView(metaLayout, linearParams);

        MetaView meta1 = new MetaView(context);
        meta1.setId(R.id.meta1);
        metaLayout.addView(meta1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        MetaView meta2 = new MetaView(context);
        meta2.setId(R.id.meta2);
        metaLayout.addView(meta2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        MetaView meta3 = new MetaView(context);
        meta3.setId(R.id.meta3);
        metaLayout.addView(meta3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Width comes from getBlockWidth for this block's position. mLeftBlockViewId goes to
        // getParams too.
        blockLayout.setLayoutParams(getParams(viewGroup, getBlockWidth(viewGroup.getContext(), mPosition), mLeftBlockViewId));
        return blockLayout;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            ImageView image1 = (ImageView) findViewById(R.id.img1);
            imageViewList.add(image1);
        }

        @Override
        protected void initMetas() {
            // The list order meta1, meta2, meta3 matches the meta items the block data binds to
            // them.
            metaViewList = new ArrayList<>(3);
            MetaView meta = (MetaView) findViewById(R.id.meta1);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta2);
            metaViewList.add(meta);

            meta = (MetaView) findViewById(R.id.meta3);
            metaViewList.add(meta);
        }

        @Override
        protected void initButtons() {
        }
    }
}
