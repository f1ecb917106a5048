/*
 * Shows a like icon with a count for one comment and toggles the like on the server when tapped.
 * setLike fills the display from a comment detail or from a count and flag; setCommentId sets
 * which comment a tap targets. A tap sends unlike or like depending on the current flag. On
 * success it updates the view, the shared comment detail and the listener; on error it shows a
 * toast and changes nothing.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.HostMsgData;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.widgets.ClickForwarder;

import okhttp3.ResponseBody;

public class ReplyLikeView extends RelativeLayout implements View.OnClickListener {
    ImageView likeIcon;
    TextView likeNumView;

    OnLikeChangeListener likeCallback;
    private boolean liked;
    /**
     * Local copy of the count that success handlers increment or decrement before redrawing.
     */
    private long likeCount;
    /**
     * Comment targeted by like and unlike requests; success handlers compare it with the id
     * captured at tap time.
     */
    private long commentId;
    /**
     * Model object shared with the caller, mutated on success so the caller's data matches what is
     * shown.
     */
    HostMsgData.CommentDetail commentDetail;

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    /**
     * A null detail is stored but leaves the current display unchanged.
     */
    public void setLike(HostMsgData.CommentDetail commentDetail) {
        this.commentDetail = commentDetail;
        if (commentDetail != null) {
            setLike(commentDetail.likes, commentDetail.agree);
        }
    }

    public ReplyLikeView(@NonNull Context context) {
        this(context, null);
    }

    public void setLikeCallBack(OnLikeChangeListener cb) {
        this.likeCallback = cb;
    }

    public ReplyLikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyLikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_reply_like_view, this, true);
        likeIcon = findViewById(R.id.ihr_like);
        likeNumView = findViewById(R.id.ihr_like_num);
        // Clicks on this view pass through a ClickForwarder before reaching onClick.
        ClickForwarder clickForwarder = new ClickForwarder();
        clickForwarder.setClickListener(this);
        setOnClickListener(clickForwarder);
    }

    /**
     * Stores the state and redraws it; a count above zero shows the number, otherwise the number
     * is hidden and the bottom-style icons are used.
     */
    public void setLike(long likeCount, boolean liked) {
        this.likeCount = likeCount;
        this.liked = liked;
        if (likeCount > 0) {
            likeNumView.setVisibility(VISIBLE);
            String formatText;
            // Counts above 99 show "99+"; e.g. 100 shows "99+", 42 shows "42".
            if (likeCount > 99) {
                formatText = "99+";
            } else {
                formatText = String.valueOf(likeCount);
            }
            likeNumView.setText(formatText);
            if (liked) {
                // The liked state draws the number in a fixed color; the unliked state uses the
                // ViewUtils2 text style.
                likeNumView.setTextColor(Color.parseColor("#FFF666AB"));
                likeIcon.setImageResource(R.drawable.reply_like_num_selected);
            } else {
                ViewUtils2.applyTextStyle(likeNumView);
                likeIcon.setImageResource(R.drawable.reply_like_num_normal);
            }
        } else {
            // INVISIBLE rather than GONE, so the view keeps its size when the count is zero.
            likeNumView.setVisibility(INVISIBLE);
            if (liked) {
                likeIcon.setImageResource(R.drawable.reply_like_bottom_selected);
            } else {
                likeIcon.setImageResource(R.drawable.reply_like_bottom_normal);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The request is chosen by the current liked state: unlike if liked, like otherwise.
        // A view rebound to another comment before the response keeps that comment's state.
        final long requestId = commentId;
        final HostMsgData.CommentDetail detail = commentDetail;
        if (liked) {
            HttpManager.getApiService(ReplyApi.class)
                    .unlike(commentId)
                    .compose(new HttpManager.BackgroundTransformer<ResponseBody>())
                    .subscribe(new APISubscriber<ResponseBody>() {
                        @Override
                        public void onAPIError(APIException error) {
                            // On error only a toast is shown; the liked flag, count and detail are
                            // left as they were.
                            ToastUtils2.showToast(getContext(), error.getMessage());
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            // The view now shows another comment, so only the detail captured at
                            // tap time is updated and the view and listener are left alone.
                            if (requestId != commentId) {
                                if (detail != null) {
                                    detail.agree = false;
                                    detail.likes -= 1;
                                }
                                return;
                            }
                            // Example: liked with count 5 becomes unliked with count 4, which
                            // setLike draws as "4".
                            liked = false;
                            likeCount--;
                            setLike(likeCount, false);

                            // Also updates the current comment detail so the caller's model shows
                            // the new state.
                            if (commentDetail != null) {
                                commentDetail.agree = false;
                                commentDetail.likes -= 1;
                            }

                            // The listener gets the state after the change.
                            if (likeCallback != null) {
                                likeCallback.onLikeChanged(liked, likeCount);
                            }
                        }
                    });
        } else {
            HttpManager.getApiService(ReplyApi.class)
                    .like(commentId)
                    .compose(new HttpManager.BackgroundTransformer<ResponseBody>())
                    .subscribe(new APISubscriber<ResponseBody>() {
                        @Override
                        public void onAPIError(APIException error) {
                            ToastUtils2.showToast(getContext(), error.getMessage());
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            // Same stale check as for unlike: only the captured detail gets the
                            // like and plus one.
                            if (requestId != commentId) {
                                if (detail != null) {
                                    detail.agree = true;
                                    detail.likes += 1;
                                }
                                return;
                            }
                            // Example: unliked with count 0 becomes liked with count 1, switching
                            // from the bottom icon to the number icon.
                            liked = true;
                            likeCount++;
                            setLike(likeCount, true);

                            if (commentDetail != null) {
                                commentDetail.agree = true;
                                commentDetail.likes += 1;
                            }

                            // The listener gets the new liked flag and count.
                            if (likeCallback != null) {
                                likeCallback.onLikeChanged(liked, likeCount);
                            }
                        }
                    });
        }
    }

    public interface OnLikeChangeListener {
        void onLikeChanged(boolean isLiked, long likeCount);
    }
}
