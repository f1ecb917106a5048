/*
 * Feeds a list of works beans into CircleWorksItemViewHolder rows and turns row taps and row
 * attachment into actions. setData swaps in the list and refreshes every row. onBindViewHolder
 * binds a bean and sets a click handler that first runs the bean's click event through
 * ActionManager and then tells the optional WorksItemClickListener. Each time a row is attached to
 * the window, a card exposure pingback is built from the bean that the holder last bound.
 */
package com.iqiyi.acg.communitycomponent.widget.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class CircleWorksListAdapter extends RecyclerView.Adapter<CircleWorksItemViewHolder> {
    private Context mContext;
    private List<CircleWorksItemBean> mWorksItemBeanList;
    private WorksItemClickListener mOnWorksItemClickListener;

    public CircleWorksListAdapter(Context context) {
        mContext = context;
        mWorksItemBeanList = new ArrayList<>();
    }

    /**
     * Returns null rather than throwing when the position is outside the list, for example
     * position 3 of a 3-item list, or -1.
     */
    private CircleWorksItemBean getItemDataByPosition(int position) {
        if (mWorksItemBeanList != null && position < mWorksItemBeanList.size() && position >= 0) {
            return mWorksItemBeanList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mWorksItemBeanList == null ? 0 : mWorksItemBeanList.size();
    }

    /**
     * A non-empty list is stored by reference, not copied, so later changes by the caller show up
     * here. A null or empty list is replaced with a new empty list.
     */
    public void setData(@Nullable List<CircleWorksItemBean> dataList) {
        if (mWorksItemBeanList == null) {
            mWorksItemBeanList = new ArrayList<>();
        }
        if (dataList != null && dataList.size() > 0) {
            mWorksItemBeanList = dataList;
        } else {
            mWorksItemBeanList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void setOnWorksItemClickListener(WorksItemClickListener listener) {
        mOnWorksItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CircleWorksItemViewHolder holder, int position) {
        // If no bean is found, the holder keeps whatever it last showed, but the click handler
        // below still replaces the old one and then does nothing on tap.
        CircleWorksItemBean itemBean = getItemDataByPosition(position);
        if (itemBean != null) {
            holder.bind(itemBean);
        }
        // The handler captures position from this bind. Routing through ActionManager runs before
        // the external listener is told.
        holder.itemView.setOnClickListener(v -> {
            if (itemBean != null) {
                ActionManager.getInstance().execRouter(mContext, itemBean.getClickEvent());
            }
            if (mOnWorksItemClickListener != null && itemBean != null) {
                // Listeners get 1-based positions, so the first card reports 1.
                mOnWorksItemClickListener.onItemClick(itemBean, position+1);
            }
        });
    }

    @NonNull
    @Override
    public CircleWorksItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CircleWorksItemViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_holder_circle_works_item_layout, viewGroup, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull CircleWorksItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // This reads the bean stored by the holder's bind, so it relies on the row having been
        // bound before it is attached.
        CircleWorksItemBean bean = holder.worksItem;
        String cardType;
        // Only type 1 gives card_comic. Any other value, such as 0 or 2, gives card_anime.
        if(bean.type == 1){
            cardType = "card_comic";
        }else{
            cardType = "card_anime";
        }

        // 卡片曝光埋点参数
        PingbackManager2.Builder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage("club_detail");
        builder.setBlock("card_IP");
        builder.setRseat(cardType);
        // The binding adapter position is 0-based, unlike the 1-based position passed to click
        // listeners.
        builder.setPosition(holder.getBindingAdapterPosition());
        builder.setContentId(bean.workId);
        builder.setModel("36");
        builder.send("36");
    }
}
