/*
 * Shows a two-sided vote card and keeps its counts current after a vote. onBindViewData hands the
 * block to the CardVoteView and stores the model and helper on the holder. When a
 * Block126MessageEvent with action PK_VOTE_CHANGE arrives for the same block id, the holder edits
 * the vote_data JSON in the block, writes it back and binds again. A separate system broadcast,
 * VOTE_CARD_LOGIN_IN, calls loginForVote on the vote view, but only when the PK_VOTE_LOGIN
 * preference is true.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.common.channel.broadcast.ICardBroadcastReceiver;
import org.velreren.basecard.common.channel.broadcast.ICardSystemBroadcastRegister;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.v3.eventBus.Block126MessageEvent;
import org.velreren.card.widget.CardVoteView;
import org.velreren.video.card.R;

/**
 * PK_VOTE：投票卡片
 *
 */
public class Block126Model extends BlockModel<Block126Model.ViewHolder> {

    /**
     * Action the event handler checks for; events with any other action leave the card unchanged.
     */
    public static final String PK_VOTE_CHANGE = "org.velreren.video.pk_vote_change";
    /**
     * Action of the one IntentFilter the holder registers; onReceive reacts to it only when the
     * PK_VOTE_LOGIN preference is true.
     */
    public static final String VOTE_CARD_LOGIN_IN = "org.velreren.video.card_vote_login_in";

    public Block126Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams){
        super(rowModel, cardRow, block, blockParams);
    }
    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_126;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * The vote view reads its data from mBlock, so the event handler only has to rewrite mBlock
     * and call this method again. Model and helper are stored on the holder on every bind because
     * that later rebind needs them.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        viewHolder.cardVoteView.setVoteData(mBlock, rowViewHolder);

        viewHolder.setModel(this);
        viewHolder.setHelper(iCardHelper);
    }

    public static class ViewHolder extends BlockModel.ViewHolder implements ICardBroadcastReceiver, ICardSystemBroadcastRegister {
        private Block126Model model;
        private ICardHelper helper;
        public CardVoteView cardVoteView;

        public ViewHolder(View view) {
            super(view);
            this.cardVoteView = (CardVoteView) findViewById(R.id.vote_layout);
        }

        public void setModel(Block126Model model) {
            this.model = model;
        }

        public void setHelper(ICardHelper helper) {
            this.helper = helper;
        }

        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        /**
         * Returning true has the base holder join the card event bus, which is how
         * handleBlock126MessageEvent gets its events.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Runs on the main thread because it ends by binding views again.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock126MessageEvent(Block126MessageEvent eventBus) {
            if (eventBus != null && getCurrentModel() != null) {
                if (PK_VOTE_CHANGE.equals(eventBus.getAction())) {
                    String blockId = eventBus.getBlockId();
                    // Only the holder showing the block with the event's block id goes on. An
                    // empty id matches no block, so every other vote card that gets the same event
                    // returns here.
                    if (StringUtils.isEmpty(blockId) || !blockId.equals(getCurrentBlockModel().getBlock().block_id)) {
                        return;
                    }
                    int leftSelected = eventBus.getLeftSelected();
                    // vote_data is a JSON string stored in block.other. Option 0 is the left side,
                    // option 1 the right side, and showJoinTimes is the total shown.
                    String voteData = model.getBlock().other.get("vote_data");
                    try {
                        JSONObject voteDataObject = new JSONObject(voteData);
                        JSONArray options = voteDataObject.getJSONArray("options");
                        JSONObject left = options.getJSONObject(0);
                        JSONObject right = options.getJSONObject(1);
                        long werHaves = voteDataObject.getLong("showJoinTimes");

                        //明细数值处理
                        long leftCount = left.optLong("showNum");
                        long rightCount = right.optLong("showNum");


                        // A leftSelected of 0 adds the vote to the right count; any other value
                        // adds it to the left. Example: left 10, right 5, total 15 and
                        // leftSelected 1 give left 11, right 5 and total 16.
                        if (leftSelected == 0) {
                            rightCount++;
                        } else {
                            leftCount++;
                        }

                        //更新主数据
                        voteDataObject.put("isJoined", true);
                        //更新明细数值
                        left.put("showNum", leftCount);
                        right.put("showNum", rightCount);
                        //更新总人数
                        voteDataObject.put("showJoinTimes", werHaves + 1);
                        //更新我的选择
                        left.put("userJoinTimes", leftSelected);

                        // The edited object goes back as a string, so the rebind below and any
                        // later bind read the new counts.
                        this.model.getBlock().other.put("vote_data", voteDataObject.toString());
                    } catch (JSONException e) {
                        // A missing key or bad JSON is only logged. Nothing is written back, and
                        // the rebind below still runs with the old data.
                        CardLog.e("Block126Model", e);
                    }

                    // Runs whether or not the update worked, so the view always shows what the
                    // block now holds.
                    this.model.onBindViewData(getParentHolder(), this, helper);
                }
            }
        }

        @Override
        public IntentFilter[] createSystemBroadcastFilters() {
            return new IntentFilter[]{new IntentFilter(VOTE_CARD_LOGIN_IN)};
        }

        /**
         * The preference defaults to false, so without that flag a login broadcast does nothing.
         */
        @Override
        public void onReceive(String s, Intent intent) {
            boolean loginInPkVote = SharedPreferencesFactory.get(CardContext.getContext(),
                    "PK_VOTE_LOGIN", false);
            if (VOTE_CARD_LOGIN_IN.equals(s) && loginInPkVote) {
                cardVoteView.loginForVote();
            }

        }
    }
}
