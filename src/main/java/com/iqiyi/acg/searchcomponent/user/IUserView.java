/*
 * Callbacks the user fragments use to reach their host activity: following users, search-bar taps,
 * selection and back.
 */
package com.iqiyi.acg.searchcomponent.user;

import com.iqiyi.dataloader.beans.search.SearchUserItemModel;

import java.util.List;

public interface IUserView {
    List<SearchUserItemModel> getFollowingUsers();
    void onSearchBarClick();
    void onUserSelected(SearchUserItemModel model);
    void onBackPress();
}
