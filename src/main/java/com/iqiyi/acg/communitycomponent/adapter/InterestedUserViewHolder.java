/*
 * Shows one list row of interested users through an InterestedUserView. The view is looked up once
 * in the constructor. Binding, follow-state updates and the listener are all passed straight to
 * that view.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.InterestedUserView;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;

import java.util.List;

/**
 * Describe : 可能感兴趣的用户ViewHolder
 */
public class InterestedUserViewHolder extends RecyclerView.ViewHolder {
    private InterestedUserView interestedUserView;

    public InterestedUserViewHolder(View itemView) {
        super(itemView);
        interestedUserView = (InterestedUserView) itemView.findViewById(R.id.interested_user_view);
    }

    public void bindUserList(InterestedUserListBean userListBean) {
        // With a null bean or an empty or null user list, setUserInfos is not called, so the view
        // keeps what it showed before.
        if (userListBean != null) {
            List<InterestedUserInfo> infoList = userListBean.getUserInfos();
            if (infoList != null && infoList.size() > 0) {
                interestedUserView.setUserInfos(infoList);
            }
        }
    }

    /**
     * Called from the adapter's payload bind, so only the follow state changes and the list is not
     * rebound.
     */
    public void updateUserFollowState(long userId, int followState) {
        interestedUserView.updateFollowState(userId, followState);
    }

    public void setOnInterestedItemUserListener(@NonNull InterestedItemView.OnInterestedItemListener onInterestedItemListener) {
        interestedUserView.setOnInterestedItemUserListener(onInterestedItemListener);
    }
}
