/*
 * Shows a horizontal scroll row of service blocks and, while a shared-preference flag is still
 * true, plays a one-time hint that scrolls the row to show it can move. Each bind checks the flag
 * and posts an add-scroll event on the message bus. The ViewHolder joins the card event bus. When
 * it receives a show-scroll change event, it calls back into its current model's
 * showUserCanScroll. That method clears the flag on the "qy_home" page and schedules two
 * ExecuteAction runnables on the activity's decor view: one scrolls forward and posts a finish
 * event, the other scrolls back.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.BusinessServiceCardChangeMessageEvent;
import org.velreren.basecard.v3.eventbus.BusinessServiceMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class ServiceHorizontalScrollRowModel extends HorizontalScrollRowModel<ServiceHorizontalScrollRowModel.ViewHolder> {
    /**
     * Preference key for the one-time hint flag; reads default to true, so the hint stays pending
     * until showUserCanScroll writes false.
     */
    private static final String SHARD_SHOW_SCROLL_BUSINESS_SERVICE = "show_scroll_business_service";
    public ServiceHorizontalScrollRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory factory, int modelType, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow probe) {
        super(cardModelHolder, mode, factory, modelType, rowModelType, blockList, probe);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent);
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
        // The add-scroll event is posted on every bind while the flag is still true, not only on
        // the first bind.
        if (isShowUserScroll()) {
            MessageEventBusManager.getInstance()
                    .post(new BusinessServiceMessageEvent().setAction(
                            "SERVICE_CARD_ADD_SCROLL_ACTION"));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            // Returning true lets this holder join the card event bus, which handleMessageEvent
            // needs in order to receive change events.
            return true;
        }

        @Subscribe
        public void handleMessageEvent(BusinessServiceCardChangeMessageEvent event) {
            // Acts only on the show-scroll action and only while the holder is bound to this model
            // type, so a recycled holder bound to another model ignores the event.
            if (event != null
                    && "SERVICE_CARD_SHOW_SCROLL_ACTION".equals(event.getAction())
                    && getCurrentModel() instanceof ServiceHorizontalScrollRowModel) {
                ((ServiceHorizontalScrollRowModel) getCurrentModel()).showUserCanScroll(this);
            }
        }

    }

    private boolean isShowUserScroll() {
        return SharedPreferencesFactory.get(CardContext.getContext(), SHARD_SHOW_SCROLL_BUSINESS_SERVICE, true);
    }

    /**
     * Requires the flag to be true, a block row model on the holder and a root view, because the
     * card and page checks read through them.
     */
    private void showUserCanScroll(ViewHolder holder) {
        if (isShowUserScroll() && holder.getCurrentModel() instanceof AbsRowModelBlock && holder.mRootView != null) {
            Card card = ((AbsRowModelBlock) holder.getCurrentModel()).getCardHolder().getCard();
            if (card != null && card.page != null && "qy_home".equals(card.page.pageBase.page_t)) {
                // The flag is cleared before the runnables are scheduled, so later binds and
                // events skip the hint. If the context is not an Activity, the flag is still
                // cleared but nothing scrolls.
                SharedPreferencesFactory.set(CardContext.getContext(), SHARD_SHOW_SCROLL_BUSINESS_SERVICE, false);
                if (holder.mRootView.getContext() instanceof Activity) {
                    ((Activity) holder.mRootView.getContext()).getWindow().getDecorView().postDelayed(new ExecuteAction(holder, false), 300);
                    ((Activity) holder.mRootView.getContext()).getWindow().getDecorView().postDelayed(new ExecuteAction(holder, true), 1000);
                }
            }
        }
    }

    /**
     * Holds the holder weakly, so a pending delayed runnable does not keep a recycled or detached
     * holder alive; run does nothing once it has been collected.
     */
    private static class ExecuteAction implements Runnable {
        private WeakReference<ViewHolder> holderRef;
        /**
         * false is the forward scroll posted at 300 ms, which also sends the finish event; true is
         * the return scroll at 1000 ms.
         */
        private boolean start;
        public ExecuteAction(ViewHolder holder, boolean start) {
            holderRef = new WeakReference<>(holder);
            this.start = start;
        }

        @Override
        public void run() {
            ViewHolder holder = holderRef.get();
            // Rows with six or fewer items are skipped, since they have no room to show movement.
            if (holder != null && holder.mRootView != null && holder.recyclerView != null && holder.recyclerView.getAdapter().getItemCount() > 6) {
                int offsetX = (int) (holder.mRootView.getWidth() * 0.2222f);
                int count = holder.recyclerView.getAdapter().getItemCount() - 5;
                // The step is 0.2222 of the row width times min(items - 5, 3). With width 1080 and
                // 7 items, 239 * 2 = 478 px; with 10 items the multiplier is capped at 3, giving
                // 717 px. The forward run scrolls +offset and the return run scrolls -offset.
                offsetX = offsetX * (count > 3 ? 3 : count) * (start ? -1 : 1);
                holder.recyclerView.smoothScrollBy(offsetX, 0);
                if (!start) {
                    MessageEventBusManager.getInstance()
                            .post(new BusinessServiceMessageEvent().setAction(
                                    "SERVICE_CARD_FINISH_SCROLL_ACTION"));
                }
            }
        }
    }

}
