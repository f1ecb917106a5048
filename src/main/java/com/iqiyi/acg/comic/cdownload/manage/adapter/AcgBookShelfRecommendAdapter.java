/*
 * RecyclerView adapter for an empty-state list. With recommendations, it shows an empty guide, a
 * title row, then one card per recommendation. Without any, it shows a single hot-guide row that
 * leads to the hot page. Each row is a RecommendItem carrying its view type: getItemViewType
 * returns it and onCreateViewHolder switches on it to choose a holder subclass. Clicks from
 * guides, the login view and cards all go to one RecommendClickListener supplied by the caller.
 */
package com.iqiyi.acg.comic.cdownload.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.RecommendCardItemView;
import com.iqiyi.commonwidget.collection.UnLoginGuideView;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.ArrayList;
import java.util.List;

public class AcgBookShelfRecommendAdapter extends RecyclerView.Adapter<AcgBookShelfRecommendAdapter.RecommendBaseViewHolder> {
    /**
     * These values double as RecommendItem.type and as the viewType keys in onCreateViewHolder.
     * TYPE_HOT_GUIDE is 0, which is also the fallback type.
     */
    public static final int TYPE_HOT_GUIDE = 0;
    private static final int TYPE_EMPTY_GUIDE = 1;
    private static final int TYPE_LOGIN_GUIDE = 2;
    private static final int TYPE_RECOMMEND_TITLE = 3;
    private static final int TYPE_RECOMMEND_ITEM = 4;
    private LayoutInflater layoutInflater;
    /**
     * setData replaces the whole list rather than editing it, so a bind always reads one
     * consistent list.
     */
    private List<RecommendItem> mRecommendList = new ArrayList<>();
    private RecommendClickListener mItemClickListener;

    public AcgBookShelfRecommendAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // After any setData call the count is at least 1, because both branches add a row.
        if (CollectionUtils.isEmpty(mRecommendList)) {
            return 0;
        } else {
            return mRecommendList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For an empty list this falls back to TYPE_HOT_GUIDE (0).
        if (CollectionUtils.isEmpty(mRecommendList)) {
            return 0;
        } else {
            return mRecommendList.get(position).type;
        }
    }

    /**
     * For 3 recommendations the rows are [empty guide, title, card 0, card 1, card 2], 5 items in
     * all. For null or empty input there is a single hot-guide row.
     */
    public void setData(List<HisColOperationBean> recommends) {
        List<RecommendItem> list = new ArrayList<>();
        if (!CollectionUtils.isEmpty(recommends)) {
            list.add(new RecommendItem(TYPE_EMPTY_GUIDE, 0, null, ""));
            list.add(new RecommendItem(TYPE_RECOMMEND_TITLE, 0, null, ""));
            for (int i = 0; i < recommends.size(); i++) {
                HisColOperationBean recommend = recommends.get(i);
                // i is the index in recommends, not the adapter position. Card i sits at adapter
                // position i + 2, and the click listener receives i.
                list.add(new RecommendItem(TYPE_RECOMMEND_ITEM, i, recommend, ""));
            }

        } else {
            list.add(new RecommendItem(TYPE_HOT_GUIDE, 0, null, ""));
        }


        mRecommendList = list;
        // Full refresh, since the row count and every row type may change.
        notifyDataSetChanged();
    }

    public void setRecommendClickListener(RecommendClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecommendBaseViewHolder holder, int position) {
        // Guards against a bind for a position the current list no longer has.
        if (CollectionUtils.isEmpty(mRecommendList) || position >= mRecommendList.size()) {
            return;
        }
        holder.bind(position, mRecommendList.get(position));
    }

    @Override
    public RecommendBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HOT_GUIDE:
                // The hot guide and empty guide inflate the same layout. Their holders configure
                // it differently.
                return new HotGuideViewHolder(layoutInflater.inflate(R.layout.loading_layout_empty, parent, false));
            case TYPE_EMPTY_GUIDE:
                return new EmptyViewHolder(layoutInflater.inflate(R.layout.loading_layout_empty, parent, false));
            case TYPE_LOGIN_GUIDE:
                // The login guide view is built in code, and its holder sets the layout params.
                return new LoginGuideViewHolder(new UnLoginGuideView(parent.getContext()));
            case TYPE_RECOMMEND_TITLE:
                return new TitleViewHolder(layoutInflater.inflate(R.layout.view_title_17_bold_text, parent, false));
            case TYPE_RECOMMEND_ITEM:
                return new RecommendCardViewHolder(new RecommendCardItemView(parent.getContext()));

