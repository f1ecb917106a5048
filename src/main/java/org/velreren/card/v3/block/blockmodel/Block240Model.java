/*
 * Shows a block's buttons as tags in a TagFlowLayout, optionally led by the block's first meta,
 * limited to the number of lines given by the block's line_num value. onBindViewData uses
 * getVisibleCount to estimate how many buttons fit in that many lines and passes that prefix to an
 * InnerTagAdapter. It then sets the container's top margin by whether a meta leads, and rewrites
 * the card's statistics string so s_relqlist or s_tag_list lists the shown button texts. setMeta
 * must run before the adapter is set, because it changes getCount and which position holds the
 * meta.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.flowlayout.FlowLayout;
import org.velreren.basecore.widget.flowlayout.TagAdapter;
import org.velreren.basecore.widget.flowlayout.TagFlowLayout;
import org.velreren.video.card.R;

public class Block240Model extends BlockModel<Block240Model.ViewHolder> {

    public Block240Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_240;
    }


    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Tag container from the block_type_240 layout; the holder collects no images, metas or
         * buttons of its own, so all content goes through this container.
         */
        public TagFlowLayout mContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            mContainer =  (TagFlowLayout)findViewById(R.id.container);
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block240Model.ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        // When there are no tags, the container gets an empty adapter so no earlier tags remain.
        if (mBlock== null || viewHolder.mContainer == null) {
            return;
        }
        if (!CollectionUtils.valid(mBlock.buttonItemList)) {
            viewHolder.mContainer.setAdapter(new InnerTagAdapter(new ArrayList<Button>(), viewHolder, helper));
            return;
        }

        //替换 s_relqlist或s_tag_list后面的值为展开显示的项
        int lineNum = StringUtils.toInt(mBlock.other.get("line_num"),2);
        int count = getVisibleCount(mBlock.buttonItemList, lineNum);
        // subList is a view on buttonItemList, not a copy; count never exceeds the list size.
        List<Button> buttons = mBlock.buttonItemList.subList(0, count);
        InnerTagAdapter adapter = new InnerTagAdapter(buttons, viewHolder, helper);
        adapter.setMeta(mBlock.metaItemList);
        // The container gets the same line limit as the width estimate used for count.
        viewHolder.mContainer.setMaxLines(lineNum, null);
        viewHolder.mContainer.setAdapter(adapter);
        //调整meta和button的间距
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)viewHolder.mContainer.getLayoutParams();
        //如果有meta数据，把顶部marginTop设置为0，否则为-5dp
        if(adapter.hasMeta){
            // hasMeta was set by setMeta just above, from the first entry of metaItemList.
            lp.topMargin = 0;
        } else {
            lp.topMargin = UIUtils.dip2px(-5.0F);
        }
        // The layout params were changed in place, so a new layout pass is requested for the
        // margin to take effect.
        viewHolder.mContainer.requestLayout();

        // Reached only when there are buttons; the empty-list path returns before the statistics
        // string is touched.
        resetPingbackParams(buttons);
    }

    /**
     * 设置展开的内容到pb
     */
    private void resetPingbackParams(List<Button> buttons){
        StringBuilder pbForParams = new StringBuilder();
        for(int i=0;i<buttons.size();i++){
            Button button = buttons.get(i);
            pbForParams.append(button.text);
            if(i<buttons.size() -1){
                pbForParams.append(";");
            }
        }
        String pbParams = mBlock.card.cardStatistics.pb_str;
        if(pbParams.contains("s_relqlist")){
            // Example: with shown tags A and B, "x=1&s_relqlist=old&y=2" becomes
            // "x=1&s_relqlist=A;B&y=2"; the empty alternative also matches a bare "s_relqlist=".
            // quoteReplacement keeps any $ or \ in tag text literal. s_tag_list is rewritten only
            // when s_relqlist is absent.
            pbParams = pbParams.replaceAll("s_relqlist=([^&]+|)", Matcher.quoteReplacement("s_relqlist=" + pbForParams.toString()));
        } else if(pbParams.contains("s_tag_list")){
            pbParams = pbParams.replaceAll("s_tag_list=([^&]+|)", Matcher.quoteReplacement("s_tag_list=" + pbForParams.toString()));
        }
        // Writes back into the card's statistics object, so later reads of pb_str on this card see
        // the rewritten value.
        mBlock.card.cardStatistics.pb_str = pbParams;
    }
    /**
     * 根据需要显示的行数，计算出需要显示的item
     */
    private int getVisibleCount(List<Button> meta_sets,int rows){
        int count = meta_sets.size();
        // Starts at the full size, so when every tag fits within the allowed rows, all of them are
        // shown.
        int visibleCount = count;

        //计算当前文字的显示行数
        Paint paint = new Paint();
        paint.setTextSize(UIUtils.dip2px(13.0F));

        int itemRowSpace = UIUtils.dip2px(10.0F); //行间距

        // Available width is the screen width minus 24dp, and each tag adds 30dp of padding to its
        // 13dp text width; this is a calculation, not a measurement of real views.
        int maxWidth = ScreenUtils.getScreenWidth() - UIUtils.dip2px(24.0F);//父容器最大宽度
        int itemPaddingSpace = UIUtils.dip2px(30.0F); //标签的内边距

        int validRowsCount = 1;//目前合法的行数，当超出需要显示的行数时，停止计算。

        float currentRowWidth = 0;//当前行的宽度。
        // Example: rows 2, maxWidth 400px, every tag 150px wide, spacing 10px. Tags 0 and 1 fill
        // row one (width 320), tag 2 wraps to row two, and tag 3 fits beside it. Tag 4 would need
        // a third row, so the result is 4.
        for(int i=0;i<count;i++){
            float itemTmpWidth = itemPaddingSpace + paint.measureText(meta_sets.get(i).text);
            if(currentRowWidth + itemTmpWidth > maxWidth){
                if(validRowsCount>=rows){
                    visibleCount = i;//遇到了最大行数，设置为可见数量。
                    break;
                }
                validRowsCount++;
                currentRowWidth = 0;
            }
            // Spacing is added after every tag, so the row width tested for the next tag already
            // includes the gap in front of it.
            currentRowWidth = currentRowWidth + itemTmpWidth + itemRowSpace;
        }
        return visibleCount;
    }
    /**
     * 标签显示
     */
    private class InnerTagAdapter extends TagAdapter<Button> {
        /**
         * Being an inner class lets getView call the enclosing model's bindMeta and bindButton.
         */
        private ViewHolder blockViewHolder;
        private ICardHelper helper;
        private boolean hasMeta;//是否有meta
        private Meta meta;
        private InnerTagAdapter(List<Button> datas, ViewHolder blockViewHolder, ICardHelper helper) {
            super(datas);
            this.helper = helper;
            this.blockViewHolder = blockViewHolder;
        }
        private void setMeta(List<Meta> meta_sets){
            // Only the first meta is used, and only when it is non-null; any later metas are
            // ignored.
            hasMeta = meta_sets != null && !meta_sets.isEmpty() && meta_sets.get(0) != null;
            if(hasMeta){
                meta = meta_sets.get(0);
            }
        }
        @Override
        public int getCount() {
            // One extra slot at position 0 for the meta, so two buttons plus a meta give a count
            // of 3.
            return hasMeta ? super.getCount()+1 :super.getCount();
        }
        @Override
        public Button getItem(int position) {
            // With a meta, position 0 returns an empty placeholder Button and other positions
            // shift back by one, so position 1 maps to the first button.
            return hasMeta ? position == 0 ? new Button() : super.getItem(position - 1) : super.getItem(position);
        }

        @Override
        public View getView(FlowLayout parent, int position, Button s) {
            // A new view is built for every position on each call; no view is reused.
            View view;
            if(hasMeta && position == 0){
                view = new MetaView(parent.getContext());
                bindMeta(blockViewHolder, meta, (MetaView) view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, helper);
            } else {
                view = new ButtonView(parent.getContext());
                bindButton(blockViewHolder, s, ((ButtonView) view), helper, false);
            }
            return view;
        }
    }
}
