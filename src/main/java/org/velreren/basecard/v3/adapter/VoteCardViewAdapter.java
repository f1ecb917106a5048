/*
 * Binds the options of one vote to a RecyclerView as text or image rows that work in one of two
 * modes. While the vote still accepts choices (not joined and a positive time line), rows show a
 * checkbox and a click records the choice in the option's userJoinTimes; otherwise rows show each
 * option's count as a progress bar measured against the vote total. Single-choice votes keep one
 * chosen row through mCurSingleCheckPos, multi-choice votes toggle rows freely, and each click
 * reports through OnCheckStateListener whether anything is chosen. The host steers the rest with
 * setOpen, setVoteAction and notifyDataChanged.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.widget.progressbar.VoteProgressBar;
import org.velreren.basecard.v3.widget.progressbar.VoteProgressBarDrawable;
import org.velreren.card.v3.R;

public class VoteCardViewAdapter extends RecyclerView.Adapter<VoteCardViewAdapter.VoteViewHolder>{


    /**
     * Compared with the child vote's vote type to choose between the text and image row layouts.
     */
    public static final int TEXT_VOTE_TYPE = 0;
    public static final int IMAGE_VOTE_TYPE = 1;

    // one choose
    public static final int SINGLE_CHECK_TYPE = 1;
    // multiple choose
    public static final int MULTI_CHECK_TYPE = Integer.MAX_VALUE;

    private Context mContext;
    /**
     * Single-choice clicks clear the previous choice through this list; the constructor makes it
     * the same list as mVisibleVoteOptionEntities, but notifyDataChanged may replace the two
     * separately.
     */
    private ArrayList<VoteOptionEntity> mVoteOptionEntities;
    /**
     * The rows actually shown; adapter positions index into this list.
     */
    private ArrayList<VoteOptionEntity> mVisibleVoteOptionEntities;
    /**
     * Stays -1 until the first single-choice click, then tells the next click which option's
     * userJoinTimes to reset.
     */
    private int mCurSingleCheckPos = -1; //单选投票方式的当前选择位置
    private VoteChildEntity mVoteChildEntity;
    /**
     * Set by the host so result rows animate their progress bars on the next bind pass;
     * onBindViewHolder clears it after the last row.
     */
    private boolean isVoteAction = false;
    /**
     * Scratch value for one click: set while handling it, passed to onCheck, then reset to false.
     */
    private boolean isCheckState = false;
    /**
     * Tells single-choice clicks whether to refresh rows in place (true) or ask the listener to
     * open the list (false).
     */
    private boolean isOpen = false;
    private OnCheckStateListener mVoteCardViewAdapterListener;

    /**
     * 投票选项
     */
    public static class VoteOptionEntity {
        private static final long serialVersionUID = 1L;
        private long oid;
        private String text;
        private int userJoinTimes; //记录用户投了哪些选项（有几个投几个，目前是0或1）默认没投过
        private boolean todayHasJoined; //今日已经投过的option
        private int userCouldJoinTimes;
        /**
         * For image votes onBindViewHolder passes this straight to Uri.parse.
         */
        private String picUrl = ""; //选项图片url
        /**
         * Drawn both as the count text and as the progress value of result rows.
         */
        private int showNum;//投票显示数目

        public long getOid() {
            return oid;
        }

        public void setOid(long oid) {
            this.oid = oid;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getShowNum() {
            return showNum;
        }

        public void setShowNum(int showNum) {
            this.showNum = showNum;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getUserCouldJoinTimes() {
            return userCouldJoinTimes;
        }

        public void setUserCouldJoinTimes(int userCouldJoinTimes) {
            this.userCouldJoinTimes = userCouldJoinTimes;
        }

        public int getUserJoinTimes() {
            return userJoinTimes;
        }

        public void setUserJoinTimes(int userJoinTimes) {
            this.userJoinTimes = userJoinTimes;
        }

        public boolean isTodayHasJoined() {
            return todayHasJoined;
        }

        public void setTodayHasJoined(boolean todayHasJoined) {
            this.todayHasJoined = todayHasJoined;
        }
    }

    /**
     * 单投票
     */
    public static class VoteChildEntity {
        private static final long serialVersionUID = 1L;
        private String title;
        private int optionType; // option type, 1: single voting, otherwise multi voting
        private ArrayList<VoteOptionEntity> options;
        private long vcId;
        private boolean isJoined;  //是否参加过此次投票
        private int mTotalVoteCount; //总的投票总数
        private long mTimeLine;//过时时间
        private int mVoteType;//投票类型：0 文字，1 图片
        private int mVoteParticipant;//投票参与人数

        /**
         * Used as the progress maximum for every row, so each bar shows showNum out of this total,
         * e.g. 30 of 120 fills a quarter.
         */
        public int getTotalVoteCount() {
            return mTotalVoteCount;
        }

        public void setTotalVoteCount(int mTotalVoteCount) {
            this.mTotalVoteCount = mTotalVoteCount;
        }

        public boolean isJoined() {
            return isJoined;
        }

        public void setJoined(boolean joined) {
            isJoined = joined;
        }


        public long getVcId() {
            return vcId;
        }

        public void setVcId(long vcId) {
            this.vcId = vcId;
        }

        public ArrayList<VoteOptionEntity> getOptions() {
            return options;
        }

        public void setOptions(ArrayList<VoteOptionEntity> options) {
            this.options = options;
        }

        public int getOptionType() {
            return optionType;
        }

        public void setOptionType(int optionType) {
            this.optionType = optionType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getVoteType() {
            return mVoteType;
        }

        public void setVoteType(int mVoteType) {
            this.mVoteType = mVoteType;
        }

        public int getVoteParticipant() {
            return mVoteParticipant;
        }

        public void setVoteParticipant(int mVoteParticipant) {
            this.mVoteParticipant = mVoteParticipant;
        }

        /**
         * A value above 0, together with isJoined being false, is what the adapter treats as the
         * vote still accepting choices.
         */
        public long getTimeLine() {
            return mTimeLine;
        }

        public void setTimeLine(long mTimeLine) {
            this.mTimeLine = mTimeLine;
        }
    }

    /**
     * 投票数据
     */
    public static class VoteEntity {
        private long voteid;
        private String mainTitle;
        /**
         * The adapter reads only the first entry, so the constructor needs at least one.
         */
        private ArrayList<VoteChildEntity> childs;

        private int showJoinTimes;  //显示多少票
        private int showJoinUsersCount; //与showJoinTimes对应的票数所得到的总人数
        private long startTime;
        private long endTime;

        public String getMainTitle() {
            return mainTitle;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public ArrayList<VoteChildEntity> getChilds() {
            return childs;
        }

        public void setChilds(ArrayList<VoteChildEntity> childs) {
            this.childs = childs;
        }

        public long getVoteid() {
            return voteid;
        }

        public void setVoteid(long voteid) {
            this.voteid = voteid;
        }

        public int getShowJoinTimes() {
            return showJoinTimes;
        }

        public void setShowJoinTimes(int showJoinTimes) {
            this.showJoinTimes = showJoinTimes;
        }

        public int getShowJoinUsersCount() {
            return showJoinUsersCount;
        }

        public void setShowJoinUsersCount(int showJoinUsersCount) {
            this.showJoinUsersCount = showJoinUsersCount;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Decides whether a single-choice click rebinds the rows or calls onOpenVoteList.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    /**
     * Arms the progress-bar animation for the next bind pass over result rows.
     */
    public void setVoteAction(boolean voteAction) {
        isVoteAction = voteAction;
    }

    public void setVoteCardViewAdapterListener(OnCheckStateListener mVoteCardViewAdapterListener) {
        this.mVoteCardViewAdapterListener = mVoteCardViewAdapterListener;
    }

    /**
     * Only the first child vote is used; a null or empty option list is swapped for a new empty
     * one, and both option fields start as the same list object.
     */
    public VoteCardViewAdapter(Context mContext, VoteEntity voteEntity) {
        this.mContext = mContext;
        this.mVoteChildEntity = voteEntity.getChilds().get(0);
        this.mVisibleVoteOptionEntities = mVoteChildEntity.getOptions();
        if (CollectionUtils.isNullOrEmpty(mVisibleVoteOptionEntities)) {
            this.mVisibleVoteOptionEntities = new ArrayList<>();
        }
        this.mVoteOptionEntities = mVisibleVoteOptionEntities;
    }

    /**
     * Nothing changes when both lists are null or empty; otherwise both are replaced, even if one
     * of them is null, and a null visible list then gives zero rows.
     */
    public void notifyDataChanged(ArrayList<VoteOptionEntity> visibleVoteOptionEntities, ArrayList<VoteOptionEntity> voteOptionEntities) {
        if (!CollectionUtils.isNullOrEmpty(visibleVoteOptionEntities) || !CollectionUtils.isNullOrEmpty(voteOptionEntities)) {
            mVisibleVoteOptionEntities = visibleVoteOptionEntities;
            mVoteOptionEntities = voteOptionEntities;
            notifyDataSetChanged();
        }
    }

    @Override
    public VoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType ignores its argument and returns the child's vote type, so every holder
        // gets the same type, which it needs to know whether to wire the image view.
        final int holderType = getItemViewType(viewType);
        View itemView = getItemViewType(viewType) == IMAGE_VOTE_TYPE ?
                LayoutInflater.from(mContext).inflate(R.layout.card_custom_vote_card_view_imge_item, parent, false) :
                LayoutInflater.from(mContext).inflate(R.layout.card_custom_vote_card_view_text_item, parent, false);
        return new VoteViewHolder(itemView, holderType);
    }

    @Override
    public void onBindViewHolder(VoteViewHolder holder, int position) {
        // Each row combines its own option fields with the shared child state, which puts all rows
        // in voting or result mode at once.
        VoteOptionEntity entity = mVisibleVoteOptionEntities.get(position);
        if (entity != null) {
            if (getItemViewType(position) == IMAGE_VOTE_TYPE) {
                holder.mVoteImage.setImageURI(Uri.parse(entity.getPicUrl()));
            }
            holder.mVoteText.setText(entity.getText());
            holder.mVoteProgressBar.setMax(mVoteChildEntity.getTotalVoteCount());
            // Voting mode uses the same test as the click handler; the checkbox mirrors
            // userJoinTimes and the count stays hidden.
            if (!mVoteChildEntity.isJoined() && (mVoteChildEntity.getTimeLine() > 0)) {
                holder.mCheckbox.setVisibility(View.VISIBLE);
                holder.mShowVoteNum.setVisibility(View.GONE);
                holder.mCheckbox.setImageResource(entity.getUserJoinTimes() > 0 ? R.drawable.card_vote_checked_icon : R.drawable.card_vote_unchecked_icon);
            } else {
                holder.mCheckbox.setVisibility(View.GONE);
                holder.mShowVoteNum.setVisibility(View.VISIBLE);
                holder.mShowVoteNum.setText(String.valueOf(entity.getShowNum()));
                holder.mVoteText.setTextColor(Color.parseColor("#333333"));
                holder.mVoteProgressBar.setProgress(entity.getShowNum());
                // Only options the user voted for get this bar colour.
                if (entity.getUserJoinTimes() > 0) {
                    holder.mVoteProgressBar.setProgressColor("#c9f7c8");
                }
                // Every row bound during a vote action starts its animation, and binding the last
                // position turns the flag off, e.g. with 4 options rows 0 to 3 animate and later
                // rebinds draw the bars without animating.
                if (isVoteAction && mVoteChildEntity.isJoined()) {
                    holder.mVoteProgressBar.start();
                    if (position == getItemCount() - 1) {
                        isVoteAction = false;
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mVoteChildEntity.getVoteType();
    }

    @Override
    public int getItemCount() {
        // A null or empty visible list both give zero rows.
        return CollectionUtils.isNullOrEmpty(mVisibleVoteOptionEntities) ? 0 : mVisibleVoteOptionEntities.size();
    }

    class VoteViewHolder extends RecyclerView.ViewHolder {
        private TextView mVoteText;
        private ImageView mCheckbox;
        private VoteProgressBar mVoteProgressBar;
        private TextView mShowVoteNum;
        private SimpleDraweeView mVoteImage;

        public VoteViewHolder(View itemView, int voteType) {
            super(itemView);
            // Only image rows have the picture view, so its lookup and its preview click are wired
            // only for IMAGE_VOTE_TYPE.
            if (voteType == IMAGE_VOTE_TYPE) {
                mVoteImage = (SimpleDraweeView) itemView.findViewById(R.id.card_view_image_item_Image);
                mVoteImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // NO_POSITION means the holder has no current adapter position, so the
                        // click is dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            mVoteCardViewAdapterListener.onShowPicPreview(mVoteImage, position);
                        }
                    }
                });
            }
            mVoteText = (TextView) itemView.findViewById(R.id.card_view_item_vote_text);
            mCheckbox = (ImageView) itemView.findViewById(R.id.card_view_item_check_icon);
            mVoteProgressBar = (VoteProgressBar) itemView.findViewById(R.id.card_view_item_progressbar);
            mVoteProgressBar.setIndeterminateDrawable(new VoteProgressBarDrawable());
            mVoteProgressBar.setVoteType(voteType);
            mShowVoteNum = (TextView) itemView.findViewById(R.id.card_view_item_show_num);
            // Stays hidden until onBindViewHolder picks the mode.
            mShowVoteNum.setVisibility(View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing once the user has joined or the time line is not positive,
                    // matching the result mode drawn in onBindViewHolder.
                    if (!mVoteChildEntity.isJoined() && (mVoteChildEntity.getTimeLine() > 0)) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            VoteOptionEntity entity = mVisibleVoteOptionEntities.get(position);
                            if (entity != null) {
                                if (mVoteChildEntity.getOptionType() == SINGLE_CHECK_TYPE) {
                                    // The old choice is reset only when a different row is
                                    // clicked, e.g. row 2 chosen, click row 0: row 2 gets 0, row 0
                                    // gets 1, mCurSingleCheckPos becomes 0; clicking row 2 again
                                    // just keeps it chosen.
                                    if (mCurSingleCheckPos != -1 && mCurSingleCheckPos != position) {
                                        mVoteOptionEntities.get(mCurSingleCheckPos).setUserJoinTimes(0);
                                    }
                                    entity.setUserJoinTimes(1);
                                    mCurSingleCheckPos = position;
                                    // With the list open every row is rebound to redraw both
                                    // checkboxes; otherwise onOpenVoteList is called and no
                                    // refresh is made here.
                                    if (!isOpen) {
                                        mVoteCardViewAdapterListener.onOpenVoteList();
                                    } else {
                                        notifyDataSetChanged();
                                    }
                                    // A single-choice click always leaves one option chosen, so
                                    // onCheck receives true.
                                    isCheckState = true;
                                } else {
                                    if (!isOpen) {
                                        mVoteCardViewAdapterListener.onOpenVoteList();
                                    }
                                    // Multi choice flips only this row: the icon is picked from
                                    // the old value before the value flips, so icon and data end
                                    // up matching without a rebind.
                                    mCheckbox.setImageResource(entity.getUserJoinTimes() > 0 ? R.drawable.card_vote_unchecked_icon : R.drawable.card_vote_checked_icon);
                                    entity.setUserJoinTimes(entity.getUserJoinTimes() > 0 ? 0 : 1);
                                    if (mVoteCardViewAdapterListener != null) {
                                        // True if any visible option is now chosen; unticking the
                                        // last ticked option leaves it false, so onCheck reports
                                        // false.
                                        for (VoteOptionEntity o : mVisibleVoteOptionEntities) {
                                            if (o.getUserJoinTimes() > 0) {
                                                isCheckState = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (mVoteCardViewAdapterListener != null) {
                                    mVoteCardViewAdapterListener.onCheck(isCheckState);
                                    // Reset so the next click starts from false.
                                    isCheckState = false;
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Callbacks for option checks, opening the vote list and picture preview.
     */
    public interface OnCheckStateListener {
        /**
         * True when at least one option is chosen after the click.
         */
        void onCheck(boolean isChecked);
        /**
         * Position is the adapter position, an index into the visible options.
         */
        void onShowPicPreview(View v, int position);
        /**
         * Called by a click made while setOpen(false) is in effect.
         */
        void onOpenVoteList();
    }
}
