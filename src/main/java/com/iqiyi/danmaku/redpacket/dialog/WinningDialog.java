/*
 * Dialog shown when a red packet round yields prizes. showResult takes the rewards grouped in a
 * map. buildAwardList turns each group into one AwardItem and sorts the items by reward type, and
 * countAwards adds up the non-money counts. From these it builds a highlighted summary line and
 * fills a horizontal RecyclerView. AwardAdapter draws money groups and item groups with different
 * layouts, and SpaceItemDecoration spaces them depending on how many there are. Close and item
 * clicks send pingbacks, and item clicks also open the biz page.
 */
package com.iqiyi.danmaku.redpacket.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.bizjump.DanmakuBizJumpHelper;
import com.iqiyi.danmaku.redpacket.model.RedPacketRound;
import com.iqiyi.danmaku.redpacket.model.RewardItem;
import com.iqiyi.danmaku.sideview.SideViewController;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.PromptUtils;
import com.velreren.baselib.utils.ui.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class WinningDialog extends RedPacketDialog {

    /**
     * One row of the award list: the first reward of a group, the group's size for non-money
     * rewards (0 for money), and the money total as text ("0.00" for non-money groups).
     */
    class AwardItem{
        RewardItem award;
        int count;
        String amountText;
    }

    private RecyclerView awardList;
    private TextView resultText;

    private AwardAdapter awardAdapter;

    /**
     * A null round is accepted here; ad info is then simply left unset.
     */
    public WinningDialog(@NonNull Context context, SideViewController rightPanelPresenter, RedPacketRound redPacketEvent) {
        super(context);
        setContentView(R.layout.dialog_redpacket_winning);
        this.rightPanelPresenter = rightPanelPresenter;
        this.redPacketEvent = redPacketEvent;
        if (redPacketEvent != null) {
            adInfo = redPacketEvent.getAdInfo();
        }
        initViews();
    }

    @Override
    protected void initViews() {
        awardList = findViewById(R.id.rv_award);
        resultText = findViewById(R.id.redpacket_award_result);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        awardList.setLayoutManager(linearLayoutManager);
        awardAdapter = new AwardAdapter(getContext());
        awardList.setAdapter(awardAdapter);
        // Every item gets a 37 dp gap, adjusted per position by SpaceItemDecoration.
        awardList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(37f)));

        // contentView must be assigned before super.initViews, which runs after the list is set
        // up.
        contentView = findViewById(R.id.redpacket_dlg_bg);
        super.initViews();
    }

    /**
     * Picks one of three summary strings: money plus a count of items, money only, or items only.
     * It colors and bolds the numbers in each, then binds the list and shows the dialog.
     */
    public void showResult(Map<String, List<RewardItem>> result) {
        List<AwardItem> awardList = buildAwardList(result);

        int awardCount = countAwards(awardList);

        SpannableString resultString = null;
        // After sorting, the first item's type decides whether the money texts are used.
        if (awardList != null && awardList.get(0).award.isMoneyType()) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(0xfffff072);
            String amountText = awardList.get(0).amountText;
            // awardCount only counts non-money rewards, so a positive value here means items were
            // won along with money.
            if (awardCount > 0) {
                String resultTextPlan = String.format(getContext().getString(R.string.dlg_winning_amount_with_award_money), awardCount, amountText);
                resultString = new SpannableString(resultTextPlan);
                // The count is assumed to start at character 3 and the amount at character 7 plus
                // the count's length; for a count of 12 and amount "4.00", the spans cover 3..5
                // and 9..13.
                resultString.setSpan(fcs, 3, 3 + String.valueOf(awardCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultString.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + String.valueOf(awardCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                resultString.setSpan(new ForegroundColorSpan(0xfffff072), 7 + String.valueOf(awardCount).length(), 7 + String.valueOf(awardCount).length() + amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultString.setSpan(new StyleSpan(Typeface.BOLD), 7 + String.valueOf(awardCount).length(), 7 + String.valueOf(awardCount).length() + amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                String resultTextPlan = String.format(getContext().getString(R.string.dlg_winning_amount_with_money), amountText);
                resultString = new SpannableString(resultTextPlan);
                // The amount is assumed to start at character 6; for "4.00" the span covers 6..10.
                resultString.setSpan(fcs, 6, 6 + amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultString.setSpan(new StyleSpan(Typeface.BOLD), 6, 6 + amountText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            ForegroundColorSpan fcs = new ForegroundColorSpan(0xfffff072);
            String resultTextPlan = String.format(getContext().getString(R.string.dlg_winning_amount_without_money), awardCount);
            resultString = new SpannableString(resultTextPlan);
            // The count is assumed to start at character 6; the bold span here is inclusive at its
            // start, unlike the color span.
            resultString.setSpan(fcs, 6, 6 + String.valueOf(awardCount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            resultString.setSpan(new StyleSpan(Typeface.BOLD), 6, 6 + String.valueOf(awardCount).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        resultText.setText(resultString);
        awardAdapter.setData(awardList);
        showDialog(true, true);
    }

    /**
     * Sums the counts, so money groups add nothing; a null or empty list gives 0.
     */
    private int countAwards(List<AwardItem> awards) {
        if (awards == null || awards.size() == 0) {
            return 0;
        }

        int awardCount = 0;
        for (int n = 0, size = awards.size(); n < size; n++) {
            awardCount += awards.get(n).count;
        }

        return awardCount;
    }

    /**
     * Each map value becomes one AwardItem; a null map returns null, and showResult then takes its
     * items-only branch.
     */
    private List<AwardItem> buildAwardList(Map<String, List<RewardItem>> resultMap) {
        if (resultMap == null) {
            return null;
        }
        List<AwardItem> awardItems = new ArrayList<>();
        for (List<RewardItem> list : resultMap.values()) {
            AwardItem awardItem = new AwardItem();
            // The group's first reward stands for the whole group when the type, name, pictures
            // and business name are shown.
            awardItem.award = list.get(0);
            awardItem.award.getType();
            float amount = 0;
            if (awardItem.award.isMoneyType()) {
                for (int i = 0; i < list.size(); ++i) {
                    // Numbers are taken in hundredths: rewards of 150 and 250 add up to 4.0, which
                    // is formatted as "4.00".
                    amount += list.get(i).getNumber() / 100.0f;
                }
                awardItem.count = 0;
            } else {
                awardItem.count = list.size();
            }
            awardItem.amountText = String.format("%.2f", amount);
            awardItems.add(awardItem);
        }

        // Sorts by type, highest first; Collections.sort is stable, so groups of equal type keep
        // the map's iteration order.
        Collections.sort(awardItems, new Comparator<AwardItem>() {
            @Override
            public int compare(AwardItem o1, AwardItem o2) {
                return o2.award.getType() - o1.award.getType();
            }
        });
        return awardItems;
    }

    @Override
    protected int getInstalledBackgroundRes() {
        return R.drawable.redpacket_dlg_no_btn_bg;
    }

    @Override
    protected int getBackgroundRes() {
        return R.drawable.redpacket_dlg_btn_bg;
    }

    @Override
    protected void onCloseClick() {
        // Besides hiding the dialog, a close shows a resource prompt through the invoker set with
        // setInvoker.
        WinningDialog.this.setShouldShow(false);
        PromptUtils.showResourcePrompt(danmakuInvoker, R.string.toast_notification_1);
        DanmakuPingbackHelper.sendPlayerEventPingback(PingbackConstants.fullPlayTag, getPageId(), "608241_redwin_cls", getCidString(), getAlbumId(), getTvIdString(), getEventKey());
    }

    @Override
    protected String getPageTitle() {
        return "608241_redwin_adbtn";
    }

    @Override
    protected String getPageId() {
        return "dmredwin";
    }

    public void setInvoker(IDanmakuInvoker danmakuInvoker){
        this.danmakuInvoker = danmakuInvoker;
    }

    /**
     * Chooses a layout and holder per row from the award's money flag, which getItemViewType
     * reports.
     */
    class AwardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_NORMAL_AWARD = 1;
        private static final int TYPE_MONEY_AWARD = 2;

        private Context mContext;
        private List<AwardItem> mAwards;

        public AwardAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the caller's list reference and redraws every row.
         */
        public void setData(List<AwardItem> awards) {
            mAwards = awards;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_NORMAL_AWARD) {
                // Inflating with no parent means the item root's layout_* attributes are not
                // applied.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_redpacket_award, null);
                return new AwardViewHolder(view);
            } else if (viewType == TYPE_MONEY_AWARD) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_redpacket_money_award,null);
                return new MoneyAwardViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder != null) {
                if (holder instanceof AwardViewHolder) {
                    bindAwardData((AwardViewHolder) holder, mAwards.get(position).award, position);

                } else if (holder instanceof MoneyAwardViewHolder) {
                    bindMoneyAwardData((MoneyAwardViewHolder) holder, mAwards.get(position));
                }
            }
        }

        private void bindAwardData(AwardViewHolder holder, RewardItem reward, int position) {
            holder.image.setImageURI(reward.getPic());
            holder.nameText.setText(reward.getName());
            holder.logo.setImageURI(reward.getBusinessLogo());
            // The quantity badge appears only when a group holds more than one item; otherwise it
            // is removed from layout.
            if (mAwards.get(position).count > 1) {
                holder.amountContainer.setVisibility(View.VISIBLE);
                holder.amountText.setText(mAwards.get(position).count + "");
            } else {
                holder.amountContainer.setVisibility(View.GONE);
            }

        }

        private void bindMoneyAwardData(MoneyAwardViewHolder holder, AwardItem item) {
            // Money rows show the formatted total and the first reward's business name.
            holder.moneyAward.setText(item.amountText);
            holder.adText.setText(item.award.getBusinessName());
        }

        @Override
        public int getItemCount() {
            return mAwards == null ? 0 : mAwards.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (mAwards.get(position).award.isMoneyType()) {
                return TYPE_MONEY_AWARD;
            } else {
                return TYPE_NORMAL_AWARD;
            }
        }

        class MoneyAwardViewHolder extends RecyclerView.ViewHolder {

            TextView moneyAward;
            TextView adText;
            TextView moneyUnit;
            public MoneyAwardViewHolder(View itemView) {
                super(itemView);

                moneyAward = itemView.findViewById(R.id.money_award);
                adText = itemView.findViewById(R.id.ad_text);
                moneyUnit = itemView.findViewById(R.id.money_unit);

                // The asset font is loaded again for each new money holder and applied to the
                // amount and its unit.
                Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "short_circle.ttf");
                moneyAward.setTypeface(typeface);
                moneyUnit.setTypeface(typeface);

                // Tapping a money row sends the same "tosee" pingback as item rows and opens the
                // same biz page.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DanmakuPingbackHelper.sendPlayerEventPingback(PingbackConstants.fullPlayTag, getPageId(), "608241_redtosee", getCidString(), getAlbumId(), getTvIdString(), getEventKey());
                        DanmakuBizJumpHelper.gotoDanmakuBizPagerWithParams(mContext, "105");
                    }
                });
            }
        }

        class AwardViewHolder extends RecyclerView.ViewHolder {

            QiyiDraweeView image;
            TextView nameText ;
            QiyiDraweeView logo;
            TextView amountText;
            FrameLayout amountContainer;
            public AwardViewHolder(View itemView) {
                super(itemView);

                // Lifts item cards by 4 dp.
                ViewCompat.setElevation(itemView, DensityUtils.dpToPx(4f));
                image = itemView.findViewById(R.id.qdv_award_img);
                nameText = itemView.findViewById(R.id.tv_award_name);
                logo = itemView.findViewById(R.id.qdv_business_logo);
                amountText = itemView.findViewById(R.id.tv_award_amount);
                amountContainer = itemView.findViewById(R.id.fl_award_amount);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DanmakuPingbackHelper.sendPlayerEventPingback(PingbackConstants.fullPlayTag, getPageId(), "608241_redtosee", getCidString(), getAlbumId(), getTvIdString(), getEventKey());

                        DanmakuBizJumpHelper.gotoDanmakuBizPagerWithParams(mContext, "105");

                    }
                });
            }
        }

    }


    /**
     * Spacing depends on item count. With fewer than 3 items the last one gets no right gap. With
     * more than 3 the first item gets a gap on both sides. Every other item gets a right gap only.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int childPosition = parent.getChildLayoutPosition(view);
            // With 2 items: item 0 gets right = spacing and item 1 gets 0. With exactly 3, all
            // three get a right gap. With 5, item 0 also gets a left gap.
            if (childPosition == state.getItemCount() - 1 && state.getItemCount() < 3) {
                outRect.right = 0;
            } else if (childPosition == 0 && state.getItemCount() > 3) {
                outRect.right = outRect.left = spacing;
            } else {
                outRect.right = spacing;
            }
        }
    }
}
