/*
 * Binds a vote card. The vote definition arrives as a JSON array in the block's other map, is
 * parsed into a VoteEntity and handed to a VoteCardView, which calls back into this model as its
 * listener. The bind step fills the first vote child with the totals, remaining time, title, type
 * and joined flag. Vote and picture-preview callbacks become custom events dispatched through the
 * row adapter's event binder. The vote event carries the card view's identity, and the holder's
 * subscriber compares that identity with the one kept in preferences to decide whether a
 * Block125MessageEvent is meant for its own view.
 */
package org.velreren.card.v3.block.blockmodel;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.adapter.VoteCardViewAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.VoteCardView;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.card.v3.eventBus.Block125MessageEvent;
import org.velreren.video.card.R;

/**
 * Description: 投票卡片
 */

public class Block125Model extends BlockModel<Block125Model.ViewHolder> implements VoteCardView.VoteCardListener {
    /**
     * Key in the block's other map whose value is a JSON array; only its first object is read as
     * the vote definition.
     */
    private static final String VOTE_EVENT_EXT = "event_vote";
    /**
     * Picture URLs in option order, rebuilt on each bind of a picture vote and sent with preview
     * events, so the preview index matches the option position.
     */
    private ArrayList<String> mVoteImageList;
    /**
     * Replaced by every vote or preview callback; it holds the most recently dispatched event.
     */
    private EventData<Block125Model, Block> mEventData;
    /**
     * Identity of the bound vote card view, set by the holder and on each bind. It is sent with
     * vote events and compared with the id stored in preferences when a Block125MessageEvent arrives.
     */
    private int mVoteViewId;

    /**
     * 这几个是预览需要的参数
     */
    public static final String URLLIST_KEY = "urllist";
    public static final String PHOTOIDX_KEY = "photoidx";
    /**
     * One bundle shared by every preview event from this model, unlike the fresh bundle built for
     * each vote action.
     */
    private Bundle bundle = new Bundle();
    private VoteCardViewAdapter.VoteEntity mVoteEntity;

