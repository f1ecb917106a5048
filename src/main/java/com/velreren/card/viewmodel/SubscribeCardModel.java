/*
 * Binds the first user of a user list into a subscribe card: avatar, name with an optional
 * verification icon, two count lines and a subscribe button. Pingback extras exist only when the
 * user's card sits on a page whose page_t is "search". For that case initEventExtra builds three
 * bundles, and bindViewData checks the same condition before reading them, passing null extras
 * otherwise. The card, the avatar and the subscribe button all use the same first click event.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.tool.SubscribeTool;
import com.velreren.card.viewholder.SubscribeCardModelHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItemUser;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubscribeCardModel extends AbstractCardItemUser<SubscribeCardModel.ViewHolder> {

    public SubscribeCardModel(CardStatistics cardStatistics, List<User> uList, CardModelHolder cardAdapterHelper) {
        super(cardStatistics, uList, cardAdapterHelper);

    }

    @Override
    public int getModelType() {
        return 55;
    }

    @Override
    protected void initEventExtra() {
        // Extras are built only for search pages; otherwise mEventExtra is not assigned by this
        // method.
        final User firstUser = mUserList.get(0);
        if (firstUser.card != null && firstUser.card.page != null && "search".equals(firstUser.card.page.page_t)) {
            mEventExtra = new CopyOnWriteArrayList<>();
            // The order matters: bindViewData reads index 0 for the avatar, 1 for the whole card
            // and 2 for the subscribe button.
            Bundle imageClickBundle = new Bundle();
            imageClickBundle.putString("CLICK_PTYPE", "1-12-1");
            mEventExtra.add(imageClickBundle);

            Bundle cardClickBundle = new Bundle();
            cardClickBundle.putString("CLICK_PTYPE", "1-12-2");
            mEventExtra.add(cardClickBundle);

            Bundle subscribeBtnClickBundle = new Bundle();
            subscribeBtnClickBundle.putString("CLICK_PTYPE", "1-12-4");
            mEventExtra.add(subscribeBtnClickBundle);
        }

    }

    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_subscribe";
    }

    @Override
    public void bindViewData(final Context context, final SubscribeCardModel.ViewHolder viewHolder, final ResourcesToolForPlugin resourceTool, final org.velreren.basecore.card.channel.IDependenceHandler idh) {
        super.bindViewData(context, viewHolder, resourceTool, idh);
        setPadding(context, viewHolder.mRootView, -23.0F, 6.0F, -23.0F, 6.0F);

        if (CollectionUtils.isNullOrEmpty(mUserList)) {
            return;
        }

        User user = mUserList.get(0);
        if (user == null) {
            return;
        }

        // The avatar URL goes into the view's tag before loadImage is called with the view alone.
        viewHolder.mImage.setTag(user.avatar);
        ImageLoader.loadImage(viewHolder.mImage);

        // A null or empty name hides the title with INVISIBLE, so its space is kept. This also
        // skips the icon logic below, leaving any drawable from an earlier bind on the view.
        if (user.name == null || user.name.equals("")) {
            viewHolder.mTitle.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mTitle.setText(user.name);
            viewHolder.mTitle.setVisibility(View.VISIBLE);
            // A verified user gets an end icon chosen by verifiedType: 2 or 3 use star_icon, and 5
            // or 7 use ugc_person_class_v. Any other type, or an unverified user, clears all
            // compound drawables so a recycled view does not keep an old icon.
            if (user.verified == 1) {
                switch (user.verifiedType) {
                    case 2:
                    case 3:
                        viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceTool.getResourceIdForDrawable
                                ("star_icon"), 0);
                        break;
                    case 5:
                    case 7:
                        viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceTool.getResourceIdForDrawable
                                ("ugc_person_class_v"), 0);
                        break;
                    default:
                        viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                viewHolder.mTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        // The counts are shown as the strings given. An empty value hides its line with GONE, so
        // the layout closes the gap.
        if (!StringUtils.isEmptyStr(user.videoCount)) {
            viewHolder.mSubTitle1.setText(user.videoCount);
            viewHolder.mSubTitle1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSubTitle1.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmptyStr(user.followerCount)) {
            viewHolder.mSubTitle2.setText(user.followerCount);
            viewHolder.mSubTitle2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mSubTitle2.setVisibility(View.GONE);
        }
        // These stay null outside search pages, so the button and the card are bound with no
        // extras.
        Bundle cardClickBundle = null;
        Bundle imageClickBundle = null;
        Bundle subscribeBtnClickBundle3 = null;
        // 如果是search页面，那么拓展ptype字段
        if (user.card != null && user.card.page != null && "search".equals(user.card.page.page_t)) {
            imageClickBundle = mEventExtra.get(0);
            cardClickBundle = mEventExtra.get(1);
            subscribeBtnClickBundle3 = mEventExtra.get(2);
            // The avatar gets its own click binding only on search pages, so that it can report
            // its own CLICK_PTYPE.
            viewHolder.bindClickData(viewHolder.mImage, getClickData(0), imageClickBundle);
        }
        // The subscribe button is wired by SubscribeTool with the first click event and the third
        // bundle, which is null off search pages.
        SubscribeTool.bindSubscribeButton(context, resourceTool, idh, viewHolder.subscribeButton, viewHolder, user, null, getClickData(0), null, subscribeBtnClickBundle3);

        // The whole card opens the same first click event; on search pages it reports the second
        // bundle.
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), cardClickBundle);
    }


    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    public static class ViewHolder extends SubscribeCardModelHolder {
        ImageView mImage;
        TextView mTitle;
        TextView mSubTitle1;
        TextView mSubTitle2;

        /**
         * Finds the avatar, title and two count views by their layout ids. The subscribe button is
         * not looked up here.
         */
        ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            mImage = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("poster"));
            mTitle = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("title"));
            mSubTitle1 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("sub_title_1"));
            mSubTitle2 = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("sub_title_2"));

        }

        /**
         * Supplies btn_layout as the subscribe-button id to the parent holder.
         */
        @Override
        protected String getSubscribeBottonId() {
            return "btn_layout";
        }
    }

}
