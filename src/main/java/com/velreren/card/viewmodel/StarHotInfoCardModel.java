/*
 * Shows a horizontally scrolling row of items, one for each entry of the block list, inside a
 * single card. bindViewData pads the root, builds a new MyAdapter over the whole list and installs
 * it on the holder's RecyclerView with a horizontal LinearLayoutManager. MyAdapter picks one of
 * two item layouts for each position from the entry's "hotevent_type" value. It fills the title,
 * the content or poster, the date and the txtRes text from the meta list. All item clicks are
 * routed through the outer card ViewHolder with a bundle that carries the position. The spacing
 * decoration is added once per holder in onCreateViewHolder.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.R;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class StarHotInfoCardModel extends AbstractCardItem<StarHotInfoCardModel.ViewHolder> {

    public StarHotInfoCardModel(CardStatistics statistics, List<_B> blocks, CardModelHolder holder) {
        super(statistics, blocks, holder);
    }

    @Override
    public int getModelType() {
        return 330;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_star_hot_info");
    }

    @Override
    public void bindViewData(final Context context, StarHotInfoCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        // A null or empty list leaves the earlier adapter, layout manager and padding in place.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            setPadding(context,viewHolder.mRootView,0,20,0,20);
            // A new adapter is built on every bind, holding the current mBList and this holder, so
            // item clicks are bound through the holder that was just bound.
            MyAdapter myAdapter = new MyAdapter(viewHolder, mBList, resourcesToolForPlugin);
            viewHolder.horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            viewHolder.horizontalRecyclerView.setAdapter(myAdapter);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        ViewHolder viewHolder = new ViewHolder(view, resourcesToolForPlugin);
        // The decoration is added here rather than in bindViewData, so each RecyclerView carries
        // one decoration however often it is rebound.
        viewHolder.horizontalRecyclerView.addItemDecoration(itemDecoration);
        return viewHolder;
    }

    //============================   内部实现   =====================================

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        RecyclerView horizontalRecyclerView;
        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            horizontalRecyclerView=(RecyclerView)itemView.findViewById(R.id.recycler_view);
        }
    }

    /**
     * Holder for one row item. MyAdapter.onCreateViewHolder fills its fields. poster stays null in
     * the text layout, and txtContent stays null in the poster layout.
     */
    private class MyViewHolder extends AbstractCardModel.ViewHolder{

        ImageView poster;
        TextView txtTitle;
        TextView txtContent;
        TextView txtDate;
        TextView txtRes;

        MyViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
        }
    }

    /**
     * Adapter over the block list. outViewHolder is the card's holder and receives every click
     * binding made for the items.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder>{

        private List<_B> data;
        private ViewHolder outViewHolder;
        private ResourcesToolForPlugin resourcesTool;

        MyAdapter(ViewHolder outViewHolder,List<_B> data,ResourcesToolForPlugin resourcesTool){
            this.outViewHolder=outViewHolder;
            this.resourcesTool=resourcesTool;
            this.data=data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder myViewHolder;
            View view;
            // View types 1 and 2 share the poster layout and differ only in the video icon: type 1
            // shows it and type 2 hides it. Every other type, including the fallback 3 from
            // getItemViewType, uses the text layout, which has txtContent and no poster.
            switch (viewType){
                case 1:
                case 2:
                    view=inflateView(parent,resourcesTool,"card_star_hot_info_item2");
                    myViewHolder=new MyViewHolder(view,resourcesTool);
                    myViewHolder.poster=(ImageView)view.findViewById(R.id.poster);
                    myViewHolder.txtTitle =(TextView)view.findViewById(R.id.txt_title);
                    myViewHolder.txtDate =(TextView)view.findViewById(R.id.txt_date);
                    myViewHolder.txtRes =(TextView)view.findViewById(R.id.txt_res);
                    if(viewType==2){
                        view.findViewById(R.id.video_ico).setVisibility(View.GONE);
                    }else{
                        view.findViewById(R.id.video_ico).setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    view=inflateView(parent,resourcesTool,"card_star_hot_info_item1");
                    myViewHolder=new MyViewHolder(view,resourcesTool);
                    myViewHolder.txtTitle =(TextView)view.findViewById(R.id.txt_title);
                    myViewHolder.txtContent =(TextView)view.findViewById(R.id.txt_content);
                    myViewHolder.txtDate =(TextView)view.findViewById(R.id.txt_date);
                    myViewHolder.txtRes =(TextView)view.findViewById(R.id.txt_res);
                    break;
            }
            return myViewHolder;
        }

        public _B getItem(int position){
            // Returns null only when the list itself is null; a position out of range still throws
            // from List.get.
            return data==null?null:data.get(position);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            _B item = getItem(position);

            Bundle bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "1-1");
            // s_ptype joins the card's ptype with the 1-based position. For example, a ptype of 5
            // at position 0 gives "1-5-2-1".
            bundle.putString("s_ptype", "1-" + ptype + "-2-" + (position + 1));

            // Click data is taken from the card model at the same position as the item.
            EventData data = getClickData(position);
            // Any failure, such as a null item or fewer than four meta entries, is swallowed.
            // All texts are cleared first, so a failure leaves them empty, and the root click
            // below is still bound.
            holder.txtTitle.setText("");
            if (holder.txtContent != null) {
                holder.txtContent.setText("");
            }
            holder.txtDate.setText("");
            holder.txtRes.setText("");
            try {
                List<TEXT> meta = item.meta;

                String meta_str_title = meta.get(0).text;
                // A title containing "<<<" goes through TitleFlashLightTool to build a
                // SpannableString; any other title, including an empty one, is set as plain text.
                if(!StringUtils.isEmptyStr(meta_str_title) && meta_str_title.contains("<<<")){
                    SpannableString spannableString = TitleFlashLightTool.getTitleFlashLightSp(meta_str_title);
                    holder.txtTitle.setText(spannableString);
                }else{
                    holder.txtTitle.setText(meta_str_title);
                }

                // This switch branches on the same view type used at creation, so holder.poster
                // exists in cases 1 and 2 and holder.txtContent exists in the default case.
                switch (getItemViewType(position)){
                    case 1:
                    case 2:
                        setPoster(item, holder.poster);
                        // The poster gets its own binding with the same data and bundle as the
                        // root, so a tap on either one sends the same event.
                        outViewHolder.bindClickData(holder.poster, data, bundle);
                        break;
                    default:
                        holder.txtContent.setText(meta.get(1).text);
                        break;
                }

                // For example, a poster item whose meta has three entries shows its title and
                // date, and then get(3) throws, which leaves txtRes empty.
                holder.txtDate.setText(meta.get(2).text);
                holder.txtRes.setText(meta.get(3).text);

            } catch (Exception e) {
            }
            outViewHolder.bindClickData(holder.mRootView, data, bundle);
        }

        @Override
        public int getItemCount() {
            return data==null?0:data.size();
        }

        @Override
        public int getItemViewType(int position) {
            int type_Holy=3;
            try {
                type_Holy=getItem(position)==null?2:Integer.parseInt(getItem(position).other.get("hotevent_type"));
            } catch (Exception e) {
            }
            return type_Holy;
        }
    }

    /**
     * Sets a left gap of 10 dp, converted to pixels, on every item except the first, so gaps
     * appear only between items.
     */
    private RecyclerView.ItemDecoration itemDecoration=new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            super.getItemOffsets(outRect, itemPosition, parent);
            if(itemPosition>0){
                outRect.left= UIUtils.dip2px(10);
            }
        }
    };
}