    public Block125Model(AbsRowModel mAbsRowModel, CardLayout.CardRow row, Block mBlock, BlockParams params) {
        super(mAbsRowModel, row, mBlock, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_125;
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    /**
     * The listener and view identity are set first, so callbacks reach this model even if later
     * steps stop early. Then the JSON is parsed, the first child is filled, and the entity is
     * handed to the view last. No children, a null first child, a non-numeric current_time or no
     * options all return before setVoteEntities, so the card view keeps what it was given before.
     */
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        viewHolder.mVoteCardView.setVoteCardListener(this);
        mVoteViewId = System.identityHashCode(viewHolder.mVoteCardView);
        Map<String, String> otherMap = mBlock.other;

        // Must be a numeric string in milliseconds. If it is null or non-numeric, the error is
        // logged and this method returns without binding.
        String currentTime = otherMap.get("current_time");
        String mVoteInfoString = "";
        try {
            // Only the first object of the array is used; a parse error is logged and leaves the
            // string empty.
            JSONArray array = new JSONArray(otherMap.get(VOTE_EVENT_EXT));
            mVoteInfoString = array.getJSONObject(0).toString();
            if (TextUtils.isEmpty(mVoteInfoString)) {
                return;
            }
        } catch (JSONException e) {
            CardLog.e("Block125Model", e);
        }
        mVoteEntity = GsonParser.getInstance().m_gsonObject.fromJson(mVoteInfoString, VoteCardViewAdapter.VoteEntity.class);
        if (mVoteEntity != null) {
            ArrayList<VoteCardViewAdapter.VoteChildEntity> voteChildEntityList = mVoteEntity.getChilds();
            if (CollectionUtils.isNullOrEmpty(voteChildEntityList)) {
                return;
            }
            mVoteEntity.setChilds(voteChildEntityList);
            // Only the child at index 0 receives the entity-level values below.
            int indexChildDefault = 0;
            VoteCardViewAdapter.VoteChildEntity voteChildEntity = voteChildEntityList.get(indexChildDefault);
            if (voteChildEntity == null) {
                return;
            }
            voteChildEntity.setTotalVoteCount(mVoteEntity.getShowJoinTimes());
            long currentTimeMs;
            try {
                currentTimeMs = Long.parseLong(currentTime);
            } catch (NumberFormatException e) {
                CardLog.e("Block125Model", e);
                return;
            }
            // End time is in seconds and current_time in milliseconds. For example, an end of 1000
            // s and a current time of 400000 ms give 1000000 − 400000 = 600000 ms remaining, and
            // an end already passed gives a negative value.
            voteChildEntity.setTimeLine(mVoteEntity.getEndTime() * 1000L - currentTimeMs);
            voteChildEntity.setVoteParticipant(mVoteEntity.getShowJoinUsersCount());
            voteChildEntity.setTitle(mVoteEntity.getMainTitle());
            // An option type of 0 is treated as 1; any other value is kept.
            voteChildEntity.setOptionType(voteChildEntity.getOptionType() == 0 ? 1 : voteChildEntity.getOptionType());
            ArrayList<VoteCardViewAdapter.VoteOptionEntity> voteOptionEntityList = voteChildEntity.getOptions();
            if (CollectionUtils.isNullOrEmpty(voteOptionEntityList)) {
                return;
            }
            // The vote type depends only on the first option: a non-empty picture URL there makes
            // it 1, otherwise it is 0.
            int voteType = TextUtils.isEmpty(voteOptionEntityList.get(0).getPicUrl()) ? 0 : 1;
            voteChildEntity.setVoteType(voteType);  //1为图片

            voteChildEntity.setJoined(isUserJoined(voteOptionEntityList, voteType));
            if (voteChildEntity.getVoteType() == 1) {
                setVoteImageList(voteOptionEntityList);
            }
            viewHolder.mVoteCardView.setRowViewHolder(rowViewHolder);
            viewHolder.mVoteCardView.setVoteEntities(mVoteEntity);
        }
    }

    /**
     * 判断用户是否参与过投票
     *
     * @return 参与过投票返回 true
     */
    public boolean isUserJoined(ArrayList<VoteCardViewAdapter.VoteOptionEntity> voteOptionEntities, int voteType) {
        // Stops at the first option with a positive join count; an empty list yields false.
        boolean isJoined = false;
        for (VoteCardViewAdapter.VoteOptionEntity voteOptionEntity : voteOptionEntities) {
            if (voteOptionEntity.getUserJoinTimes() > 0) {
                isJoined = true;
                break;
            }
        }
        return isJoined;
    }

    /**
     * Builds custom event 106 from the block and this model, dispatches it as EVENT_CUSTOM_PP and
     * returns the binder's result. The new Event.Data replaces the data on the block's own click
     * event object, so later handling of that event sees the vote ids and vote_isJoined false. The
     * bundle carries mVoteViewId under viewId.
     */
    @Override
    public boolean onVoteAction(String oid, String vcid, String voteId, View view, RowViewHolder holder) {
        mEventData = new EventData<>();
        mEventData.setData(mBlock);
        mEventData.setModel(this);
        mEventData.setCustomEventId(106);
        Event voteEvent = mBlock.getClickEvent();
        Event.Data eventData = new Event.Data();
        eventData.vote_isJoined = false;
        eventData.vote_id = voteId;
        eventData.vcid = vcid;
        eventData.oid = oid;
        voteEvent.data = eventData;
        mEventData.setEvent(voteEvent);
        Bundle bundle = new Bundle();
        bundle.putInt("viewId", mVoteViewId);
        mEventData.setOther(bundle);
        return holder.getAdapter().getEventBinder().dispatchEvent(holder, view, mEventData, "EVENT_CUSTOM_PP");
    }

    /**
     * Dispatches custom event 105 with an empty Event. The shared bundle receives the current
     * picture URL list and the tapped position, overwriting the values from any earlier preview.
     */
    @Override
    public void onShowPicPreview(View view, RowViewHolder holder, int picPosition) {
        mEventData = new EventData<>();
        mEventData.setData(mBlock);
        mEventData.setModel(this);
        mEventData.setCustomEventId(105);
        Event mEvent = new Event();
        mEventData.setEvent(mEvent);
        bundle.putStringArrayList(URLLIST_KEY, mVoteImageList);
        bundle.putInt(PHOTOIDX_KEY, picPosition);
        mEventData.setOther(bundle);
        holder.getAdapter().getEventBinder().dispatchEvent(holder, view, mEventData, "EVENT_CUSTOM_PP");
    }

    /**
     * Posts the work to the root view, so it runs later on the UI thread, and then finds this
     * row's adapter index. Only when the row is not the first (index > 0) does it scroll so the
     * preceding row sits 44dp below the top; for example, row 5 puts row 4 at that offset. It
     * handles a RecyclerView with a LinearLayoutManager or a ListView and does nothing for other
     * parents.
     */
    @Override
    public void openVoteList(boolean openVoteList, final RowViewHolder rowViewHolder) {
        if (rowViewHolder.mRootView != null) {
            rowViewHolder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    ViewParent parent = rowViewHolder.mRootView.getParent();
                    if (rowViewHolder.getAdapter() != null && parent != null) {
                        int index = rowViewHolder.getAdapter().indexOf(mAbsRowModel);
                        if (index > 0) {
                            if (parent instanceof RecyclerView) {
                                RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
                                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index - 1, UIUtils.dip2px(44.0F));
                                }
                            } else if (parent instanceof ListView) {
                                ((ListView) parent).setSelectionFromTop(index - 1, UIUtils.dip2px(44.0F));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new list sized to the options and copies each picture URL in order, null or empty
     * ones included, so list positions stay aligned with option positions.
     */
    public void setVoteImageList(ArrayList<VoteCardViewAdapter.VoteOptionEntity> voteOptionEntityList) {
        mVoteImageList = new ArrayList<>(voteOptionEntityList.size());
        for (VoteCardViewAdapter.VoteOptionEntity entity : voteOptionEntityList) {
            mVoteImageList.add(entity.getPicUrl());
        }

    }

    /**
     * Inner, non-static class: each holder is tied to the model that created it. On construction
     * it registers that model as the card view's listener and records the view identity.
     */
    public class ViewHolder extends BlockModel.ViewHolder {
        private VoteCardView mVoteCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            mVoteCardView = (VoteCardView) findViewById(R.id.block125_vote_card);
            mVoteCardView.setVoteCardListener(Block125Model.this);
            mVoteViewId = System.identityHashCode(mVoteCardView);
        }

        /**
         * Returning true registers the holder with the card event bus, so
         * handleBlock125MessageEvent is called.
         */
        @Override
        protected boolean isRegisterCardEventBus() {
            return true;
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

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleBlock125MessageEvent(Block125MessageEvent event) {
            //处理 viewId 相同的看 viewholder
            if (System.identityHashCode(mVoteCardView) == SharedPreferencesFactory.get(mVoteCardView.getContext(), "pp_event_vote_view_id", -1)) {
                mVoteCardView.handleVoteEvent();
                // Resets the stored id to -1, the same value used as the default, so a repeated
                // event reaches no view until a new id is stored.
                SharedPreferencesFactory.set(mVoteCardView.getContext(), "pp_event_vote_view_id", -1);
            }
        }
    }
}
