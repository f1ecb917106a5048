/*
 * Binds a block of one meta and four buttons, where the fourth button is a calendar red dot. After
 * the base binding, the dot is shown only when the data has a default "b_red_dot" button and the
 * last click time saved in shared preferences is not today. A stored default of 0 is never today,
 * so the dot shows until the first click. clickCalendarRedDot saves the current time and hides the
 * dot, so it stays hidden for the rest of that day.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.TimeUtils;
import org.velreren.video.card.R;

/**
 * 活动日历模块，带小红点逻辑
 */
public class Block141Model extends BlockModel<Block141Model.ViewHolder> {

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * Also kept in buttonViewList, so the base class binds it like the other buttons before
         * its visibility is adjusted.
         */
        private ButtonView mButtonView4;//活动日历视图

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        protected void initImages() {
        }

        @Override
        protected void initMetas() {
            //meta修饰器
            metaViewList = new ArrayList<>(1);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
        }

        @Override
        protected void initButtons() {
            //button的修饰器,有文字的按钮
            buttonViewList = new ArrayList<>(3);
            buttonViewList.add((ButtonView) findViewById(R.id.button1));
            buttonViewList.add((ButtonView) findViewById(R.id.button2));
            buttonViewList.add((ButtonView) findViewById(R.id.button3));

            mButtonView4 = (ButtonView) findViewById(R.id.button4);//活动日历视图
            buttonViewList.add(mButtonView4);
        }

        //点击活动日历
        public void clickCalendarRedDot() {
            // Only a visible dot counts as clicked. The time is saved before hiding so later binds
            // on the same day keep it hidden.
            if (mButtonView4 != null && mButtonView4.getVisibility() == View.VISIBLE) {
                //存储小红点点击事件
                SharedPreferencesFactory.set(CardContext.getContext(), SP_MOVIE_CALENDAR_REC_RED_DOT_CLICK_TIME, System.currentTimeMillis());
                // Hidden at once rather than waiting for a rebind to read the new time.
                mButtonView4.setVisibility(View.GONE);
            }
        }
    }

    public Block141Model(AbsRowModel parentModel, CardLayout.CardRow parentRow, Block block, BlockParams params) {
        super(parentModel, parentRow, block, params);
    }


    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_141;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);

        //给活动日历按钮添加小红点
        if (mBlock == null || mBlock.buttonItemMap == null) return;

        // Visibility is only changed when the "b_red_dot" entry yields a default button. Otherwise
        // whatever the base binding set is left alone.
        if (getDefaultButton(mBlock.buttonItemMap.get("b_red_dot")) != null && viewHolder.mButtonView4 != null) {
            //是否显示活动日历小红点
            viewHolder.mButtonView4.setVisibility(canShowCalendarRedDot() ? View.VISIBLE : View.GONE);
        }
    }

    //当前是否显示活动日历小红点
    private boolean canShowCalendarRedDot() {
        //上次点击时间的时间戳是否在今天
        return !TimeUtils.isToday(System.currentTimeMillis(), SharedPreferencesFactory.get(CardContext.getContext(), SP_MOVIE_CALENDAR_REC_RED_DOT_CLICK_TIME, 0L));
    }

    //活动日历模块的小红点Key
    private static final String SP_MOVIE_CALENDAR_REC_RED_DOT_CLICK_TIME = "MOVIE_CALENDAR_REC_RD_CT";
}
