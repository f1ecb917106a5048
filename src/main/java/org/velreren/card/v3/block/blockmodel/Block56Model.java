/*
 * Shows two buttons from block_type_56 and restyles them when a pager reports a tab switch. The
 * holder registers on the card event bus and handles PageTabsRowModelMessageEvent. For
 * NOTIFY_VIEWPAGER_2_OTHER, which Block53Model posts on page selection, it takes the click event
 * data bound to each button and refreshes both buttons, so the one matching the index gets 1 and
 * the other gets 0. Binding itself is left to the base class.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.video.card.R;

public class Block56Model extends BlockModel<Block56Model.ViewHolder> {

    public Block56Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public void onBindViewData(RowViewHolder holder, final ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);

    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_56;
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * 构造器
         *
         * @param view Block View
         */
        public ViewHolder(View view) {
            super(view);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleHScrollRowModelMessageEvent(PageTabsRowModelMessageEvent event) {
            // A null blockModel means the holder is not bound yet, so there is no button data to
            // refresh.
            if (event == null || blockModel == null) {
                return;
            }

            if ("NOTIFY_VIEWPAGER_2_OTHER".equals(event.getAction())) {//切换tab
                int temp = event.getIndex();
                // Index 0 selects button0 and index 1 selects button1; any other index is ignored,
                // since only two buttons exist.
                if (temp == 0) {
                    ButtonView buttonView0 = buttonViewList.get(0);
                    ButtonView buttonView1 = buttonViewList.get(1);

                    // The event data bound to each button under "click_event" is reused for the
                    // refresh; a button with no such data is left as it is.
                    EventData eventData0 = (EventData) getEventBinder().getEventData(buttonView0, "click_event");
                    EventData eventData1 = (EventData) getEventBinder().getEventData(buttonView1, "click_event");
                    if (eventData0 != null) {
                        // The last argument is 1 for the button matching the selected tab and 0
                        // for the other one; here button0 gets 1.
                        CardDataUtils.refreshButtonView(getAdapter(), this, eventData0, buttonView0, 1);
                    }
                    if (eventData1 != null) {
                        CardDataUtils.refreshButtonView(getAdapter(), this, eventData1, buttonView1, 0);
                    }

                } else if (temp == 1) {
                    ButtonView buttonView0 = buttonViewList.get(0);
                    ButtonView buttonView1 = buttonViewList.get(1);

                    EventData eventData0 = (EventData) getEventBinder().getEventData(buttonView0, "click_event");
                    EventData eventData1 = (EventData) getEventBinder().getEventData(buttonView1, "click_event");

                    if (eventData0 != null) {
                        CardDataUtils.refreshButtonView(getAdapter(), this, eventData0, buttonView0, 0);
                    }
                    if (eventData1 != null) {
                        CardDataUtils.refreshButtonView(getAdapter(), this, eventData1, buttonView1, 1);
                    }
                }
            }
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Registers this holder on the card event bus, so the handler above receives events on
            // the main thread.
            return true;
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            // button0 goes to index 0 and button1 to index 1. The tab handler reads both indexes
            // directly, so both ids must exist in the layout.
            buttonViewList = new ArrayList<>(2);
            ButtonView buttonView = (ButtonView) findViewById(R.id.button0);
            buttonViewList.add(buttonView);
            buttonView = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(buttonView);
        }
    }
}
