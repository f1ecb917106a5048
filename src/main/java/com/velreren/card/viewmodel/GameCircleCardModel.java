/*
 * Shows one item as a poster with a user icon, up to three title lines and a fourth clickable
 * text. The constructor prepares two extra bundles, but only on search pages. bindViewData
 * attaches the first item's click data to both the root view and title4, each with its own bundle,
 * so the two click paths can be told apart by their extras.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.R;
import com.velreren.card.tool.SubscribeTool;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class GameCircleCardModel extends AbstractCardItem<GameCircleCardModel.ViewHolder> {
    /**
     * Both bundles stay null outside search pages, and the click bindings then receive null
     * extras.
     */
    Bundle bundle1 =null;
    Bundle bundle2=null;

    public GameCircleCardModel(CardStatistics statistics, List<_B> blockItems, CardModelHolder modelHelper) {
        super(statistics, blockItems, modelHelper);
        // Runs after the parent constructor, so isInSearchPage and ptype hold whatever the parent
        // set up; later changes to them are not picked up.
        initExtra();
    }

    @Override
    protected void initClickData() {
        super.initClickData();
    }

    protected void initExtra() {
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "8-9");
            // The two bundles differ only in the last part of s_ptype: with ptype 5 they give
            // "1-5-1" and "1-5-2".
            bundle1.putString("s_ptype", "1-" + ptype + "-1");
            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "8-9");
            bundle2.putString("s_ptype", "1-" + ptype + "-2");
        }
    }

    @Override
    public int getModelType() {
        return 324;
    }

    @Override
    public View createView(ViewGroup parentGroup, ResourcesToolForPlugin resource) {
        return inflateView(parentGroup, resource, "card_game_circle");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourcesTool, dependence);
        setPadding(context, holder.mRootView, 12, 0, 12, 0);

        // Only the first item is bound; a null or empty list leaves the views untouched apart from
        // the padding set above.
        if(CollectionUtils.valid(mBList)){
            _B blockItem = mBList.get(0);
            // Uses the three-argument setPoster and passes a default drawable id.
            setPoster(blockItem, holder.faceImage, R.drawable.banner_default_logo);
            //图标
            SubscribeTool.bindUserIcon(context,holder.qiyiImage,blockItem,isTraditionalChinese());
            //标题
            if (CollectionUtils.valid(blockItem.meta)) {
                // Each title is set only if that meta entry exists and its text is not empty;
                // otherwise the TextView keeps its previous text, so with two metas title3 is left
                // alone.
                if (blockItem.meta.size() > 0&&!StringUtils.isEmpty(blockItem.meta.get(0).text)) {
                    holder.title1.setText(blockItem.meta.get(0).text);
                }
                if (blockItem.meta.size() > 1&&!StringUtils.isEmpty(blockItem.meta.get(1).text)){
                    holder.title2.setText(blockItem.meta.get(1).text);
                }
                if (blockItem.meta.size() > 2&&!StringUtils.isEmpty(blockItem.meta.get(2).text)){
                    holder.title3.setText(blockItem.meta.get(2).text);
                }
            }

            // The root and title4 share getClickData(0) but receive bundle1 and bundle2
            // respectively.
            holder.bindClickData(holder.mRootView , getClickData(0), bundle1);
            holder.bindClickData(holder.title4,getClickData(0), bundle2);
        }

    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View mAdapterView, ResourcesToolForPlugin mResourcesTool) {
        return new ViewHolder(mAdapterView, mResourcesTool);
    }


    static public class ViewHolder extends AbstractCardModel.ViewHolder {


        ImageView faceImage;
        ImageView qiyiImage;
        TextView title1;
        TextView title2;
        TextView title3;
        /**
         * Cast to OuterFrameTextView, so the view with id title4 must be that widget.
         */
        OuterFrameTextView title4;

        ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            faceImage = (ImageView) this.mRootView.findViewById(resourcesTool.getResourceIdForID("img"));
            qiyiImage = (ImageView) this.mRootView.findViewById(resourcesTool.getResourceIdForID("img_qiyi"));
            title1 = (TextView) this.mRootView.findViewById(resourcesTool.getResourceIdForID("title1"));
            title2 = (TextView) this.mRootView.findViewById(resourcesTool.getResourceIdForID("title2"));
            title3 = (TextView) this.mRootView.findViewById(resourcesTool.getResourceIdForID("title3"));
            title4=(OuterFrameTextView)this.mRootView.findViewById(resourcesTool.getResourceIdForID("title4"));
        }
    }


}
