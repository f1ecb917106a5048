/*
 * Shows a reply-history list that mixes comment rows, praise rows and one optional divider row.
 * ReplyHistoryMsgAdapter keeps a flat list that grows page by page through appendItems. A divider
 * is placed before the item whose seq number matches a marker set earlier through
 * setLatestNewMsgId. Each row's type picks one of three view holders, styled once when created
 * according to the theme flag. Clicks on comment and praise rows pass the bound item to the
 * registered callback, read from the row's view tag.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryItem;
import com.velreren.zt.live.room.utils.DrawableUtils;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.ViewUtils2;

import java.util.ArrayList;
import java.util.List;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ReplyHistoryMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Seq number of the item that gets a divider placed before it; null or empty means no divider
     * is pending, and it is cleared once the divider is placed or found not to be needed.
     */
    private String mLatestNewMsgId = null;
    /**
     * Holds the real items and the divider placeholder in display order, so adapter positions
     * index straight into this list.
     */
    private List<ReplyHistoryItem> mItems = new ArrayList<>();
    /**
     * Passed to each view holder when it is created, so a later change affects only holders
     * created after it.
     */
    private boolean isFull = false;
    private OnMsgClickCallback mMsgCallback = null;

    /**
     * The context argument is not used.
     */
    public ReplyHistoryMsgAdapter(Context context) {

    }

    public void setThemeStyle(boolean isFull) {
        this.isFull = isFull;
    }

    public void setOnMsgClickCallback(OnMsgClickCallback msgCallback) {
        mMsgCallback = msgCallback;
    }

    /**
     * A null or empty batch is ignored and triggers no refresh; otherwise the batch is appended
     * under one of three cases chosen by the pending marker.
     */
    public void appendItems(List<ReplyHistoryItem> items) {
        if (items != null && items.size() != 0) {
            if (TextUtils.isEmpty(mLatestNewMsgId)) {
                mItems.addAll(items);
            } else if (mItems.size() == 0 && TextUtils.equals(mLatestNewMsgId, items.get(0).getSeqNo())) {
                mLatestNewMsgId = null;
                mItems.addAll(items);
            } else {
                // Example: marker "s5", three rows already shown, batch [s7, s5, s4] gives old
                // rows, s7, divider, s5, s4. If no item matches, the marker stays for later
                // batches.
                for (ReplyHistoryItem replyHistoryItem : items) {
                    // insert a space item (type -1) before the item matching mLatestNewMsgId
                    if (TextUtils.equals(mLatestNewMsgId, replyHistoryItem.getSeqNo())) {
                        ReplyHistoryItem space = new ReplyHistoryItem();
                        space.setType(-1);
                        mItems.add(space);
                        mLatestNewMsgId = null;
                    }
                    mItems.add(replyHistoryItem);
                }
            }
            // The whole list is refreshed because items may have been appended along with a
            // divider placed among them.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type selects the holder: -1 for the divider, 0 for a comment, 1 for a praise.
        return mItems.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The divider row has no data to bind.
        if (holder == null || holder instanceof SpaceViewHolder) {
            return;
        }

        if (holder instanceof CommentViewHolder) {
            ((CommentViewHolder) holder).bind(mItems.get(position));
        } else if (holder instanceof PraiseViewHolder) {
            ((PraiseViewHolder) holder).bind(mItems.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == -1) {
            View view = layoutInflater.inflate(R.layout.zt_layout_item_reply_space, parent, false);
            return new SpaceViewHolder(view, isFull);
        } else if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.zt_layout_item_reply_comment, parent, false);
            // The listener goes on the row root, whose tag bind sets to the item, so onClick can
            // find it; divider rows get no listener.
            view.setOnClickListener(this);
            return new CommentViewHolder(view, isFull);
        } else if (viewType == 1) {
            View view = layoutInflater.inflate(R.layout.zt_layout_item_reply_praise, parent, false);
            view.setOnClickListener(this);
            return new PraiseViewHolder(view, isFull);
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        // The tag is the item set in bind; a row bound to a null item has a null tag and its click
        // is ignored.
        if (mMsgCallback != null && v.getTag() != null && v.getTag() instanceof ReplyHistoryItem) {
            mMsgCallback.onMsgClick((ReplyHistoryItem) v.getTag());
        }
    }

    /**
     * Must be called before appendItems receives the batch holding that seq number, or no divider
     * is placed for it.
     */
    public void setLatestNewMsgId(String lastHistoryId) {
        mLatestNewMsgId = lastHistoryId;
    }

    public static class SpaceViewHolder extends RecyclerView.ViewHolder {

        private TextView hintView = null;

        public SpaceViewHolder(@NonNull View itemView, boolean isFull) {
            super(itemView);
            hintView = (TextView) itemView.findViewById(R.id.tv_hint);

            // In the non-full theme the hint takes the title color from ViewUtils2; in the full
            // theme the layout's own color is kept.
            if (!isFull) {
                ViewUtils2.applyTitleTextColor(hintView);
            }
        }
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatarView = null;
        private TextView nicknameView = null;
        private TextView commentHintView = null;
        private TextView commentView = null;
        private TextView timeView = null;
        private TextView contentView = null;
        private View lineView = null;

        public CommentViewHolder(@NonNull View itemView, boolean isFull) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.drawee_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            commentHintView = (TextView) itemView.findViewById(R.id.tv_comment_hint);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            lineView = itemView.findViewById(R.id.line);

            // The non-full theme applies ViewUtils2 colors and a 4dp background to the reply
            // content; the full theme instead uses a 4dp rounded rectangle filled with
            // zt_theme_bg_3.
            if (!isFull) {
                ViewUtils2.applySubTextColor(nicknameView);
                ViewUtils2.applySubTextColor(commentHintView);
                ViewUtils2.applyTitleTextColor(commentView);
                ViewUtils2.applySubTextColor(timeView);
                ViewUtils2.applySubTextColor(contentView);
                ViewUtils2.applyLineColor(lineView);
                ViewUtils2.applyBackground(contentView, 4.0F);
            } else {
                contentView.setBackground(DrawableUtils.createRoundRectDrawable(
                        contentView.getContext().getResources().getColor(R.color.zt_theme_bg_3), DensityUtils.dp2px(4.0F)));
            }
        }

        public void bind(ReplyHistoryItem item) {
            // The tag is set before the null check, so a recycled row never keeps an earlier item
            // as its click target.
            itemView.setTag(item);
            if (item == null) {
                return;
            }

            String iconUrl = null;
            // Cleared first because the holder may be recycled and still show the previous row's
            // nickname.
            nicknameView.setText("");
            // Only the first operator is shown. With no usable operator, nicknameView stays empty
            // and iconUrl stays null.
            if (item.getOperators() != null && item.getOperators().size() > 0) {
                ReplyHistoryItem.Operators operators = item.getOperators().get(0);
                if (operators != null) {
                    iconUrl = operators.getIcon();
                    nicknameView.setText(operators.getNickName());
                }
            }

            // The default user image is passed along with the icon URL, which may be null when
            // there is no operator.
            ImageLoader.loadImageWithDefault(avatarView, iconUrl, R.drawable.zt_chat_default_user_img);
            commentView.setText(item.getContent());
            contentView.setText(item.getReplyContent());
            // The op time is multiplied by 1000 in long arithmetic before formatting.
            timeView.setText(TimeFormatter.formatStartTime(timeView.getContext(), item.getOpTime() * 1000L));
        }
    }

    public static class PraiseViewHolder extends RecyclerView.ViewHolder {

        /**
         * Four avatar slots; bind fills them in order and hides the unused ones.
         */
        private SimpleDraweeView[] avatars = new SimpleDraweeView[4];
        private TextView nicknameView = null;
        private TextView praiseHintView = null;
        private TextView praiseTotalView = null;
        private TextView timeView = null;
        private TextView contentView = null;
        private View lineView = null;

        public PraiseViewHolder(@NonNull View itemView, boolean isFull) {
            super(itemView);
            avatars[0] = (SimpleDraweeView) itemView.findViewById(R.id.drawee_avatar1);
            avatars[1] = (SimpleDraweeView) itemView.findViewById(R.id.drawee_avatar2);
            avatars[2] = (SimpleDraweeView) itemView.findViewById(R.id.drawee_avatar3);
            avatars[3] = (SimpleDraweeView) itemView.findViewById(R.id.drawee_avatar4);

            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            praiseHintView = (TextView) itemView.findViewById(R.id.tv_praise_hint);
            praiseTotalView = (TextView) itemView.findViewById(R.id.tv_praise_total);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            lineView = itemView.findViewById(R.id.line);

            if (!isFull) {
                ViewUtils2.applyTitleTextColor(nicknameView);
                ViewUtils2.applySubTextColor(praiseHintView);
                ViewUtils2.applySubTextColor(praiseTotalView);
                ViewUtils2.applySubTextColor(timeView);
                ViewUtils2.applySubTextColor(contentView);
                ViewUtils2.applyLineColor(lineView);
                ViewUtils2.applyBackground(contentView, 4.0F);
            } else {
                contentView.setBackground(DrawableUtils.createRoundRectDrawable(
                        contentView.getContext().getResources().getColor(R.color.zt_theme_bg_3), DensityUtils.dp2px(4.0F)));
            }
        }

        public void bind(ReplyHistoryItem item) {
            itemView.setTag(item);
            if (item == null) {
                return;
            }

            // All slots are hidden first so a recycled row does not keep avatars from an earlier
            // item.
            for (SimpleDraweeView draweeView : avatars) {
                draweeView.setVisibility(View.GONE);
            }
            nicknameView.setText("");

            if (item.getOperators() != null) {
                int index = 0;
                StringBuilder stringBuilder = new StringBuilder();
                // Null operators are skipped and take no slot; e.g. [A, null, B] gives "A、B" with
                // the first two avatars shown.
                for (ReplyHistoryItem.Operators operators : item.getOperators()) {
                    if (operators == null) {
                        continue;
                    }

                    if (stringBuilder.length() > 0) {
                        stringBuilder.append("、");
                    }
                    stringBuilder.append(operators.getNickName());
                    avatars[index].setVisibility(View.VISIBLE);

                    ImageLoader.loadImageWithDefault(avatars[index], operators.getIcon(), R.drawable.zt_chat_default_user_img);

                    index++;
                    // Stops after the fourth shown operator, so later operators' names are also
                    // left out of the nickname line.
                    if (index > 3) {
                        break;
                    }
                }

                nicknameView.setText(stringBuilder.toString());
            }

            // A count of exactly 1 uses the singular hint; any other count, including 0, uses the
            // formatted plural string.
            if (item.getOperCount() == 1) {
                praiseHintView.setText(R.string.reply_history_item_praise_hint);
            } else {
                praiseHintView.setText(praiseHintView.getContext().getResources().
                        getString(R.string.reply_history_item_praise_hints, item.getOperCount()));
            }

            // The total uses the likes value, which is separate from the operator count shown in
            // the hint.
            praiseTotalView.setText(praiseHintView.getContext().getResources()
                    .getString(R.string.reply_history_item_praise_total, item.getLikes()));
            contentView.setText(item.getReplyContent());
            timeView.setText(TimeFormatter.formatStartTime(timeView.getContext(), item.getOpTime() * 1000L));
        }
    }

    public interface OnMsgClickCallback {
        void onMsgClick(ReplyHistoryItem item);
    }
}
