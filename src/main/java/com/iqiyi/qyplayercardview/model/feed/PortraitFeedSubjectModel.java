/*
 * Binds a topic feed card: an icon, a title, a formatted heat count, and a flag shown only when
 * the topic is marked hot today. bindSubjectHolder runs the parent feed binding, then fills the
 * views from item and its other map. It then binds a click on the whole card with event type 19.
 * Last, it sends the subject show pingback once per card mode holder, keyed by the card id and
 * hashCode.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.statistic.PingbackSender;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedSubjectModel extends AbstractFeedCardModel {

    private int hashCode;

    private _B item;

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder abstractViewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        ViewHolder holder = (ViewHolder)abstractViewHolder;
        bindSubjectHolder(context, holder, mResourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder abstractViewHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        ViewHolder holder = (ViewHolder)abstractViewHolder;
        bindSubjectHolder(context, holder, mResourceTool, dependence);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 286;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_subject_model, viewGroup, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }

    public void bindSubjectHolder(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler dependence) {
        super.bindFeedData(context, holder, mResourceTool, dependence);
        // With no item, the views keep whatever an earlier bind put there, and no click or
        // pingback is set up.
        if(item == null){
            return;
        }
        loadImage(holder.subjectIcon, item);
        holder.mTitle.setText(TextUtils.isEmpty(item.txt)?"":item.txt);
        String hotNumStr = null;
        String isTodayHotStr = null;
        // Both values are optional strings in other. A missing map leaves them null, and the
        // defaults below apply.
        if(item.other != null){
            hotNumStr = item.other.get("hotNum");
            isTodayHotStr = item.other.get("isTodayHot");
        }
        // An empty or missing hotNum shows 0. Otherwise the number is parsed as a long and passed
        // through CountFormatUtils.formatCount before it goes into the subjectcount string.
        String hotcountText = context.getString(R.string.subjectcount, TextUtils.isEmpty(hotNumStr)?0:CountFormatUtils.formatCount(Long.parseLong(hotNumStr)));
        holder.hotCount.setText(hotcountText);
        // Boolean.parseBoolean is true only for "true" in any letter case, so values such as "1"
        // or "yes" hide the flag.
        boolean isHot = TextUtils.isEmpty(isTodayHotStr)?false:Boolean.parseBoolean(isTodayHotStr);
        if(isHot){
            holder.flagView.setVisibility(View.VISIBLE);
        }else{
            holder.flagView.setVisibility(View.GONE);
        }

        EventData data = new EventData(this, item);
        holder.mRootView.setTag(CardTagKeys.EVENT_TYPE_TAG, 19);
        // The whole card root is the click target; -10000 * 100 evaluates to -1000000.
        holder.bindClickData(holder.mRootView, data, -10000 * 100);

        if(!getCardModeHolder().getPingbackCache()) {
            // Sent once per card mode holder, using the id of the card that item belongs to.
            PingbackSender.sendSubjectShowPingback(item.card.id, hashCode);
            getCardModeHolder().setPingbackCache(true);
        }
    }

    private void loadImage(PlayerDraweView img, _B item) {
        // An empty URL leaves the previous icon in place rather than clearing it.
        if (img == null || TextUtils.isEmpty(item.img)) {
            return;
        }
        img.setImageURI(item.img);
    }


    /**
     * Views are looked up once per inflated layout and reused on every bind of that holder.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        public PlayerDraweView subjectIcon;
        public TextView mTitle;
        public TextView hotCount;
        public ImageView flagView;
        public RelativeLayout subjectRoot;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            subjectRoot = (RelativeLayout) rootView.findViewById(R.id.subject_root);
            subjectIcon = (PlayerDraweView) rootView.findViewById(R.id.feed_subjecticon);
            flagView = (ImageView) rootView.findViewById(R.id.flag);
            mTitle = (TextView) rootView.findViewById(R.id.title);
            hotCount = (TextView) rootView.findViewById(R.id.hotcount);
        }
    }

}
