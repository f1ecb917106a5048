/*
 * Binds one circle search result and drives its join button. bind stores the CircleVo and fills
 * the name, icon, count lines and button look; onClick later reads that stored circle and sends
 * join or leave requests to the activity-scoped AcgSearchMixResultViewModel. The search type is
 * read once from the hosting activity and only decides whether the join button shows.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.searchcomponent.AcgSearchActivity;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.mix.AcgSearchMixResultViewModel;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.dataloader.beans.feed.CircleVo;

public class SearchResultCircleViewHolder extends AbsSearchViewHolder implements View.OnClickListener {
    /**
     * Stays 0 when the context is not an AcgSearchActivity, which keeps the join button visible.
     */
    private int searchType;
    private CircleVo circle;
    private TextView nameView;
    private SimpleDraweeWrapView iconView;
    private TextView followCountView;
    private TextView joinCountView;
    private TextView joinButton;

    public SearchResultCircleViewHolder(final View view) {
        super(view);
        Context context = view.getContext();
        if(context instanceof AcgSearchActivity){
            searchType = ((AcgSearchActivity)context).getSearcgType();
        }
        initViews(view);
    }

    private void initViews(View view) {
        this.nameView = view.findViewById(R.id.name);
        this.iconView = view.findViewById(R.id.icon);
        this.followCountView = itemView.findViewById(R.id.follow_count);
        this.joinCountView = itemView.findViewById(R.id.join_count);
        this.joinButton = view.findViewById(R.id.join);
        joinButton.setOnClickListener(this);
        // Only a search type of exactly 5 hides the join button; every other value, including the
        // default 0, shows it.
        if(searchType != 5){
            joinButton.setVisibility(View.VISIBLE);
        }else{
            joinButton.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.join){
            // The context must be a ViewModelStoreOwner; the provider returns that owner's
            // existing instance or creates it, so updates reach the shared result list.
            AcgSearchMixResultViewModel ViewModel = new ViewModelProvider((ViewModelStoreOwner) v.getContext()).get(AcgSearchMixResultViewModel.class);
            // The login check comes before the null check on circle, so a logged-out tap always
            // clears needsRefresh and opens login first.
            if(!UserInfoModule.isLogin()){
                ViewModel.needsRefresh = false;
                UserInfoModule.login(v.getContext());
                return;
            }

            if(circle == null){
                return;
            }
            // Leaving a joined circle needs a confirmation dialog, shown only when the context is
            // an AcgSearchActivity; joining goes straight to the view model.
            if(circle.getFollowed()){
                if(v.getContext() instanceof AcgSearchActivity) {
                    String cancel = v.getResources().getString(R.string.dialog_un_follow_circle_sure);
                    String sure = v.getResources().getString(R.string.dialog_un_follow_cancel);
                    AcgSearchActivity searchActivity = (AcgSearchActivity)v.getContext();
                    // The dialog's confirm callback sends updateCircleJoin with false; the last
                    // argument passes no second listener.
                    searchActivity.showConfirmDialog(searchActivity, R.string.un_follow_circle_confirm_dialog_tip, cancel, sure, cancelClickListener -> ViewModel.updateCircleJoin(circle.getCircleId(), false), null);
                }
            }else{
                ViewModel.updateCircleJoin(circle.getCircleId(), true);
            }

        }
    }

    public void bind(CircleVo circle) {
        this.circle = circle;

        nameView.setText(circle.getTitle());
        iconView.setImageURI(circle.getSmallPic());

        // Labels read "加入" (joined) plus the compact follow count, and "帖子" (posts) plus the
        // online feed count.
        String followCountStr = "加入" + CountFormatUtils.formatCountCompact(circle.getFollowCount());
        followCountView.setText(followCountStr);

        String joinCountStr = "帖子" + CountFormatUtils.formatCountCompact(circle.getOnlineFeedCount());
        joinCountView.setText(joinCountStr);

        // Selected means the circle is not yet joined.
        joinButton.setSelected(!circle.getFollowed());
        // 更换背景 bg_feed_circle_square_join_button   comn_btn_circle_action_follow
        if(circle.getFollowed()){
            // Joined circles get the square background and the text "已加入"; unjoined ones get the
            // follow background with empty text.
            joinButton.setBackgroundResource(R.drawable.bg_feed_circle_square_join_button);
            joinButton.setText("已加入");
        }else{
            joinButton.setBackgroundResource(R.drawable.comn_btn_circle_action_follow);
            joinButton.setText("");
        }
    }
}
