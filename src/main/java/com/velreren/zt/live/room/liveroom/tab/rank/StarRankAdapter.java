/*
 * Binds a list of RankList entries to one of two row types, chosen by the isStar flag. Star rows
 * carry a support button and an expandable nested list shown through RankInRankView; fan rows are
 * simpler. submitStarList replaces the list, unit and action label and redraws everything. In a
 * star row, tapping the nickname, desc or arrow either clears that item's nested list locally or
 * fetches it over HTTP. The fetched result is written into the shared list so that only the tapped
 * star keeps a nested list, and then the whole adapter is refreshed.
 */
package com.velreren.zt.live.room.liveroom.tab.rank;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomRouter;
import com.velreren.zt.live.room.api.ApiService;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.FansRank;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.TabControl;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.GradientTextUtils;

import java.util.List;

public class StarRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * This flag picks both the row layout in onCreateViewHolder and the holder cast in
     * onBindViewHolder; submitStarList changes it and notifies in the same call.
     */
    private boolean isStar;
    /**
     * When true, star rows whose total is above zero can be tapped to expand or fold their nested
     * list.
     */
    private boolean isRankInRank;
    /**
     * The list is held by reference; fetchRankInRank and the fold click change its items in place.
     */
    private List<RankList> rankList;
    private String mAction;
    Fragment mFragment;


    public StarRankAdapter(Context context, Fragment fragment, boolean isStar, boolean isRankInRank) {
        this.isStar = isStar;
        this.isRankInRank = isRankInRank;
        this.mFragment = fragment;
        mContext = context;
    }

    /**
     * The unit suffix for every row's count line, set by submitStarList.
     */
    private String mUnit;


    /**
     * Ranks 1 to 3 get a gradient rank label and their own head background drawable. Any other
     * rank gets plain white text and no background. removeRankInRank only matters outside the top
     * three, where it shows "-" instead of the number. For example, rank 5 with removeRankInRank
     * true shows "-", while rank 2 keeps second-place styling either way.
     */
    private void setRankColor(TextView rankView, View bean, int rank, boolean removeRankInRank) {

        if (rank == 1) {
            rankView.setText(GradientTextUtils.createGradientText("", -5264, -15576));
            bean.setBackground(mContext.getResources().getDrawable(R.drawable.bg_rank_head_first));
        } else if (rank == 2) {
            rankView.setText(GradientTextUtils.createGradientText("", -2167304, -7162156));
            bean.setBackground(mContext.getResources().getDrawable(R.drawable.bg_rank_head_second));
        } else if (rank == 3) {
            rankView.setText(GradientTextUtils.createGradientText("", -5435, -2510196));
            bean.setBackground(mContext.getResources().getDrawable(R.drawable.bg_rank_head_third));
        } else {
            if (removeRankInRank) {
                rankView.setText("-");
            } else {
                rankView.setText(String.format("", rank));
            }
            rankView.setTextColor(mContext.getResources().getColor(R.color.color_white));
            // The background is cleared because holders are recycled; without this, a row that
            // once showed a top-three rank would keep that background.
            bean.setBackground(null);
        }

    }

    /**
     * The expanded state uses title style and an up arrow, while the folded state uses content
     * style and a down arrow; in both states the arrow is tinted with the theme's txtColor1. If
     * the desc view, the arrow or the app theme is null, nothing changes, including the arrow's
     * visibility.
     */
    private void setRankInRankStyle(TextView desc, ImageView arrow, boolean expand, boolean hasRankInRank) {

        AppTheme theme = LiveRoomDataManager.getInstance().getAppTheme();
        if (desc == null || arrow == null || theme == null) {
            return;
        }

        if (expand) {
            ViewUtils2.applyTitleStyle(desc);
            arrow.setColorFilter(theme.getTxtColor1());
            arrow.setImageResource(R.drawable.rank_in_rank_up);
        } else {
            ViewUtils2.applyContentStyle(desc);
            arrow.setColorFilter(theme.getTxtColor1());
            arrow.setImageResource(R.drawable.rank_in_rank_down);
        }

        // Rows that cannot expand pass false here, so their arrow is hidden.
        arrow.setVisibility(hasRankInRank ? View.VISIBLE : View.GONE);

    }


    @Override
    public int getItemCount() {
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast only holds when the holder was created while isStar had the same value.
        if (isStar) {
            ((StarRankItemHolder) holder).bind(rankList.get(position), position);
        } else {
            ((FansRankHolder) holder).bind(rankList.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isStar) {
            return new StarRankItemHolder(LayoutInflater.from(mContext).inflate(R.layout.zt_rank_star_item, parent, false));
        } else {
            return new FansRankHolder(LayoutInflater.from(mContext).inflate(R.layout.zt_rank_fans_item, parent, false));
        }
    }


    /**
     * Null data shows an empty list, because getItemCount returns 0 for null. The unit and action
     * label apply to every row on the next bind.
     */
    public void submitStarList(boolean isStar, List<RankList> data, String unit, String action) {

        this.isStar = isStar;
        mUnit = unit;
        mAction = action;
        rankList = data;
        notifyDataSetChanged();
    }


    class StarRankItemHolder extends RecyclerView.ViewHolder {

        TextView rankView;
        SimpleDraweeView avatarView;

        TextView nicknameView;
        TextView descView;
        View anchorContainer;
        private ImageView arrowView;
        RankInRankView rankInRankView;
        TextView supportButton;

        public StarRankItemHolder(@NonNull View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.tv_rank);
            avatarView = itemView.findViewById(R.id.iv_anchor);
            ImageLoader.loadResourceImage(avatarView, R.drawable.zt_ic_default_head);
            anchorContainer = itemView.findViewById(R.id.anchor_container);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            descView = itemView.findViewById(R.id.tv_desc);
            arrowView = itemView.findViewById(R.id.img_desc_arrow);
            supportButton = itemView.findViewById(R.id.support_btn);
            rankInRankView = itemView.findViewById(R.id.rankInRank);
            // The font is loaded from assets each time a holder is created.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/impact.ttf");
            rankView.setTypeface(typeface);


            ViewUtils2.applyTitleStyle(rankView);
            ViewUtils2.applyTitleStyle(nicknameView);
            ViewUtils2.applyContentStyle(descView);
            ViewUtils2.applyButtonStyle(supportButton);

        }

        /**
         * position is used only in the analytics pingbacks.
         */
        public void bind(RankList bean, int position) {

            rankView.setVisibility(View.VISIBLE);
            // A zero total is passed as removeRankInRank, so ranks beyond three show "-" for rows
            // with no value.
            setRankColor(rankView, anchorContainer, bean.getRank(), bean.getTotalValue() == 0);

            ImageLoader.loadImageWithDefault(avatarView, bean.getIcon(), R.drawable.zt_ic_default_head);

            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The star info dialog opens only when either the passport id or the people id
                    // is non-zero.
                    if (bean.getPassportId() != 0 || bean.getPeopleId() != 0) {
                        RoomRouter.getInstance().showStarInfoDialog(mContext, bean);
                    }

                }
            });


            nicknameView.setText(bean.getNickname());

            descView.setText(String.format("", NumberFormatUtils.formatCount(mContext, bean.getTotalValue()), mUnit));

            supportButton.setText(mAction);
            supportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When logged in, the tap switches to the chatting tab, opens the gift panel
                    // with the star's id and dismisses the parent fragment if it is a
                    // RankFragment. When not logged in, it goes to login. In both cases a pingback
                    // is sent.
                    if (LoginHelper.isLogin()) {
                        NotificationCenter.getInstance().post(R.id.NID_ACTION_SELECT_TAB, TabControl.TabType.TYPE_CHATTING.getType());
                        NotificationCenter.getInstance().post(R.id.NID_GIFT_SHOW_PANEL, bean.getId());
                        if (mFragment.getParentFragment() instanceof RankFragment) {
                            ((RankFragment)mFragment.getParentFragment()).dismiss();
                        }
                    } else {
                        LoginHelper.toLogin(mContext);
                    }

                    Analytics.PingbackBuilder2 pingbackBuilder = new Analytics.PingbackBuilder2();
                    pingbackBuilder.setBlock("rank_list");
                    pingbackBuilder.setPage(Analytics.getCurrentPage());
                    pingbackBuilder.setRseat("boost_popularity");
                    pingbackBuilder.setName(bean.getNickname());
                    pingbackBuilder.setPosition(String.valueOf(position));
                    Analytics.sendPingback(pingbackBuilder.build());
                }
            });

            // The nested view is visible exactly when the item holds a nested list; bindRankInRank
            // fills it.
            if (bean.getRankInRankList() != null) {
                rankInRankView.setVisibility(View.VISIBLE);
            } else {
                rankInRankView.setVisibility(View.GONE);
            }

            bindRankInRank(bean);
            // Expand and fold handling is attached only when the feature flag is on and the star's
            // total is above zero; otherwise the arrow is hidden and the desc keeps the folded
            // style.
            if (isRankInRank && bean.getTotalValue() > 0) {

                // toggles the fans list under this star
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override public void onClick(View v) {
                        String click = "";

                        // Folding clears the item's list and redraws without any request.
                        // Expanding needs the network, and the row changes only when the response
                        // arrives.
                        if ( bean.getRankInRankList() != null){
                            bean.setRankInRank(null);
                            notifyDataSetChanged();
                            click = "star_fan_rank_fold";
                        } else {
                            fetchRankInRank(bean.getId());
                            click = "star_fan_rank_expand";
                        }
                        Analytics.PingbackBuilder2 pingbackBuilder = new Analytics.PingbackBuilder2();
                        pingbackBuilder.setBlock("rank_list");
                        pingbackBuilder.setPage(Analytics.getCurrentPage());
                        pingbackBuilder.setRseat(click);
                        pingbackBuilder.setName(bean.getNickname());
                        pingbackBuilder.setPosition(String.valueOf(position));
                        Analytics.sendPingback(pingbackBuilder.build());
                    }
                };

                nicknameView.setOnClickListener(listener);
                descView.setOnClickListener(listener);
                arrowView.setOnClickListener(listener);

                if ( bean.getRankInRankList() != null){
                    setRankInRankStyle(descView, arrowView, true, true);
                } else {
                    setRankInRankStyle(descView, arrowView, false, true);
                }


            } else {
                setRankInRankStyle(descView, arrowView, false, false);
            }
        }


        /**
         * Takes the first three nested items and passes any missing ones as null, so
         * RankInRankView hides those slots. For example, a nested list of two gives a null third
         * slot. The unit comes from the item itself, set by fetchRankInRank, not from mUnit.
         */
        private void bindRankInRank(RankList bean) {
            if (bean == null || bean.getRankInRankList() == null) {
                return;
            }
            RankList first = bean.getRankInRankList().size() > 0 ? bean.getRankInRankList().get(0) : null;
            RankList second = bean.getRankInRankList().size() > 1 ? bean.getRankInRankList().get(1) : null;
            RankList third = bean.getRankInRankList().size() > 2 ? bean.getRankInRankList().get(2) : null;
            rankInRankView.setData(first, second, third, bean.getUnit());
        }


        /**
         * The request carries the user id, room key and track id from LiveRoomDataManager plus the
         * star id, and runs through BackgroundTransformer. On success it walks whatever list the
         * adapter holds at that moment: the matching star gets the nested list and unit, and every
         * other item has both cleared. Expanding one star therefore folds any other. Errors are
         * ignored, so the row stays folded.
         */
        private void fetchRankInRank(String starID) {

            String userId = LiveRoomDataManager.getInstance().getUserId();
            String liveID = LiveRoomDataManager.getInstance().getRoomKey();
            long trackID = LiveRoomDataManager.getInstance().getLiveTrackId2();

            HttpManager.getApiService(ApiService.class).getFansRank(userId, liveID, trackID, starID).compose(new HttpManager.BackgroundTransformer<>())
                    .subscribe(new APISubscriber<FansRank>() {
                        @Override
                        public void onNext(FansRank fansRank) {
                            if (rankList != null) {
                                for (RankList l : rankList) {
                                    // Each item's id must be non-null here, because equals is
                                    // called on it.
                                    if (l.getId().equals(starID)) {
                                        l.setRankInRank(fansRank.getRankList());
                                        l.setUnit(fansRank.getUnit());
                                    } else {
                                        l.setRankInRank(null);
                                        l.setUnit(null);
                                    }
                                }
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAPIError(APIException e) {

                        }
                    });
        }


    }


    /**
     * Fan rows have no click handling and no nested list.
     */
    class FansRankHolder extends RecyclerView.ViewHolder {

        TextView rankView;
        SimpleDraweeView avatarView;

        TextView nicknameView;
        TextView descView;
        View anchorContainer;

        public FansRankHolder(@NonNull View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.tv_rank);
            avatarView = itemView.findViewById(R.id.iv_anchor);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
            anchorContainer = itemView.findViewById(R.id.anchor_container);
            descView = itemView.findViewById(R.id.tv_desc);

            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/impact.ttf");
            rankView.setTypeface(typeface);

            ViewUtils2.applyTitleStyle(rankView);
            ViewUtils2.applyTitleStyle(nicknameView);
            ViewUtils2.applyContentStyle(descView);

        }

        public void bind(RankList bean) {
            // The rank label is hidden entirely for a zero total. setRankColor gets false, so any
            // rank shown beyond three appears as its number rather than "-".
            rankView.setVisibility(bean.getTotalValue() == 0 ? View.GONE :  View.VISIBLE);
            setRankColor(rankView, anchorContainer, bean.getRank(), false);
            avatarView.setVisibility(View.VISIBLE);


            ImageLoader.loadImageWithDefault(avatarView, bean.getIcon(), R.drawable.zt_ic_default_head);
            nicknameView.setText(bean.getNickname());

            descView.setText(String.format("", NumberFormatUtils.formatCount(mContext, bean.getTotalValue()), mUnit));

        }


    }
}
