/*
 * Binds a member-level card: three meta texts, an optional arrow, a progress bar for growth
 * between a start and an end value, and colours that depend on whether the user is a member. The
 * layout is inflated straight from the compiled resource, and the ViewHolder finds its views by
 * compiled ids. bindViewData reads every control value from the first entry's extra map and maps
 * growth onto one of seven steps for the progress bar. It then styles meta2 and meta3 and fills
 * the texts and click data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.utils.StringParser;
import com.velreren.baselib.utils.color.ColorUtils2;
import com.velreren.card.MyVipProgressBar;
import com.velreren.card.R;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import com.velreren.baselib.utils.ui.DensityUtils;

public class VipLevelCardModel extends AbstractCardItem<VipLevelCardModel.ViewHolder> {
    public VipLevelCardModel(CardStatistics cardStatistics, List<_B> list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 123;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_vip_level, null);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }


    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resource, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resource, iDependenceHandler);
        if (CollectionUtils.valid(mBList)) {
            _B bItem = mBList.get(0);
            if (bItem.other != null) {
                String jumpArrow = bItem.other.get("jump_arrow");
                String isVip = bItem.other.get("is_vip");
                String isHighestLevel = bItem.other.get("is_highest_level");
                if (TextUtils.isEmpty(jumpArrow)) {
                    holder.img.setVisibility(View.GONE);
                } else {
                    holder.img.setVisibility(View.VISIBLE);
                    holder.img.setTag(jumpArrow);
                    ImageLoader.loadImage(holder.img);
                }
                // Missing keys are passed to StringParser.toInt with 0 as the second argument.
                int start = StringParser.toInt(bItem.other.get("start_value"), 0);
                int end = StringParser.toInt(bItem.other.get("end_value"), 0);
                int growth = StringParser.toInt(bItem.other.get("growth_value"), 0);
                // diff is the span of the bar and diff_growth is how far growth lies past start.
                // With diff 0 the bar is not configured at all, which also avoids dividing by
                // zero.
                int diff = end - start;
                int diff_growth = growth - start;
                int pro = 0;
                if (diff != 0) {
                    // Example: start 0, end 100 and growth 50 give ceil(50*7.0/100) = ceil(3.5) =
                    // 4, the fourth of seven steps.
                    int level = (int) Math.ceil(diff_growth * 7.0 / diff);     //进第几格
                    //对level做修正
                    level = level<=0?1:level;
                    level = level>7?7:level;

                    // pro is the filled amount: the step times diff over 7 in integer division, so
                    // step 4 of a span of 100 gives 57. Step 7 uses diff*20/21 instead, which
                    // gives 95 for a span of 100, so pro stays below diff.
                    pro = level==7?(diff*20/21):level * diff / 7;
                    // The bar receives the span and start, then the real growth value, then the
                    // stepped progress, before the animation starts. The listener does nothing in
                    // any of its callbacks.
                    holder.progressBar.setMaxAndStart(diff, start);
                    holder.progressBar.setProgressDirectionValue(growth);
                    holder.progressBar.setProgress(pro);
                    holder.progressBar.startProgressAnimation(
                            new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            }
                            , false);
                }
                // The cast needs meta2's background to be a GradientDrawable. Its stroke is
                // recoloured in place and then set back on meta2.
                GradientDrawable vShape = (GradientDrawable) holder.meta2.getBackground();
                // Only the value "0" for "is_vip" hides the bar and turns the text and border
                // #999999. Any other value, including a missing key, shows the bar and uses the
                // #C4A062 styling.
                if (!TextUtils.isEmpty(isVip) && isVip.equals("0")) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.meta3.setTextColor(ColorUtils2.parseColor("#999999"));
                    holder.meta2.setTextColor(ColorUtils2.parseColor("#999999"));
                    vShape.setStroke(DensityUtils.dip2px(1.0F), ColorUtils2.parseColor("#999999"));
                } else {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.meta3.setTextColor(ColorUtils2.parseColor("#666666"));
                    holder.meta2.setTextColor(ColorUtils2.parseColor("#c4a062"));
                    vShape.setStroke(DensityUtils.dip2px(1.0F), ColorUtils2.parseColor("#C4A062"));
                }
                holder.meta2.setBackgroundDrawable(vShape);
                // This check runs after the member styling, so "is_highest_level" equal to "1"
                // hides the bar even for members.
                if (!TextUtils.isEmpty(isHighestLevel) && isHighestLevel.equals("1")) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
            // setMeta runs even when the extra map is null, so the texts are filled whenever the
            // list is valid.
            setMeta(bItem, resource, holder.meta1, holder.meta2, holder.meta3);
            holder.bindClickData(holder.mRootView, getClickData(0));
            if (getClickData(0) != null) {
                holder.meta4.setText(getClickData(0).event.txt);
            }
        }
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView meta1;
        TextView meta2;
        TextView meta3;
        TextView meta4;
        ImageView img;
        MyVipProgressBar progressBar;
        public ViewHolder(View view, ResourcesToolForPlugin resources) {
            super(view, resources);
            meta1 = (TextView) view.findViewById(R.id.meta1);
            meta2 = (TextView) view.findViewById(R.id.meta2);
            meta3 = (TextView) view.findViewById(R.id.meta3);
            meta4 = (TextView) view.findViewById(R.id.meta4);
            img = (ImageView) view.findViewById(R.id.arrow);
            progressBar = (MyVipProgressBar) view.findViewById(R.id.progress_bar);
        }
    }
}
