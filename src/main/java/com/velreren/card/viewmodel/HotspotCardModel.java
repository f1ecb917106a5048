/*
 * Video card that shows a poster with a title and subtitle, marks, up and down counts, and up,
 * down, comment and share buttons. It plays inline through a CardV2VideoData built with a
 * HotspotVideoPolicy. Each bindViewData resets the per-bind state from the first block. Counts
 * come from other, button selection from local_data, ids from click_event data, and the
 * commentable and auto-play flags from the page kvpairs. All five bound controls share click data
 * 0 but pass different ids, 27 to 31. The play click also uses click data 0, with custom id 43.
 * The ViewHolder's onPlaying and onFinished switch share, comment and the divider depending on
 * commentable.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.video.policy.HotspotVideoPolicy;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardItemVideo;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 热点
 */
public class HotspotCardModel extends AbstractCardItemVideo<HotspotCardModel.ViewHolder> {

    public HotspotCardModel(CardStatistics mStatistics, List<_B> mBList, CardModelHolder modelHolder) {
        super(mStatistics, mBList, modelHolder);
    }

    @Override
    public int getModelType() {
        return 106;
    }

    @Override
    public View createView(ViewGroup mViewGroup, ResourcesToolForPlugin mResourceTool) {
        return inflateView(mViewGroup, mResourceTool, "card_hotspot");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView,ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView,resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool,
                             IDependenceHandler cardAdapterHelper) {
        super.bindViewData(context,holder,mResourceTool,cardAdapterHelper);

        _B b = mBList.get(0);
        if(b!=null) {
            // The state before playback: share and comment are gone, the right divider is
            // invisible but still holds its space, and the poster shows. onPlaying reveals them
            // later.
            holder.rightLine.setVisibility(View.INVISIBLE);
            holder.btn_share.setVisibility(View.GONE);
            holder.btn_comment.setVisibility(View.GONE);
            holder.posterLayout.setVisibility(View.VISIBLE);

            setPoster(b, holder.posterView);
            setMeta(b, mResourceTool, new TextView[]{holder.meta_title, holder.sub_title});
            setMarks(this, holder, b, holder.posterLayout, holder.posterView, mResourceTool,
                    cardAdapterHelper);

            // Both counts are hidden first so a recycled holder drops stale numbers. Each is shown
            // only when non-empty and not "0": up="12" shows "12", while up="0" stays hidden.
            holder.down_count.setVisibility(View.GONE);
            holder.up_count.setVisibility(View.GONE);
            holder.btnPlay.setVisibility(View.VISIBLE);
            if (b.other != null) {
                String down = b.other.get("down");
                String up = b.other.get("up");
                if (!TextUtils.isEmpty(down) && !"0".equals(down)) {
                    holder.down_count.setVisibility(View.VISIBLE);
                    holder.down_count.setText(down);
                }

                if (!TextUtils.isEmpty(up) && !"0".equals(up)) {
                    holder.up_count.setVisibility(View.VISIBLE);
                    holder.up_count.setText(up);
                }
            }

            //初始化 albumId 与 tvId
            holder.albumId = "";
            holder.tvId = "";
            // Both ids were reset to empty just above, so a block without click event data leaves
            // them empty instead of keeping another block's ids.
            if (b.click_event != null && b.click_event.data != null) {
                holder.albumId = b.click_event.data.album_id;
                holder.tvId = b.click_event.data.tv_id;
            }

            // A button is selected only when its local value is exactly "1"; any other or missing
            // value leaves it unselected.
            String local_up = b.local_data.get("up");
            String local_down = b.local_data.get("down");
            //按钮初始化状态
            holder.btn_up.setSelected("1".equals(local_up));
            holder.btn_down.setSelected("1".equals(local_down));

            // All five controls share click data 0. The third argument, 27 to 31, is the only
            // thing that tells the up, down, comment, share and poster taps apart.
            holder.bindClickData(holder.btn_up, getClickData(0), 27);
            holder.bindClickData(holder.btn_down, getClickData(0), 28);
            holder.bindClickData(holder.btn_comment, getClickData(0), 29);
            holder.bindClickData(holder.btn_share, getClickData(0), 30);
            holder.bindClickData(holder.posterView, getClickData(0), 31);

            bindPlayButton(holder, holder.btnPlay);

            // Defaults to true. When page kvpairs exist, it becomes true if either the input box
            // or the content display is enabled.
            holder.commentable = true;

            if(mVideoData!=null){
                holder.bindVideoData(mVideoData);
            }
            boolean autoPlay = true;
            if(b.card!=null && b.card.page!=null && b.card.page.kvpairs!=null)
            {
                holder.commentable = b.card.page.kvpairs.inputBoxEnable||b.card.page.kvpairs.contentDisplayEnable;
                // Auto-play stays on unless not_auto_play is exactly "1".
                autoPlay = !"1".equals(b.card.page.kvpairs.not_auto_play);
            }
            holder.autoPlayOnScrollIdel = autoPlay;
            String title = "";
            // The title falls back to "" when there is no meta entry or its text is empty.
            if (CollectionUtils.equalOrMoreThanSize(b.meta, 1)) {
                TEXT text = b.meta.get(0);
                if(text != null &&!TextUtils.isEmpty(text.text))
                    title = text.text;
            }
            holder.setVideoTitle(title);
        }
    }

