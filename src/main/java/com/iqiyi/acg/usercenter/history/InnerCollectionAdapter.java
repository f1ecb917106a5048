/*
 * Binds the user's collected items to a RecyclerView that shows at most ten rows, each with a
 * cover, title, business label and status tag. setData hands the list to the adapter, and
 * onBindViewHolder passes each position through getItem into InnerViewHolder.bind. A row tap sends
 * a pingback and then calls the registered CollectionItemClickListener. clearUpdateByPosition lets
 * the caller drop a row's new-update tag and redraw only that row.
 */
package com.iqiyi.acg.usercenter.history;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.usercenter.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏Adapter
 */
public class InnerCollectionAdapter extends RecyclerView.Adapter<InnerCollectionAdapter.InnerViewHolder> {

    /**
     * Replaced as a whole by setData, which keeps the caller's list reference rather than a copy;
     * getItemCount treats null as empty.
     */
    private List<ComicCollectOperationDBean> mData = new ArrayList<>();
    private CollectionItemClickListener mListener;

    /**
     * Does nothing for positions outside the ten shown rows, or for items whose tag is already
     * off, so repeated calls cause no extra redraw.
     */
    public void clearUpdateByPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        ComicCollectOperationDBean data = getItem(position);
        if (data == null || !data.showNew) {
            return;
        }
        data.showNew = false;
        notifyItemChanged(position);
    }

    /**
     * Bounds come from getItemCount, so with 15 items position 12 returns null even though the
     * list holds it.
     */
    public ComicCollectOperationDBean getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        // 最多展示10条
        return Math.min(10, mData.size());
    }

    /**
     * Redraws every row because the old and new lists are not compared.
     */
    public void setData(List<ComicCollectOperationDBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setListener(CollectionItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_my_collection, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of one row and the item last bound to it, so a click reports the item
     * currently shown.
     */
    protected class InnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView cover;
        private TextView business;
        private TextView title;
        private View collectionView;
        private ImageView stateIcon;

        private ComicCollectOperationDBean item;

        InnerViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover_collection);
            business = itemView.findViewById(R.id.tv_business_collection);
            collectionView = itemView.findViewById(R.id.view_collection);
            stateIcon = itemView.findViewById(R.id.iv_state_collection);
            title = itemView.findViewById(R.id.tv_title_collection);
            itemView.setOnClickListener(this);
        }

        /**
         * Stores the item before the null check so that a click on a row bound to null does
         * nothing.
         */
        void bind(ComicCollectOperationDBean item) {
            this.item = item;
            if (item == null) {
                return;
            }

            // Any availableStatus other than 1 shows the off-shelf tag and the overlay view, and
            // this takes precedence over showNew. With status 1 the new-update tag appears only
            // when showNew is set.
            if (item.availableStatus != 1) {
                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageResource(R.drawable.collection_tag_off_shelf);
                collectionView.setVisibility(View.VISIBLE);
            } else {
                if (item.showNew) {
                    stateIcon.setVisibility(View.VISIBLE);
                    stateIcon.setImageResource(R.drawable.collection_tag_cm);
                } else {
                    stateIcon.setVisibility(View.GONE);
                }
                collectionView.setVisibility(View.GONE);
            }

            // Type "3" items take their cover from the "cover" field of the ext JSON. If ext does
            // not parse, imageUrl is kept.
            String coverUrl = this.item.imageUrl;
            if (TextUtils.equals("3", this.item.type)) {
                JSONObject ext = JsonUtils.parseJsonObject(this.item.ext);
                if (ext != null) {
                    coverUrl = ext.optString("cover");
                }
            }
            // Fresco tries the variant from ImageUtils.getResizedUrl with the "_330_440" suffix
            // first, and falls back to the plain cover URL if that cannot be loaded.
            ImageRequest[] requests = {
                    ImageRequest.fromUri(ImageUtils.getResizedUrl(coverUrl, "_330_440")),
                    ImageRequest.fromUri(coverUrl)
            };

            // Passing the old controller lets Fresco reuse it when a recycled row is rebound.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setFirstAvailableImageRequests(requests)
                    .setOldController(cover.getController())
                    .build();
            cover.setController(controller);

            title.setText(this.item.title);

            // Type codes map to labels: "1" is animation, "3" is community and "0" is comic. Any
            // other code clears the label, so a recycled row shows no leftover text.
            if (TextUtils.equals("1", this.item.type)) {
                business.setText("动画");
            } else if (TextUtils.equals("3", this.item.type)) {
                business.setText("社区");
            } else if (TextUtils.equals("0", this.item.type)) {
                business.setText("漫画");
            } else {
                business.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            if (item == null) {
                return;
            }

            PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().builder();
            builder.setType("20");
            builder.setRpage("my");
            // The seat is one-based, so the first row reports "con1".
            builder.setRseat("con" + (getAdapterPosition() + 1));
            builder.setBlock("history");
            builder.send();

            if (mListener != null) {
                mListener.onItemClick(item, getAdapterPosition());
            }
        }
    }

    public interface CollectionItemClickListener {
        void onItemClick(ComicCollectOperationDBean item, int position);
    }
}
