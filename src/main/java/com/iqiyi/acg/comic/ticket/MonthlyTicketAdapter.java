/*
 * Feeds the fan ranking list. The first row is one header card holding the top three fans, and
 * each later row shows one fan from fourth place down. refreshData copies the full list, splits it
 * into topDataList (first three) and commonDataList (the rest), then redraws everything. The
 * holders read only those two lists, so a common row's adapter position minus one is its index in
 * commonDataList. getItemCount is derived from the full list's size to match that split.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.basewidget.TicketSmallUserAvatarView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.dataloader.beans.ticket.FansTicketListInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class MonthlyTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Holds the whole latest list but is read only for the item count; binding uses the two split
     * lists.
     */
    private List<FansTicketListInfo> mData = new ArrayList<>();
    private List<FansTicketListInfo> commonDataList = new ArrayList<>();
    private List<FansTicketListInfo> topDataList = new ArrayList<>();


    public MonthlyTicketAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the top-three card; every other position is a single fan row.
        if (position == 0) return 0;
        else return 1;
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per fan beyond the top three: 10 fans give 1 + 7 = 8 rows.
        // With two or fewer fans only the header row is shown, and with no data yet it still shows
        // one header row with every slot blank.
        if (mData == null) return 0;
        else if (mData.size() <= 2) return 1;
        else return mData.size() - 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TopViewHolder(mInflater.inflate(R.layout.adapter_ticket_top_item, parent, false));
            case 1:
                return new CommonViewHolder(mInflater.inflate(R.layout.adapter_ticket_common_item, parent, false));
        }

        // Any view type other than 0 or 1 falls back to a plain fan row.
        return new CommonViewHolder(mInflater.inflate(R.layout.adapter_ticket_common_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subtracting one removes the header row, so adapter position 1 binds commonDataList index
        // 0.
        if (holder instanceof TopViewHolder) ((TopViewHolder) holder).bindData();
        else if (holder instanceof CommonViewHolder) ((CommonViewHolder) holder).bindItem(position - 1);
    }

    public void refreshData(List<FansTicketListInfo> dataList) {
        mData.clear();
        mData.addAll(dataList);
        // Fewer than three fans all go to the header card and the common list is emptied, so no
        // fan rows remain.
        if (CollectionUtils.isEmpty(dataList) || dataList.size() < 3) {
            setTopData(dataList);
            setCommonData(new ArrayList<FansTicketListInfo>());
        } else {
            // The sublists are copied into the adapter's own lists by setTopData and
            // setCommonData, so the header gets at most three entries.
            setTopData(dataList.subList(0, 3));
            setCommonData(dataList.subList(3, dataList.size()));
        }
        notifyDataSetChanged();
    }

    private void setCommonData(List<FansTicketListInfo> list) {
        commonDataList.clear();
        commonDataList.addAll(list);
    }

    private void setTopData(List<FansTicketListInfo> list) {
        topDataList.clear();
        topDataList.addAll(list);
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        TextView rankNoView;
        TextView rankNameView;
        TextView rankTicketsView;
        TicketSmallUserAvatarView avatarView;

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
            rankNoView = itemView.findViewById(R.id.common_rank_no);
            rankNameView = itemView.findViewById(R.id.common_rank_name);
            rankTicketsView = itemView.findViewById(R.id.common_rank_tickets);
            avatarView = itemView.findViewById(R.id.view_avatar);
        }

        public void bindItem(int position) {

            String rankNo;
            // An empty common list binds nothing, leaving the row's previous text in place.
            if (commonDataList.isEmpty()) return;
            NumberFormat nf = NumberFormat.getNumberInstance();
            // Index 0 is fourth place overall, so it is labelled "04"; index 6 becomes "10".
            // Two-digit padding keeps single-digit ranks aligned, and grouping is off so large
            // ranks have no separators.
            nf.setMinimumIntegerDigits(2);
            nf.setGroupingUsed(false);
            rankNo = nf.format(position + 4);
            Typeface typeFace = TypeFaceHelper.getInstance().getConcertOneTypeface();
            rankNoView.setTypeface(typeFace);
            rankNoView.setText(rankNo + "");
            if (commonDataList.get(position) != null) {
                rankNameView.setText(commonDataList.get(position).getNickName() + "");
                rankTicketsView.setText(CountFormatUtils.formatCountBoxed(commonDataList.get(position).getTotalMonthTicketCount()) + "张月票");
                avatarView.setIconFrame(commonDataList.get(position).getIconFrameUrl());
                avatarView.setImageURI(commonDataList.get(position).getIcon());

            }

        }

    }

    public class TopViewHolder extends RecyclerView.ViewHolder {
        /**
         * Three slots match the three header places; topDataList never holds more than three
         * entries, so bindData's indexes stay within these arrays.
         */
        TextView[] userNameViews = new TextView[3];
        TextView[] ticketNumViews = new TextView[3];
        SimpleDraweeView[] userIconViews = new SimpleDraweeView[3];
        AcgLottieAnimationView firstAnimationView;

        public TopViewHolder(@NonNull View itemView) {
            super(itemView);
            userNameViews[0] = itemView.findViewById(R.id.view_user_1);
            userNameViews[1] = itemView.findViewById(R.id.view_user_2);
            userNameViews[2] = itemView.findViewById(R.id.view_user_3);
            ticketNumViews[0] = itemView.findViewById(R.id.view_num_1);
            ticketNumViews[1] = itemView.findViewById(R.id.view_num_2);
            ticketNumViews[2] = itemView.findViewById(R.id.view_num_3);
            userIconViews[0] = itemView.findViewById(R.id.view_icon_1);
            userIconViews[1] = itemView.findViewById(R.id.view_icon_2);
            userIconViews[2] = itemView.findViewById(R.id.view_icon_3);
            firstAnimationView = itemView.findViewById(R.id.view_first_animation);
            // The animation is set up once per holder when it is created, not on every bind.
            initLottie(firstAnimationView);


        }

        public void bindData() {
            if (topDataList == null) return;
            // With fewer than 3 fans, the remaining slots are cleared after this loop.
            for (int i = 0; i < topDataList.size(); i++) {
                FansTicketListInfo fansTicketListInfo = topDataList.get(i);
                if (fansTicketListInfo == null) continue;
                userNameViews[i].setText(fansTicketListInfo.getNickName());
                ticketNumViews[i].setText(CountFormatUtils.formatCountBoxed(fansTicketListInfo.
                        getTotalMonthTicketCount()) + "张月票");
                userIconViews[i].setImageURI(fansTicketListInfo.getIcon());
            }
            for (int i = topDataList.size(); i < userNameViews.length; i++) {
                userNameViews[i].setText("");
                ticketNumViews[i].setText("");
                userIconViews[i].setImageURI((String) null);
            }
        }
    }

    private void initLottie(AcgLottieAnimationView animationView) {
        if (animationView == null) return;
        animationView.setImageAssetsFolder("images/");
        LottieLoader.loadAssetAnimation(mContext, animationView, "ticket_data.json", true);
    }
}