    @Override
    protected EventData getPlayClickData() {
        // The play button reuses the same click data as the poster and the vote buttons.
        return getClickData(0);
    }

    @Override
    protected int getCustomPlayClickId() {
        return 43;
    }



    @Override
    protected CardV2VideoData obtainVideoData(_B blockItem){
        // Built on the first call from that call's block and returned unchanged on every later
        // call.
        if(mVideoData == null ) {
            mVideoData = new CardV2VideoData(blockItem,new HotspotVideoPolicy(blockItem), getModelType());
        }
        return mVideoData;

    }

    public  static class ViewHolder extends AbstractCardItemVideo.ViewHolder {
        protected static int horizontal_padding = -1;

        public TextView meta_title;
        public TextView sub_title;

        public TextView up_count;
        public TextView down_count;

        //顶踩评论互动功能
        public View btn_up;
        public View btn_down;
        public View btn_comment;
        public View btn_share;

        public View rightLine;
        boolean commentable = true;
        protected boolean autoPlayOnScrollIdel = true;

        public View videoLayout;


        public ViewHolder(View convertView,ResourcesToolForPlugin resourceTool) {
            super(convertView,resourceTool);
            // posterLayout is looked up under parentLayout, while every other view is looked up
            // under mRootView.
            posterLayout = (RelativeLayout) parentLayout.findViewById(resourceTool.getResourceIdForID("poster_layout"));
            meta_title = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("meta_title"));
            sub_title = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("meta_sub_title"));
            up_count = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("hot_up_count"));
            down_count = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("hot_down_count"));

            btn_up = mRootView.findViewById(resourceTool.getResourceIdForID("hot_btn_up"));
            btn_down = mRootView.findViewById(resourceTool.getResourceIdForID("hot_btn_down"));
            btn_comment = mRootView.findViewById(resourceTool.getResourceIdForID("hot_btn_comment"));
            btn_share = mRootView.findViewById(resourceTool.getResourceIdForID("hot_btn_share"));

            rightLine = mRootView.findViewById(resourceTool.getResourceIdForID("right_divider_line"));

            // Uses the same name that getVideoPlayerLayoutId returns.
            videoLayout = (View) findViewById("video_player");
        }


        @Override
        protected String getVideoPlayerLayoutId() {
            return "video_player";
        }

        @Override
        public int getVideoViewType() {
            return 18;
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            // When playing, commentable cards show share, comment and the divider; other cards
            // hide share and comment but still show the divider.
            if (commentable) {
                visibileViews(btn_share, btn_comment, rightLine);
            } else {
                goneViews(btn_share, btn_comment);
                visibileView(rightLine);
            }
        }

        /**
         * Refreshes the vote state from a block with the same rules as bindViewData, except that
         * it only ever shows a count. A count that is already visible keeps its old text when the
         * new value is empty or "0".
         */
        public void updateUpOrDownButton(_B b) {
            if (b.other != null) {
                String down = b.other.get("down");
                String up = b.other.get("up");
                if (!TextUtils.isEmpty(down) && !"0".equals(down)) {
                    down_count.setVisibility(View.VISIBLE);
                    down_count.setText(down);
                }

                if (!TextUtils.isEmpty(up) && !"0".equals(up)) {
                    up_count.setVisibility(View.VISIBLE);
                    up_count.setText(up);
                }
            }
            String local_up = b.local_data.get("up");
            String local_down = b.local_data.get("down");
            btn_up.setSelected("1".equals(local_up));
            btn_down.setSelected("1".equals(local_down));
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean success, CardVideoWindowMode mode) {
            // When playback finishes, the play button, poster and divider come back, and share and
            // comment are hidden whatever commentable says. The base onFinished is not called.
            visibileViews(btnPlay, posterLayout, rightLine);
            goneViews(btn_share, btn_comment);
        }
    }
}
