/*
 * Binds a card block with up to two images, eight meta texts, two buttons and an optional
 * watch-history line. onBindViewData first trims the image list. It then lets the base BlockModel
 * bind images, metas and buttons into the holder's view lists, and finally decides the history
 * line itself. When the block's other map enables it, getRc asks the play-record module for a
 * record keyed by album id or tv id. The record's fields then pick one of three string templates,
 * each filled with progress text from formatSeconds.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.card.R;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.PlayRecordExBean;
import org.velreren.video.module.playrecord.exbean.RC;

public class Block249Model extends BlockModel<Block249Model.ViewHolder> {

    public Block249Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams param) {
        super(rowModel, cardRow, block, param);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_249;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        //按钮少于两个且有两张图片时，丢弃第二张图片
        if(mBlock.buttonItemList.size() < 2 && mBlock.imageItemList.size() == 2){
            // This runs before super.onBindViewData, so the base binding sees only one image. It
            // also changes the block's own list, so later binds find one image and skip it. With
            // three or more images nothing is dropped.
            mBlock.imageItemList.remove(1);
        }
        super.onBindViewData(rowViewHolder, holder, helper);
        //仅当 show_playrecord 为 1 时展示观看记录
        if (mBlock.other == null || !"1".equals(mBlock.other.get("show_playrecord"))) {
            // A missing other map, or any value other than the exact string "1", hides the line,
            // so a recycled view never keeps an earlier record text.
            holder.recordInfo.setVisibility(View.GONE);
        } else {
            Context context = rowViewHolder.mRootView.getContext();
            try {
                // Any exception during the lookup or the formatting below ends in the catch, which
                // hides the line and logs the exception through ExceptionUtils.
                RC rcInfo = getRc(mBlock.getClickEvent().data.album_id, mBlock.getClickEvent().data.tv_id);
                // The line is shown only if a record exists and the fifth meta (index 4) is absent
                // or has empty text, so a block whose fifth meta carries text gets no history
                // line.
                if (rcInfo != null && (mBlock.metaItemList.size() <= 4 || StringUtils.isEmpty(mBlock.metaItemList.get(4).text))) {
                    String targetInfo;
                    // A non-empty sourceId other than "0" selects the template that takes the year
                    // and the progress; otherwise the choice depends on channel and episode order.
                    if (!StringUtils.isEmpty(rcInfo.sourceId) && !"0".equals(rcInfo.sourceId)) {
                        String year = rcInfo.tvYear;
                        String playTimeStr = formatSeconds(rcInfo.videoPlayTime);
                        targetInfo = context.getString(R.string.play_record_3, year, playTimeStr);
                    } else {
                        // Channel 1, or a missing or "0" videoOrder, uses the progress-only
                        // template; otherwise the order is passed too, e.g. videoOrder "12" with
                        // 125 seconds fills the template with "12" and "2分5秒".
                        if(rcInfo.channelId == 1 || StringUtils.isEmpty(rcInfo.videoOrder) || "0".equals(rcInfo.videoOrder)){
                            String playTimeStr = formatSeconds(rcInfo.videoPlayTime);
                            targetInfo = context.getString(R.string.play_record_1, playTimeStr);
                        } else {
                            String videoOrder = rcInfo.videoOrder;
                            String playTimeStr = formatSeconds(rcInfo.videoPlayTime);
                            targetInfo = context.getString(R.string.play_record_2, videoOrder,playTimeStr);
                        }

                    }

                    holder.recordInfo.setText(targetInfo);
                    holder.recordInfo.setVisibility(View.VISIBLE);
                } else {
                    holder.recordInfo.setVisibility(View.GONE);
                }
            } catch (Exception e){
                holder.recordInfo.setVisibility(View.GONE);
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    private RC getRc(String albumId, String tvId){
        ICommunication playRecordModule = ModuleManager.getInstance().getPlayRecordModule();
        PlayRecordExBean recordExBean = PlayRecordExBean.obtain(103);
        // The album id is preferred, and the tv id is used only when the album id is null or
        // empty.
        recordExBean.key = TextUtils.isEmpty(albumId) ? tvId : albumId;
        // The module's result is cast to RC; a null result hides the history line in
        // onBindViewData.
        return (RC) playRecordModule.getDataFromModule(recordExBean);
    }

    @NonNull
    private String formatSeconds(long progress) {
        // Splits seconds into whole minutes and remaining seconds: 125 gives m = 2, s = 5 and
        // "2分5秒". Minutes are not capped at an hour, so 3725 gives "62分5秒".
        long m = progress / 60;
        long s = progress % 60;
        return m +"分" + s + "秒";
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        TextView recordInfo;
        public ViewHolder(View itemView) {
            super(itemView);
            // The history TextView is looked up once per holder, and onBindViewData sets its
            // visibility on every bind.
            recordInfo = (TextView) findViewById(R.id.local_record_info);
        }

        @Override
        protected void initImages() {
            imageViewList = new ArrayList<>(1);
            // Views are paired by index with imageItemList, so index 1 is the view that loses its
            // data when onBindViewData drops the second image.
            imageViewList.add((ImageView) findViewById(R.id.img));
            imageViewList.add((ImageView)findViewById(R.id.img1));
        }

        @Override
        protected void initMetas() {
            metaViewList = new ArrayList<>(8);
            // Eight meta views are paired by index with metaItemList; meta5 at index 4 matches the
            // entry that is checked before the history line is shown.
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
            metaViewList.add((MetaView) findViewById(R.id.meta6));
            metaViewList.add((MetaView) findViewById(R.id.meta7));
            metaViewList.add((MetaView) findViewById(R.id.meta8));
        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);
            // onBindViewData compares buttonItemList against this pair of button views when it
            // decides whether to drop the second image.
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
        }
    }
}
