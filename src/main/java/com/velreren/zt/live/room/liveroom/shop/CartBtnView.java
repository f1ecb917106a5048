/*
 * Shows a shopping-cart button in the portrait full-screen player and drives the "item arrived"
 * popups. When the player initialises in a shopping room, it asks the server whether shopping is
 * enabled and passes the answer to setShown. setShown toggles the button's visibility and starts
 * or stops a background ArriveQueueWorker. Arrive items reach a bounded queue from two producers:
 * shopping chat messages, and the first product returned by loadCart. The worker takes one item at
 * a time and calls showArrive and hideArrive, which post to the main thread and report to
 * ArriveCallback. Chat messages of a second type also toggle visibility. The chat listener is
 * registered in createView and removed in release.
 */
package com.velreren.zt.live.room.liveroom.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.ControlCallback;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ShoppingApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.ShoppingCartResult;
import com.velreren.zt.live.room.bean.ShoppingItemArriveInfo;
import com.velreren.zt.live.room.bean.ShoppingListPageResult;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.chat.ChatMessageListener;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.dialog.ShoppingItemListDialog;
import com.velreren.zt.live.room.utils.Analytics;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import com.velreren.baselib.utils.ui.DensityUtils;

public class CartBtnView extends AbsPlayerBtn implements View.OnClickListener {
    /**
     * Shared by every instance to parse the ext JSON of arrive messages.
     */
    private static final Gson gson = new Gson();
    /**
     * Receives popup show and hide events. While it is null, showArrive and hideArrive do nothing.
     */
    private ArriveCallback arriveCallback;
    /**
     * Created on the first click and reused for later clicks.
     */
    private ShoppingItemListDialog itemListDialog;
    /**
     * Bound to the main looper, so the chat listener and the worker thread can hand UI work to the
     * main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds at most 20 items. offer returns false and drops the new item when the queue is full.
     * Both the chat listener and loadCart feed it, and the worker consumes it.
     */
    private BlockingQueue<ShoppingItemArriveInfo> arriveQueue = new ArrayBlockingQueue<>(20);
    /**
     * Holds the running ArriveQueueWorker, or null when none is running. It is assigned in
     * setShown and cleared in release.
     */
    private Thread worker = null;

