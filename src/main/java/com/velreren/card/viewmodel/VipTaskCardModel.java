/*
 * Binds a task card from the first entry of mBList. That entry supplies a poster, three meta texts
 * for the title and the two ends of the progress bar, a button label from click_event, and
 * current_value and total_value from its other map. createView inflates card_vip_task, the
 * ViewHolder finds six views by name, and bindViewData fills them. It binds click data 0 to the
 * button and sets the progress bar to current_value as a percentage of total_value.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipTaskCardModel extends AbstractCardItem<VipTaskCardModel.ViewHolder>  {
    public VipTaskCardModel(CardStatistics cardStatistics, List<_B> blocks, CardModelHolder holder) {
        super(cardStatistics, blocks, holder);
    }

    @Override
    public int getModelType() {
        // Fixed type value reported to the card framework for this model.
        return 121;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent,resourceToolForPlugin,"card_vip_task");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view,
            ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view,resourcesToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin,
            IDependenceHandler dependence) {
        // Base binding runs before the task-specific views are filled.
        super.bindViewData(context,holder,resourceToolForPlugin,dependence);
        if(CollectionUtils.valid(mBList))
        {
            _B item = mBList.get(0);
            if(item !=null)
            {
                // The poster goes through the inherited setPoster helper into the image view.
                setPoster(item,holder.mTaskImg);
                // The three meta entries are bound only after the size check on item.meta passes.
                // Otherwise the title and both end labels keep whatever they showed before.
                if(CollectionUtils.equalOrMoreThanSize(item.meta,3))
                {
                    bindMeta(resourceToolForPlugin, holder.mTaskTitle,item.meta.get(0));
                    bindMeta(resourceToolForPlugin, holder.mProgressStart,item.meta.get(1));
                    bindMeta(resourceToolForPlugin, holder.mProgressEnd,item.meta.get(2));
                }
                // The button text is replaced only by a non-empty click_event label; otherwise the
                // layout's own text stays.
                if(item.click_event!=null && !TextUtils.isEmpty(item.click_event.txt))
                {
                    holder.mTaskButton.setText(item.click_event.txt);
                }

                EventData eventData = getClickData(0);
                // The click is bound whether or not the label was replaced.
                holder.bindClickData(holder.mTaskButton,eventData);
                // Progress stays 0 when other is missing or the values fail the check below.
                int pos = 0;
                if(item.other!=null)
                {
                    int currentValue = StringUtils.parseInt(item.other.get("current_value"),0);
                    int totalValue = StringUtils.parseInt(item.other.get("total_value"),0);
                    // A positive total also rules out division by zero. Example: current 3 and
                    // total 8 give 300 / 8 = 37, since integer division truncates.
                    if(currentValue >=0 && totalValue>0)
                    {
                        pos =currentValue*100/totalValue ;
                    }
                }
                holder.mTaskProgressBar.setProgress(pos);

            }
        }
    }

    /**
     * The fields are private but readable by bindViewData because this holder is nested in the
     * model.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        private QiyiDraweeView mTaskImg;
        private  TextView mTaskTitle;
        private  TextView  mProgressStart;
        private  TextView  mProgressEnd;
        private  TextView  mTaskButton;
        private ProgressBar mTaskProgressBar;
    public  ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin)
    {
        super(rootView,resourceToolForPlugin);
        // The name-based findViewById comes from the base holder, so these names must match ids in
        // card_vip_task.
        mTaskImg =(QiyiDraweeView) findViewById("vip_task_img");
        mTaskTitle=(TextView) findViewById("vip_task_title");
        mProgressStart=(TextView) findViewById("vip_task_start");
        mProgressEnd=(TextView) findViewById("vip_task_end");
        mTaskButton=(TextView) findViewById("vip_task_status");
        mTaskProgressBar = (ProgressBar) findViewById("vip_task_progress_bar");
    }
    }
}
