/*
 * Shows one UGC block in a single item view: after the parent card binds, the block data of the
 * first body entry goes to the item view, which is hidden when that block is null. The onBindView
 * callback runs the shared block-click handler on the "defaultArea" event, and the onRecycleView
 * callback opens the dislike dialog for the same block.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.HomeCardItemView_316;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class ComicHomeCard_316 extends AbsUGCCard{
    private HomeCardItemView_316 cardView;

    public ComicHomeCard_316(int type, ViewGroup parent) {
        super(type, parent);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        // bindBody relies on this field, so setupViews has to run before any bind.
        cardView = itemView.findViewById(R.id.card_content);
    }

    @Override
    void bindBody() {
        super.bindBody();
        // Only the first entry of bodyData is read, so the list must hold at least one entry here.
        final CHCardBean.PageBodyBean.BlockDataBean block = cardBody.bodyData.get(0).blockData;
        if (block == null) {
            cardView.setVisibility(View.GONE);
            return;
        }
        cardView.setVisibility(View.VISIBLE);
        cardView.setData(block);
        cardView.setUgcCardClickListener(new AbsCardCallback() {
            @Override
            public void onBindView(View view) {
                handleBlockClick(context,block, "defaultArea" , "");
            }

            @Override
            public void onRecycleView(View view) {
                showDislikeDialog(block,view,true);
            }
        });
    }


}
