/*
 * Binds light-novel beans into one row layout for a RecyclerView and passes row taps to an
 * ItemClickListener. setData replaces the whole list and redraws it, MoreViewHolder.bind fills one
 * recycled row from items by position, and each bind installs a click listener that carries that
 * row's bean.
 */
package com.iqiyi.acg.biz.cartoon.more.light;

import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.lightning.model.LightNovelBean;

import java.util.ArrayList;
import java.util.List;

public class MoreLightNovelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The adapter owns this list; setData copies elements into it, so later changes to the
     * caller's list are not seen until setData is called again.
     */
    private List<LightNovelBean> items = new ArrayList<>();
    private ItemClickListener<LightNovelBean> itemClickListener;
    protected LayoutInflater mInflater;

    /**
     * The context is used only to obtain the inflater.
     */
    public MoreLightNovelListAdapter(Context context, ItemClickListener<LightNovelBean> clickListener){
        mInflater = LayoutInflater.from(context);
        itemClickListener = clickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to the RecyclerView.
        return new MoreViewHolder(mInflater.inflate(R.layout.view_lightning_common_more_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MoreViewHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * list must be non-null, since ArrayList.addAll throws NullPointerException on null; every row
     * is redrawn afterwards.
     */
    public void setData(List<LightNovelBean> list){
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Non-static, so bind can read the adapter's items and itemClickListener directly.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iconView;
        TextView titleView;
        TextView authorView;
        TextView category1View;
        TextView category2View;
        TextView category3View;
        TextView briefView;

        public MoreViewHolder(View itemView){
            super(itemView);
            iconView = (SimpleDraweeView)itemView.findViewById(R.id.sdv_icon_item_comiclist);
            titleView = (TextView)itemView.findViewById(R.id.title_item_comiclist);
            authorView = (TextView)itemView.findViewById(R.id.author_item_comiclist);
            category1View = (TextView)itemView.findViewById(R.id.tv1_classify_item_comiclist);
            category2View = (TextView)itemView.findViewById(R.id.tv2_classify_item_comiclist);
            category3View = (TextView)itemView.findViewById(R.id.tv3_classify_item_comiclist);
            briefView = (TextView)itemView.findViewById(R.id.tv_brief);
        }

        public void bind(int position){
            // Holders are recycled, so a view skipped here (the author when null, or every view
            // when the bean is null) keeps whatever the previous item showed in it.
            final LightNovelBean bean = items.get(position);
            if(bean != null){
                // A null image clears the view with a null Uri, so a recycled row does not keep
                // the previous cover.
                if (bean.image != null) {
                    iconView.setImageURI(Uri.parse(bean.image));
                } else {
                    iconView.setImageURI((Uri) null);
                }
                if (bean.title != null) {
                    titleView.setText(bean.title);
                } else {
                    titleView.setText("");
                }
                if (bean.author != null) {
                    // A literal "null" string is shown as empty text; for example author "null"
                    // shows "", while author "Ann" shows "Ann".
                    if(bean.author.equals("null")){
                        authorView.setText("");
                    }else{
                        authorView.setText(bean.author);
                    }
                }

                if(!TextUtils.isEmpty(bean.brief)){
                    briefView.setText(bean.brief);
                } else {
                    briefView.setText("");
                }

                // Only the first category slot is ever filled, from categoryName; slots 2 and 3
                // are hidden on every bind with a bean.
                if(!TextUtils.isEmpty(bean.categoryName)){
                    category1View.setVisibility(View.VISIBLE);
                    category1View.setText(bean.categoryName);
                }else{
                    category1View.setVisibility(View.GONE);
                }
                category2View.setVisibility(View.GONE);
                category3View.setVisibility(View.GONE);
            }

            // Set on every bind, even when bean is null, so the listener receives whatever sits at
            // this position, null included.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener is allowed; taps then do nothing.
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(bean);
                    }
                }
            });
        }
    }

    /**
     * Generic in the bean type; MoreLightNovelListActivity implements it raw and casts the Object
     * it receives.
     */
    public interface ItemClickListener<T>{
        void onItemClick(T bean);
    }
}