    public CartBtnView(int screenMode) {
        super(screenMode);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // A 36dp square with 8dp above and below and 12dp on the right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(36),
                DensityUtils.dp2px(36));
        layoutParams.topMargin = DensityUtils.dp2px(8);
        layoutParams.bottomMargin = DensityUtils.dp2px(8);
        layoutParams.rightMargin = DensityUtils.dp2px(12);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM,
                layoutParams);
    }

    @Override
    protected View createView(@NonNull Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.zt_cart_portfullscreen);
        imageView.setId(R.id.zt_player_port_full_btn_cart);
        imageView.setOnClickListener(this);

        // Registered when the view is built and removed in release with the same type array.
        ChatRoomManager.getInstance().addTypedListeners(msgTypes, msgListener);

        // Starts hidden until the cart response or a chat message calls setShown(true).
        imageView.setVisibility(View.GONE);

        return imageView;
    }

    @Override
    public void init(Context context, @NonNull ControlCallback callback) {
        super.init(context, callback);
        ProgramInfo programInfo = LiveRoomDataManager.getInstance().getProgramInfo2();
        // Only shopping rooms query the cart state, so the button stays hidden in any other room.
        if (programInfo != null && programInfo.isShoppingRoom()) {
            HttpManager.getApiService(ShoppingApi.class)
                    .getShoppingCart(LiveRoomDataManager.getInstance().getRoomKey(),
                            LiveRoomDataManager.getInstance().getAnchorInfo2().getAnchorId())
                    .compose(new HttpManager.BackgroundTransformer<ShoppingCartResult>())
                    .subscribe(new APISubscriber<ShoppingCartResult>() {
                        @Override
                        public void onNext(ShoppingCartResult result) {
                            // Called for both outcomes, so a false answer also hides the button
                            // and stops the worker.
                            setShown(result.shopping);
                            if (result.shopping) {
                                // Seeds the arrive queue with the first product once shopping is
                                // confirmed.
                                loadCart();
                            }
                            if (result.shopping) {
                                Analytics.PingbackBuilder builder = new Analytics.PingbackBuilder();
                                builder.setPage("vertical_screen");
                                builder.addRoomParams();
                                builder.setBlock("merch");

                                Map<String, String> map = builder.build();

                                // Empty values are sent for program and anchor details that are
                                // missing.
                                map.put("inistype", "");
                                map.put("sqpid",
                                        String.valueOf(
                                                LiveRoomDataManager.getInstance().getQpId2()));
                                ProgramInfo programInfo =
                                        LiveRoomDataManager.getInstance().getProgramInfo2();
                                map.put("live_state",
                                        programInfo == null ? "" :
                                                String.valueOf(
                                                        programInfo.getPlayStatus()));
                                AnchorInfo anchorInfo =
                                        LiveRoomDataManager.getInstance().getAnchorInfo2();
                                map.put("streamerid", anchorInfo == null ? "" :
                                        anchorInfo.getAnchorId());
                                map.put("roomid",
                                        LiveRoomDataManager.getInstance().getRoomKey());
                                map.put("pbiz",
                                        LiveRoomDataManager.getInstance().getUserId());

                                Analytics.sendShowPingback(map);
                            }
                        }

                        // A failed cart request is ignored, and the button stays hidden unless a
                        // chat message shows it.
                        @Override
                        public void onAPIError(APIException e) {

                        }
                    });
        }
    }

    @Override
    public long getBtnId() {
        return 1988;
    }

    @Override
    public void onClick(View v) {
        // The dialog is lazily created once, then shown and reloaded on every click.
        if (itemListDialog == null) {
            itemListDialog = new ShoppingItemListDialog();
        }
        // The host context must be a FragmentActivity, otherwise this cast throws
        // ClassCastException.
        itemListDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(),
                "TAG_ITEM_LIST");
        itemListDialog.loadData();

        Analytics.PingbackBuilder2 builder = new Analytics.PingbackBuilder2("merch");
        builder.setPage("vertical_screen");
        builder.setSeat("merch_click");
        builder.addRoomParams();
        Analytics.sendClickPingback(builder.build());
    }

    /**
     * 事件监听
     */
    private final ChatMessageListener msgListener = new ChatMessageListener() {
        @Override
        public void onMessage(MsgInfo msg) {
            // Null messages are ignored.
            if (msg == null) {
                return;
            }

            switch (msg.getType()) {
                case MsgInfo.LIVE_ROOM_SHOPPING_TYPE_0X00000451:
                    // Status 1 shows the button and any other status hides it. The change is
                    // posted because setShown changes view visibility and the worker state.
                    final boolean shown = msg.getStatus() == 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setShown(shown);
                        }
                    });
                    break;
                case MsgInfo.LIVE_ROOM_SHOPPING_TYPE_0X00000452:
                    // Only status 1 messages are parsed into an arrive item and queued. A full
                    // queue silently drops the item.
                    if (msg.getStatus() == 1) {
                        String json = msg.getExtJson();
                        ShoppingItemArriveInfo info =
                                gson.fromJson(json, ShoppingItemArriveInfo.class);
                        arriveQueue.offer(info);
                    }
                    break;
            }
        }
    };

    /**
     * Shared by the add and remove calls, so the same two types are unregistered as were
     * registered.
     */
    private static final int[] msgTypes = new int[] {
            MsgInfo.LIVE_ROOM_SHOPPING_TYPE_0X00000451,
            MsgInfo.LIVE_ROOM_SHOPPING_TYPE_0X00000452,
    };

    @Override
    public void release() {
        super.release();
        ChatRoomManager.getInstance().removeTypedListeners(msgTypes, msgListener);
        // The interrupt wakes the worker from take or sleep so it can exit, and clearing the field
        // lets a later setShown(true) start a new one.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private void loadCart() {
        String roomKey = LiveRoomDataManager.getInstance().getRoomKey();
        // Assumes the anchor info and program info are present, because their getters are
        // dereferenced without null checks.
        String anchorId = LiveRoomDataManager.getInstance().getAnchorInfo2().getAnchorId();
        String liveTrackId = String
                .valueOf(LiveRoomDataManager.getInstance().getProgramInfo2().getLiveTrackId());

        HttpManager.getApiService(ShoppingApi.class)
                .getShoppingList(roomKey, anchorId, liveTrackId, "0")
                .compose(new HttpManager.BackgroundTransformer<ShoppingListPageResult>())
                .subscribe(new APISubscriber<ShoppingListPageResult>() {
                    @Override
                    public void onAPIError(APIException e) {
                        // A failed list request shows the exception message as a toast.
                        ToastUtils2.showToast(mContext, e.getMessage());
                    }

                    @Override
                    public void onNext(ShoppingListPageResult result) {
                        // An empty or missing product list queues nothing.
                        if (result == null || result.products == null ||
                                result.products.size() <= 0) {
                            return;
                        }

                        // 将第一个商品的到达信息加入队列
                        arriveQueue.offer(result.products.get(0).toArriveInfo());
                    }
                });
    }

    public void setArriveCallback(ArriveCallback arriveCallback) {
        this.arriveCallback = arriveCallback;
    }

    public void setShown(boolean visible) {
        // When visible, a worker is started only if none is recorded, so repeated show calls do
        // not start extra threads.
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (worker == null) {
                worker = new ArriveQueueWorker();
                worker.start();
            }
        } else {
            // Hiding discards queued items so they are not shown after the button comes back.
            arriveQueue.clear();

            if (worker != null && worker.isAlive()) {
                worker.interrupt();
                worker = null;

                // Any popup that is currently showing is hidden as the worker stops.
                hideArrive();
            }
        }
    }

    public void showArrive(final ShoppingItemArriveInfo info) {
        // The popup is skipped when there is no callback, no parent or player, or the player is
        // stopped. The worker has already taken the item, so it is lost, and the worker still
        // waits its full display time.
        if (arriveCallback == null || mParent == null || mParent.getPlayer() == null || mParent.getPlayer().getCurrentState().isOnStopped()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }

                // Requires mContext to be an Activity, since the window's decor view is used as
                // the container.
                View root = ((Activity) mContext).getWindow().getDecorView();

                int containerWidth = root.getWidth();
                int containerHeight = root.getHeight();

                int cartWidth = getView().getWidth();

                int[] location = new int[2];
                getView().getLocationInWindow(location);

                // Worked example: a 1080x2340 window with a 108px-wide button at (900, 2000) and
                // density 3 gives 1080 - 900 - 54 = 126 and 2340 - 2000 + 18 = 358.
                int x = location[0];
                int y = location[1];

                int offsetY = DensityUtils.dp2px(6);

                // x,y是左上角的坐标，这里换算成窗口右边缘到控件水平中心的距离，以及窗口底边缘到控件顶部的距离再加上偏移
                arriveCallback.onArriveShow(info, containerWidth - x - cartWidth / 2,
                        containerHeight - y + offsetY);
            }
        });
    }

    /**
     * Posts the hide event to the main thread. With no callback, it returns without posting.
     */
    public void hideArrive() {
        if (arriveCallback == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                arriveCallback.onArriveHide();
            }
        });
    }

    /**
     * Waits 2 seconds, then loops over items. For each one it shows the popup, waits 10 seconds,
     * hides it, and pauses 0.5 seconds. Because showArrive and hideArrive only post and do not
     * block, the interrupt flag is checked between steps.
     */
    private class ArriveQueueWorker extends Thread {
        @Override
        public void run() {

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the caught exception cleared, then exits before
                // any item is taken.
                Thread.currentThread().interrupt();
                return;
            }

            while (true) {
                try {
                    // Blocks until an item is queued. An interrupt while waiting lands in the
                    // catch below.
                    ShoppingItemArriveInfo info = arriveQueue.take();
                    showArrive(info);
                    // Thread.interrupted reads and clears the flag, so the loop stops after
                    // showing the item.
                    if (Thread.interrupted()) {
                        break;
                    }
                    Thread.sleep(10000);
                    hideArrive();
                    if (Thread.interrupted()) {
                        break;
                    }
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt during take or sleep ends the worker. The current popup is left
                    // for setShown to hide.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }
}
