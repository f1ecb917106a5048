/*
 * Binds up to three schedule items to a row of three fixed slots, each with a poster, two text
 * lines and a reservation button. The view holder splits the inflated root into per-slot holders
 * once. bindViewData then fills each slot from the item list, records the shown item in its slot,
 * and passes the item's stored sub_state to setSubscriptState. setSubscriptState writes that state
 * back into the item and picks the button text, selection and click binding for it. It may also
 * trigger that click itself, based on a stored value and the login state.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HorizontalTimeAxisCardModel extends AbstractCardItem<HorizontalTimeAxisCardModel.ViewHolder> {

    public HorizontalTimeAxisCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItems, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 35;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        // Inflates the layout named card_horizontal_time_axis through the plugin resource tool;
        // ViewHolder expects its root to be a LinearLayout holding the three slot layouts.
        return inflateView(viewGroup, mResourceTool, "card_horizontal_time_axis");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler iCardDependence) {
        super.bindViewData(context, holder, mResourceTool, iCardDependence);
        setPadding(context, holder.mRootView, -23.0f, -23.0f, -23.0f, -23.0f);
        // When the list check reports it empty, no slot is touched, so each slot keeps whatever
        // the previous bind left in it.
        if (!StringUtils.isEmpty(mBList)) {
            int size = mBList.size();
            // Walks all three slots: slot i shows item i when the list has one and is hidden
            // otherwise; with two items, slots 0 and 1 are filled and slot 2 goes INVISIBLE.
            for (int i = 0; i < 3; i++) {
                SubViewHolder subViewHolder = holder.subViewHolders[i];
                if (size > i) {
                    _B item = mBList.get(i);
                    setMeta(item, mResourceTool, subViewHolder.mMeta1, subViewHolder.mTime);
                    setMarks(this, holder, item, subViewHolder.mLayout, subViewHolder.mPoster, mResourceTool, iCardDependence);
                    // The poster's right margin is reset to 4dp on every bind, converted to pixels
                    // for this context's density.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subViewHolder.mPoster.getLayoutParams();
                    params.setMargins(0, 0, UIUtils.dip2px(context, 4.0f), 0);
                    subViewHolder.mPoster.setLayoutParams(params);
                    setPoster(item, subViewHolder.mPoster);
                    subViewHolder.mPoster.setVisibility(View.VISIBLE);
                    subViewHolder.mLayout.setVisibility(View.VISIBLE);
                    // Slot i gets the click data for item i, so a tap on a slot resolves to the
                    // item at the same index.
                    holder.bindClickData(subViewHolder.mLayout, getClickData(i));
                    // Must be set before setSubscriptState, which hides the button when boundItem
                    // is null and writes the new state into this item.
                    subViewHolder.boundItem = item;
                    if (item.other != null) {
                        // A missing or unparsable sub_state falls back to 0, which
                        // setSubscriptState handles in its final branch, the one for states other
                        // than 1, -1 and 2.
                        int state = StringUtils.toInt(item.other.get("sub_state"), 0);
                        setSubscriptState(subViewHolder, state, iCardDependence, mResourceTool);
                    } else {
                        // Without an extra map there is no state to show, so the button is hidden
                        // and any listener left from a recycled slot is dropped.
                        subViewHolder.rlNotify.setVisibility(View.GONE);
                        subViewHolder.btnNotify.setOnClickListener(null);
                    }
                } else {
                    subViewHolder.boundItem = null;
                    // INVISIBLE, unlike GONE, keeps the empty slot's space, so the filled slots
                    // stay in place; clearing boundItem keeps a later setSubscriptState from
                    // acting on the old item.
                    subViewHolder.mLayout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    /**
     * 设置预约按钮的状态
     */
    public void setSubscriptState(SubViewHolder subViewHolder, int state, IDependenceHandler mCardControl, ResourcesToolForPlugin mResourceTool) {
        // A null slot holder or a missing button view makes the call a no-op.
        if (subViewHolder != null) {
            TextView btnNotify = subViewHolder.btnNotify;
            ImageView leftIcon = subViewHolder.leftIcon;
            if (btnNotify != null) {
                boolean isIqiyiPackage = true;
                if (mCardControl != null) {
                    // The package flag defaults to true when there is no handler or the handler
                    // returns no bundle, so the button shows unless the handler reports false.
                    Bundle bundle = mCardControl.pull("IS_IQIYI_PACKAGE", null);
                    if (bundle != null) {
                        isIqiyiPackage = bundle.getBoolean("PACKAGE_IQIYI", true);
                    }
                }
                // Hidden when the package flag is false or the slot shows no item; the listener is
                // cleared so a recycled slot keeps nothing from its previous item.
                if (!isIqiyiPackage || subViewHolder.boundItem == null) {
                    subViewHolder.rlNotify.setVisibility(View.GONE);
                    btnNotify.setOnClickListener(null);
                    return;
                }
                subViewHolder.rlNotify.setVisibility(View.VISIBLE);
                // Writing the state back into the item's extra map means the next bindViewData
                // reads this state instead of the original one.
                subViewHolder.boundItem.other.put("sub_state", String.valueOf(state));
                if (state == 1) {//已预约
                    // State 1 gets the open text, a selected icon, and a click bound with action 4
                    // that carries this item and the card statistics.
                    btnNotify.setText(mResourceTool.getResourceIdForString("card_notify_open"));
                    subViewHolder.rlNotify.setClickable(true);
                    leftIcon.setSelected(true);
                    btnNotify.setVisibility(View.VISIBLE);
                    EventData eventData = new EventData(this, null);
                    eventData.setCardStatistics(this.mStatistics);
                    eventData.data = subViewHolder.boundItem;
                    subViewHolder.viewHolder.bindClickData(subViewHolder.rlNotify, eventData, 4);
                } else if (state == -1 || state == 2) {
                    // States -1 and 2 keep the button visible but not clickable, and clear the
                    // click-data tag on the text view.
                    btnNotify.setText(mResourceTool.getResourceIdForString("card_notify_none"));
                    subViewHolder.rlNotify.setClickable(false);
                    leftIcon.setSelected(false);
                    btnNotify.setVisibility(View.VISIBLE);
                    btnNotify.setTag(mResourceTool.getResourceIdForID("card_click_data"), null);
                }
                else {//预约
                    // Every other state, including the default 0, gets the online text and the
                    // same click binding as state 1.
                    btnNotify.setText(mResourceTool.getResourceIdForString("card_notify_online"));
                    subViewHolder.rlNotify.setClickable(true);
                    leftIcon.setSelected(false);
                    btnNotify.setVisibility(View.VISIBLE);
                    EventData eventData = new EventData(this, null);
                    eventData.setCardStatistics(this.mStatistics);
                    eventData.data = subViewHolder.boundItem;
                    subViewHolder.viewHolder.bindClickData(subViewHolder.rlNotify, eventData, 4);
                    // The stored value is looked up under Subscript followed by the item id,
                    // through the handler's preferences request.
                    String key = "Subscript" + subViewHolder.boundItem._id;
                    Bundle params = new Bundle();
                    params.putString("KEY_GET_SHAREDPREFERENCESFACTORY", key);

                    Bundle prefsResult = null;
                    if (mCardControl != null) {
                        prefsResult = mCardControl.pull("GET_SHAREDPREFERENCESFACTORY", params);
                    }
                    Bundle loginResult = null;
                    if (mCardControl != null) {
                        loginResult = mCardControl.pull("GET_USER_ISLOGIN", params);
                    }
                    // The click fires only when a stored value exists, parses to this same state,
                    // and the login request reports true. For example, state 0 with a stored 0 and
                    // a logged-in user fires it, while a missing entry parses to -1 and never
                    // matches.
                    if (prefsResult != null) {
                        int notifyState = StringUtils.toInt(prefsResult.getString(key), -1);
                        if (notifyState == state && loginResult != null && loginResult.getBoolean("BOOLEAN")) {
                            // performClick runs the click bound just above, as if the user had
                            // tapped the button.
                            subViewHolder.rlNotify.performClick();
                        }
                    }
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        /**
         * Three slots, matching the loop bound in bindViewData.
         */
        SubViewHolder[] subViewHolders = new SubViewHolder[3];

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            // Assumes the root is a LinearLayout whose first three children are RelativeLayouts;
            // any other layout fails the casts here.
            for (int i = 0; i < subViewHolders.length; i++) {
                subViewHolders[i] = new SubViewHolder();
                // The back reference lets setSubscriptState bind clicks through the parent holder
                // when it is given only the slot.
                subViewHolders[i].viewHolder = this;
                subViewHolders[i].mLayout = (RelativeLayout) ((LinearLayout) rootView).getChildAt(i);
                subViewHolders[i].mTime = (TextView) subViewHolders[i].mLayout.findViewById(resourceTool.getResourceIdForID("firstTitle"));
                subViewHolders[i].mPoster = (ImageView) subViewHolders[i].mLayout.findViewById(resourceTool.getResourceIdForID("imageview"));
                subViewHolders[i].mMeta1 = (TextView) subViewHolders[i].mLayout.findViewById(resourceTool.getResourceIdForID("secondTitle"));
                subViewHolders[i].btnNotify = (TextView) subViewHolders[i].mLayout.findViewById(resourceTool.getResourceIdForID("tv_movie_notify"));
                subViewHolders[i].rlNotify = (RelativeLayout) subViewHolders[i].mLayout.findViewById(resourceTool.getResourceIdForID("rl_movie_notify"));
                subViewHolders[i].leftIcon = (ImageView) subViewHolders[i].mLayout.findViewById(resourceTool.getResourceIdForID("iv_left_icon"));
            }
        }
    }

    public static class SubViewHolder {
        HorizontalTimeAxisCardModel.ViewHolder viewHolder;
        TextView mTime;
        ImageView mPoster;
        TextView mMeta1;
        /**
         * The item shown in this slot, or null when the slot is empty.
         */
        _B boundItem;
        RelativeLayout mLayout;
        TextView btnNotify;
        RelativeLayout rlNotify;
        ImageView leftIcon;
    }
}
