/*
 * Shows one vote: a title, a line with the participant count and deadline, a single- or
 * multiple-choice label, the options in a RecyclerView, a vote button and, when there are more
 * than four options, an expand/collapse toggle. setVoteEntities binds the first child, trims the
 * adapter's list to four options if needed and builds a new VoteCardViewAdapter. The adapter
 * reports back through onCheck, onShowPicPreview and onOpenVoteList. A vote click sends the chosen
 * option ids to VoteCardListener and, on a true result, updates counts locally and hides the
 * button area.
 */
package org.velreren.basecard.v3.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.VoteCardViewAdapter;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecore.utils.TimeUtils;
import org.velreren.card.v3.R;

public class VoteCardView extends LinearLayout implements VoteCardViewAdapter.OnCheckStateListener {

    private static final String TAG = "VoteCardView";

    //View
    private Context mContext;
    /**
     * Rebuilt on every bind in bindViewData; it stays null until the first successful
     * setVoteEntities, which onOpenVoteList checks for.
     */
    private VoteCardViewAdapter mCardViewAdapter;

    //Title、参与人数、时间、添加、收起
    private TextView mVoteTitle;
    private TextView mVoteDesc;
    private TextView mVoteCheckType;
    private TextView mVoteActionView;
    private LinearLayout mVoteActionLayout;
    private TextView mExpandTextView;
    private ImageView mExpandImageView;
    private View mVoteMargin;

    // Data
    private VoteCardViewAdapter.VoteEntity mVoteEntity;
    private VoteCardViewAdapter.VoteChildEntity mVoteChildEntity;
    /**
     * Full option list of the bound child; when there are more than four, mCurrentVisibleEntities
     * holds the first four.
     */
    private ArrayList<VoteCardViewAdapter.VoteOptionEntity> mVoteEntities;
    private ArrayList<VoteCardViewAdapter.VoteOptionEntity> mCurrentVisibleEntities;

    /**
     * isExpand records whether all options are shown. isLogin holds the last result of
     * onVoteAction and keeps it between clicks when no listener is set.
     */
    private boolean isExpand = false;
    private boolean isLogin = false;
    /**
     * Height of the button area, captured when the collapse animation starts; it is used to shrink
     * the area and then restore its params.
     */
    private float mVoteLayoutHeight;

    // Animator
    private ValueAnimator mAnimator;

    //RecyclerView
    private RecyclerView mRecyclerView;

    // Expand View
    private LinearLayout mExpandLayout;

    //Vote Listener
    private VoteCardListener mVoteCardListener;

    private RowViewHolder mRowViewHolder;

    public interface VoteCardListener {

        /**
         * The returned flag decides whether local counts are updated and the button area is
         * hidden.
         */
        boolean onVoteAction(String options, String voteOId, String voteId, View view, RowViewHolder rowViewHolder);

        void openVoteList(boolean isExpand, RowViewHolder rowViewHolder);

        void onShowPicPreview(View picView, RowViewHolder rowViewHolder, int position);
    }

