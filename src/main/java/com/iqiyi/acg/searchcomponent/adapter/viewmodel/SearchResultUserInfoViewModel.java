/*
 * Shows one user in the search results. bindViewHolder fills a SearchResultUserInfoViewHolder from
 * the InterestedUserInfo and reports the row as shown, while the payload overload handles
 * follow-state changes by updating the bean and rebinding. The same bean is used by the click
 * callback, so a follow change recorded here is what later clicks see.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.UpdatePayload;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchResultUserInfoViewHolder;
import com.iqiyi.acg.searchcomponent.model.SearchResultData;
import com.iqiyi.dataloader.beans.community.InterestedUserInfo;

public class SearchResultUserInfoViewModel extends AbsSearchViewModel {
    private InterestedUserInfo resultData;

    public SearchResultUserInfoViewModel(InterestedUserInfo userInfo, String mkey, SearchResultData.SearchResultExtraData mExtraData) {
        super(15, mkey, mExtraData);
        this.resultData = userInfo;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, final int position, final SearchAdapterCallback callback) {
        if (holder == null) {
            return;
        }

        // A null user hides the row instead of leaving stale content in a recycled view.
        if (resultData == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        // Runs on every bind, including rebinds triggered by a follow payload, so a show event can
        // be reported more than once for the same row.
        if (callback != null) {
            callback.onShowItem(position, position, "user-" + position, "" + resultData.getUid());
        }

        final SearchResultUserInfoViewHolder userInfoViewHolder = (SearchResultUserInfoViewHolder) holder;
        userInfoViewHolder.setUserName(mKey, resultData.nickName);
        userInfoViewHolder.setAvatar(resultData.icon);
        userInfoViewHolder.setLevel(resultData.level);
        // The description falls back in order: talent description, then self description, then a
        // fixed default text when both are empty.
        if (TextUtils.isEmpty(resultData.talentDesc)) {
            userInfoViewHolder.setPostTime(TextUtils.isEmpty(resultData.selfDesc) ? "我的简介是示例漫画酱送的" : resultData.selfDesc);
        } else {
            userInfoViewHolder.setPostTime(resultData.talentDesc);
        }
        // A null URL is passed as empty text.
        userInfoViewHolder.setIconFrame(resultData.iconFrameUrl == null ? "" : resultData.iconFrameUrl);
        userInfoViewHolder.setTalentIcon(resultData.authType);
        userInfoViewHolder.bindFollowState(resultData.isFollowed(), resultData);

        // The click reports the user through onClickUser with getSE() and then a generic item
        // click keyed by uid; both are skipped when callback is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback!=null){
                    callback.onClickUser(getSE(),resultData, 0,position);
                    callback.onClickItem(position, position, "user-", "" + resultData.getUid());
                }
            }
        });
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder holder, int position, SearchAdapterCallback callback, UpdatePayload changePayload) {
        if(holder instanceof SearchResultUserInfoViewHolder){
            if(resultData != null){
                SearchResultUserInfoViewHolder userInfoViewHolder = (SearchResultUserInfoViewHolder) holder;
                // Only the "Follow" key is handled; any value other than "true" sets followed to
                // false, and the full bind then redraws the row.
                if(TextUtils.equals("Follow", changePayload.key)){
                    resultData.setFollowed(TextUtils.equals(changePayload.value, "true"));
                    bindViewHolder(userInfoViewHolder, position, callback);
                }
            }
        }
    }

    public String getBookId() {
        return resultData == null ? "" : (""+resultData.getUid());
    }


    @Override
    public String toString() {
        return "SearchResultViewModel{}";
    }
}
