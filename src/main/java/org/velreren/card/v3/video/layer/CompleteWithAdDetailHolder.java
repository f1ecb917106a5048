/*
 * Provides an end-of-video layer for an ad: one icon, one description meta, a join button and a
 * replay button. bindViewData only binds the end layer block and sends no events. The init methods
 * collect the views into the lists that bindViewHolder fills.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.R;

public class CompleteWithAdDetailHolder extends AbsCompleteViewHolder {

    /**
     * Public field that is also the first entry in buttonViewList.
     */
    public ButtonView mBtnJoin;

    public CompleteWithAdDetailHolder(Context context) {
        super(context);
    }

    @Override
    public void bindViewData(AbsBlockModel model, AbsViewHolder viewHolder, CardVideoData data, Card card) {
        super.bindViewData(model, viewHolder, data, card);
        // Missing data, video or end layer block leaves the views unbound.
        if(data==null){
            return;
        }

        Video video  = (Video) data.data;
        if(video==null){
            return;
        }

        VideoLayerBlock videoLayerBlock=video.endLayerBlock;
        if(videoLayerBlock == null){
            return;
        }

        this.bindViewHolder(videoLayerBlock);

    }

    @Override
    protected void initImages() {
        imageViewList = new ArrayList<>(1);
        ImageView ad_icon = (ImageView) findViewById(R.id.ad_icon);
        imageViewList.add(ad_icon);
    }

    @Override
    protected void initMetas() {
        metaViewList = new ArrayList<>(1);
        MetaView ad_desc = (MetaView) findViewById(R.id.ad_desc);
        metaViewList.add(ad_desc);
    }

    @Override
    protected void initButtons() {
        // The button list order is the join button, then replay.
        buttonViewList = new ArrayList<>(2);
        mBtnJoin = (ButtonView) findViewById(R.id.ad_btn);
        ButtonView ad_detail_replay = (ButtonView) findViewById(R.id.ad_detail_replay);
        buttonViewList.add(mBtnJoin);
        buttonViewList.add(ad_detail_replay);

    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_ad_detail_layout;
    }

    @Override
    public int getViewType() {
        // Returns 2, matching case 2 in CardCompleteHolderFactory.
        return 2;
    }
}
