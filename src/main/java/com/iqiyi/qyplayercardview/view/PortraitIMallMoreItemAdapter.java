/*
 * Shows recommendation rows with an icon, a title and a subtitle built from the item's meta list.
 * The title joins the optional tag text from the first meta entry's extra.txt, a space and the
 * second entry's text, and buildSpannableTitle draws the tag part with a RoundBackgroundSpan. Row
 * clicks go to ItemClickListener.onItemClick with the holder's adapter position at click time. The
 * list must not be null, since getItemCount and bindViewHolder call size() on it without a check.
 */
package com.iqiyi.qyplayercardview.view;

import android.graphics.Color;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import java.util.List;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Declared with the raw adapter type, so onBindViewHolder casts to this class's ViewHolder; the
 * cast holds because inflateViewHolder creates every holder.
 */
public class PortraitIMallMoreItemAdapter extends RecyclerView.Adapter {
    private ResourcesToolForPlugin mResourcesToolForPlugin;
    private List<_B> mBList;
    private ItemClickListener clickListener;

    public PortraitIMallMoreItemAdapter(ResourcesToolForPlugin resourcesToolForPlugin , List<_B> bList, ItemClickListener clickListener){
        mResourcesToolForPlugin = resourcesToolForPlugin;
        mBList = bList;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder,position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Passing parent with false applies the parent's layout params without attaching the view;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(mResourcesToolForPlugin.getResourceIdForLayout("player_dianshang_recommend_more_item"),parent,false);
        return new ViewHolder(view,mResourcesToolForPlugin);
    }

    public void bindViewHolder(final ViewHolder holder, int position){
        // Positions past the end of the list are skipped.
        if(position < mBList.size()){
            final _B blockItem = mBList.get(position);
            if(blockItem != null){
                //set icon
                if(!StringUtils.isEmptyStr(blockItem.img)){
                    holder.icon.setImageURI(blockItem.img);
                } else {
                    // Setting a null Uri clears the image so a reused holder does not keep the
                    // last icon; the cast selects the Uri overload.
                    holder.icon.setImageURI((Uri) null);
                }

                // When meta is null, the title and subtitle keep whatever a previous bind set.
                if(blockItem.meta != null){
                    StringBuilder topTag = new StringBuilder();
                    // spanLength counts only the tag characters. For example tag "New" and second
                    // text "Shoes" give "New Shoes" with spanLength 3, so the span covers "New";
                    // with no tag the title is " Shoes" and spanLength 0 means no span.
                    int spanLength = 0;
                    if(blockItem.meta.size() > 0){
                        if(blockItem.meta.get(0).extra != null && !StringUtils.isEmptyStr(blockItem.meta.get(0).extra.txt)){
                            topTag.append(blockItem.meta.get(0).extra.txt);
                            spanLength = blockItem.meta.get(0).extra.txt.length();
                        }
                    }

                    if(blockItem.meta.size() > 1){
                        // The space is added even when no tag text was appended.
                        topTag.append(" ").append(blockItem.meta.get(1).text);
                    }

                    //set title
                    holder.title.setText(buildSpannableTitle(topTag.toString(), spanLength));

                    //set subtitle
                    if(blockItem.meta.size() > 2){
                        holder.subTitle.setText(blockItem.meta.get(2).text);
                    } else {
                        holder.subTitle.setText("");
                    }
                }

                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener != null){
                            // getAdapterPosition is read at click time, so the index follows the
                            // row if items move after binding.
                            clickListener.onItemClick(v,holder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * With topTagLength 0 the title comes back with no span; otherwise a RoundBackgroundSpan
     * covers characters 0 up to topTagLength, with sizes converted from dp through
     * DensityUtils.dpToPx. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
     * span.
     */
    private SpannableString buildSpannableTitle(String title, int topTagLength) {
        SpannableString spannableString = new SpannableString(title);

        if(topTagLength != 0){
            RoundBackgroundSpan backgroundSpan = new RoundBackgroundSpan(
                    Color.parseColor("#fd7b7b"), Color.parseColor("#ffffff"),
                    DensityUtils.dpToPx(6), DensityUtils.dpToPx(13),
                    DensityUtils.dpToPx(9));

            spannableString.setSpan(backgroundSpan, 0,topTagLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    @Override
    public int getItemCount() {
        return mBList.size();
    }

    /**
     * The fields are private, yet the enclosing adapter can still reach them because this class is
     * nested inside it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout rootView;
        private PlayerDraweView icon;
        private TextView title;
        private TextView subTitle;
        private ImageView action;
        public ViewHolder(View itemView, ResourcesToolForPlugin mResourcesToolForPlugin) {
            super(itemView);
            rootView = (RelativeLayout)itemView.findViewById(R.id.ip_item);
            icon = (PlayerDraweView)itemView.findViewById(R.id.ip_icon);
            title = (TextView)itemView.findViewById(R.id.ip_title);
            subTitle = (TextView)itemView.findViewById(R.id.ip_subTitle);
            action = (ImageView)itemView.findViewById(R.id.ip_action);
        }
    }
}