    public VoteCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mCurrentVisibleEntities = new ArrayList<>(4);
        initView();
    }

    public VoteCardView(Context context) {
        this(context, null);
    }

    public VoteCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView() {
        // Inflates into this layout; every view looked up below comes from it, so those ids must
        // exist in it.
        inflate(mContext, R.layout.card_custom_vote_card_view, this);
        mVoteMargin = findViewById(R.id.card_view_vote_margin);
        mVoteTitle = (TextView) findViewById(R.id.card_view_vote_title);
        mVoteDesc = (TextView) findViewById(R.id.card_view_vote_participant_count_timeline);
        mVoteCheckType = (TextView) findViewById(R.id.card_view_vote_check_type);
        mRecyclerView = (RecyclerView) findViewById(R.id.card_view_vote_list_view);
        // Vertical scrolling is turned off so the option list does not scroll inside the card.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setVerticalScrollBarEnabled(false);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());

        mVoteActionView = (TextView) findViewById(R.id.card_view_vote_action_view);
        mVoteActionLayout = (LinearLayout) findViewById(R.id.card_view_vote_action_layout);
        mExpandLayout = (LinearLayout) findViewById(R.id.card_view_expand_layout);
        mExpandTextView = (TextView) mExpandLayout.findViewById(R.id.card_view_expand_layout_text);
        mExpandImageView = (ImageView) mExpandLayout.findViewById(R.id.card_view_expand_layout_icon);

        initAnimator();

        mVoteActionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleVoteEvent();
            }
        });
        // Stays disabled until onCheck reports a checked option.
        mVoteActionView.setClickable(false);
        mExpandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onOpenVoteList();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * updateLocalData runs first, so isLogin reflects the listener's answer for this click. On
     * success the button area shrinks by animation if the expand toggle is showing and no collapse
     * is running; otherwise it is hidden at once. In both cases the button is disabled and the
     * adapter redraws in voted state.
     */
    public void handleVoteEvent() {
        updateLocalData();
        if (isLogin) {
            if (mExpandLayout.getVisibility() == VISIBLE && !mAnimator.isRunning()) {
                // 收起投票按钮区域的动画
                mAnimator.start();
                // INVISIBLE keeps the button's space while its container animates its height down.
                mVoteActionView.setVisibility(INVISIBLE);
            } else {
                setVoteActionViewVisible(GONE);
                mVoteMargin.setVisibility(VISIBLE);
            }

            mVoteActionView.setClickable(false);
            mCardViewAdapter.setVoteAction(true);
            mVoteChildEntity.setJoined(true);
            mCardViewAdapter.notifyDataSetChanged();
        }
    }


    private void updateLocalData() {
        // Example: options with oids 11, 12 and 13, where 11 and 13 have join times above zero,
        // produce "11,13," with a trailing comma.
        StringBuilder builder = new StringBuilder();
        for (VoteCardViewAdapter.VoteOptionEntity voteOptionEntity : mVoteEntities) {
            if (voteOptionEntity.getUserJoinTimes() > 0) {
                builder.append(String.valueOf(voteOptionEntity.getOid()));
                builder.append(",");
            }
        }

        String voteOid = builder.toString();
        // Without a listener, isLogin keeps whatever value it already had.
        if (mVoteCardListener != null) {
            isLogin = mVoteCardListener.onVoteAction(voteOid, String.valueOf(mVoteChildEntity.getVcId()), String.valueOf(mVoteEntity.getVoteid()), mVoteActionView, mRowViewHolder);
        }

        //本地数据更新
        if (isLogin) {
            // Each chosen option gains one shown vote, and the child's total gains one per chosen
            // option, so two choices in a multiple-choice vote add two.
            for (VoteCardViewAdapter.VoteOptionEntity voteOptionEntity : mVoteEntities) {
                voteOptionEntity.setShowNum(voteOptionEntity.getUserJoinTimes() > 0 ? voteOptionEntity.getShowNum() + 1 : voteOptionEntity.getShowNum());
                mVoteChildEntity.setTotalVoteCount(voteOptionEntity.getUserJoinTimes() > 0 ? mVoteChildEntity.getTotalVoteCount() + 1 : mVoteChildEntity.getTotalVoteCount());
            }
        }
    }


    private void initAnimator() {
        // Runs linearly from 0 to 1 over 500 ms; the update listener reads only the fraction.
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(500);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = animation.getAnimatedFraction();
                LayoutParams params = (LayoutParams) mVoteActionLayout.getLayoutParams();
                // Height falls linearly from the captured height to 0; for example, 120 at
                // fraction 0.25 gives 90.
                params.height = (int) (mVoteLayoutHeight - percent * mVoteLayoutHeight);
                mVoteActionLayout.setLayoutParams(params);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Captured here so each run shrinks the area from its current height.
                mVoteLayoutHeight = mVoteActionLayout.getHeight();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LayoutParams params = (LayoutParams) mVoteActionLayout.getLayoutParams();
                // Restores the full height before hiding, so the area has its size back if it is
                // shown again later.
                params.height = (int) mVoteLayoutHeight;
                mVoteActionLayout.setLayoutParams(params);
                mVoteActionLayout.setVisibility(GONE);
            }
        });
    }

    public void setVoteEntities(VoteCardViewAdapter.VoteEntity voteEntity) {
        // Only the first child is bound. When CollectionUtils.isNullOrEmpty holds for its options,
        // every field and view keeps its previous binding.
        VoteCardViewAdapter.VoteChildEntity childEntity = voteEntity.getChilds().get(0);
        if(CollectionUtils.isNullOrEmpty(childEntity.getOptions())){
            return;
        }

        mVoteEntity = voteEntity;
        mVoteChildEntity = childEntity;
        mVoteEntities = mVoteChildEntity.getOptions();

        //初始化默认状态
        mVoteActionView.setText(R.string.card_vote_view_vote_btn_text);
        // Background, text color and clickability are reset to the disabled look that matches
        // onCheck(false), so an enabled state from an earlier bind does not carry over.
        mVoteActionView .setBackgroundResource(R.drawable.card_vote_card_view_bg_grey);
        mVoteActionView.setTextColor(Color.parseColor("#999999"));
        mVoteActionView.setClickable(false);

        // With one to four options there is no expand toggle, and the button shows only while time
        // remains and the user has not joined.
        if (mVoteEntities.size() > 0 && mVoteEntities.size() <= 4) {

            if (mVoteChildEntity.getTimeLine() > 0 && !mVoteChildEntity.isJoined()) {
                setVoteActionViewVisible(VISIBLE);
            } else {
                setVoteActionViewVisible(GONE);
            }

            mVoteMargin.setVisibility(VISIBLE);
            mExpandLayout.setVisibility(GONE);

        } else {
            // More than four options, since empty lists returned earlier: the card starts
            // collapsed, showing the first four options and the toggle with the total count, and
            // the button stays hidden until the card is expanded.
            mCurrentVisibleEntities = new ArrayList<>(4);
            mCurrentVisibleEntities.add(0, mVoteEntities.get(0));
            mCurrentVisibleEntities.add(1, mVoteEntities.get(1));
            mCurrentVisibleEntities.add(2, mVoteEntities.get(2));
            mCurrentVisibleEntities.add(3, mVoteEntities.get(3));

            // The child's option list is replaced by the four visible ones, while mVoteEntities
            // keeps the full list for expanding. A new list object is built on every bind.
            mVoteChildEntity.setOptions(mCurrentVisibleEntities);

            isExpand = false;
            mExpandImageView.setBackgroundResource(R.drawable.card_vote_expand_icon);
            setVoteActionViewVisible(GONE);
            mExpandLayout.setVisibility(VISIBLE);

            mExpandTextView.setText(mContext.getString(R.string.card_vote_view_all_choice_str) + "(" + mVoteEntities.size() + ")");
        }

        // A timeline of zero or less hides the button whichever branch ran above.
        if (mVoteChildEntity.getTimeLine() <= 0) {
            setVoteActionViewVisible(GONE);
        }
        bindViewData(voteEntity);
    }


    private void bindViewData(VoteCardViewAdapter.VoteEntity voteEntity) {
        mCardViewAdapter = new VoteCardViewAdapter(mContext, voteEntity);
        // The adapter starts open when all the options already fit.
        mCardViewAdapter.setOpen(mVoteEntities.size()<=4);
        mRecyclerView.setAdapter(mCardViewAdapter);
        mCardViewAdapter.setVoteCardViewAdapterListener(this);
        mVoteTitle.setText(mVoteChildEntity.getTitle());

        long timeline = mVoteChildEntity.getTimeLine();
        // The timeline is divided by 1000 before formatting, so it is treated as milliseconds.
        String timelineStr = TimeUtils.convertSecondsToString(timeline / 1000);

        // A timeline of zero or more shows the formatted remaining time; a negative one shows the
        // finished string. At exactly zero the time text still shows although the button is
        // hidden.
        mVoteDesc.setText("已有" + mVoteChildEntity.getVoteParticipant() + "人参与" + "  " + (timeline >= 0 ? timelineStr + "后截止" : mContext.getString(R.string.card_vote_view_has_finished)));
        mVoteCheckType.setVisibility(VISIBLE);
        // An option type above 1 selects the multiple-choice label; any other value selects single
        // choice.
        mVoteCheckType.setText(mVoteChildEntity.getOptionType() > 1 ? mContext.getString(R.string.card_vote_view_multiple_choice_str) : mContext.getString(R.string.card_vote_view_single_choice_str));
    }

    @Override
    public void onCheck(boolean checked) {
        // Checked enables the button with the highlighted look; unchecked restores the disabled
        // look set in setVoteEntities.
        if (checked) {
            mVoteActionView.setBackgroundResource(R.drawable.card_vote_card_view_bg_green);
            mVoteActionView.setTextColor(Color.parseColor("#ffffff"));
            mVoteActionView.setClickable(true);
        } else {
            mVoteActionView.setBackgroundResource(R.drawable.card_vote_card_view_bg_grey);
            mVoteActionView.setTextColor(Color.parseColor("#999999"));
            mVoteActionView.setClickable(false);
        }
    }

    @Override
    public void onShowPicPreview(View picView, int position) {
        if(mVoteCardListener!=null){
            mVoteCardListener.onShowPicPreview(picView, mRowViewHolder, position);
        }
    }

    @Override
    public void onOpenVoteList() {
        // Does nothing before a successful bind. Collapsing shows the first four options and hides
        // the button area. Expanding shows all options and shows the button only while time
        // remains and the user has not joined.
        if (mCardViewAdapter != null) {
            if (isExpand) {
                mCardViewAdapter.notifyDataChanged(mCurrentVisibleEntities, mVoteEntities);
                mVoteActionView.setVisibility(GONE);
                mVoteActionLayout.setVisibility(GONE);
                mExpandTextView.setText(mContext.getString(R.string.card_vote_view_all_choice_str) + "(" + mVoteEntities.size() + ")");
                //设置收起收标
                mExpandImageView.setBackgroundResource(R.drawable.card_vote_expand_icon);
                isExpand = false;
            } else {
                mCardViewAdapter.notifyDataChanged(mVoteEntities, mVoteEntities);
                //是否参与过
                if (mVoteChildEntity.getTimeLine() <= 0) {
                    setVoteActionViewVisible(GONE);
                } else {
                    setVoteActionViewVisible(mVoteChildEntity.isJoined() ? GONE : VISIBLE);
                }

                mExpandTextView.setText(R.string.card_vote_view_shut);
                //设置展开收标
                mExpandImageView.setBackgroundResource(R.drawable.card_vote_collapse_icon);
                isExpand = true;
            }

            // After the toggle, the adapter's open flag follows the new isExpand.
            mCardViewAdapter.setOpen(isExpand);

            // Called without a null check, so a listener must be set before the toggle is used.
            mVoteCardListener.openVoteList(isExpand, mRowViewHolder);
        }
    }

    /**
     * Sets the button and its container together so their visibility stays in step.
     */
    public void setVoteActionViewVisible(int visible) {
        mVoteActionView.setVisibility(visible);
        mVoteActionLayout.setVisibility(visible);
    }

    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Adds 20 px above every item except the first, so options are spaced apart with no
            // gap at the top.
            int position = parent.getChildPosition(view);
            if (position != 0) {
                outRect.top = 20;
            }
        }
    }

    public void setVoteCardListener(VoteCardListener voteCardListener) {
        mVoteCardListener = voteCardListener;
    }

    /**
     * Passed unchanged to every listener callback so the host can identify the row.
     */
    public void setRowViewHolder(RowViewHolder viewHolder) {
        mRowViewHolder = viewHolder;
    }
}