            default:
                return null;
        }
    }


    /**
     * Each subclass finds and sets up its views once in the constructor. bind attaches per-row
     * data and listeners.
     */
    abstract class RecommendBaseViewHolder extends RecyclerView.ViewHolder {
        RecommendBaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(int position, RecommendItem item);
    }

    /**
     * Shows the guide image and text plus a visible action labelled hint_to_hot. bind wires that
     * action to onJumpHomeHotClick.
     */
    class HotGuideViewHolder extends RecommendBaseViewHolder {

        ImageView emptyImage;
        TextView emptyText, actionView;

        HotGuideViewHolder(View itemView) {
            super(itemView);

            emptyImage = itemView.findViewById(R.id.cartoon_empty);
            if (emptyImage != null) {
                emptyImage.setImageResource(R.drawable.emptystate_guide);
            }

            emptyText = itemView.findViewById(R.id.cartoon_empty_tv);
            if (emptyText != null) {
                emptyText.setText(R.string.hint_login_now_guide_sub);
            }

            actionView = itemView.findViewById(R.id.tv_action);
            actionView.setText(R.string.hint_to_hot);
            actionView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);

        }

        @Override
        void bind(int position, RecommendItem item) {
            if (actionView != null) {
                // The listener field is read at click time, so setting it after rows are bound
                // still takes effect.
                actionView.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        mItemClickListener.onJumpHomeHotClick();
                    }
                });
            }
        }
    }


    /**
     * Static empty-state header. Its content is fixed in the constructor, so bind has nothing to
     * do.
     */
    class EmptyViewHolder extends RecommendBaseViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so 10 and 30 are raw pixel margins, top and bottom.
            layoutParams.setMargins(0, 10, 0, 30);
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(View.VISIBLE);

            ImageView emptyImage = itemView.findViewById(R.id.cartoon_empty);
            if (emptyImage != null) {
                emptyImage.setImageResource(R.drawable.emptystate_guide);
            }
            TextView emptyText = itemView.findViewById(R.id.cartoon_empty_tv);
            if (emptyText != null) {
                emptyText.setText(R.string.hint_login_now_guide_sub);
            }
        }

        @Override
        void bind(int position, RecommendItem item) {
        }
    }

    class LoginGuideViewHolder extends RecommendBaseViewHolder {

        UnLoginGuideView guideView;

        LoginGuideViewHolder(View itemView) {
            super(itemView);
            // Makes the login guide span the full list width.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            guideView = (UnLoginGuideView) itemView;
        }

        @Override
        void bind(int position, RecommendItem item) {
            guideView.setGuideText(item.guideText);

            guideView.setGuideClickListener(() -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onLoginClick();
                }
            });
        }
    }

    /**
     * Static heading row whose content comes from the inflated layout alone.
     */
    class TitleViewHolder extends RecommendBaseViewHolder {

        TitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(int position, RecommendItem item) {

        }

    }

    class RecommendCardViewHolder extends RecommendBaseViewHolder {

        RecommendCardItemView cardView;

        RecommendCardViewHolder(View itemView) {
            super(itemView);
            // If the view is not a RecommendCardItemView, cardView stays null and bind does
            // nothing.
            if (itemView instanceof RecommendCardItemView) {
                cardView = (RecommendCardItemView) itemView;
            }
        }

        @Override
        void bind(int position, RecommendItem item) {

            if (cardView != null) {
                cardView.bindData(item.bean);
                cardView.setOnClickListener(v -> {
                    if (mItemClickListener != null) {
                        // item.position is the index in the list given to setData, not the adapter
                        // position.
                        mItemClickListener.onRecommendClick(item.position, item.bean);
                    }
                });
            }
        }
    }


    /**
     * Host callbacks for the login guide, a recommendation card and the hot-page action.
     */
    public interface RecommendClickListener {
        void onLoginClick();

        void onRecommendClick(int position, HisColOperationBean bean);

        void onJumpHomeHotClick();
    }


    /**
     * Immutable row descriptor. bean is set only for recommendation rows and is null for guide and
     * title rows.
     */
    private static class RecommendItem {
        public final int type;
        public final int position;
        public final HisColOperationBean bean;
        public final String guideText;

        private RecommendItem(int type, int position, HisColOperationBean bean, String guideText) {
            this.type = type;
            this.position = position;
            this.bean = bean;
            this.guideText = guideText;
        }
    }
}
