/*
 * Binds a two-sided vote card. The first two block items in mBList feed the left and right
 * contestant, and each side shows a name, a portrait and a vote button, while a RunManPKView shows
 * both vote counts against a total. bindViewData drives the whole flow. bindView reads each side's
 * count and fills its name and portrait, bindClickData wires click data 0 and 1 to the two sides,
 * and initVoteState picks one button state for both sides from the first item's other map and
 * localFlag. The ViewHolder keeps one shared animation whose listener shows its target view while
 * the animation runs and hides it afterwards.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velreren.card.view.RunManPKView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * VS拉票卡片, 左右对打
 */
public class RunManPKCardModel extends AbstractCardItem<RunManPKCardModel.ViewHolder> {

    public RunManPKCardModel(CardStatistics statistics, List<_B> bList, CardModelHolder cardModelHolder) {
        super(statistics, bList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 80;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_run_man_pk");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        // Both sides are needed, so with fewer than two block items nothing is bound and every
        // view keeps its previous content.
        if (mBList != null && mBList.size() > 1) {
            // Each call returns that side's vote count parsed from meta[1], or 0 when that entry
            // is missing or is not an integer.
            int leftCount = bindView(true, viewHolder.leftHolder, resourceTool);
            int rightCount = bindView(false, viewHolder.rightHolder, resourceTool);
            bindClickData(viewHolder, viewHolder.leftHolder, true, resourceTool);
            bindClickData(viewHolder, viewHolder.rightHolder, false, resourceTool);
            // The left and right buttons always share one state, chosen from the first block item
            // alone.
            initVoteState(viewHolder);
            // The displayed total defaults to the sum of both sides, e.g. 30 + 20 = 50.
            int totalVoteCount = leftCount + rightCount;
            if (mBList.get(0).other != null) {
                String showJoinUsersCount = mBList.get(0).other.get("showJoinUsersCount");
                if (!TextUtils.isEmpty(showJoinUsersCount)) {
                    try {
                        // A non-negative server value replaces the sum and a negative one keeps
                        // it: "100" gives 100 and "-1" keeps 50. A non-numeric string throws, is
                        // logged, and also keeps 50.
                        int count = Integer.parseInt(showJoinUsersCount);
                        totalVoteCount = count < 0 ? totalVoteCount : count;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            viewHolder.runningPKView.setData(leftCount, rightCount, totalVoteCount);
        }
    }

    /**
     * Chooses one of three button states, and the order of the checks matters. A status equal to
     * VOTE_STATE_END wins over everything, then zero remaining joins, then the item's localFlag.
     * There STATE_OK enables voting, STATE_END ends it, and any other value shows the
     * already-voted text.
     */
    private void initVoteState(ViewHolder viewHolder) {
        _B blockItem = mBList.get(0);
        // With no other data, no state method runs, so the buttons keep whatever enabled state and
        // text they last had.
        if (blockItem.other == null || blockItem.other.size() == 0) {
            return;
        }
        boolean isEnd = blockItem.other.containsKey("status") && VOTE_STATE_END.equals(blockItem.other.get("status"));
        // Without a parsable userCouldJoinTimes the count stays 10, which is non-zero, so the
        // choice falls through to localFlag. For example, "abc" is logged and handled like an
        // absent key.
        int voteCount = 10;
        if (blockItem.other.containsKey("userCouldJoinTimes")) {
            String remainTime = blockItem.other.get("userCouldJoinTimes");
            try {
                voteCount = Integer.parseInt(remainTime);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        if (isEnd) {
            viewHolder.endVote();
        } else if (voteCount == 0) {
            viewHolder.alreadyVote();
        } else if (mBList.get(0).localFlag == STATE_OK) {
            viewHolder.resetVote();
        } else if (mBList.get(0).localFlag == STATE_END) {
            viewHolder.endVote();
        } else {
            viewHolder.alreadyVote();
        }
    }

    /**
     * Returns the side's count from meta[1].text. The name and portrait are bound only when meta
     * has at least two entries; otherwise they keep their previous content and 0 is returned.
     */
    private int bindView(boolean left, SubViewHolder viewHolder, ResourcesToolForPlugin resourceTool) {
        int colorVoteCount = 0;
        _B blockItem = left ? mBList.get(0) : mBList.get(1);
        if (blockItem.meta != null
                && blockItem.meta.size() > 1) {
            TEXT item = blockItem.meta.get(1);
            try {
                colorVoteCount = Integer.parseInt(item.text);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                bindSubView(left, viewHolder, resourceTool);
            }
        }

        return colorVoteCount;
    }

    private void bindSubView(boolean left, SubViewHolder viewHolder, ResourcesToolForPlugin resourceTool) {
        bindNameTextView(left, viewHolder);
        _B blockItem = left ? mBList.get(0) : mBList.get(1);

        // The image URL is set as the portrait's tag just before loadImage, which receives only
        // the view and a fallback drawable id.
        viewHolder.portrait.setTag(blockItem.img);
        ImageLoader.loadImage(viewHolder.portrait,
                resourceTool.getResourceIdForDrawable("bg_run_man_pk_portrait_default"));
    }

    /**
     * Left views use click data 0 and right views use click data 1. The portrait and name pass the
     * extra argument 6, while the vote button uses the two-argument overload.
     */
    private void bindClickData(ViewHolder parent, SubViewHolder viewHolder, boolean left, ResourcesToolForPlugin resourceTool) {
        if (left) {
            parent.bindClickData(viewHolder.portrait, getClickData(0), 6);
            parent.bindClickData(viewHolder.nameText, getClickData(0), 6);
            parent.bindClickData(viewHolder.btnVote, getClickData(0));
        } else {
            parent.bindClickData(viewHolder.portrait, getClickData(1), 6);
            parent.bindClickData(viewHolder.nameText, getClickData(1), 6);
            parent.bindClickData(viewHolder.btnVote, getClickData(1));
        }
        // Stores the card's ViewHolder on the vote button under the view_holder id, so the holder
        // can be read back from the button itself.
        viewHolder.btnVote.setTag(resourceTool.getResourceIdForID("view_holder"), parent);
    }

    /**
     * Caps the width of long names and gives short names a margin on their outer side. The cap is
     * half of the screen width left after otherSpace, minus 10 px.
     */
    private void bindNameTextView(boolean left, SubViewHolder viewHolder) {
        Context context = viewHolder.nameText.getContext();
        _B blockItem = left ? mBList.get(0) : mBList.get(1);

        if (context != null) {
            // Any exception in here, for example from a null or empty meta, is caught and logged,
            // and the label is left unchanged.
            try {
                // A blank name becomes a single space so that there is always text to measure.
                String nameText = " ";
                if (!TextUtils.isEmpty(blockItem.meta.get(0).text)) {
                    nameText = blockItem.meta.get(0).text;
                }
                TextPaint textPaint = viewHolder.nameText.getPaint();
                Rect textBounds = new Rect();
                textPaint.getTextBounds(nameText, 0, nameText.length(), textBounds);
                int width = textBounds.width();
                // With density 2 and a 1080 px wide screen: otherSpace = (420 / 3 − 20) × 2 + 2 ×
                // 20 = 280, the cap = (1080 − 280) / 2 − 10 = 390, and halfBgWidth = 130.
                int otherSpace = (dpToPx(context, 210) / 3 - dpToPx(context, 10)) * 2 + 2 * dpToPx(context, 10);
                int halfMaxTextWidth = (ScreenTool.getWidth(context) - otherSpace) / 2 - 10;
                int halfBgWidth = dpToPx(context, 65);
                int leftRightMargin = 0;
                LinearLayout.LayoutParams lp;
                // A name at least as wide as the cap gets a fixed width equal to the cap. A
                // narrower one wraps its content, and its own width is used for the margin check.
                if (width >= halfMaxTextWidth) {
                    lp = new LinearLayout.LayoutParams(halfMaxTextWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    halfMaxTextWidth = width;
                }
                // Only names narrower than halfBgWidth − 2 get a margin, which centres them within
                // a halfBgWidth span: a 60 px name with halfBgWidth 130 gets (130 − 60) / 2 = 35
                // px.
                if (halfMaxTextWidth < halfBgWidth - 2) {
                    leftRightMargin = (halfBgWidth - halfMaxTextWidth) / 2;
                }
                // The margin goes on the outer side only, left for the left contestant and right
                // for the right one, matching the gravity set below.
                if (left) {
                    lp.leftMargin = leftRightMargin;
                } else {
                    lp.rightMargin = leftRightMargin;
                }
                lp.gravity = left ? Gravity.LEFT : Gravity.RIGHT;
                lp.topMargin = dpToPx(context, 5);
                viewHolder.nameText.setLayoutParams(lp);

                viewHolder.nameText.setText(nameText);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Scales by the display density and truncates toward zero, e.g. 5 dp at density 1.5 is 7.5,
     * which becomes 7 px.
     */
    private int dpToPx(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        return px;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    /**
     * Holds both sides' views together with the state texts, colors and animation. All of them are
     * resolved once in the constructor, so each state change only swaps cached values.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public RunManPKView runningPKView;
        public SubViewHolder leftHolder;
        public SubViewHolder rightHolder;
        /**
         * Both sides share one animation and one listener, and startAnimation points the listener
         * at a new target before each run.
         */
        private MyAnimationListener animationListener;
        private Animation animation;

        /**
         * Resource id under which changeVote tags each vote button.
         */
        private int tagId = 0;
        private int enableTextColor = 0;
        private int disableTextColor = 0;
        private String TEXT_VOTE;
        private String TEXT_END;
        private String TEXT_ALREADY;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            runningPKView = (RunManPKView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_view"));
            leftHolder = new SubViewHolder();
            rightHolder = new SubViewHolder();

            leftHolder.portrait = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_portrait"));
            rightHolder.portrait = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_portrait"));

            leftHolder.nameText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_name"));
            rightHolder.nameText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_name"));

            leftHolder.btnVote = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_vote"));
            rightHolder.btnVote = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_vote"));
            leftHolder.btnText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_vote_text"));
            rightHolder.btnText = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_vote_text"));
            leftHolder.btnIcon = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_left_vote_icon"));
            rightHolder.btnIcon = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_right_vote_icon"));
            leftHolder.addOne = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_vote_left_add_one"));
            rightHolder.addOne = mRootView.findViewById(resourceTool.getResourceIdForID("run_man_pk_vote_right_add_one"));

            // Button texts used by resetVote, endVote and alreadyVote, in that order.
            TEXT_VOTE = mRootView.getContext().getString(resourceTool.getResourceIdForString("run_man_pk_vote"));
            TEXT_END = mRootView.getContext().getString(resourceTool.getResourceIdForString("run_man_pk_vote_end"));
            TEXT_ALREADY = mRootView.getContext().getString(resourceTool.getResourceIdForString("run_man_pk_vote_tomorrow"));


            animation = AnimationUtils.loadAnimation(mRootView.getContext(),
                    resourceTool.getResourceForAnim("vote_add_one"));
            animationListener = new MyAnimationListener();

            animation.setAnimationListener(animationListener);
            tagId = resourceTool.getResourceIdForID("view_state");
            // enableTextColor is for a button that accepts votes, and disableTextColor is for the
            // ended and already-voted states.
            enableTextColor = mRootView.getContext().getResources().getColor(
                    resourceTool.getResourceIdForColor("run_man_pk_vote_text"));
            disableTextColor = mRootView.getContext().getResources().getColor(
                    resourceTool.getResourceIdForColor("run_man_pk_total_text"));
        }

        public void resetVote() {
            changeVote(true, TEXT_VOTE);
        }

        public void endVote() {
            changeVote(false, TEXT_END);
        }

        public void alreadyVote() {
            changeVote(false, TEXT_ALREADY);
        }

        /**
         * Shows the given view for the length of the shared animation and hides it when the
         * animation ends. A null view is ignored.
         */
        public void startAnimation(View view) {
            if (view != null) {
                animationListener.setTarget(view);
                view.startAnimation(animation);
            }
        }

        /**
         * Applies the same state to both sides.
         */
        private void changeVote(boolean enabled, String btnText) {
            changeVote(leftHolder, enabled, btnText);
            changeVote(rightHolder, enabled, btnText);
        }

        /**
         * An enabled button shows the icon and the enabled color, while a disabled one hides the
         * icon with GONE and uses the disabled color. Every state writes VOTE_ED under tagId.
         */
        private void changeVote(SubViewHolder viewHolder, boolean enabled, String btnText) {
            viewHolder.btnVote.setEnabled(enabled);
            viewHolder.btnText.setText(btnText);
            viewHolder.btnText.setTextColor(enabled ? enableTextColor : disableTextColor);
            viewHolder.btnIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
            viewHolder.btnVote.setTag(tagId, VOTE_ED);
        }
    }

    /**
     * Per-side view references; the ViewHolder constructor fills one instance from the left ids
     * and one from the right ids.
     */
    public static class SubViewHolder {
        public View addOne;
        public ImageView portrait;
        public TextView nameText;
        public View btnVote;
        public TextView btnText;
        public ImageView btnIcon;
    }

    private static class MyAnimationListener implements Animation.AnimationListener {
        public View target;

        public MyAnimationListener() {
        }

        public void setTarget(View view) {
            target = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (target != null) {
                target.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (target != null) {
                target.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * localFlag values; initVoteState compares the flag against STATE_OK and STATE_END.
     */
    public static final int STATE_OK = 0;
    public static final int STATE_END = 1;
    public static final int STATE_ALREADY = 2;

    /**
     * VOTE_ED is the value changeVote writes on each vote button under tagId.
     */
    public static final String VOTE_ED = "VOTE_ED";
    public static final String VOTE_ING = "VOTE_ING";

    /**
     * String values of the status entry in other; initVoteState treats VOTE_STATE_END as a
     * finished vote.
     */
    public static final String VOTE_STATE_OK = "0";
    public static final String VOTE_STATE_WAITING = "1";
    public static final String VOTE_STATE_ING = "2";
    public static final String VOTE_STATE_END = "3";
}
