/*
 * Fills up to three product tiles from mData, each with a title, an image, click data and marks.
 * Entry 0 goes to tile 1, entry 1 to tile 2 and entry 2 to tile 3. Entries after the third are
 * ignored, and when fewer are present the unused tiles keep what they showed before. Whenever
 * mData is non-null, the show event fires once per bind, even if the list is empty.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import java.util.List;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/*
支持三个商品
block.meta[0]
block.img
block.mark
*/
public class PortraitIShowModel extends AbstractPlayerCardModel{

    /**
     * Package-private list read by bindHolder.
     */
    List<_B> mData;

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        // Fixed type number for this model; each model class in this package returns a different
        // value.
        return 238;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        // With a null root, the layout_ attributes of the layout's root view are not applied
        // against a parent.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_ishow_model,null);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    /**
     * Finds the three tile containers first, then looks up the same child ids inside each one.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        private RelativeLayout mItem1;
        private RelativeLayout mItem2;
        private RelativeLayout mItem3;

        private PlayerDraweView mImg1;
        private PlayerDraweView mImg2;
        private PlayerDraweView mImg3;

        private TextView mTitle1;
        private TextView mTitle2;
        private TextView mTitle3;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);

            mItem1 = (RelativeLayout)rootView.findViewById(R.id.ishow_item1);
            mItem2 = (RelativeLayout)rootView.findViewById(R.id.ishow_item2);
            mItem3 = (RelativeLayout)rootView.findViewById(R.id.ishow_item3);

            // Each tile uses the same child ids, so the search starts from each container to get
            // that tile's own image and title.
            mImg1 = (PlayerDraweView) mItem1.findViewById(R.id.ishow_proper_img);
            mImg2 = (PlayerDraweView) mItem2.findViewById(R.id.ishow_proper_img);
            mImg3 = (PlayerDraweView) mItem3.findViewById(R.id.ishow_proper_img);

            mTitle1 = (TextView)mItem1.findViewById(R.id.ishow_proper_title);
            mTitle2 = (TextView)mItem2.findViewById(R.id.ishow_proper_title);
            mTitle3 = (TextView)mItem3.findViewById(R.id.ishow_proper_title);
        }
    }

    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool,IDependenceHandler dependenceHandler) {
        // Both framework bind paths cast to this class's ViewHolder and go through the typed
        // bindHolder below.
        bindHolder(mContext, (ViewHolder) holder,resourcesTool,dependenceHandler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool,IDependenceHandler dependenceHandler) {
        bindHolder(context, (ViewHolder) holder,resourcesTool,dependenceHandler);
    }

    public void bindHolder(Context mContext, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool,IDependenceHandler dependenceHandler) {
        // The base binding runs before the null check, so it happens even with no data.
        super.bindHolder(mContext, viewHolder,resourcesTool,dependenceHandler);

        // With a null list nothing is bound and no show event fires.
        if (mData != null) {
            if (mData.size() > 0) {
                // The title is set only when meta has an entry, but the image is set whatever img
                // holds.
                if(mData.get(0).meta!=null && mData.get(0).meta.size()>0) {
                    viewHolder.mTitle1.setText(mData.get(0).meta.get(0).text);
                }
                viewHolder.mImg1.setImageURI(mData.get(0).img);
                // Each tile gets its own EventData for its item, carrying the
                // ISHOW_IMG_CLICK_PINGBACK extra, and the whole tile is tappable.
                EventData data = new EventData(this, (mData.get(0)));
                viewHolder.putEventExtras(data, LocalEventConstants.Event.ISHOW_IMG_CLICK_PINGBACK, (mData.get(0)));
                viewHolder.bindClickData(viewHolder.mItem1, data, -1000000);

                // setMarks gets the item, its tile container and its image view.
                setMarks(mData.get(0), mContext, viewHolder.mItem1, viewHolder.mImg1, resourcesTool,dependenceHandler);
            }

            // Second tile: same steps as the first, using entry 1.
            if (mData.size() > 1) {
                if(mData.get(1).meta!=null && mData.get(1).meta.size()>0) {
                    viewHolder.mTitle2.setText(mData.get(1).meta.get(0).text);
                }
                viewHolder.mImg2.setImageURI(mData.get(1).img);
                EventData data = new EventData(this, (mData.get(1)));
                viewHolder.putEventExtras(data, LocalEventConstants.Event.ISHOW_IMG_CLICK_PINGBACK, (mData.get(1)));
                viewHolder.bindClickData(viewHolder.mItem2, data, -1000000);
                setMarks(mData.get(1), mContext, viewHolder.mItem2, viewHolder.mImg2, resourcesTool,dependenceHandler);
            }

            // Third tile: same steps, using entry 2.
            if (mData.size() > 2) {
                if(mData.get(2).meta!=null && mData.get(2).meta.size()>0) {
                    viewHolder.mTitle3.setText(mData.get(2).meta.get(0).text);
                }
                viewHolder.mImg3.setImageURI(mData.get(2).img);
                EventData data = new EventData(this, (mData.get(2)));
                viewHolder.putEventExtras(data, LocalEventConstants.Event.ISHOW_IMG_CLICK_PINGBACK, (mData.get(2)));
                viewHolder.bindClickData(viewHolder.mItem3, data, -1000000);
                setMarks(mData.get(2),mContext,viewHolder.mItem3,viewHolder.mImg3,resourcesTool,dependenceHandler);
            }

            // Fires once after all the tiles are bound, not once per tile.
            reportShowPingback();

        }
    }

    private void reportShowPingback() {
        // The show event carries no extra.
        dispatchEvent(LocalEventConstants.Event.ISHOW_SHOW_PINGBACK, null);
    }
}
