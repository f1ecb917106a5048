/*
 * Feeds a ViewPager with pages built from card models. instantiateItem asks each model for its
 * view and view holder and tags the view with the holder. It then wires the holder to the parent
 * card adapter's services through initViewHolder and binds the data. The returned view is itself
 * the page key, which isViewFromObject compares by identity. The dependence handler, resource tool
 * and list come from plain setters and are read when pages are created.
 */
package org.velreren.basecore.card.widget;

import android.content.IntentFilter;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class GalleryViewAdapter extends PagerAdapter {

    protected AbstractCardModel.ViewHolder mParentViewHolder;

    protected IDependenceHandler mDependence;
    protected ResourcesToolForPlugin mResourceTool;

    protected List<AbstractCardModel> mSource;

    public GalleryViewAdapter(AbstractCardModel.ViewHolder parentHolder) {
        mParentViewHolder = parentHolder;
    }

    public void setDependenceHandler(IDependenceHandler dependence) {
        mDependence = dependence;
    }

    public void setResourcesTool(ResourcesToolForPlugin resources) {
        mResourceTool = resources;
    }

    /**
     * Only stores the list reference; the pager is not notified here.
     */
    public void setData(List<AbstractCardModel> models) {
        mSource = models;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero pages.
        return mSource == null ? 0 : mSource.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AbstractCardModel model = mSource.get(position);
        View convertView = model.createView(container, mResourceTool);
        container.addView(convertView);
        if (convertView != null){
            AbstractCardModel.ViewHolder holder = model.onCreateViewHolder(convertView, mResourceTool);
            // A model may return no holder; such a page is shown without a tag, wiring or binding.
            if(holder != null){
                convertView.setTag(holder);
                // Wiring comes before bindViewData, so the holder already has the adapter,
                // dependence and handlers while it binds.
                initViewHolder(holder, mParentViewHolder);
                model.bindViewData(container.getContext(), holder, mResourceTool, mDependence);
            }
        }
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * Copies the parent holder's card adapter, and the services it exposes, onto a page holder.
     * Nothing happens when either holder or the adapter is null. Broadcast receivers are
     * registered only for the filter arrays the holder returns.
     */
    protected final void initViewHolder(AbstractCardModel.ViewHolder holder, AbstractCardModel.ViewHolder parent) {
        if(parent != null && holder != null){
            ICardAdapter whole = parent.getCardAdapter();
            if(whole != null){
                holder.setCardAdapter(whole);//set attribute for viewholder.

                if(whole.getCardBroadcastManager() != null){//register broadcasts.
                    IntentFilter[] localFilters = holder.createLocalBroadcastFilters();
                    if(localFilters != null){
                        whole.getCardBroadcastManager().registerLocalReceiver(holder, localFilters);
                    }
                    IntentFilter[] systemFilters = holder.createSystemBroadcastFilters();
                    if(systemFilters != null){
                        whole.getCardBroadcastManager().registerSystemReceiver(holder, systemFilters);
                    }
                }
                if(whole.getCardDependence() != null){//set dependences.
                    holder.setDependence(whole.getCardDependence());
                }
                holder.setHandler(whole.getUIHandler(), whole.getWorkerHandler());//set handlers.
                holder.setCustomEventListenerFetcher(whole.getCustomListenerFactory());
                holder.setDefaultEventListenerFetcher(whole.getDefaultListenerFactory());
            }
        }
    }
}
