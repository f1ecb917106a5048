/*
 * Shows one reply comment in a RecyclerView row and lets the viewer like or unlike it. bind stores
 * the ReplyCommentInfo, fills in time, text, like count and author, attaches click handling and
 * reapplies orientation styling. onClick sends row taps to the adapter's ReplyClickListener and
 * like taps to requestLike. requestLike sends a like or unlike call through HttpManager and, once
 * it succeeds, changes the reply and rebinds if the holder still shows it. startBlinkAnimation
 * does not depend on binding and only pulses the row's alpha.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyCommentInfo;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.widgets.ClickForwarder;

import okhttp3.ResponseBody;

public class ReplyMsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView hostName;
    private TextView timeText;
    private SimpleDraweeView avatar;
    private TextView msgText;
    private ReplyLikeView likeView;
    /**
     * Replaced on every bind and read by onClick and requestLike, so both need bind to have run at
     * least once.
     */
    private ReplyCommentInfo replyInfo;
    /**
     * Stays null until setListener is called, and row taps are ignored while it is null.
     */
    private ReplyDetailMsgAdapter.ReplyClickListener listener;
    private Context context;

    public ReplyMsgViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        itemView.findViewById(R.id.ihr_title).setOnClickListener(this);
        timeText = (TextView) itemView.findViewById(R.id.ihr_time_txt);
        hostName = (TextView) itemView.findViewById(R.id.ihr_host_name);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.ihr_host_avatar);
        avatar.setOnClickListener(this);
        msgText = (TextView) itemView.findViewById(R.id.ihr_msg);
        likeView = (ReplyLikeView) itemView.findViewById(R.id.rlv);
    }

    /**
     * 根据横竖屏更换不同布局风格
     */
    public void applyOrientationStyle() {
        // In portrait, the left padding comes from host_item_padding, and colours come from
        // ViewUtils2 when LiveRoomDataManager holds an app theme or from fixed resources
        // otherwise; in landscape the padding is cleared and the landscape colour resources apply
        // whatever the theme.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int padding = (int) context.getResources().getDimension(R.dimen.host_item_padding);
            itemView.setPadding(padding, 0, 0, 0);
            if(LiveRoomDataManager.getInstance().getAppTheme() != null) {
                ViewUtils2.applyBackground(itemView, 0.0f);
                ViewUtils2.applyPrimaryTextColor(msgText);
                ViewUtils2.applySecondaryTextColor(timeText);
                ViewUtils2.applyPrimaryTextColor(hostName);
            } else {
                timeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                hostName.setTextColor(context.getResources().getColor(R.color.color_666666));
                msgText.setTextColor(context.getResources().getColor(R.color.color_333333));
            }
        }
        else {
            itemView.setPadding(0, 0, 0, 0);
            timeText.setTextColor(context.getResources().getColor(R.color.color_66ffffff));
            hostName.setTextColor(context.getResources().getColor(R.color.color_86ffffff));
            msgText.setTextColor(context.getResources().getColor(R.color.color_86ffffff));
        }
    }

    @Override
    public void onClick(View view) {
        if(view == itemView) {
            if(listener != null) {
                listener.onReplyClick(replyInfo);
            }
        }
        else if(view == likeView) {
            // The new state is the opposite of the locally shown one, so a reply with agree true
            // sends an unlike request.
            requestLike(!replyInfo.agree);
        }
    }

    public void bind(ReplyCommentInfo replyInfo) {
        this.replyInfo = replyInfo;
        // addTime is in seconds; the long literal keeps the millisecond product in long, so
        // 1,600,000,000 s becomes 1,600,000,000,000 ms instead of overflowing int's 2,147,483,647.
        timeText.setText(TimeFormatter.formatStartTime(timeText.getContext(), replyInfo.addTime * 1000L));
        msgText.setVisibility(View.VISIBLE);
        // The content is built with the theme's colour as it is at bind time, so a later theme
        // change shows only after a rebind.
        msgText.setText(replyInfo.getDisplayContent(ViewUtils2.getTheme().getTxtColor2()));
        likeView.setLike(replyInfo.likes, replyInfo.agree);
        // Without userInfo, the name and avatar are cleared.
        if(replyInfo.userInfo != null) {
            hostName.setText(replyInfo.userInfo.uname);
            ImageLoader.loadImageWithDefault(avatar, replyInfo.userInfo.icon,
                    R.drawable.zt_chat_default_user_img);
        } else {
            hostName.setText("");
            avatar.setImageURI((String) null);
        }
        // Click handling is set up again on each bind, and the like view gets a new ClickForwarder
        // that passes its clicks to this holder's onClick.
        itemView.setOnClickListener(this);
        ClickForwarder clickForwarder = new ClickForwarder();
        clickForwarder.setClickListener(this);
        likeView.setOnClickListener(clickForwarder);
        // Runs on every bind so a recycled row picks up the current orientation and theme.
        applyOrientationStyle();
    }

    public void startBlinkAnimation() {
        // Each single-value ofFloat animates from the row's current alpha, so the four 250 ms
        // steps take 1000 ms and dim the row to half opacity twice.
        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "alpha", new float[] {0.5f});
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(250L);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(itemView, "alpha", new float[] {1.0f});
        animator2.setDuration(250L);
        animator2.setInterpolator(new LinearInterpolator());

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(itemView, "alpha", new float[] {0.5f});
        animator3.setDuration(250L);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(itemView, "alpha", new float[] {1.0f});
        animator4.setDuration(250L);
        animator4.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator, animator2, animator3, animator4);
        animatorSet.start();
    }

    private void requestLike(final boolean like) {
        // Captured so the callback updates the reply that was tapped even if the holder has been
        // rebound in the meantime; the identity check below then skips the redraw.
        final ReplyCommentInfo info = replyInfo;
        (like ? HttpManager.getService(ReplyApi.class).like(replyInfo.id)
                : HttpManager.getService(ReplyApi.class).unlike(replyInfo.id))
                .compose(new HttpManager.BackgroundTransformer<ResponseBody>())
                .subscribe(new APISubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody o) {
                        // Local state changes only after the server accepts the request. The +1/-1
                        // assumes the shown state matched the server. Rebinding redraws the like
                        // view while the holder still shows this reply.
                        info.agree = like;
                        info.likes += (like ? 1 : -1);
                        if(replyInfo == info) {
                            bind(info);
                        }
                    }

                    @Override
                    public void onAPIError(APIException e) {
                        // On failure, agree and likes stay as they were and only the error message
                        // is shown.
                        ToastUtils2.showToast(context, e.getMessage());
                    }
                });
    }

    public void setListener(ReplyDetailMsgAdapter.ReplyClickListener listener) {
        this.listener = listener;
    }
}
