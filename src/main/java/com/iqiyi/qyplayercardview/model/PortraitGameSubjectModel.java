/*
 * Shows one entry as a tappable row with a title, an optional subtitle, an icon and an optional
 * arrow image, then reports that the row was shown. createView inflates the layout and
 * onCreateViewHolder looks up its views. Both bindHolder and bindViewData go through bindGameData,
 * so either binding path from the card framework gives the same result. Only the first entry of
 * mCard's item list is used, and binding stops early when that entry or its meta list is missing.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/*
*游戏中心入口
*block.meta[0]  标题
*block.img   图片
*block.other["jump_img"]  跳转图标
*使用block.meta[1]  副标题
 */
public class PortraitGameSubjectModel extends AbstractPlayerCardModel{

    /**
     * Source of the row's data; bindGameData reads only its first item and binds nothing beyond
     * the base class when it is null or has no items.
     */
    private Card mCard;
    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        // Fixed type number for this model; each model class in this package returns a different
        // value.
        return 300;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        // The parent is passed so its layout params apply, but attachToRoot is false, so the
        // caller adds the view.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_game_subject, viewGroup, false);
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return createViewHolder(view, resourcesTool);
    }

    @Override
    public void bindHolder(Context context, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler handler) {
        // Both framework bind paths cast to this class's ViewHolder, so the holder must come from
        // onCreateViewHolder below.
        bindGameData(context, (ViewHolder) holder, resourcesTool, handler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler handler) {
        bindGameData(context, (ViewHolder) holder, resourcesTool, handler);
    }

    /**
     * Looks up the four views once per inflated view; bindGameData null-checks the title, subtitle
     * and icon before using them.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        public TextView mTitleText;
        public PlayerDraweView mGameIcon;
        public PlayerDraweView mEnterArrow;

        //自定义小卡副标题
        public TextView mSubTitle;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            mTitleText = (TextView) rootView.findViewById(R.id.game_title);
            mGameIcon = (PlayerDraweView) rootView.findViewById(R.id.game_icon);
            mEnterArrow = (PlayerDraweView) rootView.findViewById(R.id.enter_arrow);
            mSubTitle = (TextView) rootView.findViewById(R.id.sub_title);
        }
    }


    public ViewHolder createViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(rootView, resourcesTool);
    }

    public void bindGameData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler handler) {
        // The base binding runs before any early return, so it happens even when there is no item
        // to show.
        super.bindHolder(context, viewHolder, resourcesTool, handler);

        _B item = null;
        // The first item is taken only when the list exists, is non-empty and its first element is
        // non-null.
        if (mCard != null && mCard.bItems != null && !mCard.bItems.isEmpty() && mCard.bItems.get(0) != null) {
            item = mCard.bItems.get(0);
        }
        // Without meta nothing else is bound: no icon, no click data and no show event.
        if (item == null || item.meta == null) {
            return;
        }

        int size = item.meta.size();
        if(1<=size){
            if (viewHolder.mTitleText != null && item.meta.get(0) != null) {
                String title  = item.meta.get(0).text;
                // A null title becomes an empty string, which clears any title left on a reused
                // view.
                title = TextUtils.isEmpty(title) ? "" : title;
                viewHolder.mTitleText.setText(title);
            }
        }

        // Subtitle is hidden when its text is empty and shown otherwise; with a single meta entry
        // its visibility is left as an earlier bind set it.
        if(2<=size){
            if (viewHolder.mSubTitle != null && item.meta.get(1) != null) {
                if (StringUtils.isEmptyStr(item.meta.get(1).text)) {
                    viewHolder.mSubTitle.setVisibility(View.GONE);
                } else {
                    viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                    viewHolder.mSubTitle.setText(item.meta.get(1).text);
                }
            }
        }

        if (viewHolder.mGameIcon != null) {
            viewHolder.mGameIcon.setImageURI(item.img, null, true, 0, false);
        }
        // The arrow image changes only when other["jump_img"] is present and non-empty; otherwise
        // the view keeps whatever image it had.
        if (item.other != null && item.other.containsKey("jump_img") && !StringUtils.isEmpty(item.other.get("jump_img"))) {
            viewHolder.mEnterArrow.setImageURI(item.other.get("jump_img"));
        }

        // A tap on the whole row carries the item with the PORTRAIT_GAME_SUBJECT_CLICK event.
        EventData data = new EventData(this, item);
        viewHolder.putEventExtras(data, LocalEventConstants.Event.PORTRAIT_GAME_SUBJECT_CLICK, item);
        viewHolder.bindClickData(viewHolder.mRootView, data, -1000000);

        // Fires on every bind that reaches here, including rebinds of the same model.
        reportShow();
    }

    public void reportShow() {
        // The show event carries no extra.
        dispatchEvent(LocalEventConstants.Event.PORTRAIT_GAME_SUBJECT_SHOW, null);
    }


}
