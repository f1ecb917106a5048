/*
 * Flattens user records from two sources, follow-list users and feed users, into one searchable
 * list item, and can convert a whole follow list at once. Items are matched by uid alone. The
 * nickname is handed to the PinyinItem base through getTarget, and toString renders the whole item
 * as JSON.
 */
package com.iqiyi.dataloader.beans.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.pinyin.PinyinItem;
import com.iqiyi.dataloader.beans.FollowedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchUserItemModel extends PinyinItem implements Serializable {
    public String uid;
    public String nickName;
    public int type;
    public String level;
    public String authType;
    public boolean vip;
    public String icon;
    public String iconFrameUrl;
    public long iconFrameId;
    public boolean isFollowed;
    public String selfDesc;
    public String talentDesc;
    public int gender;

    /**
     * Copies the follow-list fields including isFollowed; gender is not copied here and stays 0.
     */
    public SearchUserItemModel(FollowedModel.UserInfo userInfo) {
        uid = userInfo.uid;
        nickName = userInfo.nickName;
        type = userInfo.type;
        level = userInfo.level;
        authType = userInfo.authType;
        vip = userInfo.vip;
        icon = userInfo.icon;
        iconFrameUrl = userInfo.iconFrameUrl;
        iconFrameId = userInfo.iconFrameId;
        isFollowed = userInfo.isFollowed;
        selfDesc = userInfo.selfDesc;
        talentDesc = userInfo.talentDesc;
    }

    /**
     * Feed users bring no follow state, so isFollowed stays false; String.valueOf turns uid and
     * level into text.
     */
    public SearchUserItemModel(FeedUserBean feedUserBean) {
        uid = String.valueOf(feedUserBean.uid);
        nickName = feedUserBean.nickName;
        type = feedUserBean.type;
        level = String.valueOf(feedUserBean.level);
        vip = feedUserBean.vip;
        icon = feedUserBean.icon;
        authType = feedUserBean.authType;
        iconFrameUrl = feedUserBean.iconFrameUrl;
        iconFrameId = feedUserBean.iconFrameId;
        selfDesc = feedUserBean.selfDesc;
        talentDesc = feedUserBean.talentDesc;
        gender = feedUserBean.gender;
    }

    /**
     * Builds a fresh list on every call and returns it empty when the input is empty; null entries
     * are skipped, so an input of [a, null, b] yields two items.
     */
    public static List<SearchUserItemModel> convert(List<FollowedModel.UserInfo> userInfoList) {
        List<SearchUserItemModel> searchUserItemModelList = new ArrayList<>();
        if (CollectionUtils.isEmpty(userInfoList)) {
            return searchUserItemModelList;
        }
        for (FollowedModel.UserInfo userInfo:
             userInfoList) {
            if (userInfo == null) {
                continue;
            }
            searchUserItemModelList.add(new SearchUserItemModel(userInfo));
        }
        return searchUserItemModelList;
    }

    @Override
    public boolean equals(@Nullable Object itemModel) {
        // Two items match only when both uids are non-empty and equal. An item with an empty uid
        // matches nothing, not even itself, so contains and indexOf cannot find it in a list.
        if (itemModel instanceof SearchUserItemModel) {
            SearchUserItemModel mode = (SearchUserItemModel) itemModel;
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(mode.uid)) {
                return uid.equals(mode.uid);
            }
        }
        return false;
    }

    @Override
    public String getTarget() {
        return nickName;
    }

    @NonNull
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
