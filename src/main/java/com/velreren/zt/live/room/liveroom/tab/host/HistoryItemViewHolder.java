/*
 * Binds a list row that leads to the host's reply history and shows how many replies are unread.
 * The row's look comes from HostReplyManager's unread count: above zero it shows the count in a
 * highlighted rounded style, otherwise a plain "go to history" label. registerObserver draws the
 * row and subscribes to NID_UPDATE_REPLY_HISTORY, which HostFragment posts after clearing the
 * reply history, and each call must be paired with unregisterObserver. A click opens
 * ReplyHistoryDialog, asking the user to log in first.
 */
package com.velreren.zt.live.room.liveroom.tab.host;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.host.reply.HostReplyManager;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyHistoryDialog;
import com.velreren.zt.live.room.utils.DrawableUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class HistoryItemViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, NotificationCenter.NotificationObserver {


    private View container = null;
    private TextView historyText = null;
    private ImageView arrowView = null;

    public HistoryItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        container = itemView.findViewById(R.id.container_history);
        historyText = itemView.findViewById(R.id.tv_history);
        arrowView = itemView.findViewById(R.id.img_history_arrow);
    }
    /**
     * Rereads the count on each call instead of caching it. The rounded background and the arrow
     * tint switch together with the text, so the row never mixes the two styles.
     */
    private void updateView() {
        int historyCount = HostReplyManager.getInstance().getUnreadCount();
        if (historyCount > 0) {
            historyText.setText(historyText.getContext().getResources().getString(R.string.new_history_count, historyCount));
            ViewUtils2.applySecondaryTextColor(historyText);
            container.setBackground(DrawableUtils.createRoundDrawable(ViewUtils2.getTheme().getBtColor2(), DensityUtils.dpToPx(15.0F)));
            arrowView.setColorFilter(ViewUtils2.getTheme().getBtTxtColor2(), PorterDuff.Mode.SRC_IN);
        } else {
            historyText.setText(R.string.goto_history_title);
            ViewUtils2.applyTextStyle(historyText);
            ViewUtils2.applyBackground(container, DensityUtils.dpToPx(15.0F));
            arrowView.setColorFilter(ViewUtils2.getTheme().getTxtColor1(), PorterDuff.Mode.SRC_IN);
        }
    }

    public void refresh() {
        updateView();
    }


    /**
     * Draws the row before subscribing so it is current even when no notification arrives; later
     * updates come through didReceivedNotification.
     */
    public void registerObserver() {
        updateView();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_UPDATE_REPLY_HISTORY);
    }

    /**
     * Must match registerObserver, otherwise NotificationCenter keeps a reference to this holder
     * after its row is recycled.
     */
    public void unregisterObserver() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_UPDATE_REPLY_HISTORY);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_UPDATE_REPLY_HISTORY) {

            updateView();

        }

    }

    /**
     * Does nothing unless the view's context is SimpleLiveRoomActivity, because the dialog needs
     * that activity's fragment manager. A logged-out user gets the login flow instead of the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        if (context instanceof SimpleLiveRoomActivity) {
            if (!LoginHelper.isLogin()) {
                LoginHelper.login(v.getContext());
                return;
            }

            new ReplyHistoryDialog().show(((SimpleLiveRoomActivity)v.getContext())
                    .getSupportFragmentManager(), "ReplyHistoryDialog");
        }

    }
}
